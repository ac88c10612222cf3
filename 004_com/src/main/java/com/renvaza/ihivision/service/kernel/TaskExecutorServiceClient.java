/*
 * Links the application to the task executor service in both directions: the outer client calls
 * the service through ihvServiceStub, while KernelCallsSupportAttacher registers
 * KernelCallsSupportImpl so the service can call back for the devices, credentials, translations
 * and task definitions of the current project. Start-up runs in order: configureAndStartService
 * connects the attacher, and the project UUID is sent to the service only when the listener
 * receives EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED. Scheduler triggers go to the service on
 * a new thread each. Finished tasks come back through fireTaskEvent, which stores the result in
 * the project and raises a scheduler event and an audit trail entry.
 */
package com.renvaza.ihivision.service.kernel;

import cmf.psm.mgmtif.dto.HttpOperationMgmt;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseDataUtils;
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
import com.renvaza.ihivision.multiconfig.ConfigVariableBuilder;
import com.renvaza.ihivision.multiconfig.exceptions.DeviceStateException;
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
 * Client for the TaskExecutorService CORBA server. It also registers the kernel callbacks in order to allow the task executor service to access
 * information about the current project.
 */
public class TaskExecutorServiceClient extends IndHiVisionServiceClient<TaskExecutorService> implements SchedulerEventListener {

    // Servant receiving the events of the task executor service
    private final TaskExecutorEventListenerImpl taskExecutorListener = new TaskExecutorEventListenerImpl();
    // This component allows the Task Executor Service to access data from the model
    private final KernelCallsSupportAttacher infoProviderAttacher;

    public TaskExecutorServiceClient(POA poa, ORB orb, HiVisionModel model) {
        super(poa, orb, null, model);
        // The attacher is a second client of the same CORBA service, with its own tokens and
        // servant. It gets the same poa, orb and model, so its callbacks read the same project.
        infoProviderAttacher = new KernelCallsSupportAttacher(poa, orb, model);
    }

    private void lazyConfigureService() {
        try {
            // The UUID is read when the call runs, so the service receives the project that is
            // open when the registration event arrives. A failure is only logged and not retried
            // here, and the success message is logged only after the call returns.
            setProjectIdentifier(model.getProject().getUuid());

            logger.info("TaskExecutor Service configured.");
        } catch (OperationFailedException ex) {
            logger.log(Level.SEVERE, "Error while configuring TaskExecutor Service", ex);
        }
    }

    @Override
    public synchronized void configureAndStartService() {
        // Only the attacher is connected here. The project identifier follows later from
        // fireServiceEvent, once the registration notification comes back.
        infoProviderAttacher.connect();
    }

    @Override
    public void disconnect() {
        // Mirrors configureAndStartService: the attacher connected there is disconnected here,
        // after the outer client.
        super.disconnect();        
        infoProviderAttacher.disconnect();        
    }

    @Override
    protected String getNameToken() {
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
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object obj) {
        return EventListenerHelper.narrow(obj);
    }

    @Override
    protected TaskExecutorService toIhvServiceStub(org.omg.CORBA.Object obj) {
        return TaskExecutorServiceHelper.narrow(obj);
    }

    @Override
    protected String getIhvServiceCosname() {
        return TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE;
    }

    /**
     * Sets the unique identifier of the current project on the service, taken from the model.
     *
     * @param projectIdentifier - UUID of the current project.
     * @throws OperationFailedException
     */
    private void setProjectIdentifier(String projectIdentifier) throws OperationFailedException {
        // Called only from lazyConfigureService, whose catch block handles the declared
        // OperationFailedException.
        ihvServiceStub.setProjectIdentifier(projectIdentifier);
    }

    @Override
    public void scheduleTriggered(final TriggerExecution trgrExec) {
        // The licence is checked on every trigger, so once the product becomes unlicensed, later
        // triggers are logged and dropped instead of reaching the service.
        if (!LicenseDataUtils.isUnlicensed(this)) {
            // The remote call runs on its own thread, so the scheduler callback returns without
            // waiting for the service. One thread is started per trigger, and nothing waits for it
            // to finish.
            Thread taskExecutionThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    ihvServiceStub.scheduledTaskTriggerFired(trgrExec);
                }
            }, "TaskExecutorServiceClient.scheduleTriggered.thread");
            taskExecutionThread.start();
        } else {
            logger.log(Level.INFO, "Task execution trigger dropped because {0} is unlicensed", IndHiVisionConstants.IHV_PRODUCT);
        }
    }

    @Override
    public void scheduleMisfired(TriggerExecution trgrExec) {
    }

    @Override
    public String getModuleName() {
        return "TaskExecutorService";
    }

    /**
     * Returns the Path of the directory where task results are kept on server side.
     *
     * @return - path of the directory.
     */
    public String getResultsFolderPath() {
        return ihvServiceStub.getResultsFolderPath();
    }

    /**
     * Deletes selected result files from the server side.
     *
     * @param filePathArray - array of the file paths which will be deleted from the server.
     * @return array of <code>boolean</code> flags returned by the service for the passed file paths.
     * @throws OperationFailedException if the service fails to delete the files.
     */
    public boolean[] deleteResultFiles(String[] filePathArray) throws OperationFailedException {
        return ihvServiceStub.deleteResultFiles(filePathArray);
    }

    /**
     * Loads from the server side the content of a task result.
     *
     * @param filePath - file path of the result report.
     * @return - the content of the file represented as an array byte.
     * @throws OperationFailedException if the service fails to read the file
     */
    public byte[] getResultFileContent(String filePath) throws OperationFailedException {
        return ihvServiceStub.getResultFileContent(filePath);
    }

    public void persistTaskExecutionResult(TaskResultCorba result) {
        try {
            // Converts the CORBA result to the model type and adds it to the open project. Any
            // exception, including one from the conversion, is logged with the task name and
            // swallowed, so fireTaskEvent still raises its events.
            model.getProject().addTaskResult(Model2CorbaTranslator.taskResultCorba2Model(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while while persisting task result for {0}", result.taskName);
            logger.log(Level.SEVERE, "", ex);
        }
    }

    /**
     * Implementation of the event listener for TaskExecutorService callbacks
     */
    class TaskExecutorEventListenerImpl extends EventListenerPOA {

        @Override
        public void fireServiceEvent(Severity severity, String notification) {
            // An exact match on the registration notification runs the deferred project set-up,
            // logs at a level derived from the severity, and returns before the IP/MAC check.
            if (notification.equals("EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED")) {
                lazyConfigureService();

                String strMessage = "Task Executor Service Callbacks Registered";

                logger.log(getLogLevelFromEventSeverity(severity), strMessage);
                return;
            }
            
            // This is a substring match, so any notification containing the token becomes a
            // scheduler event with the whole notification as its message. Every other notification
            // is ignored.
            if (notification.contains("EVENT_IP_MAC_PAIR_CHANGED")) {
                EventManager.instance().addEvent(
                    severity, Category.EC_SCHEDULER, System.getProperty("user.name"), "EVENT_KERNEL", "", notification, "");
            }            
        }

        @Override
        public void fireTaskEvent(TaskResultCorba taskResult) {
            // Save task execution result in the project
            persistTaskExecutionResult(taskResult);

            // Status codes: 2 = enforced, 3 = warning, 4 = error
            Severity severity;
            // Example: status 3 gives ES_WARNING and 4 gives ES_ERROR, while 2 or any other value
            // gives ES_INFO.
            switch (taskResult.status) {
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

            StringBuilder sbMessage = new StringBuilder();
            // The status label from ModelStatusUtils is wrapped in ${...}, just like the fixed
            // tokens around it.
            sbMessage.append("${TASK_COMPLETED}; ${TASK_NAME}: ").append(taskResult.taskName)
                    .append("; ${EXECUTION_STATUS}: ${").append(ModelStatusUtils.getStatusLabel(taskResult.status))
                    .append("}");

            // Any status other than 2 adds the reason and log pointers. Example: status 4 for task
            // Backup with reason R gives "${TASK_COMPLETED}; ${TASK_NAME}: Backup;
            // ${EXECUTION_STATUS}: ${label}; ${STATUS_REASON_SHORT}: ${R}; ${SEE_LOG};
            // ${LOG_LOCATION_SERVER}". Status 2 ends with a period after the label token instead.
            if (taskResult.status != 2) {
                sbMessage.append("; ${STATUS_REASON_SHORT}: ${")
                        .append(taskResult.reason)
                        .append("}; ${SEE_LOG}; ${LOG_LOCATION_SERVER}");
            } else {
                sbMessage.append(".");
            }

            String message = sbMessage.toString();

            // The scheduler event keeps the untranslated token string, while the audit trail entry
            // below receives the Translator output of the same string.
            EventManager.instance()
                    .addEvent(severity, Category.EC_SCHEDULER, System.getProperty("user.name"), "EVENT_KERNEL", "", message, "");

            // adding event to the audit trail when task completes
            EventManager.instance()
                    .addAuditTrailEvent(severity, Category.EC_SCHEDULER, System.getProperty("user.name"), "", "",
                    Translator.instance().getTranslation(message));
        }

        private Level getLogLevelFromEventSeverity(Severity severity) {
            // Maps severity values 0, 1 and 2 to INFO, WARNING and SEVERE; 3 and any other value
            // map to Level.ALL.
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
     * Kernel callbacks which let the Task Executor Service access devices, tasks and settings of the current project.
     */
    class KernelCallsSupportImpl extends KernelCallsSupportPOA {

        @Override
        public void test() {
            // Nothing to do here.
        }

        @Override
        public SnmpSetResult[] performSnmpSet(long deviceId, SnmpSetDefinition[] snmpSetDefinitions) throws OperationFailedException {
            // The agent is resolved first, so an unknown, deleted, non-operational, unmanaged or
            // unlicensed device fails the whole call with OperationFailedException before any SET
            // is attempted.
            Agent dvcAgent = getAgentForDeviceID(deviceId);
            SnmpSetResult[] results = new SnmpSetResult[snmpSetDefinitions.length];
            for (int i = 0; i < snmpSetDefinitions.length; i++) {
                results[i] = SnmpSetResult.SSR_NOT_EXECUTED;
            }

            // Each SET stands alone: an exception is printed, marks only that entry, and the loop
            // goes on. Example: with three definitions where the second throws, the result is
            // [SSR_SUCCESSFULLY_EXECUTED, SSR_ERROR_WHILE_EXECUTED, SSR_SUCCESSFULLY_EXECUTED].
            for (int i = 0; i < snmpSetDefinitions.length; i++) {
                try {
                    dvcAgent.setSnmpValUncaught(snmpSetDefinitions[i].mibVarName, snmpSetDefinitions[i].instance, snmpSetDefinitions[i].value);
                    results[i] = SnmpSetResult.SSR_SUCCESSFULLY_EXECUTED;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    results[i] = SnmpSetResult.SSR_ERROR_WHILE_EXECUTED;
                }
            }
            return results;
        }

        @Override
        public String getDeviceIPAddress(long deviceId) throws OperationFailedException {
            // This goes through getDeviceForId, so a deleted or non-operational device raises
            // OperationFailedException instead of returning an address.
            return getDeviceForId(deviceId).getIpAddr();
        }

        @Override
        public String[] getTranslationList(String[] translationTokens, ReportLocale reportLocale)
                throws OperationFailedException {
            // One Locale is built from the report's language, country and variant and used for
            // every token.
            Locale locale = new Locale(reportLocale.language, reportLocale.country, reportLocale.variant);
            Translator instance = Translator.instance();
            // The output matches the input by position, so translations[i] belongs to
            // translationTokens[i]; an empty input gives an empty array.
            String[] translations = new String[translationTokens.length];
            for (int i = 0; i < translationTokens.length; i++) {
                translations[i] = instance.getTranslation(translationTokens[i], locale);
            }
            return translations;
        }

        @Override
        public String[] getDeviceAccess(long deviceId) throws OperationFailedException {
            // Devices are matched to credentials by string equality of the IP address, so the
            // device checks of the IP lookup apply here too.
            String dvcIPAddress = getDeviceIPAddress(deviceId);
            List<DeviceCredentials> deviceCredentialsTable = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
                    DeviceCredentials.class);
            for (DeviceCredentials deviceCredentials : deviceCredentialsTable) {
                // The first row with an equal IP wins, and later rows for the same address are
                // never read. The array returned is always {CLI user name, CLI password}.
                if (deviceCredentials.getIpAddr().equals(dvcIPAddress)) {
                    return new String[]{
                                deviceCredentials.getCliUserName(),
                                deviceCredentials.getCliPassword().getPassword()
                            };
                }
            }
            // Raised when no row matches, which includes an empty credentials table.
            throw new OperationFailedException("No SNMP configuration available for device with id = " + deviceId);
        }

        private Device getDeviceForId(long deviceId) throws OperationFailedException {
            List<Device> dvcList = model.getProject().getDeviceList();
            // The first device whose database id matches decides the outcome. If it is deleted or
            // not operational, the search stops with an exception instead of looking further.
            for (Device dvc : dvcList) {
                if (dvc.getDbId() != deviceId) {
                    continue;
                }
                if (dvc.isDeleted()) {
                    throw new OperationFailedException("Device with id = " + deviceId + " was deleted from project.");
                }
                if (!dvc.isOperational()) {
                    throw new OperationFailedException("Device with id = " + deviceId + " is not operational");
                }
                return dvc;
            }
            // Reached only when no device in the project list carries this id.
            throw new OperationFailedException("Unknown device for id = " + deviceId);
        }

        @Override
        public String getTaskNameForSchedule(long schedDBId) throws OperationFailedException {
            return model.getProject().getTaskNameForSchedule(schedDBId);
        }

        @Override
        public TaskDefinitionCorba getTaskDefinition(String taskName) throws OperationFailedException {
            TaskDefinition taskDef = model.getProject().getTaskDefinition(taskName);
            // The translator works on arrays, so the single definition is wrapped in one and the
            // single converted element is taken back out.
            return Model2CorbaTranslator.taskDefinitionModel2Corba(new TaskDefinition[]{taskDef})[0];
        }

        @Override
        public void reloadIpMacAddrList() {
            model.reloadIpMacAddrList();
        }

        @Override
        public IpMacPairCorba[] getExistentIpMacAddrList() {
            // Each entry is tagged with the ordinal of the EXISTENT type, because the CORBA struct
            // carries the type as an int.
            IpMacAddrInfo[] allIpMacAddr = model.getProject().getIpMacAddrInfoList(-1, false);
            IpMacPairCorba[] existingIpMac = new IpMacPairCorba[allIpMacAddr.length];
            for (int i = 0; i < allIpMacAddr.length; i++) {
                existingIpMac[i] = new IpMacPairCorba(
                        allIpMacAddr[i].ipAddr,
                        allIpMacAddr[i].macAddr,
                        IpMacPair.IpMacPairType.EXISTENT.ordinal());
            }

            return existingIpMac;
        }

        @Override
        public IpMacPairCorba[] getUserIpMacAddrList() {
            // User-defined pairs keep their own type, sent as its ordinal, and keep the order of
            // the stored table.
            List<IpMacPair> userIpMacPairs = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
            List<IpMacPairCorba> ipMacPairCorbaList = new ArrayList<>();
            for (IpMacPair userIpMacPair : userIpMacPairs) {
                IpMacPairCorba ipMacPairCorba = new IpMacPairCorba(
                        userIpMacPair.getIPAddress(),
                        userIpMacPair.getMACAddress(),
                        userIpMacPair.getType().ordinal());
                ipMacPairCorbaList.add(ipMacPairCorba);
            }

            return ipMacPairCorbaList.toArray(new IpMacPairCorba[]{});
        }
        
        @Override
        public String[] retrieveDeviceConfig(long deviceId) throws OperationFailedException {
            // The device state checks run before the HTTP operation is prepared, so an invalid
            // device never reaches the agent.
            Agent dvcAgent = getAgentForDeviceID(deviceId);

            HttpOperationMgmt upload = new HttpOperationMgmt();
            // The operation is typed Download, and the agent's string array result goes back to
            // the service unchanged.
            upload.setType(HttpOperationMgmt.Type.Download);

            return dvcAgent.httpOperation(
                getDeviceForId(deviceId),
                new ConfigVariableBuilder(model.getProject()),
                upload
            );
        }

        private Agent getAgentForDeviceID(long deviceId) throws OperationFailedException {
            Device dvc = getDeviceForId(deviceId);
            // Beyond what getDeviceForId checks, the device must be managed and licensed. Each
            // refusal puts a DeviceStateException message token in the OperationFailedException
            // message.
            if (dvc.isDeleted()) {
                throw new OperationFailedException(new DeviceStateException(DeviceStateException.Reason.DEVICE_DELETED).getMessageToken());
            }
            if (!dvc.isManaged()) {
                throw new OperationFailedException(new DeviceStateException(DeviceStateException.Reason.DEVICE_NOT_MANAGED).getMessageToken());
            }
            if (!dvc.isLicensed()) {
                throw new OperationFailedException(new DeviceStateException(DeviceStateException.Reason.DEVICE_NOT_LICENSED).getMessageToken());
            }

            Agent dvcAgent = model.getProject().getAgentList().getAgentForDevice(dvc);
            // A device can pass every state check yet have no agent in the project's agent list,
            // and that case fails as well.
            if (dvcAgent == null) {
                throw new OperationFailedException("Cannot get agent for device with id  " + deviceId);
            }
            return dvcAgent;
        }
        
        @Override
        public void saveIhpFile(String projectUUID) throws OperationFailedException {
            try {
                // This uses the global HiVisionModel instance, not the client's model field. An
                // IOException becomes an OperationFailedException that carries only its message.
                HiVisionModel.instance().getDbConnection().saveAs(projectUUID);
            } catch (IOException ex) {
                throw new OperationFailedException(ex.getMessage());
            }
        }
    }

    /**
     * Registers the kernel calls support servant with the TaskExecutorService. This component allows the Task Executor Service
     * to access data from the model.
     */
    class KernelCallsSupportAttacher extends IndHiVisionServiceClient<TaskExecutorService> {

        /**
         * The servant the service calls back into. Each attacher creates its own and hands it out
         * through getServiceClientServant.
         */
        private final KernelCallsSupportImpl callsSupport = new KernelCallsSupportImpl();

        public KernelCallsSupportAttacher(POA poa, ORB orb, HiVisionModel model) {
            super(poa, orb, null, model);
        }

        @Override
        protected String getNameToken() {
            // These tokens keep this registration separate from the outer client's, although both
            // resolve the same CORBA name.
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
        protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object obj) {
            return KernelCallsSupportHelper.narrow(obj);
        }

        @Override
        protected TaskExecutorService toIhvServiceStub(org.omg.CORBA.Object obj) {
            return TaskExecutorServiceHelper.narrow(obj);
        }

        @Override
        public void configureAndStartService() {
        }

        @Override
        protected String getIhvServiceCosname() {
            return TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE;
        }
    }
}
