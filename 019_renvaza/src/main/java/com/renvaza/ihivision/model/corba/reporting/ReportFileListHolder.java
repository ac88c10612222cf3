package com.renvaza.ihivision.model.corba.reporting;

/**
 * Lets a ReportFile array travel as a CORBA out or inout parameter; reading, writing and the
 * TypeCode are delegated to ReportFileListHelper.
 */
public final class ReportFileListHolder implements org.omg.CORBA.portable.Streamable{
  public ReportFile[] value = null;

  public ReportFileListHolder () {}

  public ReportFileListHolder (ReportFile[] initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportFileListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportFileListHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportFileListHelper.type ();
  }

}
