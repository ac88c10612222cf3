/*
 * Models the reporting event kinds as a fixed set of four shared instances, each bound to an int
 * from 0 to 3. The constructor records every instance in a static table indexed by its int, and
 * from_int looks values up in that table, so an event read back from an int is the same object as
 * the matching constant and can be compared with ==.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

public class ReportingEventType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * The table must be declared before the constants, because each constant's constructor writes
   * into it during class initialization; moving it below them would throw NullPointerException.
   */
  private static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType[] __array = new com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType [__size];

  public static final int _RET_REPORTING_CALLBACKS_REGISTERED = 0;
  public static final com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType RET_REPORTING_CALLBACKS_REGISTERED = new com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType(_RET_REPORTING_CALLBACKS_REGISTERED);
  public static final int _RET_REPORT_CREATED = 1;
  public static final com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType RET_REPORT_CREATED = new com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType(_RET_REPORT_CREATED);
  public static final int _RET_REPORT_FAILED = 2;
  public static final com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType RET_REPORT_FAILED = new com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType(_RET_REPORT_FAILED);
  public static final int _RET_REPORTING_SERVICE_MALFUNCTION = 3;
  public static final com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType RET_REPORTING_SERVICE_MALFUNCTION = new com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType(_RET_REPORTING_SERVICE_MALFUNCTION);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType from_int (int value)
  {
    // Only 0 to 3 are accepted: from_int(2) returns RET_REPORT_FAILED, while from_int(4) or
    // from_int(-1) throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ReportingEventType (int value)
  {
    __value = value;
    // Registering the instance here is what lets from_int return it later.
    __array[__value] = this;
  }
} // class ReportingEventType
