/*
 * Wraps a single ReportDefinitionCorba as a CORBA out or inout parameter; its stream encoding and
 * TypeCode come entirely from ReportDefinitionCorbaHelper, so the two must stay in step.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportDefinitionCorbaHolder implements org.omg.CORBA.portable.Streamable{
  public ReportDefinitionCorba value = null;

  public ReportDefinitionCorbaHolder () {}

  public ReportDefinitionCorbaHolder (ReportDefinitionCorba initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportDefinitionCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportDefinitionCorbaHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportDefinitionCorbaHelper.type ();
  }

}
