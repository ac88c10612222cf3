/*
 * Connects the application to the remote task executor service over CORBA and answers the calls
 * that service makes back. The outer client registers an event-listener servant. When the service
 * reports that its callbacks are registered, the client sends the project UUID, subscribes to user
 * preferences and caches whether scheduler triggers may be forwarded. Schedule triggers are then
 * passed to the service on a new thread only while that cached flag is on. Task results pushed
 * back are first stored in the project, then published as event-log and audit-trail entries. A
 * second servant, exposed through its own attacher client, answers queries about devices,
 * credentials, translations and IP/MAC lists, performs SNMP sets, downloads device configuration
 * and saves the project file.
 */
package com.renvaza.ihivision.service.kernel;

import cmf.psm.mgmtif.dto.HttpOperationMgmt;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.a.o;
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
import com.renvaza.ihivision.multiconfig.a_2;
import com.renvaza.ihivision.multiconfig.b.b;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Client side of {@link TaskExecutorService} CORBA interface.
 */
public class TaskExecutorServiceClient extends IndHiVisionServiceClient<TaskExecutorService>
    implements SchedulerEventListener, PropertyChangeListener {

    /**
     * Servant returned to the base class by getServiceClientServant; it receives both service
     * events and task-result events from the remote service.
     */
    private final TaskExecutorEventListenerImpl taskExecutorListener;
    /**
     * Separate client that exposes the kernel-calls servant. It is connected in
     * configureAndStartService and disconnected in disconnect, so its lifetime follows this
     * client's.
     */
    private final KernelCallsSupportAttacher infoProviderAttacher;

    /**
     * Guarded by this object's monitor. It is written inside synchronized blocks in
     * lazyConfigureService and propertyChange and read through a synchronized getter, because
     * these run on different threads (CORBA callbacks, preference changes, scheduler). It starts
     * false, so every trigger is dropped until configuration has run.
     */
    private boolean forwardingSchedulerEventsEnabled;

    /**
     * Instantiates a new task executor service client.
     * 
     * @param poa POA used for all Kernel FW module related CORBA calls.
     * @param orb ORB used for all Kernel FW module related CORBA calls.
     * @param model model instance of this application.
     */
    public TaskExecutorServiceClient(POA poa, ORB orb, HiVisionModel model) {
        super(poa, orb, null, model);
        this.forwardingSchedulerEventsEnabled = false;
        this.taskExecutorListener = new TaskExecutorEventListenerImpl();
        this.infoProviderAttacher = new KernelCallsSupportAttacher(poa, orb, model);
    }

    /**
     * Called only from the callbacks-registered event, when the service stub can already be used.
     * If setProjectIdentifier throws, the error is logged and both the listener registration and
     * the flag read are skipped, so forwarding stays disabled.
     */
    private void lazyConfigureService() {
        try {
            String projUuid = model.getProject().getUuid();
            setProjectIdentifier(projUuid);
            // The listener is registered before the flag is read, so a preference change between
            // the two steps is not lost.
            UserPrefs.instance().addPropertyChangeListener(this);
            synchronized (this) {
                forwardingSchedulerEventsEnabled =
                    UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_SCHEDULER);
            }
            logger.info("TaskExecutor Service configured.");
        } catch (OperationFailedException e) {
            logger.log(Level.SEVERE, "Error while configuring TaskExecutor Service", e);
        }
    }

    /*
     * TaskExecutorService configuration will be done after confirmation to register to the CORBA object.
     * The configuration will be done in the handler for CALLBACKS_REGISTERED event.
     */
    @Override
    public synchronized void configureAndStartService() {
        // Only the attacher is connected here; the rest of the configuration waits for the
        // callbacks-registered event.
        this.infoProviderAttacher.connect();
    }

    @Override
    public void disconnect() {
        // This client is disconnected first, then the attacher, so the kernel-calls servant is
        // released along with the event listener.
        super.disconnect();
        infoProviderAttacher.disconnect();
    }

    @Override
    protected String getNameToken() {
        return "TASKEXECUTORSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        // The event string matched exactly in fireServiceEvent is this token followed by
        // _CALLBACKS_REGISTERED.
        return "EVENT_TASKEXECUTORSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return taskExecutorListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object object) {
        // Narrows to the EventListener stub, which matches the EventListenerPOA servant returned
        // by getServiceClientServant.
        return EventListenerHelper.narrow(object);
    }

    @Override
    protected TaskExecutorService toIhvServiceStub(org.omg.CORBA.Object object) {
        return TaskExecutorServiceHelper.narrow(object);
    }

    @Override
    protected String getIhvServiceCosname() {
        // This client and the attacher use the same naming-service name, so both bind to the same
        // remote service object.
        return TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE;
    }

    private void setProjectIdentifier(String uuid) throws OperationFailedException {
        // Uses the base-class stub. It is called only from lazyConfigureService, after the service
        // has confirmed registration.
        ihvServiceStub.setProjectIdentifier(uuid);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scheduleTriggered(TriggerExecution execution) {
        // Forwarding is blocked when the OEM instance equals one particular constant and o.a(this)
        // returns true. In every other case the cached scheduler flag alone decides.
        boolean forwardEvents = true;
        if (IndHiVisionConstants.OemInstance.ConneXiumNetMgr.equals(
                IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()) && o.a(this)) {
            forwardEvents = false;
        }
        if (forwardEvents && isForwardingSchedulerEventsEnabled()) {
            // Each trigger starts its own thread, so the scheduler callback returns without
            // waiting for the remote call. Any exception from that call ends on the new thread,
            // not the scheduler's.
            new Thread(() -> ihvServiceStub.scheduledTaskTriggerFired(execution),
                       "TaskExecutorServiceClient.scheduleTriggered.thread").start();
        } else {
            // If forwardEvents is still true, the scheduler flag was off and the first message is
            // logged. If it is false, the OEM check blocked the trigger. The {0} product parameter
            // appears only in the second message.
            logger.log(Level.INFO, forwardEvents ? "Task execution trigger dropped"
                                                   + " because scheduler is disabled" :
                                                   "Task execution trigger dropped because {0} is "
                                                       + "unlicensed", IndHiVisionConstants.IHV_PRODUCT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scheduleMisfired(TriggerExecution execution) {
        // NOP. Not interesting for Task Executor Service.
    }

    public synchronized boolean isForwardingSchedulerEventsEnabled() {
        return forwardingSchedulerEventsEnabled;
    }

    /**
     * Property Change listener for UserPrefs.PROPERTY_ACTIVE_SCHEDULER property changes.
     * 
     * @param e object encapsulating property change event data
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The match uses startsWith, so any property whose name begins with the scheduler key
        // causes a re-read. The value is read again from UserPrefs rather than taken from the
        // event.
        if (e.getPropertyName().startsWith(UserPrefs.PROPERTY_ACTIVE_SCHEDULER)) {
            synchronized (this) {
                forwardingSchedulerEventsEnabled =
                    UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_SCHEDULER);
            }
        }
    }

    @Override
    public String getModuleName() {
        return "TaskExecutorService";
    }

    public String getResultsFolderPath() {
        // This method and the two after it pass straight through to the remote stub, which must
        // already be connected.
        return ihvServiceStub.getResultsFolderPath();
    }

    public boolean[] deleteResultFiles(String[] fileNames) throws OperationFailedException {
        return ihvServiceStub.deleteResultFiles(fileNames);
    }

    public byte[] getResultFileContent(String fileName) throws OperationFailedException {
        return ihvServiceStub.getResultFileContent(fileName);
    }

    /**
     * Invoked from within TaskExecutorService to notify about the end of a task execution so it can be persisted.
     * @param taskResult Execution result of a task.
     */
    public void persistTaskExecutionResult(TaskResultCorba taskResult) {
        try {
            // The result is converted from its CORBA form and then added to the project. Any
            // exception is caught and logged so that fireTaskEvent still goes on to publish the
            // event.
            model.getProject().addTaskResult(Model2CorbaTranslator.taskResultCorba2Model(taskResult));
        } catch (Exception e) { // task result problem must not be a blocker for task execution
            logger.log(Level.SEVERE, "Error while while persisting task result for {0}", taskResult.taskName);
            logger.log(Level.SEVERE, "", e);
        }
    }


    /**
     * Servant implementation for TaskExecutorEventListener
     */
    class TaskExecutorEventListenerImpl extends EventListenerPOA {

        @Override
        public void fireServiceEvent(Severity severity, String eventStr) {
            // The callbacks event needs an exact match, but IP/MAC events match by substring. Any
            // other event string is ignored.
            if (eventStr.equals("EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED")) {
                lazyConfigureService();
                logger.log(getLogLevelFromEventSeverity(severity), "Task Executor Service Callbacks Registered");
            } else if (eventStr.contains("EVENT_IP_MAC_PAIR_CHANGED")) {
                // The raw event string itself is used as the event message.
                EventManager.instance().addEvent(severity, Category.EC_SCHEDULER, System.getProperty("user.name"),
                                                 "EVENT_KERNEL", "", eventStr, "");
            }
        }

        @Override
        public void fireTaskEvent(TaskResultCorba taskResult) {
            //first try to persist the result into the project to make sure it's not lost in case of errors
            persistTaskExecutionResult(taskResult);
            //and actually inform interested partys about new task result
            Severity severity;
            // Status 3 maps to warning, status 4 to error, and every other value, including 2, to
            // info.
            switch (taskResult.status) {
            case 3:
                severity = Severity.ES_WARNING;
                break;
            case 4:
                severity = Severity.ES_ERROR;
                break;
            default:
                severity = Severity.ES_INFO;
            }
            StringBuilder msgBuilder = new StringBuilder();
            // Example: for task "Backup" with status 4 and reason R, the message is
            // "${TASK_COMPLETED}; ${TASK_NAME}: Backup; ${EXECUTION_STATUS}: ${label};
            // ${STATUS_REASON_SHORT}: ${R}.". With status 2 the reason part is left out.
            msgBuilder.append("${TASK_COMPLETED}; ${TASK_NAME}: ").append(taskResult.taskName)
            .append("; ${EXECUTION_STATUS}: ${").append(ModelStatusUtils.getStatusLabel(taskResult.status)).append("}");
            if (taskResult.status != 2) {
                msgBuilder.append("; ${STATUS_REASON_SHORT}: ${").append(taskResult.reason).append("}.");
            } else {
                msgBuilder.append(".");
            }
            String msg = msgBuilder.toString();
            EventManager.instance().addEvent (severity, Category.EC_SCHEDULER,
                    System.getProperty("user.name"), "EVENT_KERNEL", "", msg, "");
            // The event log gets the untranslated token message, while the audit trail gets the
            // text after Translator has resolved it.
            EventManager.instance().addAuditTrailEvent (severity, Category.EC_SCHEDULER,
                    System.getProperty("user.name"), "", "", Translator.instance().getTranslation(msg));
        }

        /**
         * Maps the severity's integer value to a log level: 0 gives INFO, 1 gives WARNING, 2 gives
         * SEVERE, and 3 or any other value gives ALL.
         */
        private Level getLogLevelFromEventSeverity(Severity sev) {
            switch (sev.value()) {
            case 0:
                return Level.INFO;
            case 1:
                return Level.WARNING;
            case 2:
                return Level.SEVERE;
            case 3:
            default:
                return Level.ALL;
            }
        }
    }

    /**
     * Support implementation for calls originated from TaskExecutorService localized otuside IHP. One instance of this
     * class is attached to one TaskExecutorServiceClient.
     */
    class KernelCallsSupportImpl extends KernelCallsSupportPOA {

        /**
         * {@inheritDoc}
         */
        @Override
        public void test() {
            // NOP - poke to verify connection.
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SnmpSetResult[] performSnmpSet(long deviceId, SnmpSetDefinition[] defs)
            throws OperationFailedException {

            // The agent lookup runs first, so an invalid device fails the whole call with an
            // exception before any set is tried.
            Agent agent = getAgentForDeviceID(deviceId);

            // Every slot starts as SSR_NOT_EXECUTED, so the array holds no null entries before the
            // second loop writes each index.
            SnmpSetResult[] result = new SnmpSetResult[defs.length];
            for (int i = 0; i < defs.length; ++i) {
                result[i] = SnmpSetResult.SSR_NOT_EXECUTED;
            }
            for (int i = 0; i < defs.length; ++i) {
                try {
                    // Each set runs on its own. A failure marks only its own index, and the later
                    // definitions still run. Example: with three definitions where the second
                    // throws, the result is success, error, success.
                    agent.setSnmpValUncaught(defs[i].mibVarName, defs[i].instance, defs[i].value);
                    result[i] = SnmpSetResult.SSR_SUCCESSFULLY_EXECUTED;
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i] = SnmpSetResult.SSR_ERROR_WHILE_EXECUTED;
                }
            }
            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getDeviceIPAddress(long deviceId) throws OperationFailedException {
            // getDeviceForId throws for unknown, deleted or non-operational devices, so a returned
            // address always belongs to a usable device.
            Device deviceForId = getDeviceForId(deviceId);
            return deviceForId.getIpAddr();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String[] getTranslationList(String[] originalTextList, ReportLocale locale)
            throws OperationFailedException {

            // Builds a Java Locale from the language, country and variant fields of the CORBA
            // locale.
            Locale javaLocale = new Locale(locale.language, locale.country, locale.variant);
            Translator translator = Translator.instance();

            // The output has the same length and order as the input, one translation per original
            // text.
            String[] translations = new String[originalTextList.length];
            for (int i = 0; i < originalTextList.length; i++) {
                translations[i] = translator.getTranslation(originalTextList[i], javaLocale);
            }
            return translations;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String[] getDeviceAccess(long deviceId) throws OperationFailedException {
            // Going through getDeviceIPAddress applies the same device checks. The first
            // credentials entry whose IP equals the device IP wins, and the result is a pair of
            // CLI user name and password.
            String deviceIPAddress = getDeviceIPAddress(deviceId);
            List<DeviceCredentials> devUserInfo = UserPrefs.getTable(
                UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
            for (DeviceCredentials credentials : devUserInfo) {
                if (credentials.getIpAddr().equals(deviceIPAddress)) {
                    return new String[] { credentials.getCliUserName(), credentials.getCliPassword().getPassword() };
                }
            }
            // Reached when no credentials entry matches the device's IP address.
            throw new OperationFailedException("No SNMP configuration available for device with id = " + deviceId);
        }

        private Device getDeviceForId(long deviceId) throws OperationFailedException {
            // Linear scan by database id. The first matching device is either returned or
            // rejected; later entries with the same id are never examined.
            List<Device> deviceList = model.getProject().getDeviceList();
            for (Device device : deviceList) {
                if (device.getDbId() == deviceId) {
                    if (device.isDeleted()) {
                        throw new OperationFailedException("Device with id = " + deviceId + " was deleted from "
                                                           + "project.");
                    }
                    if (!(device.isOperational())) {
                        throw new OperationFailedException("Device with id = " + deviceId + " is not operational");
                    }
                    return device;
                }
            }
            throw new OperationFailedException("Unknown device for id = " + deviceId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getTaskNameForSchedule(long scheduleId) throws OperationFailedException {
            return model.getProject().getTaskNameForSchedule(scheduleId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public TaskDefinitionCorba getTaskDefinition(String taskName) throws OperationFailedException {
            TaskDefinition taskDefinition = model.getProject().getTaskDefinition(taskName);
            // The single definition is wrapped in a one-element array to fit the translator's
            // array signature, and element 0 is taken back out.
            return Model2CorbaTranslator.taskDefinitionModel2Corba(new TaskDefinition[] {taskDefinition})[0];
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void reloadIpMacAddrList() {
            model.reloadIpMacAddrList();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IpMacPairCorba[] getExistentIpMacAddrList() {
            // Every project entry is tagged with the EXISTENT type ordinal, unlike the user table
            // below, where each entry keeps its own type.
            IpMacAddrInfo[] ipMacAddrInfoList = model.getProject().getIpMacAddrInfoList(-1, false);
            IpMacPairCorba[] existentIpMacPairList = new IpMacPairCorba[ipMacAddrInfoList.length];

            for (int i = 0; i < ipMacAddrInfoList.length; i++) {
                existentIpMacPairList[i] = new IpMacPairCorba(ipMacAddrInfoList[i].ipAddr,
                                                              ipMacAddrInfoList[i].macAddr,
                                                              IpMacPair.IpMacPairType.EXISTENT.ordinal());
            }
            return existentIpMacPairList;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IpMacPairCorba[] getUserIpMacAddrList() {
            List<IpMacPair> ipMacPairList = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE,
                                                               IpMacPair.class);
            List<IpMacPairCorba> userIpMacPairList = new ArrayList<>();
            for (IpMacPair ipMacPair : ipMacPairList) {
                IpMacPairCorba ipMacPairCorba = new IpMacPairCorba(ipMacPair.getIPAddress(),
                                                                   ipMacPair.getMACAddress(),
                                                                   ipMacPair.getType().ordinal());
                userIpMacPairList.add(ipMacPairCorba);
            }
            // An empty table gives an empty array, never null.
            return userIpMacPairList.toArray(new IpMacPairCorba[0]);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public byte[][] retrieveDeviceConfig(long deviceId) throws OperationFailedException {
            // Obtaining the agent performs all device checks. getDeviceForId is then called again
            // only to supply the Device argument.
            Agent agent = getAgentForDeviceID(deviceId);

            HttpOperationMgmt opMgmt = new HttpOperationMgmt();
            // The operation type is set to Download so that httpOperation retrieves the
            // configuration from the device.
            opMgmt.setType(HttpOperationMgmt.Type.Download);

            return agent.httpOperation(getDeviceForId(deviceId),
                                       new a_2(model.getProject()),
                                       opMgmt);
        }


        /**
         * Checks run in order: unknown, deleted or non-operational (inside getDeviceForId), then
         * not managed, then not licensed, then no agent. The managed and licensed failures carry
         * message tokens from b instead of plain text.
         */
        private Agent getAgentForDeviceID(long deviceId)
            throws OperationFailedException {
            Device device = this.getDeviceForId(deviceId);
            if (device.isDeleted()) {
                throw new OperationFailedException(new b(b.a.DEVICE_DELETED).getMessageToken());
            }

            if (!device.isManaged()) {
                throw new OperationFailedException(new b(b.a.DEVICE_NOT_MANAGED).getMessageToken());
            }

            if (!device.isLicensed()) {
                throw new OperationFailedException(new b(b.a.DEVICE_NOT_LICENSED).getMessageToken());
            }

            Agent agent = model.getProject().getAgentList().getAgentForDevice(device);
            if (agent == null) {
                throw new OperationFailedException("Cannot get agent for device with id  " + deviceId);
            }
            return agent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void saveIhpFile(String saveIhpPath) throws OperationFailedException {
            try {
                // Uses the HiVisionModel singleton rather than the model field. An IOException is
                // rethrown as OperationFailedException carrying only its message.
                HiVisionModel.instance().getDbConnection().saveAs(saveIhpPath);
            } catch (IOException e) {
                throw new OperationFailedException(e.getMessage());
            }

        }
    }

    /**
     * This dummy implementation of {@link IndHiVisionServiceClient} automatically exposes servant of
     * {@link KernelCallsSupportImpl} as CORBA object when connecting to IHV service and releases it when disconnecting.
     */
    class KernelCallsSupportAttacher extends IndHiVisionServiceClient<TaskExecutorService> {

        /**
         * One servant is created per attacher and handed to the base class for exposure.
         */
        private final KernelCallsSupportImpl callsSupport;

        public KernelCallsSupportAttacher(POA rootPOA, ORB orb, HiVisionModel model) {
            super(rootPOA, orb, null, model);
            this.callsSupport = new KernelCallsSupportImpl();
        }

        @Override
        public void configureAndStartService() {
            // NOP - nothing to do as pure servant manager.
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
        protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object object) {
            // Narrows to the KernelCallsSupport stub, which matches the KernelCallsSupportPOA
            // servant this attacher exposes.
            return KernelCallsSupportHelper.narrow(object);
        }

        @Override
        protected TaskExecutorService toIhvServiceStub(org.omg.CORBA.Object object) {
            return TaskExecutorServiceHelper.narrow(object);
        }

        @Override
        protected String getIhvServiceCosname() {
            return TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE;
        }

    }

}
