package com.renvaza.ihivision.model.corba.reporting;

/**
 * Lets a ReportFile be passed as a CORBA out or inout parameter; ReportFileHelper supplies its
 * encoding and TypeCode.
 */
public final class ReportFileHolder implements org.omg.CORBA.portable.Streamable{
  public ReportFile value = null;

  public ReportFileHolder () {}

  public ReportFileHolder (ReportFile initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportFileHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportFileHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportFileHelper.type ();
  }

}
