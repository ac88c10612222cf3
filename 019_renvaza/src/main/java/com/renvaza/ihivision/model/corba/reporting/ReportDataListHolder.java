/*
 * Lets a ReportDataCorba array travel as a CORBA out or inout parameter; reading, writing and the
 * reported TypeCode all go through ReportDataListHelper, which defines the wire format.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportDataListHolder implements org.omg.CORBA.portable.Streamable{
  public ReportDataCorba[] value = null;

  public ReportDataListHolder () {}

  public ReportDataListHolder (ReportDataCorba[] initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportDataListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportDataListHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportDataListHelper.type ();
  }

}
