/*
 * Wire struct describing one scheduled report: an id, the report name, the data interval, the
 * repetition period as a ReportDuration, a first execution timestamp and a locale. All fields are
 * public. ReportSchedulingDataCorbaHelper.read starts from a no-arg instance, where the object
 * fields are null and the longs are zero, and then sets each field from the stream in declaration
 * order.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportSchedulingDataCorba
    implements IDLEntity
{

    public ReportSchedulingDataCorba()
    {
        scheduleID = 0L;
        reportName = null;
        dataInterval = null;
        repetitionInterval = null;
        firstExecutionTimestamp = 0L;
        locale = null;
    }

    public ReportSchedulingDataCorba(long _scheduleID, String _reportName, ReportDataInterval _dataInterval, ReportDuration _repetitionInterval, long _firstExecutionTimestamp, ReportLocale _locale)
    {
        scheduleID = 0L;
        reportName = null;
        dataInterval = null;
        repetitionInterval = null;
        firstExecutionTimestamp = 0L;
        locale = null;
        scheduleID = _scheduleID;
        reportName = _reportName;
        dataInterval = _dataInterval;
        repetitionInterval = _repetitionInterval;
        firstExecutionTimestamp = _firstExecutionTimestamp;
        locale = _locale;
    }

    /**
     * The helper's TypeCode describes this as the ScheduleID alias of a 64-bit integer, not as a
     * bare long.
     */
    public long scheduleID;
    public String reportName;
    public ReportDataInterval dataInterval;
    public ReportDuration repetitionInterval;
    public long firstExecutionTimestamp;
    public ReportLocale locale;
}
