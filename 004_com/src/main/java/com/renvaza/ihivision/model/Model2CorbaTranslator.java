/*
 * Converts between the application's model objects and the CORBA structures used for monitored
 * properties, report definitions, report schedules, scripts, task definitions, SNMP sets, task
 * schedules, task results and per-device task data, in both directions. Every method is static,
 * and the only shared state is the logger. When a conversion must turn IDs into model objects or
 * model objects into IDs, it asks the Project, and container and property-list lookups release the
 * lock from the project's readLock() in a finally block. Composite conversions reuse the smaller
 * ones: task definitions go through the script and SNMP-set converters, and the report-schedule
 * array method calls its single-object overload.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;
import com.renvaza.ihivision.model.corba.reporting.ReportDataCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportType;
import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;
import com.renvaza.ihivision.model.corba.task.AdminPortData;
import com.renvaza.ihivision.model.corba.task.POEPortData;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Model2CorbaTranslator {
    /**
     * Used only to report, at FINE level, how many null schedules the model-to-CORBA schedule
     * conversions skipped.
     */
    protected static final Logger LOGGER = Logger.getLogger(Model2CorbaTranslator.class.getName());

    /**
     * Builds one valid MonitoredProperty for each CORBA entry, in the same order, and resolves
     * each container ID through the project. The ID is narrowed from long to int before the
     * lookup. A single entry whose device is marked deleted throws IllegalArgumentException, so
     * the whole array is lost rather than that entry being dropped.
     */
    public static MonitoredProperty[] monitoredPropertyCorba2Model(Project project, MonitoredPropertyCorba[] corbaObjectList) {
        ProjectLock projectLock = project.getLock();
        MonitoredProperty[] result = new MonitoredProperty[corbaObjectList.length];
        for (int i = 0; i < corbaObjectList.length; i++) {
            result[i] = new MonitoredProperty();
            result[i].setDbId(corbaObjectList[i].monitoredPropertyID);

            GuiContainerImpl guiContainer = null;
            Lock readLock = projectLock.readLock();
            try {
                guiContainer = project.getGuiContainer((int)corbaObjectList[i].guiContainer);
            }
            finally {
                // Releasing the lock in finally keeps it from staying held when getGuiContainer
                // throws.
                readLock.unlock();
            }
            result[i].setGuiContainer(guiContainer);
            result[i].setValid(true);
            // The deleted-device check runs after the read lock has been released and after the
            // property has already been marked valid.
            if(result[i].getGuiContainer().getDevice().isDeleted())
               throw new IllegalArgumentException("GuiContainer was deleted from project: ID = "+corbaObjectList[i].guiContainer);
            
            result[i].setStartTime(new Timestamp(corbaObjectList[i].startTime));
            result[i].setStopTime(new Timestamp(corbaObjectList[i].stopTime));
            result[i].setInterval(corbaObjectList[i].interval);
            // Only VT_STATUS maps to 1; every other value type is stored as 0, which
            // monitoredPropertyModel2Corba turns back into VT_VALUE.
            result[i].setType((corbaObjectList[i].type == PropertyValueType.VT_STATUS ? 1 : 0));
            result[i].setActive(corbaObjectList[i].active);
            result[i].setContainer(corbaObjectList[i].container);
            result[i].setKey(corbaObjectList[i].key);
        }
        return result;
    }

    /**
     * Lenient version of monitoredPropertyCorba2Model that never aborts on a failed container
     * lookup. It returns a two-element array: index 0 holds a MonitoredProperty[] the same length
     * as the input, and index 1 holds a List<long[]> of {monitoredPropertyID, guiContainer} pairs
     * for the entries whose lookup threw. Unlike the strict version, it does not check for deleted
     * devices. Callers have to cast both elements.
     */
    public static Object[] monitoredPropertyCorba2ModelNoException(Project project, MonitoredPropertyCorba[] corbaObjectList) {
        Object[] returnValue = new Object[2];
        ProjectLock projectLock = project.getLock();
        MonitoredProperty[] result = new MonitoredProperty[corbaObjectList.length];

        // lists of "invalid" properties from corba list to remove from list
        List<long[]> invalidList = new ArrayList<>();

        for (int i = 0; i < corbaObjectList.length; i++)
        {
            result[i] = new MonitoredProperty();
            result[i].setDbId(corbaObjectList[i].monitoredPropertyID);

            GuiContainerImpl guiContainer = null;
            Lock readLock = projectLock.readLock();
            try
            {
                // If this lookup throws, setGuiContainer below is skipped, so an invalid entry
                // keeps whatever container the new MonitoredProperty starts with.
                guiContainer = project.getGuiContainer((int)corbaObjectList[i].guiContainer);
                result[i].setGuiContainer(guiContainer);
                result[i].setValid(true);
            }
            catch(Exception ex)
            {
                // remember the property whose container does not exist
                long [] r = { corbaObjectList[i].monitoredPropertyID, corbaObjectList[i].guiContainer };
                invalidList.add(r);
                // Invalid entries still get their times, interval, type, flags, container and key
                // copied below, so callers can still show or delete them.
                result[i].setValid(false);               
            }
            finally
            {
                readLock.unlock();
            }
            result[i].setStartTime(new Timestamp(corbaObjectList[i].startTime));
            result[i].setStopTime(new Timestamp(corbaObjectList[i].stopTime));
            result[i].setInterval(corbaObjectList[i].interval);
            result[i].setType((corbaObjectList[i].type == PropertyValueType.VT_STATUS ? 1 : 0));
            result[i].setActive(corbaObjectList[i].active);
            result[i].setContainer(corbaObjectList[i].container);
            result[i].setKey(corbaObjectList[i].key);
        }
        
        returnValue[0] = result;
        returnValue[1] = invalidList;
        return returnValue;
    }

    /**
     * Turns model properties into CORBA structs, one per entry and in the same order. The
     * container ID stays -1 and valid stays false when the property has no container or its device
     * is deleted. Valid is true only if the model flags the property valid and the project's ID
     * lookup succeeds. For example, a property marked valid whose getId call throws is sent with
     * ID -1, valid false and isIpv6 false.
     */
    public static MonitoredPropertyCorba[] monitoredPropertyModel2Corba(Project project, MonitoredProperty[] modelObjectList) {
        MonitoredPropertyCorba[] result = new MonitoredPropertyCorba[modelObjectList.length];
        ProjectLock projectLock = project.getLock();
        for (int i = 0; i < modelObjectList.length; i++) {
            long monitoredPropertyID = modelObjectList[i].getDbId();
            boolean isIpv6 = false;
            int guiContainer = -1;
            long startTime = modelObjectList[i].getStartTime().getTime();
            long stopTime = modelObjectList[i].getStopTime().getTime();
            int interval = modelObjectList[i].getInterval();
            // Inverse of the type mapping used in the CORBA-to-model direction: 1 becomes
            // VT_STATUS and any other code becomes VT_VALUE.
            PropertyValueType type = (modelObjectList[i].getType() == 1 ? PropertyValueType.VT_STATUS : PropertyValueType.VT_VALUE);
            boolean active = modelObjectList[i].isActive();
            boolean valid = false;
            String container = modelObjectList[i].getContainer();
            String key = modelObjectList[i].getKey();
            
            GuiContainerImpl guiContainerObj = modelObjectList[i].getGuiContainer();
            if (guiContainerObj != null && !guiContainerObj.getDevice().isDeleted()) {
                if (modelObjectList[i].isValid()) {
                    valid = true;
                }
                
                PropertyType property = guiContainerObj.getModelStatus().getModelContainer().getPropertyType();
                // isIpv6 is set only for value-type properties (type 0) whose container's property
                // type code is 5 or 6.
                if (modelObjectList[i].getType() == 0
                        && (property.getType() == 5 || property.getType() == 6)) {
                    isIpv6 = true;
                }

                Lock readLock = projectLock.readLock();
                try {
                    // guiContainer is assigned only if getId returns normally, so a throwing
                    // lookup leaves it at -1 as well as clearing both flags.
                    guiContainer = project.getId(guiContainerObj);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    isIpv6 = false;
                    valid = false;
                }
                finally {
                    readLock.unlock();
                }
            }
            result[i] = new MonitoredPropertyCorba(monitoredPropertyID, guiContainer, startTime, stopTime, interval, type, active, valid, container, key, isIpv6);
        }
        return result;
    }

    /**
     * Sends each report definition with its properties reduced to their database IDs, kept in list
     * order. The integer report and chart type codes are translated through getReportType and
     * getChartType.
     */
    public static ReportDefinitionCorba[] reportDefinitionModel2Corba(List<ReportDefinition> modelObjectList) {
        ReportDefinitionCorba[] result = new ReportDefinitionCorba[modelObjectList.size()];
        for(int i = 0;i < modelObjectList.size(); i++) {
            ReportDefinition reportDefinition = modelObjectList.get(i);
            
            long[] monitoredPropertyLongList = new long[reportDefinition.getPropertyList().size()];
            for(int j = 0;j < reportDefinition.getPropertyList().size(); j++) {                
                // Each property-list element is cast to MonitoredProperty, so any other element
                // type throws ClassCastException.
                monitoredPropertyLongList[j] = ((MonitoredProperty) reportDefinition.getPropertyList().get(j)).getDbId();
            }
            
            result[i] = new ReportDefinitionCorba(reportDefinition.getDbId(), reportDefinition.getName(),
                    reportDefinition.getTitle(), monitoredPropertyLongList,
                    reportDefinition.getLayoutName(), getReportType(reportDefinition.getReportType()),
                    getChartType(reportDefinition.getChartType()));
        }
        return result;
    }

    /**
     * Rebuilds report definitions and has the project turn the CORBA property ID array into
     * MonitoredProperty objects under the read lock. Report and chart types are stored as the
     * enum's value(), not through the reverse of getReportType or getChartType.
     */
    public static ReportDefinition[] reportDefinitionCorba2Model(ReportDefinitionCorba[] corbaObjectList, Project project) throws OperationFailedException {
        ReportDefinition[] result = new ReportDefinition[corbaObjectList.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new ReportDefinition();
            result[i].setDbId(corbaObjectList[i].reportID);
            result[i].setName(corbaObjectList[i].reportName);
            result[i].setTitle(corbaObjectList[i].title);
            
            List<MonitoredProperty> propertyList = null;
            Lock lock = project.getLock().readLock();
            try {
                propertyList = project.getPropertyList(corbaObjectList[i].propertyList);
            }
            finally {
                lock.unlock();
            }
            result[i].setPropertyList(propertyList);
            
            result[i].setLayoutName(corbaObjectList[i].layoutName);
            result[i].setReportType(corbaObjectList[i].reportType.value());
            result[i].setChartType(corbaObjectList[i].chartType.value());
        }
        return result;
    }

    /**
     * Any code other than 1 falls back to PDF. For example, 0, 7 and -1 all give RT_PDF.
     */
    private static ReportType getReportType(int reportTypeFromGUI) {
        if (reportTypeFromGUI == 0) {
            return ReportType.RT_PDF;
        }
        else if (reportTypeFromGUI == 1) {
            return ReportType.RT_XLS;
        }
        else {
            return ReportType.RT_PDF;
        }
    }

    /**
     * Codes are checked out of numeric order: 0 gives CT_NO, 1 CT_LINE, 2 CT_SCATTER and 3 CT_BAR.
     * Anything else gives CT_NO.
     */
    private static ChartType getChartType(int chartTypeFromGUI) {
        if (chartTypeFromGUI == 0) {
            return ChartType.CT_NO;
        }
        else if (chartTypeFromGUI == 3) {
            return ChartType.CT_BAR;
        }
        else if (chartTypeFromGUI == 1) {
            return ChartType.CT_LINE;
        }
        else if (chartTypeFromGUI == 2) {
            return ChartType.CT_SCATTER;
        }
        else {
            return ChartType.CT_NO;
        }
    }

    /**
     * Converts the schedules that are present and skips null list entries, so the result can be
     * shorter than the input. For example, a list of [a, null, b] yields two CORBA schedules and
     * logs one skip at FINE level.
     */
    public static ReportScheduleCorba[] reportSchedulingModel2Corba(List<ReportSchedulingData> modelObjectList) {
        List<ReportScheduleCorba> reportScheduleListCorba = new ArrayList<>();
        int i = 0;
        int nullCounter = 0;
        while(i < modelObjectList.size()) {
            ReportSchedulingData reportScheduling = modelObjectList.get(i);
            if(reportScheduling != null)
            {
                String reportName;
                // A schedule with no report definition is sent with an empty report name. The
                // reverse conversion then finds no definition for it unless one has that name.
                reportName = ((reportScheduling.getReportDefinition() == null) ? "" : reportScheduling.getReportDefinition().getName());

                ReportDataStart start = new ReportDataStart();
                // Start type 0 is relative, a time span before report creation; type 1 is an
                // absolute millisecond timestamp. Any other type leaves the start union unset.
                if (reportScheduling.getStartTimeType() == 0) {                
                    start.timeBeforeCreation(new TimeInterval(reportScheduling.getStartTimeRelValue(), TimeIntervalUtils.getTimeUnit(reportScheduling.getStartTimeRelUnit())));
                }
                else if (reportScheduling.getStartTimeType() == 1) {
                    start.millisecondsTimestamp(reportScheduling.getStartTimeAbsTimestamp().getTime());
                }

                ReportDataEnd end = new ReportDataEnd();
                // End types are 2 for an absolute timestamp, 1 for a span after the start time and
                // 0 for a span before creation. All three relative and absolute cases read the
                // same end value and unit fields.
                if (reportScheduling.getEndTimeType() == 2) {
                    end.millisecondsTimestamp(reportScheduling.getEndTimeAbsTimestamp().getTime());
                }
                else if (reportScheduling.getEndTimeType() == 1) {
                    end.timeAfterStartTime(new TimeInterval(reportScheduling.getEndTimeRelValue(), TimeIntervalUtils.getTimeUnit(reportScheduling.getEndTimeRelUnit())));
                }
                else if (reportScheduling.getEndTimeType() == 0) {
                    end.timeBeforeCreation(new TimeInterval(reportScheduling.getEndTimeRelValue(), TimeIntervalUtils.getTimeUnit(reportScheduling.getEndTimeRelUnit())));
                }

                ReportDataInterval interval = new ReportDataInterval(start, end);
                
                // The repeat interval's integer unit code is turned into a CORBA TimeUnit by
                // TimeIntervalUtils. The trigger's start and end Timestamps are sent as epoch
                // milliseconds.
                TimeInterval schedulingInterval = new TimeInterval(reportScheduling.getReportTrigger().getRepIntervalValue(), TimeIntervalUtils.getTimeUnit(reportScheduling.getReportTrigger().getRepIntervalUnit()));
                BaseTrigger trig = new BaseTrigger(reportScheduling.getReportTrigger().getStartTime().getTime(), reportScheduling.getReportTrigger().getEndTime().getTime(), 
                                                    reportScheduling.getReportTrigger().getRepeatCount(), schedulingInterval);
                
                ReportLocale locale = new ReportLocale(reportScheduling.getLocaleLang(), reportScheduling.getLocaleCountry(), reportScheduling.getLocaleVariant());
                
                ReportDataCorba reportCorba = new ReportDataCorba(reportName, interval, locale);
                reportScheduleListCorba.add(new ReportScheduleCorba(reportScheduling.getDbId(), reportCorba, trig));
            }
            else // skip null values
            {
                nullCounter++;
            }
            i++;
        }
        
        // The isLoggable guard skips boxing the counter and building the log record when FINE is
        // disabled.
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "{0} null ReportSchedulingData skipped", nullCounter);
        }
        
        return reportScheduleListCorba.toArray(new ReportScheduleCorba[reportScheduleListCorba.size()]);
    }

    /**
     * Returns an array of the same length as the input, converting each element with the
     * single-schedule overload.
     */
    public static ReportSchedulingData[] reportSchedulingCorba2Model(ReportScheduleCorba[] corbaObjectList, Project project) {
        ReportSchedulingData[] result = new ReportSchedulingData[corbaObjectList.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = reportSchedulingCorba2Model(corbaObjectList[i], project);
        }
        return result;
    }
    

    /**
     * Rebuilds one schedule. The report definition is looked up by name among the project's
     * definitions, and the union discriminators become the start and end time types. Relative time
     * units go through getReportSchedulingData, while the trigger's interval unit is stored as the
     * enum's value(). For example, a start span with unit TU_HOURS stores start unit code 2.
     */
    public static ReportSchedulingData reportSchedulingCorba2Model(ReportScheduleCorba corbaObject, Project project) {
        ReportSchedulingData result = new ReportSchedulingData();
        result.setDbId(corbaObject.scheduleID);

        result.setReportDefinition(getReportDefinition(corbaObject.reportData.reportName, project));
        
        result.getReportTrigger().setRepIntervalValue(corbaObject.schedulingTrigger.interval.value);
        result.getReportTrigger().setRepIntervalUnit(corbaObject.schedulingTrigger.interval.unit.value());
        result.getReportTrigger().setRepeatCount(corbaObject.schedulingTrigger.repeatCount);
        
        // The discriminator is read before any branch accessor. Only the branch that matches it is
        // read, because reading another branch of a CORBA union throws.
        int startTimeType = corbaObject.reportData.dataInterval.startTime.discriminator();
        result.setStartTimeType(startTimeType);        
        if(startTimeType == 0)
        {
            result.setStartTimeRelValue(corbaObject.reportData.dataInterval.startTime.timeBeforeCreation().value);
            result.setStartTimeRelUnit(getReportSchedulingData(corbaObject.reportData.dataInterval.startTime.timeBeforeCreation().unit));
        }
        else if (startTimeType == 1) {
            result.setStartTimeAbsTimestamp(new Timestamp(corbaObject.reportData.dataInterval.startTime.millisecondsTimestamp()));
        }
        
        int endTimeType = corbaObject.reportData.dataInterval.endTime.discriminator();
        result.setEndTimeType(endTimeType);        
        // The end branches mirror the encoding in reportSchedulingModel2Corba: 1 is after the
        // start, 0 is before creation and 2 is absolute. Any other discriminator sets only the
        // type.
        if (endTimeType == 1) {
            result.setEndTimeRelValue(corbaObject.reportData.dataInterval.endTime.timeAfterStartTime().value);
            result.setEndTimeRelUnit(getReportSchedulingData(corbaObject.reportData.dataInterval.endTime.timeAfterStartTime().unit));
        }
        else if (endTimeType == 0) {
            result.setEndTimeRelValue(corbaObject.reportData.dataInterval.endTime.timeBeforeCreation().value);
            result.setEndTimeRelUnit(getReportSchedulingData(corbaObject.reportData.dataInterval.endTime.timeBeforeCreation().unit));
        }
        else if (endTimeType == 2) {
            result.setEndTimeAbsTimestamp(new Timestamp(corbaObject.reportData.dataInterval.endTime.millisecondsTimestamp()));
        }
        
        result.getReportTrigger().setStartTime(new Timestamp(corbaObject.schedulingTrigger.startTime));
        result.getReportTrigger().setEndTime(new Timestamp(corbaObject.schedulingTrigger.endTime));        
        
        result.setLocaleLang(corbaObject.reportData.locale.language);
        result.setLocaleCountry(corbaObject.reportData.locale.country);
        result.setLocaleVariant(corbaObject.reportData.locale.variant);
        
        return result;
    }

    /**
     * Maps CORBA time units to integer codes, from seconds as 0 up to years as 6. An unrecognised
     * unit also returns 0, so it cannot be told apart from seconds.
     */
    private static int getReportSchedulingData(TimeUnit unit) {
        if (unit == TimeUnit.TU_YEARS) {
            return 6;
        } else if (unit == TimeUnit.TU_MONTHS) {
            return 5;
        } else if (unit == TimeUnit.TU_WEEKS) {
            return 4;
        } else if (unit == TimeUnit.TU_DAYS) {
            return 3;
        } else if (unit == TimeUnit.TU_HOURS) {
            return 2;
        } else if (unit == TimeUnit.TU_MINUTES) {
            return 1;
        } else if (unit == TimeUnit.TU_SECONDS) {
            return 0;
        }
        return 0;
    }

    /**
     * Does a linear search and returns the first definition whose name equals the given one, so
     * with duplicate names the earliest in the project list wins. It returns null when nothing
     * matches, including when the name is null.
     */
    private static ReportDefinition getReportDefinition(String name, Project project) {
        List<ReportDefinition> reportDefList = project.getReportDefinitionList();
        
        for(ReportDefinition def : reportDefList)
        {
            if(def.getName().equals(name))
                return def;
        }
        return null;
    }
    
    /**
     * Indexes triggers by schedule ID. With duplicate IDs, the later array element replaces the
     * earlier one in the map.
     */
    public static Map<Long, BaseTrigger> getTriggerFromReportSchedule(ReportScheduleCorba[] reportSchdeuleList)
    {
        Map<Long, BaseTrigger> triggerMap = new HashMap<>();
        
        for(ReportScheduleCorba reportShedule : reportSchdeuleList)
        {
            triggerMap.put(reportShedule.scheduleID, reportShedule.schedulingTrigger);
        }
        
        return triggerMap;
    }
    
    /**
     * Same indexing for task schedules: the ID maps to its trigger, and later duplicates overwrite
     * earlier ones.
     */
    public static Map<Long, BaseTrigger> getTriggerFromTaskSchedule(TaskScheduleCorba[] taskSchdeuleList)
    {
        Map<Long, BaseTrigger> triggerMap = new HashMap<>();
        
        for(TaskScheduleCorba taskSchedule : taskSchdeuleList)
        {
            triggerMap.put(taskSchedule.taskScheduleID, taskSchedule.schedulingTrigger);
        }
        
        return triggerMap;
    }

    /**
     * Copies the ID, name and content of each script into a CORBA struct, keeping array order.
     */
    public static ScriptCorba[] scriptModel2Corba(Script[] modelObjectList) {
       ScriptCorba[] result = new ScriptCorba[modelObjectList.length];
       for (int i = 0; i < modelObjectList.length; i++) {
           Script script = modelObjectList[i];
           result[i] = new ScriptCorba(script.getDbId(), script.getName(), script.getContent());
       }
       return result;
    }

    /**
     * Inverse of scriptModel2Corba, producing a new Script for each CORBA entry.
     */
    public static Script[] scriptsCorba2Model(ScriptCorba[] corbaObjectList) {
        Script[] result = new Script[corbaObjectList.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Script();
            result[i].setDbId(corbaObjectList[i].scriptID);
            result[i].setName(corbaObjectList[i].scriptName);
            result[i].setContent(corbaObjectList[i].content);
        }
        return result;
    }

    /**
     * Each task definition reuses the array converters. Its single script is wrapped in a
     * one-element array and element 0 is taken back. Its SNMP sets go through
     * snmpSetDefinitionModel2Corba, and the three locale strings become a ReportLocale.
     */
    public static TaskDefinitionCorba[] taskDefinitionModel2Corba(TaskDefinition[] modelObjectList) {
        TaskDefinitionCorba[] result = new TaskDefinitionCorba[modelObjectList.length];
        for (int i = 0; i < modelObjectList.length; i++) {
            TaskDefinition tdef = modelObjectList[i];
            SnmpSetDefinition[] snmpSets = snmpSetDefinitionModel2Corba(tdef.getSnmpSets());
            ScriptCorba scriptCorba = scriptModel2Corba(new Script[]{tdef.getScript()})[0];
            result[i] = new TaskDefinitionCorba(tdef.getDbId(),
                    tdef.getTaskName(), tdef.getDeviceId(),
                    tdef.getTaskType(), snmpSets, scriptCorba,
                    tdef.getPath(), tdef.getParameters(),
                    new ReportLocale(tdef.getLocaleLang(), tdef.getLocaleCountry(), tdef.getLocaleVariant()),
                    tdef.getResultFileHandlingOption(), tdef.getTaskCompletionReportHandlingOption());
        }
        return result;
    }

    /**
     * Inverse of taskDefinitionModel2Corba. The script is converted through a one-element array,
     * the SNMP sets through snmpSetDefinitionCorba2Model, and the locale is split back into its
     * language, country and variant fields.
     */
    public static TaskDefinition[] taskDefinitionCorba2Model(TaskDefinitionCorba[] corbaObjectList) {
        TaskDefinition[] result = new TaskDefinition[corbaObjectList.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TaskDefinition();
            result[i].setDbId(corbaObjectList[i].taskID);
            result[i].setTaskName(corbaObjectList[i].taskName);
            result[i].setTaskType(corbaObjectList[i].taskType);
            result[i].setScript(scriptsCorba2Model(new ScriptCorba[] { corbaObjectList[i].script})[0]);
            result[i].setSnmpSets(snmpSetDefinitionCorba2Model(corbaObjectList[i].setDefinitions));
            result[i].setDeviceId(corbaObjectList[i].deviceID);
            result[i].setPath(corbaObjectList[i].path);
            result[i].setParameters(corbaObjectList[i].parameters);
            result[i].setLocaleLang(corbaObjectList[i].locale.language);
            result[i].setLocaleCountry(corbaObjectList[i].locale.country);
            result[i].setLocaleVariant(corbaObjectList[i].locale.variant);
            result[i].setResultFileHandlingOption(corbaObjectList[i].resultFileHandlingOption);
            result[i].setTaskCompletionReportHandlingOption(corbaObjectList[i].taskCompletionReportHandlingOption);
        }
        return result;
    }

    /**
     * Copies the token, MIB variable name, instance and value of each SNMP set, keeping list
     * order.
     */
    public static SnmpSetDefinition[] snmpSetDefinitionModel2Corba(List<SnmpSet> modelObjectList) {
        SnmpSetDefinition[] corbaObjectList = new SnmpSetDefinition[modelObjectList.size()];
        for(int i = 0;i < modelObjectList.size(); i++) {
            SnmpSet snmpSet = modelObjectList.get(i);
            corbaObjectList[i] = new SnmpSetDefinition(snmpSet.getVarNameToken(), snmpSet.getMibVarName(), snmpSet.getInstance(), snmpSet.getValue());
        }
        return corbaObjectList;
    }

    /**
     * Returns a new modifiable ArrayList, which is empty when the input array is empty.
     */
    public static List<SnmpSet> snmpSetDefinitionCorba2Model(SnmpSetDefinition[] corbaObjectList) {
        List<SnmpSet> modelObjectList = new ArrayList<>();
        for(int i = 0;i < corbaObjectList.length; i++) {
            SnmpSet snmpSet = new SnmpSet();
            snmpSet.setVarNameToken(corbaObjectList[i].varNameToken);
            snmpSet.setInstance(corbaObjectList[i].instance);
            snmpSet.setMibVarName(corbaObjectList[i].mibVarName);
            snmpSet.setValue(corbaObjectList[i].value);
            modelObjectList.add(snmpSet);
        }
        return modelObjectList;
    }

    /**
     * Mirrors reportSchedulingModel2Corba for tasks. Null entries are counted and skipped, so the
     * result can be shorter than the input. Each trigger's start and end become epoch
     * milliseconds, and its interval unit is mapped by TimeIntervalUtils.
     */
    public static TaskScheduleCorba[] taskScheduleModel2Corba(TaskSchedule[] modelObjectList) {
       List<TaskScheduleCorba> taskScheduleListCorba = new ArrayList<>();
       int nullCounter = 0;
       
       for (int i = 0; i < modelObjectList.length; i++) {
           TaskSchedule taskSchedule = modelObjectList[i];
           
           if(taskSchedule != null)
           {
               long tsId = taskSchedule.getDbId();
               String tsTaskName = taskSchedule.getTaskName();
               Trigger trigger = taskSchedule.getTaskTrigger();
            TimeInterval schedulingInterval = new TimeInterval(trigger.getRepIntervalValue(),
                    TimeIntervalUtils.getTimeUnit(trigger.getRepIntervalUnit()));
            BaseTrigger baseTrigger = new BaseTrigger(trigger.getStartTime().getTime(), trigger.getEndTime().getTime(),
                    trigger.getRepeatCount(), schedulingInterval);
            taskScheduleListCorba.add(new TaskScheduleCorba(tsId, tsTaskName, baseTrigger));
           }
           else // skip null values
           {
               nullCounter++;
           }
       }

       if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, "{0} null TaskSchedules skipped", nullCounter);
        }
       
       return taskScheduleListCorba.toArray(new TaskScheduleCorba[taskScheduleListCorba.size()]);
    }

    /**
     * Each schedule gets a new Trigger attached before any trigger field is set, so the
     * getTaskTrigger() calls that follow fill in that fresh object. The interval unit is stored as
     * the CORBA enum's value().
     */
    public static TaskSchedule[] taskScheduleCorba2Model(TaskScheduleCorba[] corbaObjectList) {
        TaskSchedule[] result = new TaskSchedule[corbaObjectList.length];
        for (int i = 0; i < corbaObjectList.length; i++) {
            result[i] = new TaskSchedule();
            result[i].setTaskTrigger(new Trigger());
            result[i].setDbId(corbaObjectList[i].taskScheduleID);
            result[i].setTaskName(corbaObjectList[i].taskName);
            result[i].getTaskTrigger().setStartTime(new Timestamp(corbaObjectList[i].schedulingTrigger.startTime));
            result[i].getTaskTrigger().setEndTime(new Timestamp(corbaObjectList[i].schedulingTrigger.endTime));
            result[i].getTaskTrigger().setRepeatCount(corbaObjectList[i].schedulingTrigger.repeatCount);
            result[i].getTaskTrigger().setRepIntervalValue(corbaObjectList[i].schedulingTrigger.interval.value);
            result[i].getTaskTrigger().setRepIntervalUnit(corbaObjectList[i].schedulingTrigger.interval.unit.value());
        }
        return result;
    }
    
    /**
     * Fills the array in the collection's iteration order, using the running index ii. The
     * admin-port and PoE-port string pairs are converted by the builders below.
     */
    public static SchedulerDeviceTaskCorba[] schedulerDeviceTaskModel2Corba(Collection <SchedulerDeviceTaskData> deviceData) {
    	SchedulerDeviceTaskCorba[] corbaList = new SchedulerDeviceTaskCorba[deviceData.size()];
        int ii = 0;
    	for (SchedulerDeviceTaskData modelData:deviceData)
    		corbaList[ii++] = new SchedulerDeviceTaskCorba(modelData.deviceId, modelData.ipAddress, buildAdminPortData(modelData.adminPortData),
    				buildPoePortData(modelData.poePortData), modelData.saveConfigSupport);
    	return corbaList;
    }

    /**
     * The result always gets database ID 0, and its exec timestamp is taken from the task's
     * completion time in milliseconds.
     */
    public static TaskResult taskResultCorba2Model(TaskResultCorba corbaObject) {
        TaskResult result = new TaskResult();
        result.setDbId(0);
        result.setTaskName(corbaObject.taskName);
        result.setStatus(corbaObject.status);
        result.setReason(corbaObject.reason);
        result.setExecTimestamp(new Timestamp(corbaObject.taskCompletedTimestamp));
        result.setOutputFilePath(corbaObject.outputFilePath);
        return result;
    }

    /**
     * Sends each result's database ID and its exec Timestamp as epoch milliseconds, with 0 as the
     * second constructor argument.
     */
    public static TaskResultCorba[] taskResultModel2Corba(TaskResult[] modelObjectList) {
        TaskResultCorba[] result = new TaskResultCorba[modelObjectList.length];
        for (int i = 0; i < modelObjectList.length; i++) {
            TaskResult taskResult = modelObjectList[i];
            result[i] = new TaskResultCorba(taskResult.getDbId(), 0, taskResult.getExecTimestamp().getTime(), taskResult.getTaskName(), taskResult.getStatus(), 
                    taskResult.getReason(), taskResult.getOutputFilePath());
        }
        return result;
    }
    
    /**
     * Each String[] must hold at least two elements: index 0 and index 1 go to the constructor,
     * and any further elements are ignored. A shorter array throws ArrayIndexOutOfBoundsException.
     * An empty list gives an empty array.
     */
    private static AdminPortData[] buildAdminPortData(List<String[]> rawData) {
    	List<AdminPortData> apList = new ArrayList<>();
    	for (String[] arr:rawData)
    		apList.add(new AdminPortData(arr[0], arr[1]));
    	return apList.toArray(new AdminPortData[0]);
    }
    
    /**
     * Same pairing rule as buildAdminPortData, applied to PoE port entries.
     */
    private static POEPortData[] buildPoePortData(List<String[]> rawData) {
    	List<POEPortData> apList = new ArrayList<>();
    	for (String[] arr:rawData)
    		apList.add(new POEPortData(arr[0], arr[1]));
    	return apList.toArray(new POEPortData[0]);
    }
}
