/*
 * Exposes the reporting service as a CORBA servant and builds reports from the definitions and
 * schedules that a client pushes to it, either on request or when a scheduler trigger fires.
 * setProjectIdentifier must come first: it runs initService once, which creates the results file
 * handler and hands this object to BuildManager; before that, trigger events are dropped and the
 * file methods have no handler. Two client callbacks, an event listener and a property-info
 * provider, register through addIhvServiceClient, and each registration holds its calling thread
 * until the reference is cleared. The listener and provider fields are shared between the servant
 * and the outer methods, and release clears both.
 */
package com.renvaza.ihivision.service.reporting;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerHelper;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServicePOA;
import com.renvaza.ihivision.utils.ServiceFileHandler;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.omg.CORBA.BAD_PARAM;

public class ReportingServiceImpl extends IndHiVisionServiceImpl {

    public static final String REPORTINGSERVICE_NAME = "ReportingService";
    public static final String COSNAME_REPORTINGSERVICE = IndHiVisionConstants.COSNAME_PREFIX + REPORTINGSERVICE_NAME;
    /**
     * Set by registerEventCallback and cleared by release; fireEvent reads it, and the
     * registration thread keeps running only while it is non-null.
     */
    private EventListener listener;
    /**
     * The four request methods below use this without a null check, so they need the provider
     * callback to be registered first.
     */
    private PropertyInfoProvider provider;
    /**
     * Null until initService runs, so every file operation depends on setProjectIdentifier having
     * been called.
     */
    private ServiceFileHandler resultsHandler;
    /**
     * Assigned by setProjectIdentifier just before initService reads it to build the file handler.
     */
    private String projectId;

    public ReportingServiceImpl(final String[] args) {
        super(args);
        // These system properties tell the Quartz scheduler library to skip its update check, so
        // they have to be set before a scheduler is created.
        final String skipCheck = "org.terracotta.quartz.skipUpdateCheck";
        System.setProperty(skipCheck, "true");
        final String sSkipCheck = "org.quartz.scheduler.skipUpdateCheck";
        System.setProperty(sSkipCheck, "true");
        ReportingServiceServant reportingServiceServant = new ReportingServiceServant();
        // Registering the servant for release makes release clear the callback references, which
        // also ends the threads blocked in registration.
        releaseSupport.addReleasable(reportingServiceServant);
        addServant(reportingServiceServant, COSNAME_REPORTINGSERVICE);
    }

    public void saveReportFile(String reportName, boolean prepare, long timerTriggerTime, byte[] fileContent) throws FileNotFoundException, IOException {
        // resultsHandler is created in initService, so this call only works after the project
        // identifier has been set.
        resultsHandler.saveReportFile(reportName, prepare, timerTriggerTime, fileContent);
    }

    /**
     * Runs once, from setProjectIdentifier under the servant's lock. A malfunction event raised
     * here reaches a client only if the event listener is already registered; otherwise fireEvent
     * just logs it.
     */
    public void initService() {
        logger.log(Level.FINE, "Reporting service initialization");
        String renderingBinPath = ReportHelper.getReportRootFolderPath();
        resultsHandler = new ServiceFileHandler(renderingBinPath, projectId);
        if (!resultsHandler.isServiceRootFolderFullyAccessible()) {
            fireEvent(ReportingEventType.RET_REPORTING_SERVICE_MALFUNCTION, "", "EVENT_REPORTS_ROOT_FOLDER_NOT_ACCESSIBLE");
        }
        BuildManager.getInstance().setReportingService(this);
    }

    /**
     * listener is null before registration and after release; the event is then only logged.
     */
    public void fireEvent(ReportingEventType type, String reportName, String description) {
        // Reading the field once into a local keeps a concurrent release from nulling it between
        // the check and the call.
        EventListener currentListener = listener;
        if (currentListener == null) {
            logger.log(Level.WARNING, "Reporting event not delivered, no event listener registered: " + description);
            return;
        }
        currentListener.fireEvent(type, reportName, description);
    }

    /**
     * This and the next three methods pass their arguments straight to the registered provider
     * callback and return its answer.
     */
    public PropertyInfo[] requestPropertyInfos(long[] properties, ReportLocale requestedReportLocale) throws OperationFailedException {
        return this.provider.requestPropertyInfos(properties, requestedReportLocale);
    }

    public PropertyDataSet[] requestPropertyData(long[] properties, long dataStartTimestamp, long dataEndTimestamp, ReportLocale requestedReportLocale) throws OperationFailedException {
        return this.provider.requestPropertyData(properties, dataStartTimestamp, dataEndTimestamp, requestedReportLocale);
    }

    public String[] requestClosestValue(ClosestPropertyValueInfo[] closestPropertyValueInfos, boolean marker) throws OperationFailedException {
        return this.provider.requestClosestValue(closestPropertyValueInfos, marker);
    }

    public String[] getTranslationList(String[] translationIds, ReportLocale requestedReport) throws OperationFailedException {
        return this.provider.getTranslationList(translationIds, requestedReport);
    }

    /**
     * Resolves the report's data interval against the trigger's execution time and builds the
     * report on a new thread, so the trigger call returns without waiting for the build.
     */
    private void buildReport(final ReportDefinitionCorba report, final ReportDataCorba data, final long executionTimestamp) {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    Calendar utcCal = Calendar.getInstance();
                    utcCal.setTimeInMillis(executionTimestamp);

                    // Compute startTime
                    ReportDataStart startTime = data.dataInterval.startTime;
                    long dataStartTimestamp = 0;
                    // Discriminator 0 counts back from the execution time, 1 takes an absolute
                    // timestamp, and any other value leaves the start at 0.
                    switch (startTime.discriminator()) {
                        case 0:
                            dataStartTimestamp = TimeIntervalUtils.computeBeforeTime(startTime.timeBeforeCreation(), utcCal);
                            break;
                        case 1:
                            dataStartTimestamp = startTime.millisecondsTimestamp();
                            break;
                        default:
                            break;
                    }

                    // Compute endTime
                    ReportDataEnd endTime = data.dataInterval.endTime;
                    long dataEndTimestamp = 0;
                    // Discriminator 0 counts back from the execution time, 1 counts forward from
                    // the start resolved above, 2 is absolute, and any other value leaves the end
                    // at 0.
                    switch (endTime.discriminator()) {
                        case 0:
                            dataEndTimestamp = TimeIntervalUtils.computeBeforeTime(endTime.timeBeforeCreation(), utcCal);
                            break;
                        case 1:
                            // reset the time with the computed start time
                            utcCal.setTimeInMillis(dataStartTimestamp);
                            dataEndTimestamp = TimeIntervalUtils.computeAfterTime(endTime.timeAfterStartTime(), utcCal);
                            break;
                        case 2:
                            dataEndTimestamp = endTime.millisecondsTimestamp();
                            break;
                        default:
                            break;
                    }

                    ReportLocale lang = data.locale;
                    // Call build manager with computed time range
                    BuildManager.getInstance().createScheduledReport(report, dataStartTimestamp, dataEndTimestamp, lang);
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "Report creation failed {0}", ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        };

        (new Thread(r, "ReportBuilderThread")).start();
    }

    /**
     * CORBA servant for the service; it keeps the report definitions and schedules, and tracks
     * which callbacks have registered.
     */
    private class ReportingServiceServant extends ReportingServicePOA implements Releasable {

        /**
         * Registration states for callbacksRegistered: each callback moves it from NO to its own
         * state, and the second one moves it to BOTH, whichever comes first.
         */
        private static final int NO_CALLBACK_REGISTERED = 0;
        private static final int EVENT_CALLBACK_REGISTERED = 1;
        private static final int INFO_PROVIDER_REGISTERED = 2;
        private static final int BOTH_CALLBACKS_REGISTERED = 3;
        /**
         * Release does not reset this, so the callbacks-registered event is fired at most once for
         * each servant.
         */
        private int callbacksRegistered;
        /**
         * Guarded by the servant's monitor; it makes initialization run once and blocks trigger
         * handling until then.
         */
        private boolean initFlag = false;
        /**
         * Report definitions keyed by report name; synchronized because CORBA calls and trigger
         * handling can reach it from different threads.
         */
        private final Map<String, ReportDefinitionCorba> reports = Collections.synchronizedMap(new HashMap<String, ReportDefinitionCorba>());
        /**
         * Scheduled report data keyed by schedule ID; a trigger's name is parsed as this ID.
         */
        private final Map<Long, ReportDataCorba> schedules = Collections.synchronizedMap(new HashMap<Long, ReportDataCorba>());

        public ReportingServiceServant() {
            callbacksRegistered = NO_CALLBACK_REGISTERED;
        }

        @Override
        public void release(ReleaseContext releaseContext) {
            listener = null;
            provider = null;
        }

        @Override
        public void test() {
            testBlocked(false);
        }

        @Override
        public String getReportsFolder() {
            try {
                // Returns "?" instead of failing when the canonical path cannot be resolved.
                File f = resultsHandler.getServiceRootFolder();
                return f.getCanonicalPath();
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Cannot find reports folder path", ex);
                return "?";
            }

        }

        @Override
        public void updateReportDefinitions(ReportDefinitionCorba[] reportDefinitions) throws OperationFailedException {
            // A definition with an empty property list removes that name. Otherwise it is stored,
            // and a later entry with the same name replaces an earlier one.
            for (ReportDefinitionCorba rd : reportDefinitions) {
                if (rd.propertyList.length == 0) {
                    reports.remove(rd.reportName);
                } else {
                    reports.put(rd.reportName, rd);
                }
            }

        }

        @Override
        public void updateReportSchedules(ReportScheduleCorba[] reportSchedules) throws OperationFailedException {
            // A schedule whose data interval is null removes that ID; any other schedule adds or
            // replaces the entry.
            for (ReportScheduleCorba rs : reportSchedules) {
                if (rs.reportData.dataInterval == null) {
                    schedules.remove(rs.scheduleID);
                } else {
                    schedules.put(rs.scheduleID, rs.reportData);
                }
            }

        }

        @Override
        public byte[] createReport(String reportName, ReportDataInterval reportDataInterval, ReportLocale lang) throws OperationFailedException {
            try {
                ReportDefinitionCorba repDef;
                repDef = reports.get(reportName);
                if (repDef == null) {
                    // An unknown name is raised as a plain Exception here and wrapped as an
                    // OperationFailedException below.
                    throw new Exception("Unknown report name" + reportName);
                }
                return BuildManager.getInstance().createOnTheFlyReport(repDef, reportDataInterval, lang);
            } catch (Exception ex) {
                if (ex instanceof OperationFailedException) {
                    logger.log(Level.SEVERE, "Cannot create report: {0}", ((OperationFailedException) ex).reason);
                    // The busy message is an expected refusal, so its stack trace is not logged;
                    // other failures are logged with their stack trace.
                    if (!"A previous report creation is still in progress. Currently it is not possible to create a new report.".equals(((OperationFailedException) ex).reason)) {
                        logger.log(Level.SEVERE, ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                    throw (OperationFailedException) ex;
                } else {
                    logger.log(Level.SEVERE, "Cannot create report: {0}", ExceptionUtilities.getStackTraceBranchString(ex));
                    // Any other failure, including an unknown report name, reaches the client as
                    // an OperationFailedException with the failure as its reason.
                    throw new OperationFailedException(ex.toString());
                }
            }
        }

        @Override
        public void deleteReportFile(String reportName) throws OperationFailedException {
            // This call and the two file-handler calls below need initService to have run.
            resultsHandler.removeFile(reportName);

        }

        @Override
        public byte[] loadReportFile(String reportName) throws OperationFailedException {
            return resultsHandler.getFileContent(reportName);
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient serviceCallback) {
            try {
                EventListener listener = EventListenerHelper.narrow(serviceCallback);
                registerEventCallback(listener);
            } catch (BAD_PARAM ex) {
                try {
                    PropertyInfoProvider prov = PropertyInfoProviderHelper.narrow(serviceCallback);
                    registerInfoProviderCallback(prov);
                } catch (BAD_PARAM ex2) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            }
        }

        private void registerInfoProviderCallback(PropertyInfoProvider prov) {
            // The calling thread is renamed because it stays parked in the loop below for as long
            // as the provider is registered.
            Thread.currentThread().setName("Reporintingservice_info_provider:does_nothing");
            ReportingServiceImpl.this.provider = prov;
            // Nothing ever notifies this private object, so each wait simply sleeps for up to its
            // timeout before the reference is checked again.
            Object waitForever = new Object();
            callbackRegistered(INFO_PROVIDER_REGISTERED);
            // Keep the thread alive as long as the listener is available
            while (ReportingServiceImpl.this.provider != null) {
                synchronized (waitForever) {
                    try {
                        // After release sets the provider to null, the loop ends at the next
                        // check, within about 10 seconds.
                        waitForever.wait(10000);  // 10 seconds so that we check the provider reference occasionally
                    } catch (InterruptedException ie) {
                        logger.info("Reportingservice info provider callback interrupted, no longer serving listener");
                        break;
                    }
                }
            }
        }

        private void registerEventCallback(EventListener eventListener) {
            Thread.currentThread().setName("Reportingservice:does_nothing");
            // A second event callback replaces the listener; the earlier registration thread keeps
            // waiting, because the field is still non-null.
            ReportingServiceImpl.this.listener = eventListener;
            Object waitForever = new Object();
            callbackRegistered(EVENT_CALLBACK_REGISTERED);
            // Keep the thread alive as long as the listener is available
            while (ReportingServiceImpl.this.listener != null) {
                synchronized (waitForever) {
                    try {
                        // An interrupt ends the wait loop at once, while the listener reference
                        // stays set.
                        waitForever.wait(10000);  // 10 Seconds so that we check the listener reference occasionally
                    } catch (InterruptedException ie) {
                        logger.info("Reportingservice callback interrupted, no longer serving listener");
                        break;
                    }
                }
            }
        }

        @Override
        public ReportFile[] getAvailableReports() throws OperationFailedException {
            return resultsHandler.getAvailableReports();
        }

        @Override
        public void setProjectIdentifier(String projectIdentifier) throws OperationFailedException {
            synchronized (this) {
                if (!initFlag) {
                    ReportingServiceImpl.this.projectId = projectIdentifier;
                    initService();
                    initFlag = true;
                }
            }
        }

        @Override
        public void scheduledReportTriggerFired(TriggerExecution trgrExec) {
            synchronized (this) {
                // Only the flag check is synchronized; the lookups and the build run outside the
                // servant's lock.
                if (!initFlag) {
                    logger.log(Level.WARNING, "Trigger event received before service initialization; event ignored");
                    return;
                }
            }
            ReportDataCorba repData;
            ReportDefinitionCorba repDef;
            try {
                repData = schedules.get(Long.parseLong(trgrExec.triggerName));
                if (repData == null) {
                    throw new Exception("Unknown trigger mapping for " + trgrExec.triggerName);
                }
                repDef = reports.get(repData.reportName);
                if (repDef == null) {
                    throw new Exception("Unknown report name" + repData.reportName);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Report creation cannot start {0}", ExceptionUtilities.getStackTraceBranchString(e));
                return;
            }
            buildReport(repDef, repData, trgrExec.executionTimestamp);
        }

        /**
         * For example, EVENT followed by INFO moves the state to BOTH and fires the event once;
         * repeating the same key changes nothing, and once in BOTH the method returns at once.
         */
        private synchronized void callbackRegistered(int key) {
            switch (callbacksRegistered) {
                case NO_CALLBACK_REGISTERED:
                    callbacksRegistered = key;
                    break;
                case EVENT_CALLBACK_REGISTERED:
                    if (key == INFO_PROVIDER_REGISTERED) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;
                case INFO_PROVIDER_REGISTERED:
                    if (key == EVENT_CALLBACK_REGISTERED) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;
                case BOTH_CALLBACKS_REGISTERED:
                    return; // Nothing to do here.
            }
            if (callbacksRegistered == BOTH_CALLBACKS_REGISTERED) {
                notifyCallbacksRegistered();
            }

        }

        private void notifyCallbacksRegistered() {
            // Reaching BOTH means an event listener has registered, so this event normally reaches
            // the client unless release has already cleared it.
            fireEvent(ReportingEventType.RET_REPORTING_CALLBACKS_REGISTERED, "", "Reporting Service callbacks registered.");
        }
    }
}
