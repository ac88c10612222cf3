<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The help of the GUI client (IhvHelpProvider.getIndexFile), opened at "Start" by the main window's help. -->
<helpset version="2.0">
  <title>Help</title>
  <maps><homeID>Start</homeID><mapref location="Map.jhm"/></maps>
  <view><name>TOC</name><label>Contents</label><type>javax.help.TOCView</type><data>Toc.xml</data></view>
</helpset>
