/*
 * Connects the UI-side model to the kernel's task executor service over CORBA, in both directions.
 * The outer client registers an event-listener servant: when the service reports that its
 * callbacks are registered, the client sends it the open project's identifier and hands the
 * project's task-schedule triggers to the scheduler. Each finished task result is then stored in
 * the project and recorded as an event and an audit-trail entry. A second attacher client
 * registers a calls-support servant, through which the service asks back for device addresses,
 * credentials, SNMP sets, translations, task definitions, IP/MAC lists and configuration
 * downloads. Both clients are built with the same POA, ORB and model.
 */
package com.renvaza.ihivision.service.kernel;

import cmf.psm.mgmtif.dto.HttpOperationMgmt;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacPair;
import com.renvaza.ihivision.model.Model2CorbaTranslator;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.TaskDefinition;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.multiconfig.ConfigObjectManager;
import com.renvaza.ihivision.multiconfig.exceptions.NotOperationalDeviceException;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorServiceImpl;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListenerHelper;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListenerPOA;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupportHelper;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupportPOA;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * An IDL TaskExecutorService client.
 */
public class TaskExecutorServiceClient extends IndHiVisionServiceClient<TaskExecutorService> implements
        SchedulerEventListener {

    /**
     * Servant returned by getServiceClientServant; its fireServiceEvent starts
     * lazyConfigureService, and its fireTaskEvent receives each task result.
     */
    private final TaskExecutorEventListenerImpl taskExecutorListener = new TaskExecutorEventListenerImpl();
    /**
     * Separate client registered under its own name and event tokens, so the service can call back
     * into the model through KernelCallsSupportImpl; it is connected in configureAndStartService
     * and disconnected together with this client.
     */
    private final KernelCallsSupportAttacher infoProviderAttacher;

    public TaskExecutorServiceClient(final POA rootPoa, final ORB orb, final HiVisionModel model) {
        super(rootPoa, orb, null, model);
        infoProviderAttacher = new KernelCallsSupportAttacher(rootPoa, orb, model);
    }

    /**
     * Passes the identifier of the current project to the service once its callbacks are registered,
     * then the project's task schedules to the kernel's scheduler.
     */
    private void lazyConfigureService() {
        // Any failure is logged and swallowed, so the service simply stays unconfigured and the
        // event callback that called this method returns normally.
        try {
            String projectIdentifier = model.getProject().getUuid();
            setProjectIdentifier(projectIdentifier);
            // the schedules' triggers go to the kernel's scheduler once the service takes them; a
            // task schedule that ends before it starts would stop their handover
            model.getProject().updateTaskScheduleTriggers();
            // Model schedules are translated to their CORBA form and then to triggers, and are
            // registered under getModuleName() so they belong to this client's module.
            ScheduleManager.instance().updateSchedulesForModule(getModuleName(), Model2CorbaTranslator.getTriggerFromTaskSchedule(
                    Model2CorbaTranslator.taskScheduleModel2Corba(model.getProject().getTaskSchedules())));
            logger.info("TaskExecutor Service configured.");
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while configuring TaskExecutor Service", ex);
        }
    }

    @Override
    public synchronized void configureAndStartService() {
        // Only the attacher is connected here; the task executor itself is configured later, when
        // the callbacks-registered event arrives through fireServiceEvent.
        infoProviderAttacher.connect();
    }

    @Override
    public void disconnect() {
        // The listener connection is closed first, then the calls-support attacher.
        super.disconnect();
        infoProviderAttacher.disconnect();
    }

    @Override
    protected String getNameToken() {
        // Display-name token for this client; the attacher uses a different one, so the two
        // registrations can be told apart.
        return "TASKEXECUTORSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_TASKEXECUTORSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return taskExecutorListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object serviceClientReference) {
        // Narrowed to EventListener so the service can call fireServiceEvent and fireTaskEvent on
        // this client.
        return EventListenerHelper.narrow(serviceClientReference);
    }

    @Override
    protected TaskExecutorService toIhvServiceStub(final org.omg.CORBA.Object serviceStub) {
        return TaskExecutorServiceHelper.narrow(serviceStub);
    }

    @Override
    protected String getIhvServiceCosname() {
        // Same name the attacher looks up, so both servants attach to the same service.
        return TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE;
    }

    /**
     * Configures the {@code TaskExecutorService} with the given identifier of the currently opened project.
     *
     * @param identifier The project identifier.
     */
    private void setProjectIdentifier(final String identifier) throws OperationFailedException {
        // Needs a connected ihvServiceStub; an OperationFailedException propagates to
        // lazyConfigureService, which logs it.
        ihvServiceStub.setProjectIdentifier(identifier);
    }

    @Override
    public void scheduleTriggered(TriggerExecution trgrExec) {
        boolean execute = true;
        // The license check applies only to one OEM instance; for every other instance each
        // trigger is forwarded.
        if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
            // Check license for ConneXium NetManager
            // Skip if unlicensed
            if (LicenseUtilities.isUnlicensed(this)) {
                execute = false;
            }
        }
        if (execute) {
            // Each trigger gets its own new thread, so the scheduler callback returns without
            // waiting for the remote call; the outcome comes back later through fireTaskEvent.
            new Thread(() -> ihvServiceStub.scheduledTaskTriggerFired(trgrExec), "TaskExecutorServiceClient.scheduleTriggered.thread").start();
        } else {
            logger.log(Level.INFO, "Task execution trigger dropped because {0} is unlicensed", IndHiVisionConstants.IHV_PRODUCT);
        }
    }

    @Override
    public void scheduleMisfired(TriggerExecution trgrExec) {
        // do nothing yet
    }

    @Override
    public String getModuleName() {
        // Module name under which lazyConfigureService registers the schedule triggers.
        return "TaskExecutorService";
    }

    /**
     * Direct pass-throughs to the service; none of these three methods adds handling of its own.
     */
    public String getResultsFolderPath() {
        return ihvServiceStub.getResultsFolderPath();
    }
    
    public boolean[] deleteResultFiles(String[] files) throws OperationFailedException {
        return ihvServiceStub.deleteResultFiles(files);
    }

    public byte[] getResultFileContent(final String file) throws OperationFailedException {
        return ihvServiceStub.getResultFileContent(file);
    }
    
    /**
     * Stores the given task result in the current project.
     *
     * @param result The task result.
     */
    public void persistTaskExecutionResult(final TaskResultCorba result) {
        try {
            // Failures are logged with the task name and not rethrown, so fireTaskEvent still
            // records its event when storing the result fails.
            model.getProject().addTaskResult(Model2CorbaTranslator.taskResultCorba2Model(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while while persisting task result for {0}", result.taskName);
            logger.log(Level.SEVERE, "", ex);
        }
    }

    class TaskExecutorEventListenerImpl extends EventListenerPOA {

        @Override
        public void fireServiceEvent(
                final com.renvaza.ihivision.model.corba.events.Severity severity,
                final String additionalInformation) {

            // The callbacks-registered token must match exactly, whereas the IP/MAC token only has
            // to appear somewhere in the text.
            if (additionalInformation.equals("EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED")) {
                lazyConfigureService();
                logger.log(getLogLevelFromEventSeverity(severity), "Task Executor Service Callbacks Registered");
            } else if (additionalInformation.contains("EVENT_IP_MAC_PAIR_CHANGED")) {
                // The whole additionalInformation string is passed on unchanged as the event's
                // details.
                EventManager.instance()
                        .addEvent(
                                severity, Category.EC_SCHEDULER,
                                System.getProperty("user.name"),
                                "EVENT_KERNEL", "", additionalInformation, "");

            }
        }

        @Override
        public void fireTaskEvent(final TaskResultCorba result) {
            // The result is stored before the event is built, so the project already holds it when
            // the event appears.
            persistTaskExecutionResult(result);

            final Severity severity;
            // Status 3 maps to a warning and 4 to an error; every other status, including 2, is
            // logged as info.
            switch (result.status) {
                case 3:
                    severity = Severity.ES_WARNING;
                    break;
                case 4:
                    severity = Severity.ES_ERROR;
                    break;
                default:
                    severity = Severity.ES_INFO;
                    break;
            }
            final StringBuilder sb = new StringBuilder();
            // Builds a message of ${...} placeholders for later translation; for a task named
            // "Backup" with status 2 the text is "${TASK_COMPLETED}; ${TASK_NAME}: Backup;
            // ${EXECUTION_STATUS}: ${label}.", where label is the status label.
            sb.append("${TASK_COMPLETED}; ${TASK_NAME}: ")
            .append(result.taskName)
            .append("; ${EXECUTION_STATUS}: ${")
            .append(ModelStatusUtils.getStatusLabel(result.status))
            .append("}");
            // status 2 needs no reason
            if(result.status != 2) {
               // The reason is wrapped in ${} as well, so it is translated as a token rather than
               // shown as literal text.
               sb.append("; ${STATUS_REASON_SHORT}: ${").append(result.reason).append("}.");
            } else {
               sb.append(".");
            }
            final String messageToken = sb.toString();
            
            // The event keeps the untranslated token, while the audit-trail entry added next gets
            // the text already translated into the current language.
            EventManager.instance().addEvent(
                    severity,
                    Category.EC_SCHEDULER,
                    System.getProperty("user.name"),
                    "EVENT_KERNEL",
                    "", // additionalInfo
                    messageToken, // details
                    ""); // documentShortNames
            
            //this creates an entry in the audit trail, if new events are generated
            EventManager.instance().addAuditTrailEvent(severity, Category.EC_SCHEDULER, System.getProperty("user.name"), "", "", Translator.instance().getTranslation(messageToken));
        }

        /**
         * Maps the CORBA severity value to a java.util.logging level; value 3 and any unknown
         * value both map to Level.ALL.
         */
        private Level getLogLevelFromEventSeverity(final Severity severity) {
            switch (severity.value()) {
                case 0:
                    return Level.INFO;
                case 1:
                    return Level.WARNING;
                case 2:
                    return Level.SEVERE;
                case 3:
                    return Level.ALL;
                default:
                    return Level.ALL;
            }
        }
    }

    /**
     * Servant the service calls back into; every lookup goes through the outer client's project
     * model.
     */
    class KernelCallsSupportImpl extends KernelCallsSupportPOA {

        @Override
        public void test() {
        }

        @Override
        public SnmpSetResult[] performSnmpSet(final long deviceId, final SnmpSetDefinition[] setDefinitions) throws OperationFailedException {
            // Agent lookup runs first, so an unusable device throws before any SNMP set is
            // attempted.
            final Agent agent = getAgentForDeviceID(deviceId);

            final SnmpSetResult[] result = new SnmpSetResult[setDefinitions.length];
            for (int i = 0; i < setDefinitions.length; i++) {
                result[i] = SnmpSetResult.SSR_NOT_EXECUTED;
            }

            // Each set runs independently, so one failure does not stop the rest; for example,
            // three definitions where only the second throws give [success, error, success].
            for (int i = 0; i < setDefinitions.length; i++) {
                try {
                    agent.setSnmpValUncaught(setDefinitions[i].mibVarName, setDefinitions[i].instance, setDefinitions[i].value);
                    result[i] = SnmpSetResult.SSR_SUCCESSFULLY_EXECUTED;
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i] = SnmpSetResult.SSR_ERROR_WHILE_EXECUTED;
                }
            }

            return result;
        }

        @Override
        public String getDeviceIPAddress(final long deviceId) throws OperationFailedException {
            // getDeviceForId throws for an unknown, deleted or non-operational device, so a
            // returned address always belongs to a usable device.
            final Device device = getDeviceForId(deviceId);
            return device.getIpAddr();
        }

        @Override
        public String[] getTranslationList(final String[] keys, final ReportLocale corbaLocale) throws OperationFailedException {
            // Builds a java.util.Locale from the language, country and variant fields of the CORBA
            // locale.
            final Locale locale = new Locale(corbaLocale.language, corbaLocale.country, corbaLocale.variant);
            final Translator tr = Translator.instance();

            final String[] result = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // Each result index matches its key index, so the caller can pair keys with
                // translations by position.
                result[i] = tr.getTranslation(keys[i], locale);
            }
            return result;
        }

        @Override
        public String[] getDeviceAccess(final long deviceId) throws OperationFailedException {
            // Goes through getDeviceIPAddress so that the same device checks apply, then returns
            // the CLI user and password of the first stored credentials entry whose IP address
            // matches; if no entry matches, an exception is thrown.
            final String deviceIPAddr = getDeviceIPAddress(deviceId);

            List<DeviceCredentials> snmpConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
            for (DeviceCredentials currentConfig : snmpConfigList) {
                if (currentConfig.getIpAddr().equals(deviceIPAddr)) {
                    return new String[]{currentConfig.getCliUserName(), currentConfig.getCliPassword().getPassword()};
                }
            }

            throw new OperationFailedException("No SNMP configuration available for device with id = " + deviceId);
        }

        private Device getDeviceForId(final long deviceId) throws OperationFailedException {
            // Linear search by database id; a device that is found but deleted or non-operational
            // throws instead of being returned.
            final List<Device> devices = model.getProject().getDeviceList();

            for (Device dev : devices) {
                if (dev.getDbId() == deviceId) {
                    if (dev.isDeleted()) {
                        throw new OperationFailedException("Device with id = " + deviceId + " was deleted from project.");
                    }
                    if (!dev.isOperational()) {
                        throw new OperationFailedException("Device with id = " + deviceId + " is not operational");
                    }
                    return dev;
                }
            }

            throw new OperationFailedException("Unknown device for id = " + deviceId);
        }

        @Override
        public String getTaskNameForSchedule(long scheduleId) throws OperationFailedException {
            return model.getProject().getTaskNameForSchedule(scheduleId);
        }

        @Override
        public TaskDefinitionCorba getTaskDefinition(String taskName) throws OperationFailedException {
            final TaskDefinition taskDefData = model.getProject().getTaskDefinition(taskName);
            // Wraps the single definition in a one-element array to reuse the array translator,
            // then takes its only element.
            return Model2CorbaTranslator.taskDefinitionModel2Corba(new TaskDefinition[]{taskDefData})[0];
        }

        /**
         * Asks the model to reload the IP/MAC address list.
         */
        @Override
        public void reloadIpMacAddrList() {
            model.reloadIpMacAddrList();
        }

        @Override
        public IpMacPairCorba[] getExistentIpMacAddrList() {
            IpMacAddrInfo[] info = model.getProject().getIpMacAddrInfoList(-1, false);

            IpMacPairCorba[] result = new IpMacPairCorba[info.length];
            for (int i = 0; i < info.length; i++) {
                // Every pair from the project is tagged with the ordinal of the EXISTENT type.
                result[i] = new IpMacPairCorba(info[i].ipAddr, info[i].macAddr, IpMacPair.IpMacPairType.EXISTENT.ordinal());
            }
            return result;
        }

        @Override
        public IpMacPairCorba[] getUserIpMacAddrList() {
            List<IpMacPair> userPairs = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);

            List<IpMacPairCorba> result = new ArrayList<>();
            for (IpMacPair current : userPairs) {
                // User-entered pairs keep the ordinal of their own stored type.
                result.add(new IpMacPairCorba(current.getIPAddress(), current.getMACAddress(), current.getType().ordinal()));
            }
            return result.toArray(new IpMacPairCorba[0]);
        }

        @Override
        public byte[][] retrieveDeviceConfig(long deviceId) throws OperationFailedException {
            // Checks the device and finds its agent, then downloads the device's configuration
            // over HTTP using a ConfigObjectManager for the current project.
            Agent agent = getAgentForDeviceID(deviceId);

            HttpOperationMgmt httpOperationMgmt = new HttpOperationMgmt();

            httpOperationMgmt.setType(HttpOperationMgmt.Type.Download);

            Device device = getDeviceForId(deviceId);
            return agent.httpOperation(device, new ConfigObjectManager(model.getProject()), httpOperationMgmt);
        }

        /**
         * Checks run in a fixed order (deleted, not managed, not licensed), and the first one that
         * fails sets the message token of the exception.
         */
        private Agent getAgentForDeviceID(final long deviceId) throws OperationFailedException {
            Device device = getDeviceForId(deviceId);
            if (device.isDeleted()) {
                throw new OperationFailedException((new NotOperationalDeviceException(NotOperationalDeviceException.NoOpCause.DEVICE_DELETED)).getMessageToken());
            }
            if (!device.isManaged()) {
                throw new OperationFailedException((new NotOperationalDeviceException(NotOperationalDeviceException.NoOpCause.DEVICE_NOT_MANAGED)).getMessageToken());
            }
            if (!device.isLicensed()) {
                throw new OperationFailedException((new NotOperationalDeviceException(NotOperationalDeviceException.NoOpCause.DEVICE_NOT_LICENSED)).getMessageToken());
            }

            Agent agent = model.getProject().getAgentList().getAgentForDevice(device);

            if (agent == null) {
                // A usable device without an agent in the project's agent list is also reported as
                // a failure.
                throw new OperationFailedException("Cannot get agent for device with id  " + deviceId);
            }

            return agent;
        }

        @Override
        public void saveIhpFile(String path) throws OperationFailedException {
            try {
                // Uses the model singleton instead of the model field; an IOException is rethrown
                // as OperationFailedException carrying only its message.
                HiVisionModel.instance().getDbConnection().saveAs(path);
            } catch (IOException ex) {
                throw new OperationFailedException(ex.getMessage());
            }
        }
    }

    /**
     * Second service client whose only job is to register KernelCallsSupportImpl with the task
     * executor service.
     */
    class KernelCallsSupportAttacher extends IndHiVisionServiceClient<TaskExecutorService> {

        private final KernelCallsSupportImpl callsSupport = new KernelCallsSupportImpl();
        
        public KernelCallsSupportAttacher(final POA rootPoa, final ORB orb, final HiVisionModel model) {
            super(rootPoa, orb, null, model);
        }

        @Override
        public void configureAndStartService() {
            // do nothing
        }

        @Override
        protected String getNameToken() {
            return "TASKEXECUTORSERVICE_CALLS_SUPPORT_ATTACHER_NAME";
        }

        @Override
        protected String getEventToken() {
            return "EVENT_TASKEXECUTORSERVICE_CALLS_SUPPORT";
        }

        @Override
        protected Servant getServiceClientServant() {
            return callsSupport;
        }

        @Override
        protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object serviceClientReference) {
            return KernelCallsSupportHelper.narrow(serviceClientReference);
        }

        @Override
        protected TaskExecutorService toIhvServiceStub(final org.omg.CORBA.Object serviceStub) {
            return TaskExecutorServiceHelper.narrow(serviceStub);
        }

        @Override
        protected String getIhvServiceCosname() {
            return TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE;
        }
    }
}
