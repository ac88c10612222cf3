/*
 * Decides which kernel monitoring and reporting events reach the EventManager, and suppresses
 * repeats of an equal event within a silent period. A single shared instance keeps two maps from
 * each event to the time it was last forwarded. The sendEvent overloads check and update those
 * maps under syncObject, then format and forward the event outside the lock. setSilentPeriod
 * changes the window and (re)starts a timer task that removes entries older than the window. Until
 * setSilentPeriod is first called, no cleaning task runs and the window stays at its default of
 * 3600000 ms.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers obtain the object through instance(); the constructor is private. The nested event-info
 * classes are inner classes, so they can only be created through an existing selector instance.
 */
public class KernelReportingEventSelector {

    /**
     * Volatile so that the unsynchronized first check in instance() sees a fully constructed
     * object once another thread has published it.
     */
    private static volatile KernelReportingEventSelector instance;
    /**
     * One lock serves several jobs: lazy creation of the singleton, the check-then-put on both
     * event maps, the rescheduling of the clean task, and the sweep in cleanOld.
     */
    private static final Object syncObject = new Object();

    /**
     * Enum describing the type of monitoring event occurred.
     * 
     */
    public enum MonitoringEventType {
        /**
         * The string passed to each constant is what toString returns, and forwardEvent wraps it
         * as "${...}" to build the event message text.
         */
        InvalidContainerReferred("EVENT_INVALID_CONTAINER_REFERRED"),
        PollingDisabled("EVENT_POLLING_DISABLED_FOR_PROPERTY"),
        ValueNotUpdated("EVENT_VALUE_NOT_UPDATED_FOR_PROPERTY"),
        MonitoringFailed("EVENT_MONITORING_FAILED"),
        PollingCouldNotBeSet("EVENT_POLLING_COULD_NOT_BE_SET_FOR_PROPERTY"),
        MonitoringServiceMalfunction("EVENT_MONITORINGSERVICE_MALFUNCTION"),
        NonoperationalParentDevice("EVENT_NONOPERATIONAL_PARENT_DEVICE");

        private String stringVal;

        @Override
        public String toString() {
            return stringVal;
        }

        MonitoringEventType(String val) {
            stringVal = val;
        }
    }

    /**
     * Enum describing the type of reporting event occurred.
     * 
     */
    public enum ReportingEventType {
        ReportSuccessfullyCreated("EVENT_REPORT_SUCCESSFULLY_CREATED"),
        ReportCreationFailed("EVENT_REPORT_CREATION_FAILED"),
        ReportingServiceMalfunction("EVENT_REPORTINGSERVICE_MALFUNCTION");

        private String stringVal;

        @Override
        public String toString() {
            return stringVal;
        }

        ReportingEventType(String val) {
            stringVal = val;
        }
    }

    /**
     * Suppression window in milliseconds, 3600000 by default. An equal event is dropped when no
     * more than this much time has passed since it was last forwarded.
     */
    private long silentPeriod = 3600000;

    /**
     * While false, ReportSuccessfullyCreated events skip the duplicate check completely and are
     * always forwarded.
     */
    private boolean reportCreatedFilterEnabled = false;

    /**
     * Class to store the representative attributes of the event occurred in the monitoring process.
     * 
     */
    public class MonitoringEventInfo {

        /**
         * All fields start non-null, and the enum type starts as MonitoringServiceMalfunction.
         * forwardEvent calls startsWith on propertyKey and switches on type, so setting either to
         * null makes forwarding throw a NullPointerException.
         */
        private long monitoredPropertyId = 0;
        private String containerKey = "";
        private String propertyKey = "";
        private MonitoringEventType type = MonitoringEventType.MonitoringServiceMalfunction;
        private String additionalInfo = "";

        public long getMonitoredPropertyId() {
            return monitoredPropertyId;
        }

        public void setMonitoredPropertyId(long monitoredPropertyId) {
            this.monitoredPropertyId = monitoredPropertyId;
        }

        public MonitoringEventType getType() {
            return type;
        }

        public void setType(MonitoringEventType type) {
            this.type = type;
        }

        public String getContainerKey() {
            return containerKey;
        }

        public void setContainerKey(String containerKey) {
            this.containerKey = containerKey;
        }

        public String getPropertyKey() {
            return propertyKey;
        }

        public void setPropertyKey(String propertyKey) {
            this.propertyKey = propertyKey;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        private KernelReportingEventSelector getOuterType() {
            return KernelReportingEventSelector.this;
        }

        /**
         * The hash covers the outer selector and all five fields, including additionalInfo. Two
         * events that differ only in their extra text therefore get separate map entries and are
         * not suppressed as duplicates. Because the object is used as a map key, changing a field
         * after it has been passed to sendEvent would leave the entry under its old hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result
                    + ((containerKey == null) ? 0 : containerKey.hashCode());
            result = prime * result
                    + (int) (monitoredPropertyId ^ (monitoredPropertyId >>> 32));
            result = prime * result
                    + ((propertyKey == null) ? 0 : propertyKey.hashCode());
            result = prime * result
                    + ((additionalInfo == null) ? 0 : additionalInfo.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        /**
         * Equal only when both objects share the same outer selector and all five fields match;
         * null fields are equal only to null. This agrees with hashCode, which the deduplication
         * maps require.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            MonitoringEventInfo other = (MonitoringEventInfo) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (containerKey == null) {
                if (other.containerKey != null) {
                    return false;
                }
            } else if (!containerKey.equals(other.containerKey)) {
                return false;
            }
            if (monitoredPropertyId != other.monitoredPropertyId) {
                return false;
            }
            if (propertyKey == null) {
                if (other.propertyKey != null) {
                    return false;
                }
            } else if (!propertyKey.equals(other.propertyKey)) {
                return false;
            }
            if (additionalInfo == null) {
                if (other.additionalInfo != null) {
                    return false;
                }
            } else if (!additionalInfo.equals(other.additionalInfo)) {
                return false;
            }
            if (type == null) {
                if (other.type != null) {
                    return false;
                }
            } else if (!type.equals(other.type)) {
                return false;
            }
            return true;
        }

        /**
         * No separators are written between the fields, so the output reads like
         * "monitoredPropertyId=5containerKey=C1...".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MonitoringEventInfo{");
            sb.append("monitoredPropertyId=").append(monitoredPropertyId);
            sb.append("containerKey=").append(containerKey);
            sb.append("propertyKey=").append(propertyKey);
            sb.append("type=").append(type);
            sb.append("additionalInfo=").append(additionalInfo);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Class to store the representative attributes of the event occurred in the reporting process.
     * 
     */
    public class ReportingEventInfo {

        /**
         * Same defaulting as MonitoringEventInfo: empty strings and the malfunction type. Only the
         * name, the type and the extra text take part in equality and deduplication.
         */
        private String reportDefinitionName = "";
        private ReportingEventType type = ReportingEventType.ReportingServiceMalfunction;
        private String additionalInfo = "";

        public String getReportDefinitionName() {
            return reportDefinitionName;
        }

        public void setReportDefinitionName(String reportDefinitionName) {
            this.reportDefinitionName = reportDefinitionName;
        }

        public ReportingEventType getType() {
            return type;
        }

        public void setType(ReportingEventType type) {
            this.type = type;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        /**
         * Covers the outer selector plus all three fields, matching the fields compared in equals.
         * This keeps the reporting map keyed the same way as the monitoring one.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime
                    * result
                    + ((reportDefinitionName == null) ? 0 : reportDefinitionName
                            .hashCode());
            result = prime * result
                    + ((type == null) ? 0 : type.hashCode());
            result = prime * result
                    + ((additionalInfo == null) ? 0 : additionalInfo.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ReportingEventInfo other = (ReportingEventInfo) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (reportDefinitionName == null) {
                if (other.reportDefinitionName != null) {
                    return false;
                }
            } else if (!reportDefinitionName.equals(other.reportDefinitionName)) {
                return false;
            }
            if (additionalInfo == null) {
                if (other.additionalInfo != null) {
                    return false;
                }
            } else if (!additionalInfo.equals(other.additionalInfo)) {
                return false;
            }
            if (type == null) {
                if (other.type != null) {
                    return false;
                }
            } else if (!type.equals(other.type)) {
                return false;
            }
            return true;
        }

        private KernelReportingEventSelector getOuterType() {
            return KernelReportingEventSelector.this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ReportingEventInfo{");
            sb.append("reportDefinitionName=").append(reportDefinitionName);
            sb.append("type=").append(type);
            sb.append("additionalInfo=").append(additionalInfo);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Each entry maps an event to the time, from System.currentTimeMillis, when it was last
     * forwarded. Suppressed repeats do not update the time, so the window always runs from the
     * last forwarded copy.
     */
    private Map<MonitoringEventInfo, Long> oldMonitoringEvents;
    private Map<ReportingEventInfo, Long> oldReportingEvents;
    /**
     * Created as a daemon Timer, so its thread does not keep the JVM alive. It carries only the
     * task scheduled by setSilentPeriod.
     */
    private final Timer cleaner;

    private KernelReportingEventSelector() {
        oldMonitoringEvents = Collections.synchronizedMap(new HashMap<MonitoringEventInfo, Long>());
        oldReportingEvents = Collections.synchronizedMap(new HashMap<ReportingEventInfo, Long>());
        cleaner = new Timer(true);
    }
    
    /**
     * Returns the instance of the KernelReportingEventSelector singleton class.
     *
     * @return KernelReportingEventSelector      the singleton instance
     */
    public static KernelReportingEventSelector instance() {
        // Double-checked locking: the outer test avoids locking once the instance exists. The
        // inner test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (syncObject) {
                if (instance == null) {
                    instance = new KernelReportingEventSelector();
                }
            }
        }
        return instance;
    }

     /**
     * Sends a monitoring event to Event Manager (if does not occur for the silent period time).
     *
     * @param eventInfo                          EventInfo
     */
    public void sendEvent(MonitoringEventInfo eventInfo){
        long now = System.currentTimeMillis();
        boolean send = true;
        // The contains, get and put must run as one unit under the shared lock. Without it, two
        // threads sending the same event at the same moment could both find it absent and both
        // forward it.
        synchronized (syncObject){
            if (oldMonitoringEvents.containsKey(eventInfo)){
                // The comparison is inclusive. With the default 3600000 ms and a first send at
                // t=0, a repeat at t=3600000 is dropped, while one at t=3600001 is forwarded and
                // becomes the new reference time.
                if (now - oldMonitoringEvents.get(eventInfo) <= silentPeriod){
                    send = false;
                }
            }
            if (send){
                oldMonitoringEvents.put(eventInfo, now);
            }
        }

        // Forwarding happens after the lock is released, so the call into EventManager does not
        // hold up other senders or the cleaner.
        if (send){
            forwardEvent(eventInfo);
        }
    }

     /**
     * Sends a reporting event to Event Manager  (if does not occur for the silent period time).
     *
     * @param eventInfo                          EventInfo
     */
    public void sendEvent(ReportingEventInfo eventInfo) {
        // With the filter off, which is the default, success events return here without touching
        // oldReportingEvents, so every one is forwarded. Any other type, or a success event with
        // the filter on, goes through the same time-window check as monitoring events.
        if (eventInfo.getType() == ReportingEventType.ReportSuccessfullyCreated && !reportCreatedFilterEnabled) {
            forwardEvent(eventInfo);
            return;
        }

        long now = System.currentTimeMillis();
        boolean send = true;
        synchronized (syncObject) {
            if (oldReportingEvents.containsKey(eventInfo)) {
                if (now - oldReportingEvents.get(eventInfo) <= silentPeriod) {
                    send = false;
                }
            }
            if (send) {
                oldReportingEvents.put(eventInfo, now);
            }
        }

        if (send) {
            forwardEvent(eventInfo);
        }
    }

    /**
     * Builds a message from the type's string and the event's keys, then sends it with the current
     * user.name system property, the source "EVENT_KERNEL" and the EC_REPORTING category.
     * ValueNotUpdated is sent as a warning and every other type as an error.
     */
    private void forwardEvent(MonitoringEventInfo eventInfo) {
        String message = "";
        StringBuilder sb = new StringBuilder();
        switch (eventInfo.getType()) {
            case InvalidContainerReferred:
                // A property key that already starts with "${" is appended unchanged; any other
                // key is wrapped. For example, containerKey "C1" with propertyKey "TEMP" gives
                // "${EVENT_INVALID_CONTAINER_REFERRED} C1 - ${TEMP}".
                if (eventInfo.getPropertyKey().startsWith("${")) {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ").append(eventInfo.getPropertyKey());
                    message = sb.toString();
                } else {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ${").append(eventInfo.getPropertyKey()).append("}");
                    message = sb.toString();
                }
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
            case PollingDisabled:
                if (eventInfo.getPropertyKey().startsWith("${")) {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ").append(eventInfo.getPropertyKey());
                    message = sb.toString();
                } else {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ${").append(eventInfo.getPropertyKey()).append("}");
                    message = sb.toString();
                }
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
            case ValueNotUpdated:
                if (eventInfo.getPropertyKey().startsWith("${")) {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ").append(eventInfo.getPropertyKey());
                    message = sb.toString();
                } else {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ${").append(eventInfo.getPropertyKey()).append("}");
                    message = sb.toString();
                }
                EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
            case PollingCouldNotBeSet:
                if (eventInfo.getPropertyKey().startsWith("${")) {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ").append(eventInfo.getPropertyKey());
                    message = sb.toString();
                } else {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ${").append(eventInfo.getPropertyKey()).append("}");
                    message = sb.toString();
                }
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
            // This branch and the malfunction branch ignore the container and property keys. The
            // message is the wrapped type, " : ", and the wrapped additionalInfo, e.g.
            // "${EVENT_MONITORING_FAILED} : ${detail}".
            case MonitoringFailed:
                sb.append("${").append(eventInfo.getType().toString()).append("} : ");
                sb.append("${").append(eventInfo.getAdditionalInfo()).append("}");
                message = sb.toString();
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
            case MonitoringServiceMalfunction:
                sb.append("${").append(eventInfo.getType().toString()).append("} : ");
                sb.append("${").append(eventInfo.getAdditionalInfo()).append("}");
                message = sb.toString();
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
            case NonoperationalParentDevice:
                if (eventInfo.getPropertyKey().startsWith("${")) {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ").append(eventInfo.getPropertyKey());
                    message = sb.toString();
                } else {
                    sb.append("${").append(eventInfo.getType().toString()).append("} ");
                    sb.append(eventInfo.containerKey).append(" - ${").append(eventInfo.getPropertyKey()).append("}");
                    message = sb.toString();
                }
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");
                break;
        }
    }

    private void forwardEvent(ReportingEventInfo eventInfo) {
        // Success is sent as info and the other two types as errors. The two report-outcome types
        // append the report definition name unwrapped after " : ".
        switch (eventInfo.getType()) {
            case ReportSuccessfullyCreated:
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "",
                        "${" + eventInfo.getType().toString() + "} : "
                                + eventInfo.getReportDefinitionName(), "");
                break;
            case ReportCreationFailed:
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "",
                        "${" + eventInfo.getType().toString() + "} : "
                                + eventInfo.getReportDefinitionName(), "");
                break;
            // Unlike the other reporting types, this one uses additionalInfo instead of the report
            // name and wraps it in "${...}".
            case ReportingServiceMalfunction:
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_REPORTING,
                        System.getProperty("user.name"), "EVENT_KERNEL", "",
                        "${" + eventInfo.getType().toString() + "} : ${" + eventInfo.getAdditionalInfo() + "}", "");
                break;
        }
    }

    /**
     * Sets the time period (in milliseconds) in which if an event of type X happens multiple times, only the first will be sent to Event Manager.
     *
     * @param silentPeriod
     */
    public void setSilentPeriod(long silentPeriod) {
        // Holding the shared lock here keeps the new window and the replacement task consistent
        // with a sweep or a send running at the same time.
        synchronized (syncObject) {
            this.silentPeriod = silentPeriod;

            // Cancelling the previous task stops it from running again, so at most one sweep is
            // scheduled on the timer.
            if (cleanTask != null) {
                cleanTask.cancel();
                cleanTask = null;
            }

            cleanTask = new CleanTask();
            // The first sweep runs after 1000 ms and then repeats every twice the window; a 60000
            // ms window sweeps every 120000 ms. Timer.scheduleAtFixedRate rejects a period that is
            // not positive, so the window passed in must be greater than zero.
            cleaner.scheduleAtFixedRate(cleanTask, 1000, 2 * this.silentPeriod);
        }
    }

    TimerTask cleanTask;

    /**
     * Timer task that only delegates to cleanOld; its lifecycle is managed by setSilentPeriod.
     */
    class CleanTask extends TimerTask {

        @Override
        public void run() {
            cleanOld();
        }
    }

    /**
     * Determines if reporting events of the type ReportSuccessfullyCreated will be filtered.
     *
     * @param reportCreatedFilterEnabled
     */
    public void setReportCreatedFilterEnabled(boolean reportCreatedFilterEnabled) {
        this.reportCreatedFilterEnabled = reportCreatedFilterEnabled;
    }

    /**
     * Removes entries whose last forward is more than silentPeriod ago. sendEvent would forward
     * such events anyway, so the sweep only bounds the map size and never changes which events are
     * sent.
     */
    private void cleanOld() {
        long now = System.currentTimeMillis();
        // The emptiness check is done before taking the lock to skip locking when there is nothing
        // to sweep. An entry added just after the check is left for the next run.
        if (!oldMonitoringEvents.isEmpty()) {
            synchronized (syncObject) {
                Iterator<MonitoringEventInfo> it = oldMonitoringEvents.keySet().iterator();
                while (it.hasNext()) {
                    MonitoringEventInfo current = it.next();
                    // Removal goes through the key-set iterator, so the entry leaves the map
                    // without a ConcurrentModificationException. With a 60000 ms window, an entry
                    // last forwarded 70000 ms ago is removed, while one forwarded 60000 ms ago is
                    // kept.
                    if (now - oldMonitoringEvents.get(current) > silentPeriod) {
                        it.remove();
                    }
                }
            }
        }
        if (!oldReportingEvents.isEmpty()) {
            synchronized (syncObject) {
                Iterator<ReportingEventInfo> it = oldReportingEvents.keySet().iterator();
                while (it.hasNext()) {
                    ReportingEventInfo current = it.next();
                    if (now - oldReportingEvents.get(current) > silentPeriod) {
                        it.remove();
                    }
                }
            }
        }
    }
}
