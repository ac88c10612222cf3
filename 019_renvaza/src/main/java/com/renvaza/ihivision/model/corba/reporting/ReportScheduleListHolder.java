package com.renvaza.ihivision.model.corba.reporting;

/**
 * Wraps a ReportScheduleCorba array as a CORBA out or inout parameter; reading, writing and the
 * reported TypeCode are all delegated to ReportScheduleListHelper.
 */
public final class ReportScheduleListHolder implements org.omg.CORBA.portable.Streamable{
  public ReportScheduleCorba[] value = null;

  public ReportScheduleListHolder () {}

  public ReportScheduleListHolder (ReportScheduleCorba[] initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportScheduleListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportScheduleListHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportScheduleListHelper.type ();
  }

}
