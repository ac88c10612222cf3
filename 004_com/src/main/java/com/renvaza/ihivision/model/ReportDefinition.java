package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Contains the persistable definition of a report.
 *
 */
public class ReportDefinition extends AbstractPersistable
{
    // Report types..
    public static final int RT_PDF = 0;
    public static final int RT_XLS = 1;
    // Chart types..
    public static final int CT_NO = 0;
    public static final int CT_LINE = 1;
    public static final int CT_SCATTER = 2;
    public static final int CT_BAR = 3;
    // Here data are.
    private long reportDefinitionId = 0;
    private String name = "";
    private String title = "";
    private List<MonitoredProperty> propertyList = new ArrayList<>();
    private String layoutName = "";
    private int reportType = RT_PDF;
    private int chartType = CT_NO;
    /**
     * Here we have the logger.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(
            MonitoredProperty.class);

    @Override
    public long getDbId()
    {
        return reportDefinitionId;
    }

    @Override
    public void setDbId(long dbId)
    {
        reportDefinitionId = dbId;
    }

    /**
     * Load the data in this report definition.
     *
     * @param reportDefinitionId the DB id
     * @param name the reports name,
     * @param title  the report title
     * @param layoutName the layout name.
     * @param reportType the report Type.
     * @param chartType The chartType,
     */
    public void setAllFromDb(long reportDefinitionId, String name, String title, String layoutName, int reportType, int chartType)
    {
        this.reportDefinitionId = reportDefinitionId;
        this.name = name;
        this.title = title;
        this.layoutName = layoutName;
        this.reportType = reportType;
        this.chartType = chartType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<MonitoredProperty> getPropertyList()
    {
        return propertyList;
    }

    public void setPropertyList(List<MonitoredProperty> propertyList)
    {
        this.propertyList = propertyList;
    }

    public String getLayoutName()
    {
        return layoutName;
    }

    public void setLayoutName(String layoutName)
    {
        this.layoutName = layoutName;
    }

    public int getReportType()
    {
        return reportType;
    }

    public void setReportType(int reportType)
    {
        this.reportType = reportType;
    }

    public int getChartType()
    {
        return chartType;
    }

    public void setChartType(int chartType)
    {
        this.chartType = chartType;
    }
}
