/*
 * Reporting service that exposes a CORBA servant for clients and builds reports through
 * BuildManager. A client first registers two long-lived callbacks through addIhvServiceClient: an
 * event listener, and a property info provider that the public request methods forward to. It then
 * calls setProjectIdentifier once, which creates the file handler for the report folder. Clients
 * push report definitions and schedules into caches held by the servant. When a trigger fires, its
 * schedule and definition are looked up there, the time window is derived, and the report is built
 * on a background thread. Releasing the servant clears both callback fields, and this ends the
 * calls being held open.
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.omg.CORBA.BAD_PARAM;

/**
 * This service handles all requests from the client concerning reporting.
 *
 */
public class ReportingServiceImpl extends IndHiVisionServiceImpl {

    /**
     * The bare name is combined with the shared prefix to form the name under which the servant is
     * registered.
     */
    public final static String REPORTINGSERVICE_NAME = "ReportingService";
    public final static String COSNAME_REPORTINGSERVICE = IndHiVisionConstants.COSNAME_PREFIX + REPORTINGSERVICE_NAME;
    
    /* Used to fire events. */
    private EventListener listener = null;

    /* Used to get the property information. */
    private PropertyInfoProvider provider = null;

    /**
     * Created by initService, so every file operation (save, load, delete, list, folder path)
     * needs setProjectIdentifier to have run first.
     */
    private ServiceFileHandler resultsHandler;

    /**
     * Written once by the first setProjectIdentifier call, just before initService reads it.
     */
    private String projectId;

    public ReportingServiceImpl(String[] args) {
        /* Set service name. */
        super(args);
        // The servant is added to release support so that releasing the service clears the
        // callback fields. It is then registered under the prefixed name.
        ReportingServiceServant servant = new ReportingServiceServant();
        releaseSupport.addReleasable(servant);
        addServant(servant, COSNAME_REPORTINGSERVICE);
    }
    
    /**
     * Delegates to the file handler and passes through its IO exceptions.
     */
    public void saveReportFile(String fileName, boolean append, long length, byte[] bytes) throws FileNotFoundException, IOException{
        resultsHandler.saveReportFile(fileName,append, length, bytes);
    }

    public void initService() {
        // Can be null, because ReportHelper returns null whenever jasper.properties cannot be
        // found or read.
        String rootPath = ReportHelper.getReportRootFolderPath();
        resultsHandler = new ServiceFileHandler(rootPath, projectId);
        if (!resultsHandler.isServiceRootFolderFullyAccessible()){
            // A root folder that cannot be fully accessed is reported as a malfunction event
            // rather than stopping initialization.
            fireEvent(ReportingEventType.RET_REPORTING_SERVICE_MALFUNCTION,"", "EVENT_REPORTS_ROOT_FOLDER_NOT_ACCESSIBLE");
        }
        // Makes this instance known to BuildManager only after the file handler exists.
        BuildManager.getInstance().setReportingService(this);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Public methods">
    public void fireEvent(ReportingEventType etype, String emgr, String edesc) {
        // Forwards to the event listener field that registerEventCallback set.
        listener.fireEvent(etype, emgr, edesc);
    }

    public PropertyInfo[] requestPropertyInfos(long[] propertyIDs, ReportLocale locale) throws OperationFailedException {
        // This method and the three below forward to the provider callback, so each remote call
        // runs on the client that registered it.
        return provider.requestPropertyInfos(propertyIDs, locale);
    }

    public PropertyDataSet[] requestPropertyData(long[] propertyIDs, long startTime, long endTime, ReportLocale locale) throws OperationFailedException {
        return provider.requestPropertyData(propertyIDs, startTime, endTime, locale);
    }

    public String[] requestClosestValue(ClosestPropertyValueInfo[] requests, boolean maskSensible) throws OperationFailedException {
        return provider.requestClosestValue(requests, maskSensible);
    }

    public String[] getTranslationList(String[] tokenList, ReportLocale locale) throws OperationFailedException {
        return provider.getTranslationList(tokenList, locale);
    }
    
    // </editor-fold>
    private void buildReport(ReportDefinitionCorba reportDefinitionCorba, ReportDataCorba reportDataCorba, long executionTimestamp){
        // The build runs on its own thread so that the trigger call returns at once. Any failure
        // inside it is only logged.
        Thread executeRepThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    Calendar executionCal = Calendar.getInstance();
                    // Offsets in the schedule are measured from the trigger's execution time, not
                    // from the current time.
                    executionCal.setTimeInMillis(executionTimestamp);
                    ReportDataStart start = reportDataCorba.dataInterval.startTime;
                    long from = 0;
                    // Discriminator 0 means an offset before the execution time and 1 means an
                    // absolute timestamp. Any other value leaves from at 0.
                    switch (start.discriminator()) {
                        case 0: /* relative to creation time */
                            from = TimeIntervalUtils.computeBeforeTime(start.timeBeforeCreation(), executionCal);
                            break;
                        case 1: /* absolute timestamp */
                            from = start.millisecondsTimestamp();
                            break;
                    }
                    ReportDataEnd end = reportDataCorba.dataInterval.endTime;
                    long to = 0;
                    // Discriminator 0 means an offset before the execution time, 1 means an offset
                    // after the computed start, and 2 means an absolute timestamp. Any other value
                    // leaves to at 0.
                    switch (end.discriminator()) {
                        case 0: /* relative to creation time */
                            to = TimeIntervalUtils.computeBeforeTime(end.timeBeforeCreation(), executionCal);
                            break;
                        case 1: /* relative to start time */
                            // The calendar is reset to the start first, so the offset is added to
                            // from instead of the execution time. For this reason the start must
                            // be computed before the end.
                            executionCal.setTimeInMillis(from);
                            to = TimeIntervalUtils.computeAfterTime(end.timeAfterStartTime(), executionCal);
                            break;
                        case 2: /* absolute timestamp */
                            to = end.millisecondsTimestamp();
                            break;
                    }
                    ReportLocale locale = reportDataCorba.locale;

                    BuildManager.getInstance().createScheduledReport(reportDefinitionCorba, from, to, locale);
                } catch (Exception ex) {
                    // Exceptions are logged inside the thread because nothing can receive them
                    // once run has started.
                    logger.log(Level.SEVERE, "Report creation failed {0}", ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }, "ReportBuilderThread");
        executeRepThread.start();
    }

    /**
     * CORBA servant that implements the remote reporting operations and holds the caches of report
     * definitions and schedules.
     */
    private class ReportingServiceServant extends ReportingServicePOA implements Releasable {

        /**
         * The four state constants record which callbacks have been registered. callbackRegistered
         * moves between them.
         */
        private static final int NO_CALLBACK_REGISTERED = 0;

        private static final int EVENT_CALLBACK_REGISTERED = 1;

        private static final int INFO_PROVIDER_REGISTERED = 2;

        private static final int BOTH_CALLBACKS_REGISTERED = 3;

        /**
         * Read and written only inside the synchronized callbackRegistered method.
         */
        private int callbacksRegistered;
        
        /**
         * Guarded by the servant's monitor. It becomes true once, on the first
         * setProjectIdentifier call.
         */
        private boolean initFlag = false;
        
        /* Cache for received reports and schedules. */
        private final Map<String, ReportDefinitionCorba> reports = Collections.synchronizedMap(new HashMap<String, ReportDefinitionCorba>());

        /**
         * Keyed by schedule ID. A trigger's name is parsed into this key when the trigger fires.
         */
        private final Map<Long, ReportDataCorba> schedules = Collections.synchronizedMap(new HashMap<Long, ReportDataCorba>());

        public ReportingServiceServant() {
            callbacksRegistered = NO_CALLBACK_REGISTERED;
        }

        @Override
        public void release(ReleaseContext context) {
            // Nulling both fields makes the register loops leave on their next 10-second check,
            // which lets the held-open callback calls return.
            listener = null;
            provider = null;
        }

        /* Test method. */
        @Override
        public void test() {
            testBlocked(false);
        }

        @Override
        public String getReportsFolder(){
            try {
                // Returns the canonical path of the report root folder, or "?" when resolving it
                // throws IOException.
                return resultsHandler.getServiceRootFolder().getCanonicalPath().toString();
            } catch (IOException ex) {
                ex.printStackTrace();
                return "?";
            }
        }
        
        // <editor-fold defaultstate="collapsed" desc="Public methods">
        @Override
        public void updateReportDefinitions(ReportDefinitionCorba[] definitionArray) throws OperationFailedException {

            for (ReportDefinitionCorba reportDefinitionCorba : definitionArray) {
                // A definition with an empty property list deletes the cached report with that
                // name. Otherwise put replaces any entry with that name, so when names repeat in
                // one array the last entry wins.
                if (reportDefinitionCorba.propertyList.length == 0) {
                    reports.remove(reportDefinitionCorba.reportName);
                } else {
                    reports.put(reportDefinitionCorba.reportName, reportDefinitionCorba);
                }
            }

        }

        @Override
        public void updateReportSchedules(ReportScheduleCorba[] scheduleArray) throws OperationFailedException {

            for (ReportScheduleCorba reportScheduleCorba : scheduleArray) {
                // A schedule with a null data interval deletes its entry. The boxed Long key
                // matches the autoboxed key used by put because Long equality is by value.
                if (reportScheduleCorba.reportData.dataInterval == null) {
                    schedules.remove(new Long(reportScheduleCorba.scheduleID));
                } else {
                    schedules.put(reportScheduleCorba.scheduleID, reportScheduleCorba.reportData);
                }
            }
        }

        @Override
        public byte[] createReport(String reportName, ReportDataInterval dataInterval, ReportLocale locale) throws OperationFailedException {
            try {

                ReportDefinitionCorba reportDefinitionCorba = reports.get(reportName);

                if (reportDefinitionCorba == null) {
                    // A plain Exception is thrown so that the catch below turns it into an
                    // OperationFailedException with no reason.
                    throw new Exception("Unknown report name" + reportName);
                }

                return BuildManager.getInstance().createOnTheFlyReport(reportDefinitionCorba, dataInterval, locale);
            } catch (Exception ex) {
                // OperationFailedException is rethrown unchanged, so the client sees its reason.
                // The stack trace is logged for every reason except the "still in progress" one.
                if (ex instanceof OperationFailedException) {
                    logger.log(Level.SEVERE, "Cannot create report: {0}", ((OperationFailedException) ex).reason);
                    if(!"A previous report creation is still in progress. Currently it is not possible to create a new report.".equals(((OperationFailedException) ex).reason)){
                        logger.log(Level.SEVERE, ExceptionUtilities.getStackTraceBranchString(ex));
                    }                    
                    throw (OperationFailedException) ex;
                }
                logger.log(Level.SEVERE, "Cannot create report: {0}", ExceptionUtilities.getStackTraceBranchString(ex));
                // Every other failure reaches the client as a bare OperationFailedException, and
                // its detail appears only in the log.
                throw new OperationFailedException();
            }
        }
        
        @Override
        public void deleteReportFile(String reportName) throws OperationFailedException {
            resultsHandler.removeFile(reportName);
        }
        
        @Override
        public byte[] loadReportFile(String reportName) throws OperationFailedException{
            return resultsHandler.getFileContent(reportName);
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient callback) {
            // Narrow raises BAD_PARAM when the reference is not of the requested type, so the
            // callback is tried as each known type in turn. Whichever register method matches
            // blocks, so this remote call does not return while the callback stays registered.
            try {
                /* Try callback as EventListener. */
                EventListener reportingCallback = EventListenerHelper.narrow(callback);
                registerEventCallback(reportingCallback);
            } catch (BAD_PARAM ex) {
                /* Try callback as PropertyInfoProvider. */
                try {
                    PropertyInfoProvider propertyInfoProvider = PropertyInfoProviderHelper.narrow(callback);
                    registerInfoProviderCallback(propertyInfoProvider);
                } catch (BAD_PARAM ex2) {
                    /* No other callback known. Throw exception. */
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            }
        }

        // </editor-fold>
        
        // <editor-fold defaultstate="collapsed" desc="Private methods">
        private void registerInfoProviderCallback(PropertyInfoProvider callback) {
            /* Set the thread name. This should not be changed! */
            Thread.currentThread().setName("Reporintingservice_info_provider:does_nothing");

            // Storing the provider here makes it available to the request methods before the
            // registration state is updated.
            provider = callback;
            final Object lock = new Object();

            callbackRegistered(INFO_PROVIDER_REGISTERED);

            // The lock is local and never notified, so each wait acts as a 10-second pause. The
            // loop therefore ends within about 10 seconds after the field is cleared.
            while (provider != null) {
                /* The call is kept open until the provider member is cleared,
                 * e.g. on release. */
                synchronized (lock) {
                    try {
                        /* Wait for 10 seconds, then check the member again. */
                        lock.wait(10000);
                    } catch (InterruptedException ex) {
                        /* If interrupted, log it and stop serving. */
                        logger.info("Reportingservice info provider callback interrupted, no longer serving listener");
                        // Returning ends the held call, but the provider field is left as it is.
                        return;
                    }
                }
            }
        }

        private void registerEventCallback(EventListener callback) {
            /* Set the thread name. This should not be changed! */
            Thread.currentThread().setName("Reportingservice:does_nothing");

            // Storing the listener first means it is already set if the state update below fires
            // the registered event through it.
            listener = callback;
            final Object lock = new Object();

            callbackRegistered(EVENT_CALLBACK_REGISTERED);

            // The same 10-second polling loop as for the provider, this time on the listener
            // field.
            while (listener != null) {
                /* The call is kept open until the listener member is cleared,
                 * e.g. on release. */
                synchronized (lock) {
                    try {
                        /* Wait for 10 seconds, then check the member again. */
                        lock.wait(10000);
                    } catch (InterruptedException ex) {
                        /* If interrupted, log it and stop serving. */
                        logger.info("Reportingservice callback interrupted, no longer serving listener");
                        return;
                    }
                }
            }
        }

        // </editor-fold>
        
        @Override
        public ReportFile[] getAvailableReports() throws OperationFailedException {
            // Lists the reports the file handler finds under the service root folder.
            return resultsHandler.getAvailableReports();
        }

        @Override
        public void setProjectIdentifier(String projectId) throws OperationFailedException {
            // Only the first call has any effect. Later calls, even with a different project ID,
            // neither change projectId nor run initService again.
            synchronized (this) {
                if (!initFlag) {
                    ReportingServiceImpl.this.projectId = projectId;
                    initService();
                    initFlag = true;
                }
            }
        }

        @Override
        public void scheduledReportTriggerFired(TriggerExecution evt) {

            // Triggers that arrive before initialization are dropped, because the file handler and
            // the BuildManager link do not exist yet.
            synchronized (this) {
                if (!initFlag) {
                    logger.log(Level.WARNING, "Trigger event received before service initialization; event ignored");
                    return;
                }
            }

            ReportDataCorba reportDataCorba;
            ReportDefinitionCorba reportDefinitionCorba;

            try {
                // The trigger name must be a decimal schedule ID. A name that is not a number
                // throws NumberFormatException, which the catch logs, and the trigger is dropped.
                reportDataCorba = schedules.get(Long.parseLong(evt.triggerName));
                if (reportDataCorba == null) {
                    throw new Exception("Unknown trigger mapping for " + evt.triggerName);
                }

                // The schedule refers to its report by name, so a definition removed after
                // scheduling makes the trigger fail here.
                reportDefinitionCorba = reports.get(reportDataCorba.reportName);
                if (reportDefinitionCorba == null) {
                    throw new Exception("Unknown report name" + reportDataCorba.reportName);
                }

            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Report creation cannot start {0}", ExceptionUtilities.getStackTraceBranchString(ex));
                return;
            }
            // Runs after the lookups succeed and hands the trigger's execution time over as the
            // reference for the time window.
            buildReport(reportDefinitionCorba, reportDataCorba, evt.executionTimestamp);
        }

        /**
         * Moves through the states as callbacks arrive. For example, EVENT (1) followed by INFO
         * (2) gives BOTH (3) and fires the notification. Registering the same callback again keeps
         * the current state. Once BOTH is reached, the method returns early, so the notification
         * fires only on the transition into BOTH.
         */
        private synchronized void callbackRegistered(int callback) {
            switch (callbacksRegistered) {
                case NO_CALLBACK_REGISTERED:
                    callbacksRegistered = callback;
                    break;

                case EVENT_CALLBACK_REGISTERED:
                    /* Enter if info provider callback was not already set. */
                    if (callback == INFO_PROVIDER_REGISTERED) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;

                case INFO_PROVIDER_REGISTERED:
                    /* Enter if event callback was not already set. */
                    if (callback == EVENT_CALLBACK_REGISTERED) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;

                case BOTH_CALLBACKS_REGISTERED:
                    /* Keep this state if callback should be set again. */
                    return;

            }

            if (callbacksRegistered == BOTH_CALLBACKS_REGISTERED) {
                notifyCallbacksRegistered();
            }
        }

        private void notifyCallbacksRegistered() {
            // The listener is set at this point, because BOTH can only be reached after the event
            // callback has been registered.
            fireEvent(ReportingEventType.RET_REPORTING_CALLBACKS_REGISTERED, "", "Reporting Service callbacks registered.");
        }
    }
}
