/*
 * Wraps a ReportDataStart so it can be passed as a CORBA out or inout parameter; reading, writing
 * and the reported TypeCode come straight from ReportDataStartHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportDataStartHolder implements org.omg.CORBA.portable.Streamable{
  public ReportDataStart value = null;

  public ReportDataStartHolder () {}

  public ReportDataStartHolder (ReportDataStart initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportDataStartHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportDataStartHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportDataStartHelper.type ();
  }

}
