/*
 * Converts a project's in-memory model objects to and from the CORBA structs in the corba.*
 * packages, in both directions. It covers monitored properties, report definitions and schedules,
 * scripts, task definitions, schedules and results, device task data and export categories. Every
 * method is static and independent. Where a CORBA id must be resolved to a project object, the
 * project's read lock is held only around that single lookup. Integer type and unit codes are
 * mapped through small fixed tables. The schedule converters drop null entries instead of failing
 * on them.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.export.Category;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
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

/**
 * Has no mutable fields of its own; the only shared state it touches is the project passed in and
 * the logger.
 */
public class Model2CorbaTranslator {

    /**
     * Used only to report, at FINE level, how many null schedule entries were skipped.
     */
    protected static final Logger LOGGER = Logger.getLogger(Model2CorbaTranslator.class.getName());

    /**
     * Converts CORBA monitored properties into model objects, resolving each guiContainer id
     * against the project, with one result per input in the same order. A property whose device is
     * deleted aborts the whole call with IllegalArgumentException, so no partial array is
     * returned; the NoException variant below keeps going instead.
     */
    public static MonitoredProperty[] monitoredPropertyCorba2Model(final Project project, final MonitoredPropertyCorba[] properties) {
        final ProjectLock pLock = project.getLock();
        final MonitoredProperty[] ret = new MonitoredProperty[properties.length];
        for (int i = 0; i < properties.length; i++) {
            ret[i] = new MonitoredProperty();
            ret[i].setDbId(properties[i].monitoredPropertyID);
            GuiContainerImpl guiContainer = null;
            // The lock from readLock() is released in finally with no lock() call here, so the
            // code relies on readLock() returning a lock already held. It covers only this one
            // lookup, not the whole loop.
            final Lock lock = pLock.readLock();
            try {
                // The CORBA id is a long narrowed to int for the lookup; an id above
                // Integer.MAX_VALUE wraps to a different int.
                guiContainer = project.getGuiContainer((int) properties[i].guiContainer);
            } finally {
                lock.unlock();
            }
            ret[i].setGuiContainer(guiContainer);
            // Marked valid before the deleted check below; if that check throws, this object is
            // discarded along with the rest of the result.
            ret[i].setValid(true);

            // Checked after the lookup; one deleted device fails the translation of every property
            // in the call.
            if (ret[i].getGuiContainer().getDevice().isDeleted()) {
                throw new IllegalArgumentException("GuiContainer was deleted from project: ID = "
                        + properties[i].guiContainer);
            }

            ret[i].setStartTime(new Timestamp(properties[i].startTime));
            ret[i].setStopTime(new Timestamp(properties[i].stopTime));
            ret[i].setInterval(properties[i].interval);
            // Status values map to 1 and everything else to 0; monitoredPropertyModel2Corba maps 1
            // back to VT_STATUS and anything else to VT_VALUE, so the pair round-trips.
            ret[i].setType(properties[i].type == PropertyValueType.VT_STATUS ? 1 : 0);
            ret[i].setActive(properties[i].active);
            ret[i].setContainer(properties[i].container);
            ret[i].setKey(properties[i].key);
        }
        return ret;
    }

    /**
     * Same translation, but a failed lookup does not abort it. Returns a two-element array: index
     * 0 is the MonitoredProperty[] (same length and order as the input), index 1 a List<long[]>
     * holding one {monitoredPropertyID, guiContainer} pair per property whose lookup threw.
     * Callers must cast both elements. Example: three inputs where the second lookup throws give
     * three entries, the second with valid false and no container, plus a list with one pair.
     */
    public static Object[] monitoredPropertyCorba2ModelNoException(final Project project, final MonitoredPropertyCorba[] properties) {
        final Object[] ret = new Object[2];
        final ProjectLock pLock = project.getLock();
        final MonitoredProperty[] translated = new MonitoredProperty[properties.length];
        final List<long[]> ids = new ArrayList<long[]>();
        for (int i = 0; i < properties.length; i++) {
            translated[i] = new MonitoredProperty();
            translated[i].setDbId(properties[i].monitoredPropertyID);
            final Lock lock = pLock.readLock();
            try {
                // Any exception from the lookup or the two setters is caught. Deleted devices are
                // not checked here, unlike the throwing variant.
                final GuiContainerImpl guiContainer = project.getGuiContainer((int) properties[i].guiContainer);
                translated[i].setGuiContainer(guiContainer);
                translated[i].setValid(true);
            } catch (final Exception e) {
                // Keeps both the property's db id and the container id that failed, so the caller
                // can report or clean up either one.
                ids.add(new long[]{properties[i].monitoredPropertyID, properties[i].guiContainer});
                translated[i].setValid(false);
            } finally {
                lock.unlock();
            }
            // Time, type and key fields are copied even for invalid entries, so every slot of the
            // result is filled.
            translated[i].setStartTime(new Timestamp(properties[i].startTime));
            translated[i].setStopTime(new Timestamp(properties[i].stopTime));
            translated[i].setInterval(properties[i].interval);
            translated[i].setType(properties[i].type == PropertyValueType.VT_STATUS ? 1 : 0);
            translated[i].setActive(properties[i].active);
            translated[i].setContainer(properties[i].container);
            translated[i].setKey(properties[i].key);
        }
        ret[0] = translated;
        ret[1] = ids;
        return ret;
    }

    /**
     * Converts model properties to CORBA structs. Entries without a usable container still produce
     * a struct, with gcId -1, valid false and numericType false, so the output always has one
     * struct per input in the same order.
     */
    public static MonitoredPropertyCorba[] monitoredPropertyModel2Corba(final Project project, final MonitoredProperty[] properties) {
        final MonitoredPropertyCorba[] ret = new MonitoredPropertyCorba[properties.length];
        final ProjectLock pLock = project.getLock();

        for (int i = 0; i < properties.length; i++) {
            final long dbId = properties[i].getDbId();
            boolean numericType = false;
            boolean valid = false;
            int gcId = -1;
            final GuiContainerImpl gcImpl = properties[i].getGuiContainer();
            // A null container and a container whose device is deleted are treated alike: the
            // defaults above are sent.
            if (gcImpl == null || gcImpl.getDevice().isDeleted()) {
                // empty defaults
            } else {
                // valid guiContainer, infer numericType
                if (properties[i].isValid()) {
                    // The model's own valid flag is passed on only when a live container exists.
                    valid = true;
                }
                // infer propertyType of guiContainer, unless it's a status -> not numeric
                final PropertyType propType = gcImpl.getModelStatus().getModelContainer().getPropertyType();
                // Numeric only for value-typed properties (type 0) whose container's property type
                // code is 5 or 6; status properties are never numeric, whatever the container
                // holds.
                if (properties[i].getType() == 0
                        && (propType.getType() == 5 || propType.getType() == 6)) {
                    numericType = true;
                }

                // The id lookup runs under a read lock held only for this call.
                final Lock lock = pLock.readLock();
                try {
                    gcId = project.getId(gcImpl);
                } catch (final Exception e) {
                    e.printStackTrace();
                    numericType = false;
                    valid = false;
                } finally {
                    lock.unlock();
                }

            }
            // Start and stop times are read for every entry, including those without a container,
            // so both timestamps must be non-null.
            final long start = properties[i].getStartTime().getTime();
            final long stop = properties[i].getStopTime().getTime();
            final int interv = properties[i].getInterval();
            // Inverse of the type mapping in the Corba2Model methods: 1 becomes VT_STATUS, any
            // other value VT_VALUE.
            final PropertyValueType type = properties[i].getType() == 1
                    ? PropertyValueType.VT_STATUS : PropertyValueType.VT_VALUE;
            final boolean active = properties[i].isActive();
            final String cont = properties[i].getContainer();
            final String key = properties[i].getKey();

            ret[i] = new MonitoredPropertyCorba(dbId, gcId, start, stop, interv, type, active, valid, cont, key,
                    numericType);
        }
        return ret;
    }

    /**
     * Converts report definitions, replacing each property list with an array of the properties'
     * db ids in list order. Report and chart types go through the fixed integer mappings below,
     * and unknown codes fall back to PDF and no chart.
     */
    public static ReportDefinitionCorba[] reportDefinitionModel2Corba(final List<ReportDefinition> reportDefinitionList) {
        final ReportDefinitionCorba[] ret = new ReportDefinitionCorba[reportDefinitionList.size()];
        for (int i = 0; i < reportDefinitionList.size(); i++) {
            final ReportDefinition rd = reportDefinitionList.get(i);

            final long[] mps = new long[rd.getPropertyList().size()];
            for (int j = 0; j < rd.getPropertyList().size(); j++) {
                mps[j] = rd.getPropertyList().get(j).getDbId();
            }

            ret[i] = new ReportDefinitionCorba(rd.getDbId(), rd.getName(), rd.getTitle(), mps,
                    rd.getLayoutName(), getReportType(rd.getReportType()), getChartType(rd.getChartType()));
        }
        return ret;
    }

    /**
     * Builds model report definitions from CORBA structs. Each definition's property ids are
     * resolved back to MonitoredProperty objects by the project under its own short read lock.
     * Report and chart types are stored as the CORBA enums' value() numbers, not by reversing
     * getReportType and getChartType.
     */
    public static ReportDefinition[] reportDefinitionCorba2Model(final ReportDefinitionCorba[] reportDefinitionCorbas,
            final Project project) throws OperationFailedException {
        final int retLenght = reportDefinitionCorbas.length;
        final ReportDefinition[] ret = new ReportDefinition[retLenght];
        for (int i = 0; i < retLenght; i++) {
            final ReportDefinition rd = new ReportDefinition();
            rd.setDbId(reportDefinitionCorbas[i].reportID);
            rd.setName(reportDefinitionCorbas[i].reportName);
            rd.setTitle(reportDefinitionCorbas[i].title);
            final ProjectLock pLock = project.getLock();
            final Lock lock = pLock.readLock();
            List<MonitoredProperty> propertyList = null;
            try {
                propertyList = project.getPropertyList(reportDefinitionCorbas[i].propertyList);
            } finally {
                lock.unlock();
            }

            rd.setPropertyList(propertyList);

            rd.setLayoutName(reportDefinitionCorbas[i].layoutName);
            rd.setReportType(reportDefinitionCorbas[i].reportType.value());
            rd.setChartType(reportDefinitionCorbas[i].chartType.value());
            ret[i] = rd;
        }
        return ret;
    }

    /**
     * Maps model report type codes: 0 to PDF, 1 to XLS, and any other value to PDF. Example: 7
     * gives RT_PDF.
     */
    private static ReportType getReportType(final int rt) {
        if (rt == 0) {
            return ReportType.RT_PDF;
        } else if (rt == 1) {
            return ReportType.RT_XLS;
        }

        return ReportType.RT_PDF;
    }

    /**
     * Maps model chart type codes: 0 none, 1 line, 2 scatter, 3 bar. Any other value, such as -1
     * or 4, gives CT_NO. The checks test distinct values, so their order does not change the
     * result.
     */
    private static ChartType getChartType(final int ct) {
        if (ct == 0) {
            return ChartType.CT_NO;
        }
        if (ct == 3) {
            return ChartType.CT_BAR;
        }
        if (ct == 1) {
            return ChartType.CT_LINE;
        }
        if (ct == 2) {
            return ChartType.CT_SCATTER;
        }

        return ChartType.CT_NO;
    }

    /**
     * Converts report schedules. Null entries are skipped and counted, so the result can be
     * shorter than the input and indices do not line up: [a, null, b] yields two structs, for a
     * and b. Each struct carries the definition name (empty when the schedule has none), the data
     * interval, the locale and a BaseTrigger built from the schedule's trigger.
     */
    public static ReportScheduleCorba[] reportSchedulingModel2Corba(final List<ReportSchedulingData> rsdList) {
        final List<ReportScheduleCorba> resultList = new ArrayList<ReportScheduleCorba>();
        int nullReportSchedulingDataCounter = 0;
        for (int i = 0; i < rsdList.size(); i++) {
            final ReportSchedulingData rsd = rsdList.get(i);
            if (rsd == null) {
                nullReportSchedulingDataCounter++;
                continue;
            }
            final String name = rsd.getReportDefinition() == null ? "" : rsd.getReportDefinition().getName();

            final ReportDataStart startTime = new ReportDataStart();
            // Start type 0 is an interval before creation and 1 an absolute millisecond timestamp;
            // any other value leaves the union with no branch set.
            if (rsd.getStartTimeType() == 0) {
                final TimeInterval d = new TimeInterval(rsd.getStartTimeRelValue(), TimeIntervalUtils
                        .getTimeUnit(rsd.getStartTimeRelUnit()));
                startTime.timeBeforeCreation(d);
            } else if (rsd.getStartTimeType() == 1) {
                startTime.millisecondsTimestamp(rsd.getStartTimeAbsTimestamp().getTime());
            }

            final ReportDataEnd endTime = new ReportDataEnd();
            // End type 2 is absolute, 1 an interval after the start time and 0 an interval before
            // creation. These codes equal the discriminators that reportSchedulingCorba2Model
            // reads back as the end type.
            if (rsd.getEndTimeType() == 2) {
                endTime.millisecondsTimestamp(rsd.getEndTimeAbsTimestamp().getTime());
            } else if (rsd.getEndTimeType() == 1) {
                final TimeInterval d = new TimeInterval(rsd.getEndTimeRelValue(), TimeIntervalUtils
                        .getTimeUnit(rsd.getEndTimeRelUnit()));
                endTime.timeAfterStartTime(d);
            } else if (rsd.getEndTimeType() == 0) {
                final TimeInterval d = new TimeInterval(rsd.getEndTimeRelValue(), TimeIntervalUtils
                        .getTimeUnit(rsd.getEndTimeRelUnit()));
                endTime.timeBeforeCreation(d);
            }

            final ReportDataInterval interval = new ReportDataInterval(startTime, endTime);

            // Unit codes go through TimeIntervalUtils.getTimeUnit here, while the reverse
            // direction stores the CORBA unit's value() directly for this repeat interval.
            final TimeInterval repInterval = new TimeInterval(rsd.getReportTrigger().getRepIntervalValue(),
                    TimeIntervalUtils.getTimeUnit(rsd.getReportTrigger().getRepIntervalUnit()));
            // The trigger's start and end timestamps must be non-null; both are sent as epoch
            // milliseconds.
            final BaseTrigger trigger = new BaseTrigger(rsd.getReportTrigger()
                    .getStartTime().getTime(), rsd.getReportTrigger().getEndTime().getTime(), rsd
                    .getReportTrigger().getRepeatCount(), repInterval);

            final ReportLocale locale = new ReportLocale(rsd.getLocaleLang(), rsd.getLocaleCountry(), rsd
                    .getLocaleVariant());
            final ReportDataCorba dataDefinition = new ReportDataCorba(name, interval, locale);
            resultList.add(new ReportScheduleCorba(rsd.getDbId(), dataDefinition, trigger));
        }
        // The count is logged only when FINE is enabled, and a zero count is logged as well.
        if (Model2CorbaTranslator.LOGGER.isLoggable(Level.FINE)) {
            Model2CorbaTranslator.LOGGER.log(Level.FINE, "{0} null ReportSchedulingData skipped",
                    nullReportSchedulingDataCounter);
        }
        return resultList.toArray(new ReportScheduleCorba[resultList.size()]);
    }

    /**
     * Converts each CORBA schedule with the single-item overload; the result has the same length
     * and order as the input.
     */
    public static ReportSchedulingData[] reportSchedulingCorba2Model(final ReportScheduleCorba[] rsdCorba, final Project project) {
        final int retLength = rsdCorba.length;
        final ReportSchedulingData[] ret = new ReportSchedulingData[retLength];
        for (int i = 0; i < retLength; i++) {
            ret[i] = Model2CorbaTranslator.reportSchedulingCorba2Model(rsdCorba[i], project);
        }
        return ret;
    }

    /**
     * Rebuilds one model schedule. The report definition is found by name in the project, so a
     * name with no match gives null. Start and end are read from the unions by discriminator, and
     * only the fields of the chosen branch are set. The trigger values are written into the object
     * returned by getReportTrigger, so a new ReportSchedulingData must already hold a trigger.
     */
    public static ReportSchedulingData reportSchedulingCorba2Model(final ReportScheduleCorba rsdCorba, final Project project) {
        final ReportSchedulingData rsd = new ReportSchedulingData();
        rsd.setDbId(rsdCorba.scheduleID);
        rsd.setReportDefinition(getReportDefinition(rsdCorba.reportData.reportName, project));
        rsd.getReportTrigger().setRepIntervalValue(rsdCorba.schedulingTrigger.interval.value);
        rsd.getReportTrigger().setRepIntervalUnit(rsdCorba.schedulingTrigger.interval.unit.value());
        rsd.getReportTrigger().setRepeatCount(rsdCorba.schedulingTrigger.repeatCount);

        // The discriminator becomes the model's start type. Calling an accessor for a branch the
        // CORBA union does not hold throws BAD_OPERATION, which is why each accessor sits behind
        // its own discriminator check.
        int startType = rsdCorba.reportData.dataInterval.startTime.discriminator();
        rsd.setStartTimeType(startType);
        if (startType == 0) {
            rsd.setStartTimeRelValue(rsdCorba.reportData.dataInterval.startTime.timeBeforeCreation().value);
            // Relative units go through getReportSchedulingData, so TU_HOURS is stored as 2.
            rsd.setStartTimeRelUnit(getReportSchedulingData(rsdCorba.reportData.dataInterval.startTime
                    .timeBeforeCreation().unit));
        } else if (startType == 1) {
            rsd.setStartTimeAbsTimestamp(new Timestamp(rsdCorba.reportData.dataInterval.startTime
                    .millisecondsTimestamp()));
        }

        int endType = rsdCorba.reportData.dataInterval.endTime.discriminator();
        rsd.setEndTimeType(endType);
        if (endType == 1) {
            rsd.setEndTimeRelValue(rsdCorba.reportData.dataInterval.endTime
                    .timeAfterStartTime().value);
            rsd.setEndTimeRelUnit(getReportSchedulingData(rsdCorba.reportData.dataInterval.endTime
                    .timeAfterStartTime().unit));
        } else if (endType == 0) {
            rsd.setEndTimeRelValue(rsdCorba.reportData.dataInterval.endTime.timeBeforeCreation().value);
            rsd.setEndTimeRelUnit(getReportSchedulingData(rsdCorba.reportData.dataInterval.endTime
                    .timeBeforeCreation().unit));
        } else if (endType == 2) {
            rsd.setEndTimeAbsTimestamp(new Timestamp(rsdCorba.reportData.dataInterval.endTime
                    .millisecondsTimestamp()));
        }

        rsd.getReportTrigger().setStartTime(new Timestamp(rsdCorba.schedulingTrigger.startTime));
        rsd.getReportTrigger().setEndTime(new Timestamp(rsdCorba.schedulingTrigger.endTime));

        rsd.setLocaleLang(rsdCorba.reportData.locale.language);
        rsd.setLocaleCountry(rsdCorba.reportData.locale.country);
        rsd.setLocaleVariant(rsdCorba.reportData.locale.variant);

        return rsd;
    }

    /**
     * Maps CORBA time units to model unit codes: seconds 0, minutes 1, hours 2, days 3, weeks 4,
     * months 5, years 6. A unit that matches none of these, null included, returns 0, the same as
     * seconds.
     */
    private static int getReportSchedulingData(final TimeUnit tu) {
        if (tu == TimeUnit.TU_YEARS) {
            return 6;
        }
        if (tu == TimeUnit.TU_MONTHS) {
            return 5;
        }
        if (tu == TimeUnit.TU_WEEKS) {
            return 4;
        }
        if (tu == TimeUnit.TU_DAYS) {
            return 3;
        }
        if (tu == TimeUnit.TU_HOURS) {
            return 2;
        }
        if (tu == TimeUnit.TU_MINUTES) {
            return 1;
        }
        if (tu == TimeUnit.TU_SECONDS) {
            return 0;
        }

        return 0;
    }

    /**
     * Scans the project's report definitions in list order and returns the first whose name equals
     * the given one, or null when none does. Duplicate names always resolve to the earliest entry.
     */
    private static ReportDefinition getReportDefinition(final String reportDefinitionName, final Project project) {
        for (final ReportDefinition reportDefinition : project.getReportDefinitionList()) {
            if (reportDefinition.getName().equals(reportDefinitionName)) {
                return reportDefinition;
            }
        }
        return null;
    }

    /**
     * Indexes report schedule triggers by schedule id. With duplicate ids the last trigger wins,
     * because HashMap.put overwrites. The trigger structs go into the map as they are, not copied.
     */
    public static Map<Long, BaseTrigger> getTriggerFromReportSchedule(final ReportScheduleCorba[] reportScheduling) {
        final Map<Long, BaseTrigger> result = new HashMap<Long, BaseTrigger>();
        for (final ReportScheduleCorba schedule : reportScheduling) {
            result.put(schedule.scheduleID, schedule.schedulingTrigger);
        }
        return result;
    }

    /**
     * Same indexing for task schedules, keyed by taskScheduleID, with the same last-wins rule for
     * duplicate ids.
     */
    public static Map<Long, BaseTrigger> getTriggerFromTaskSchedule(final TaskScheduleCorba[] taskSchedule) {
        final Map<Long, BaseTrigger> result = new HashMap<Long, BaseTrigger>();
        for (final TaskScheduleCorba schedule : taskSchedule) {
            result.put(schedule.taskScheduleID, schedule.schedulingTrigger);
        }
        return result;
    }

    /**
     * Builds one CORBA struct per script, copying id, name and content in array order.
     */
    public static ScriptCorba[] scriptModel2Corba(final Script[] scriptList) {
        final ScriptCorba[] result = new ScriptCorba[scriptList.length];
        for (int i = 0; i < scriptList.length; i++) {
            final Script data = scriptList[i];
            result[i] = new ScriptCorba(data.getDbId(), data.getName(), data.getContent());
        }
        return result;
    }

    public static Script[] scriptsCorba2Model(final ScriptCorba[] scripts) {
        final int resultLength = scripts.length;
        final Script[] result = new Script[resultLength];
        for (int i = 0; i < resultLength; i++) {
            final Script script = new Script();
            script.setDbId(scripts[i].scriptID);
            script.setName(scripts[i].scriptName);
            script.setContent(scripts[i].content);
            result[i] = script;
        }
        return result;
    }

    /**
     * Converts task definitions, reusing the SNMP set and script converters. The script is passed
     * to scriptModel2Corba as a one-element array, and that array's only element is taken.
     */
    public static TaskDefinitionCorba[] taskDefinitionModel2Corba(final TaskDefinition[] taskDefList) {
        final TaskDefinitionCorba[] result = new TaskDefinitionCorba[taskDefList.length];
        for (int i = 0; i < taskDefList.length; i++) {
            final TaskDefinition definition = taskDefList[i];
            final SnmpSetDefinition[] defs = snmpSetDefinitionModel2Corba(definition.getSnmpSets());
            // getScript() must be non-null, because scriptModel2Corba reads its fields.
            final ScriptCorba script = scriptModel2Corba(new Script[]{definition.getScript()})[0];
            result[i] = new TaskDefinitionCorba(definition.getDbId(), definition.getTaskName(),
                    definition.getDeviceId(), definition.getTaskType(), defs, script, definition.getPath(),
                    definition.getParameters(), new ReportLocale(definition.getLocaleLang(), definition
                    .getLocaleCountry(), definition.getLocaleVariant()),
                    definition.getResultFileHandlingOption(), definition.getTaskCompletionReportHandlingOption());
        }
        return result;
    }

    /**
     * Inverse of taskDefinitionModel2Corba: copies every field back and splits the locale struct
     * into its three strings.
     */
    public static TaskDefinition[] taskDefinitionCorba2Model(final TaskDefinitionCorba[] tasks) {
        final int resultLenght = tasks.length;
        final TaskDefinition[] result = new TaskDefinition[resultLenght];
        for (int i = 0; i < resultLenght; i++) {
            final TaskDefinition td = new TaskDefinition();
            td.setDbId(tasks[i].taskID);
            td.setTaskName(tasks[i].taskName);
            td.setTaskType(tasks[i].taskType);

            td.setScript(scriptsCorba2Model(new ScriptCorba[]{tasks[i].script})[0]);
            td.setSnmpSets(snmpSetDefinitionCorba2Model(tasks[i].setDefinitions));
            td.setDeviceId(tasks[i].deviceID);
            td.setPath(tasks[i].path);
            td.setParameters(tasks[i].parameters);
            td.setLocaleLang(tasks[i].locale.language);
            td.setLocaleCountry(tasks[i].locale.country);
            td.setLocaleVariant(tasks[i].locale.variant);
            td.setResultFileHandlingOption(tasks[i].resultFileHandlingOption);
            td.setTaskCompletionReportHandlingOption(tasks[i].taskCompletionReportHandlingOption);

            result[i] = td;
        }
        return result;
    }

    /**
     * Copies each SNMP set into a CORBA definition, keeping list order.
     */
    public static SnmpSetDefinition[] snmpSetDefinitionModel2Corba(final List<SnmpSet> sets) {
        final SnmpSetDefinition[] result = new SnmpSetDefinition[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            final SnmpSet def = sets.get(i);
            result[i] = new SnmpSetDefinition(def.getVarNameToken(), def.getMibVarName(), def.getInstance(), def
                    .getValue());
        }
        return result;
    }

    /**
     * Returns a new ArrayList, so callers can add to or change the result.
     */
    public static List<SnmpSet> snmpSetDefinitionCorba2Model(final SnmpSetDefinition[] defs) {
        final List<SnmpSet> result = new ArrayList<SnmpSet>();
        for (int i = 0; i < defs.length; i++) {
            final SnmpSet def = new SnmpSet();
            def.setVarNameToken(defs[i].varNameToken);
            def.setInstance(defs[i].instance);
            def.setMibVarName(defs[i].mibVarName);
            def.setValue(defs[i].value);
            result.add(def);
        }
        return result;
    }

    /**
     * Like reportSchedulingModel2Corba, this skips and counts null schedules, so the output may be
     * shorter than the input.
     */
    public static TaskScheduleCorba[] taskScheduleModel2Corba(final TaskSchedule[] list) {
        final List<TaskScheduleCorba> resultList = new ArrayList<TaskScheduleCorba>();
        int nullTaskSchedulesCounter = 0;
        for (int i = 0; i < list.length; i++) {
            final TaskSchedule data = list[i];
            if (data == null) {
                nullTaskSchedulesCounter++;
                continue;
            }
            final long id = data.getDbId();
            final String taskName = data.getTaskName();
            final Trigger triggerData = data.getTaskTrigger();
            final TimeInterval repInterval = new TimeInterval(triggerData.getRepIntervalValue(),
                    TimeIntervalUtils.getTimeUnit(triggerData.getRepIntervalUnit()));
            final BaseTrigger trigger = new BaseTrigger(triggerData.getStartTime().getTime(), triggerData
                    .getEndTime().getTime(), triggerData.getRepeatCount(), repInterval);
            resultList.add(new TaskScheduleCorba(id, taskName, trigger));
        }
        if (Model2CorbaTranslator.LOGGER.isLoggable(Level.FINE)) {
            Model2CorbaTranslator.LOGGER.log(Level.FINE, "{0} null TaskSchedules skipped",
                    nullTaskSchedulesCounter);
        }
        return resultList.toArray(new TaskScheduleCorba[resultList.size()]);
    }

    /**
     * A new Trigger is attached to each schedule before its fields are filled, because the setters
     * below write through getTaskTrigger. The interval unit is stored as the CORBA enum's value().
     */
    public static TaskSchedule[] taskScheduleCorba2Model(final TaskScheduleCorba[] schedules) {
        final TaskSchedule[] result = new TaskSchedule[schedules.length];
        for (int i = 0; i < schedules.length; i++) {
            final TaskSchedule data = new TaskSchedule();
            data.setTaskTrigger(new Trigger());
            data.setDbId(schedules[i].taskScheduleID);
            data.setTaskName(schedules[i].taskName);
            data.getTaskTrigger().setStartTime(new Timestamp(schedules[i].schedulingTrigger.startTime));
            data.getTaskTrigger().setEndTime(new Timestamp(schedules[i].schedulingTrigger.endTime));
            data.getTaskTrigger().setRepeatCount(schedules[i].schedulingTrigger.repeatCount);
            data.getTaskTrigger().setRepIntervalValue(schedules[i].schedulingTrigger.interval.value);
            data.getTaskTrigger().setRepIntervalUnit(schedules[i].schedulingTrigger.interval.unit.value());
            result[i] = data;
        }
        return result;
    }

    /**
     * The array is sized from the collection and filled in its iteration order through counter.
     * Port lists are turned into CORBA arrays by the builders below.
     */
    public static SchedulerDeviceTaskCorba[] schedulerDeviceTaskModel2Corba(final Collection<SchedulerDeviceTaskData> data) {
        final SchedulerDeviceTaskCorba[] result = new SchedulerDeviceTaskCorba[data.size()];
        int counter = 0;
        for (final SchedulerDeviceTaskData corbaObj : data) {
            result[counter++] = new SchedulerDeviceTaskCorba(corbaObj.deviceId, corbaObj.ipAddress, buildAdminPortData(corbaObj.adminPortData), buildPoePortData(corbaObj.poePortData), corbaObj.saveConfigSupport);
        }

        return result;
    }

    /**
     * The db id is set to 0 whatever the struct holds, and the completion time becomes a
     * Timestamp.
     */
    public static TaskResult taskResultCorba2Model(final TaskResultCorba corbaData) {
        final TaskResult result = new TaskResult();
        result.setDbId(0L);
        result.setTaskName(corbaData.taskName);
        result.setStatus(corbaData.status);
        result.setReason(corbaData.reason);
        result.setExecTimestamp(new Timestamp(corbaData.taskCompletedTimestamp));
        result.setOutputFilePath(corbaData.outputFilePath);
        return result;
    }

    /**
     * Every struct gets 0 as its second constructor argument. getExecTimestamp must be non-null,
     * because its millisecond value is read.
     */
    public static TaskResultCorba[] taskResultModel2Corba(final TaskResult[] list) {
        final TaskResultCorba[] result = new TaskResultCorba[list.length];
        for (int i = 0; i < list.length; i++) {
            final TaskResult data = list[i];
            result[i] = new TaskResultCorba(data.getDbId(), 0, data.getExecTimestamp().getTime(), data
                    .getTaskName(), data.getStatus(), data.getReason(), data.getOutputFilePath());
        }
        return result;

    }

    /**
     * The first two strings of each entry become one AdminPortData, in list order. An entry with
     * fewer than two elements throws ArrayIndexOutOfBoundsException, and any extra elements are
     * ignored.
     */
    private static AdminPortData[] buildAdminPortData(final List<String[]> input) {
        final List<AdminPortData> result = new ArrayList<AdminPortData>();
        for (final String[] entity : input) {
            result.add(new AdminPortData(entity[0], entity[1]));
        }
        return result.toArray(new AdminPortData[0]);
    }

    /**
     * Same pairing rule for PoE port data: the first two strings of each entry, in list order.
     */
    private static POEPortData[] buildPoePortData(final List<String[]> input) {
        final List<POEPortData> result = new ArrayList<POEPortData>();
        input.forEach(entity -> result.add(new POEPortData(entity[0], entity[1])));
        return result.toArray(new POEPortData[0]);
    }

    /**
     * Builds one CategoryInfo per category, in list order, with its property labels joined into a
     * single string.
     */
    public static CategoryInfo[] category2CategoryInfo(final List<Category> categories) {
        final List<CategoryInfo> result = new ArrayList<CategoryInfo>();
        categories.forEach(category ->
                result.add(new CategoryInfo(category.getName(), category.getLabel(), category.isExportEnabled(), getPropertyTokensFromExportCategory(category))));

        return result.toArray(new CategoryInfo[0]);
    }

    /**
     * Joins property labels with ", " and strips the trailing separator. Example: labels "In" and
     * "Out" build "In, Out, ", and cutting the last two characters gives "In, Out".
     */
    private static String getPropertyTokensFromExportCategory(final Category category) {
        final StringBuilder result = new StringBuilder();
        category.getProperties().forEach(property -> result.append(property.getLabel()).append(", "));
        // nothing to trim when the category has no properties
        if (result.length() == 0) {
            return "";
        }
        // Each label appends ", ", so a non-empty builder holds at least two characters and the
        // cut can't go negative.
        return result.toString().substring(0, (result.toString().length() - 2));
    }
}
