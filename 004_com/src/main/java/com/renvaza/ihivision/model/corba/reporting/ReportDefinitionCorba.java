/*
 * Holds a report definition as seven public fields: an id, three strings, a long array, a report
 * type and a chart type. reportID starts at 0 and every other field starts as null.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDefinitionCorba implements IDLEntity
{        
    public long reportID = 0;
    public String reportName = null;
    public String title = null;
    public long[] propertyList = null;
    public String layoutName = null;
    public ReportType reportType = null;
    public ChartType chartType = null;

    public ReportDefinitionCorba ()
    {
    } // ctor

    /**
     * Each argument is stored as given, with no checks, so null values pass straight into the
     * fields.
     */
    public ReportDefinitionCorba (long _reportID, String _reportName, String _title, long[] _propertyList, String _layoutName, ReportType _reportType, ChartType _chartType)
    {
        reportID = _reportID;
        reportName = _reportName;
        title = _title;
        // The caller's array is stored by reference, so later changes to it show through here.
        propertyList = _propertyList;
        layoutName = _layoutName;
        reportType = _reportType;
        chartType = _chartType;
    } // ctor

} // class ReportDefinitionCorba
