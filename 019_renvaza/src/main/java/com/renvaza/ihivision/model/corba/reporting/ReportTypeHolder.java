package com.renvaza.ihivision.model.corba.reporting;

/**
 * Lets a ReportType be passed as a CORBA out or inout parameter; ReportTypeHelper supplies its
 * encoding and TypeCode.
 */
public final class ReportTypeHolder implements org.omg.CORBA.portable.Streamable{
  public ReportType value = null;

  public ReportTypeHolder () {}

  public ReportTypeHolder (ReportType initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportTypeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportTypeHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportTypeHelper.type ();
  }

}
