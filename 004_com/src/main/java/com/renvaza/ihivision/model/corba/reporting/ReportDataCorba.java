/*
 * Holds a report request as a struct of a name, a data interval and a locale. The helper reads and
 * writes the fields in that order, and every field is null until set.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataCorba implements IDLEntity
{        
    public String reportName = null;
    public ReportDataInterval dataInterval = null;
    public ReportLocale locale = null;

    public ReportDataCorba ()
    {
    } // ctor

    public ReportDataCorba (String _reportName, ReportDataInterval _dataInterval, ReportLocale _locale)
    {
        reportName = _reportName;
        dataInterval = _dataInterval;
        locale = _locale;
    } // ctor

} // class ReportDataCorba
