/*
 * Carries a report definition as plain public fields: a 64-bit id, three strings, an array of long
 * property ids, and report and chart kinds. The full constructor stores the given references and
 * array as they are, and the empty one leaves every reference null and the id 0.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDefinitionCorba implements IDLEntity {

    public long reportID = 0;
    public String name = null;
    public String title = null;
    public long[] propertyList = null;
    public String layoutName = null;
    public ReportType reportType = null;
    public ChartType chartType = null;
    
    public ReportDefinitionCorba() {
    }
    
    public ReportDefinitionCorba(long _reportID, String _name, String _title, long[] _propertyList, String _layoutName, ReportType _reportType, ChartType _chartType) {
        reportID = _reportID;

        name = _name;
        title = _title;
        propertyList = _propertyList;
        layoutName = _layoutName;
        reportType = _reportType;
        chartType = _chartType;
    }
    
}
