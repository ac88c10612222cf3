package com.renvaza.ihivision.model.corba.reporting;

/**
 * Groups a schedule ID with its ReportDataCorba and a scheduler BaseTrigger. The fields are
 * public, and the full constructor stores the given references directly without copying.
 */
public final class ReportScheduleCorba implements org.omg.CORBA.portable.IDLEntity{
  public long scheduleID = 0;
  public ReportDataCorba reportData = null;
  public com.renvaza.ihivision.model.corba.scheduler.BaseTrigger schedulingTrigger = null;

  public ReportScheduleCorba () {
  } // ctor

  public ReportScheduleCorba (long _scheduleID, ReportDataCorba _reportData, com.renvaza.ihivision.model.corba.scheduler.BaseTrigger _schedulingTrigger) {
    scheduleID = _scheduleID;
    reportData = _reportData;
    schedulingTrigger = _schedulingTrigger;
  } // ctor

} // class ReportScheduleCorba
