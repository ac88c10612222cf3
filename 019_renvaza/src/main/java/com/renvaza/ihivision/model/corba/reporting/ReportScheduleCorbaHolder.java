package com.renvaza.ihivision.model.corba.reporting;

/**
 * Wraps a ReportScheduleCorba as a CORBA out or inout parameter; ReportScheduleCorbaHelper defines
 * how it is read, written and typed, so the holder holds no encoding logic itself.
 */
public final class ReportScheduleCorbaHolder implements org.omg.CORBA.portable.Streamable{
  public ReportScheduleCorba value = null;

  public ReportScheduleCorbaHolder () {}

  public ReportScheduleCorbaHolder (ReportScheduleCorba initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportScheduleCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportScheduleCorbaHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportScheduleCorbaHelper.type ();
  }

}
