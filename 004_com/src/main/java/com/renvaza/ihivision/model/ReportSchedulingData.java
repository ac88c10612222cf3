package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;

import java.sql.Timestamp;
import java.util.logging.Logger;

/**
 * Scheduling information and associated report definition.
 *
 */
public class ReportSchedulingData extends AbstractPersistable
{
    // Various enums.
    public static final int TU_SECONDS = 0;
    public static final int TU_MINUTES = 1;
    public static final int TU_HOURS = 2;
    public static final int TU_DAYS = 3;
    public static final int TU_WEEKS = 4;
    public static final int TU_MONTHS = 5;
    public static final int TU_YEARS = 6;
    public static final int DST_RELATIVE = 0;
    public static final int DST_ABSOLUTE = 1;
    public static final int DET_REL_BEFORE_CREATION = 0;
    public static final int DET_REL_AFTER_START = 1;
    public static final int DET_ABSOLUTE = 2;
    // The data.
    private long reportSchedulingDataId = 0;
    /**
     * The report definition.
     */
    private ReportDefinition reportDefinition = null;
    // The start time,
    private int startTimeType = DST_RELATIVE;
    private int startTimeRelValue = 0;
    private int startTimeRelUnit = TU_SECONDS;
    private Timestamp startTimeAbsTimestamp = new Timestamp(0);
    // The end time,
    private int endTimeType = DET_REL_BEFORE_CREATION;
    private int endTimeRelValue = 0;
    private int endTimeRelUnit = TU_SECONDS;
    private Timestamp endTimeAbsTimestamp = new Timestamp(0);
    // Language settings..
    private String localeLang = "";
    private String localeCountry = "";
    private String localeVariant = "";
    /**
     * The trigger.
     */
    private Trigger reportTrigger = new Trigger();
    /**
     * Here we have the logger.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(
            ReportSchedulingData.class);

    @Override
    public long getDbId()
    {
        return reportSchedulingDataId;
    }

    @Override
    public void setDbId(long dbId)
    {
        reportSchedulingDataId = dbId;
    }

    /**
     * Load the data from the DB.
     *
     * @param reportSchedulingDataId The id.
     * @param startTimeType The start time type.
     * @param startTimeRelValue The relative value in the start time.
     * @param startTimeRelUnit The start time relative unit.
     * @param startTimeAbsTimestamp The absolute start timestamp.
     * @param endTimeType The end time type.
     * @param endTimeRelValue The end time relative value.
     * @param endTimeRelUnit The end time relative unit.
     * @param endTimeAbsTimestamp The end absolute timestamp.
     * @param localeLang The language.
     * @param localeCountry The country.
     * @param localeVariant The variant.
     * @param reportTrigger The trigger data.
     */
    public void setAllFromDb(long reportSchedulingDataId, int startTimeType, int startTimeRelValue, int startTimeRelUnit, Timestamp startTimeAbsTimestamp, int endTimeType, int endTimeRelValue, int endTimeRelUnit, Timestamp endTimeAbsTimestamp, String localeLang, String localeCountry, String localeVariant, Trigger reportTrigger)
    {
        this.reportSchedulingDataId = reportSchedulingDataId;
        this.startTimeType = startTimeType;
        this.startTimeRelValue = startTimeRelValue;
        this.startTimeRelUnit = startTimeRelUnit;
        this.startTimeAbsTimestamp = startTimeAbsTimestamp;
        this.endTimeType = endTimeType;
        this.endTimeRelValue = endTimeRelValue;
        this.endTimeRelUnit = endTimeRelUnit;
        this.endTimeAbsTimestamp = endTimeAbsTimestamp;
        this.localeLang = localeLang;
        this.localeCountry = localeCountry;
        this.localeVariant = localeVariant;
        this.reportTrigger = reportTrigger;
    }

    public Trigger getReportTrigger()
    {
        return reportTrigger;
    }

    /**
     * Set the trigger of the scheduling.
     *
     * @param reportTrigger the trigger.
     */
    public void setReportTrigger(Trigger reportTrigger)
    {
        this.reportTrigger = reportTrigger;
    }

    public ReportDefinition getReportDefinition()
    {
        return reportDefinition;
    }

    public void setReportDefinition(ReportDefinition reportDefinition)
    {
        this.reportDefinition = reportDefinition;
    }

    public int getStartTimeType()
    {
        return startTimeType;
    }

    public void setStartTimeType(int startTimeType)
    {
        this.startTimeType = startTimeType;
    }

    public int getStartTimeRelValue()
    {
        return startTimeRelValue;
    }

    public void setStartTimeRelValue(int startTimeRelValue)
    {
        this.startTimeRelValue = startTimeRelValue;
    }

    public int getStartTimeRelUnit()
    {
        return startTimeRelUnit;
    }

    public void setStartTimeRelUnit(int startTimeRelUnit)
    {
        this.startTimeRelUnit = startTimeRelUnit;
    }

    public Timestamp getStartTimeAbsTimestamp()
    {
        return startTimeAbsTimestamp;
    }

    public void setStartTimeAbsTimestamp(Timestamp startTimeAbsTimestamp)
    {
        this.startTimeAbsTimestamp = startTimeAbsTimestamp;
    }

    public int getEndTimeType()
    {
        return endTimeType;
    }

    public void setEndTimeType(int endTimeType)
    {
        this.endTimeType = endTimeType;
    }

    public int getEndTimeRelValue()
    {
        return endTimeRelValue;
    }

    public void setEndTimeRelValue(int endTimeRelValue)
    {
        this.endTimeRelValue = endTimeRelValue;
    }

    public int getEndTimeRelUnit()
    {
        return endTimeRelUnit;
    }

    public void setEndTimeRelUnit(int endTimeRelUnit)
    {
        this.endTimeRelUnit = endTimeRelUnit;
    }

    public Timestamp getEndTimeAbsTimestamp()
    {
        return endTimeAbsTimestamp;
    }

    public void setEndTimeAbsTimestamp(Timestamp endTimeAbsTimestamp)
    {
        this.endTimeAbsTimestamp = endTimeAbsTimestamp;
    }

    public String getLocaleLang()
    {
        return localeLang;
    }

    public void setLocaleLang(String localeLang)
    {
        this.localeLang = localeLang;
    }

    public String getLocaleCountry()
    {
        return localeCountry;
    }

    public void setLocaleCountry(String localeCountry)
    {
        this.localeCountry = localeCountry;
    }

    public String getLocaleVariant()
    {
        return localeVariant;
    }

    public void setLocaleVariant(String localeVariant)
    {
        this.localeVariant = localeVariant;
    }
}
