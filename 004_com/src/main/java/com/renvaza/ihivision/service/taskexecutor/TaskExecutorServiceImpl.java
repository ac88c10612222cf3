/*
 * Runs scheduled tasks for a CORBA task executor service. Clients register two callbacks through
 * addIhvServiceClient: an event listener and a kernel-calls support object. Each registering call
 * keeps its thread parked while that reference is held, and once both are present a service event
 * announces it. setProjectIdentifier must run before triggers are acted on, because it builds the
 * result and script folder handlers once and then sets initFlag. Each fired trigger is resolved to
 * a task name and definition, turned into a Task by the factory method and run on a new thread,
 * with start failures reported to the listener.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.TaskResultHandlingOption;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListener;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListenerHelper;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupport;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupportHelper;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServicePOA;
import com.renvaza.ihivision.utils.ServiceFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.omg.CORBA.BAD_PARAM;

public class TaskExecutorServiceImpl extends IndHiVisionServiceImpl{

    public static final String TASKEXECUTORSERVICE_NAME = "TaskExecutorService";
    
    /**
     * Name the servant is bound under, formed by prefixing the shared naming prefix to the service
     * name.
     */
    public static final String COSNAME_TASKEXECUTORSERVICE = IndHiVisionConstants.COSNAME_PREFIX+TASKEXECUTORSERVICE_NAME;
    
    public static final String CALLBACKS_REGISTERED_EVENT = "EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED";
    
    public static final String CALLBACK_IP_MAC_MAPPING_CHANGE_EVENT_SUFFIX = "EVENT_IP_MAC_PAIR_CHANGED";
    
    public static final String IP_MAC_PAIR_CHECK_TASK_NAME = "IP_MAC_PAIRS_CHECKING";
    
    /**
     * Task names that get a locally built definition instead of one fetched through the
     * kernel-calls support; scheduledTaskTriggerFired checks them via isReservedTaskName.
     */
    public static final String [] RESERVED_TASKS_NAMES = {
        IP_MAC_PAIR_CHECK_TASK_NAME,
    };
    
    /**
     * Creates the servant, adds it to release support so its callback references are cleared on
     * release, then binds it under COSNAME_TASKEXECUTORSERVICE.
     */
    public TaskExecutorServiceImpl( String [] args ){
        super( args );
        
        TaskExecutorServiceServant servant = new TaskExecutorServiceServant();
        releaseSupport.addReleasable(servant);
        
        addServant(servant, COSNAME_TASKEXECUTORSERVICE );
    }

    
    /**
     * Also serves as the ExecutorEnv handed to every Task, giving tasks the file handlers, the
     * kernel-calls support and event firing.
     */
    private class TaskExecutorServiceServant 
                extends TaskExecutorServicePOA
                implements Releasable, ExecutorEnv {

        /**
         * States of callbacksRegistered as advanced by callbackRegistered;
         * BOTH_CALLBACKS_REGISTERED is final once reached.
         */
        private static final int NO_CALLBACK_REGISTERED = 0;
        private static final int EVENT_CALLBACK_REGISTERED = 1;
        private static final int INFO_PROVIDER_REGISTERED = 2;
        private static final int BOTH_CALLBACKS_REGISTERED = 3;
        
        private int callbacksRegistered;
        private EventListener listener;
        private KernelCallsSupport callsSupport;
        private ServiceFileHandler resultsHandler;
        private ServiceFileHandler scriptsHandler;
        /**
         * Guarded by synchronized(this); set only in setProjectIdentifier and read by
         * scheduledTaskTriggerFired to drop early triggers.
         */
        private boolean initFlag = false;
        private String projectId;
        
        
        public TaskExecutorServiceServant() {
            this.callbacksRegistered = NO_CALLBACK_REGISTERED;
        }

        /**
         * {@inheritDoc}
         * @param context
         */
        public void release(ReleaseContext context) {
            // Nulling these ends the waiting loops in registerEventCallback and
            // registerKernelCallsSupport, but only after their current 10 second wait times out,
            // since nothing notifies them.
            listener = null;
            callsSupport = null;
        }

        /** {@inheritDoc}
         */
        public void test() {
            testBlocked(false);
        }

        /** {@inheritDoc}
         */
        public String getResultsFolderPath() {
            try {
                // On IOException the caller gets "?" instead of a remote failure.
                return resultsHandler.getServiceRootFolder().getCanonicalPath();
            } catch (IOException ex) {
                ex.printStackTrace();
                return "?";
            }
        } 
        
        
        /**
         * {@inheritDoc}
         */
        public void scheduledTaskTriggerFired(final TriggerExecution execution) {
            String taskName;
            
            // Trigger events received before the service is initialized are ignored
            synchronized(this) {
                if (!initFlag) {
                    logger.log(Level.WARNING, "Trigger event received before service initialization; event ignored");
                    return;
                }
                // Starts as null so the catch block can tell a failed name lookup from a later
                // failure.
                taskName = null;
            }
            

            // The trigger name carries the schedule id as a decimal string; a non-numeric name
            // throws NumberFormatException, which lands in the catch with taskName still null.
            try {
                // Get task name first for given schedule - for dynamic execution
                taskName = callsSupport.getTaskNameForSchedule(Long.parseLong(execution.triggerName));
                
                
                TaskDefinitionCorba task;

                // Reserved names skip the kernel lookup; their definition is built in
                // getTaskDefinitionForReservedTasks.
                if (isReservedTaskName(taskName)) {
                    task = getTaskDefinitionForReservedTasks(taskName);
                }

                // Now we can get dynamically task details for named task
                else {
                    task = callsSupport.getTaskDefinition(taskName);
                }
                
                final Task tEx = taskFactoryMethod(task);
                
                tEx.setTriggerFiredTimestamp(execution.executionTimestamp);
                
                // Each execution gets its own thread so the trigger call returns without waiting
                // for the task to finish.
                new Thread(new Runnable() {

                    public void run() {
                        tEx.execute();
                    }
                },"TaskExecutorServiceImpl.TaskExecutorThread").start();
                
            } catch (Exception ex) {
                
                // A null name is treated as the schedule having been deleted, so it is only logged
                // and no task event is sent.
                if(taskName==null){
                    logger.log(Level.INFO, "Task execution skipped; task executor service unable to get task name; schedule was deleted");
                } else {
                    logger.log(Level.SEVERE, "Task execution cannot be started ", ex);
                    // Otherwise the listener gets a task result with status code 4 and the
                    // cannot-be-started event, carrying the trigger's execution timestamp and the
                    // current time.
                    fireTaskEvent(new TaskResultCorba(0L, execution.executionTimestamp, System.currentTimeMillis(), 
                        taskName, 4, 
                                    "EVENT_TASK_CANNOT_BE_STARTED","")
                            );
                    
                }
            }
        }
        
        /**
         * Linear scan; a null taskName gives false because equals returns false for a null
         * argument.
         */
        private boolean isReservedTaskName(String taskName){
            for (String rTaskName : RESERVED_TASKS_NAMES) {
                if(rTaskName.equals(taskName)){
                    return true;
                }
            }
            return false;
        }
        
        
        /**
         * Only reached with a name already matched by isReservedTaskName, so the switch never sees
         * null. The definition uses -1 ids, the IPMACPAIRCHECK type ordinal and suppressed result
         * reporting.
         */
        private TaskDefinitionCorba getTaskDefinitionForReservedTasks(String taskName) {
            switch (taskName) {
                case IP_MAC_PAIR_CHECK_TASK_NAME:
                    return new TaskDefinitionCorba(-1L, taskName, -1L, 
                                            TaskType.IPMACPAIRCHECK.ordinal(), null, null, 
                                            null, null, null, 
                                            ResultFileHandlingOption.NOT_SET.ordinal(), 
                                            TaskResultHandlingOption.REPORT_SUPPRESED.ordinal());
                
                default:
                    return null;
            }
        }

        /** {@inheritDoc}
         */
        public boolean[] deleteResultFiles(String [] fileNames) throws OperationFailedException {
            // One entry per requested name, in the same order; false when the name escapes the
            // results folder or removal fails, and the && short-circuit means removeFile is never
            // called for outside names.
            boolean []  results = new boolean[fileNames.length];
            for( int i=0; i< fileNames.length; i++ ){
                results[i] = isInsideResultsFolder(fileNames[i])
                        && resultsHandler.removeFile(fileNames[i]);
            }
            return results;
        }

        public byte[] getResultFileContent(String fileName) throws OperationFailedException {
            if (!isInsideResultsFolder(fileName)) {
                throw new BAD_PARAM("Result file name outside of results folder");
            }
            return resultsHandler.getFileContent(fileName 
                            );
        }

        /**
         * Both root and target are made canonical, so ".." segments and symlinks are resolved,
         * then the target's parents are walked upward; true only if root is a strict ancestor.
         * Example: "sub/f.txt" has parent root/sub, then root, giving true; "../x" resolves beside
         * root, giving false; "." resolves to root itself, whose parents start above it, giving
         * false.
         */
        private boolean isInsideResultsFolder(String fileName) {
            if (fileName == null) {
                return false;
            }
            try {
                File root = resultsHandler.getServiceRootFolder().getCanonicalFile();
                File target = new File(root, fileName).getCanonicalFile();
                for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                    if (f.equals(root)) {
                        return true;
                    }
                }
                return false;
            } catch (IOException ex) {
                return false;
            }
        }

        /**
         * Tries the callback as an EventListener first. A BAD_PARAM from narrow means the type
         * does not match, so the callback is tried as KernelCallsSupport, and failing both ends in
         * UnsupportedOperationException. On success this call does not return while the callback
         * is held, because the register methods block.
         */
        public void addIhvServiceClient(IhvServiceCorbaClient callback) {
            try {
                registerEventCallback(EventListenerHelper.narrow(callback));
            } catch (BAD_PARAM bad_param) {
                try {
                    registerKernelCallsSupport(KernelCallsSupportHelper.narrow(callback));
                } catch (BAD_PARAM bad_param2) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            }
        }
        
        private void registerKernelCallsSupport(KernelCallsSupport info) {
            Thread.currentThread().setName("TaskExecutorservice_calls_support:does_nothing");
            callsSupport = info;
            Object o = new Object();
            callbackRegistered(INFO_PROVIDER_REGISTERED);
            
            // Keeps the calling thread blocked until release nulls callsSupport or the thread is
            // interrupted. The monitor object is local, so nothing notifies it and the field is
            // rechecked only every 10 seconds.
            while (callsSupport != null) {
                synchronized (o) {
                    try {
                        o.wait( 10 * 1000L);
                    } catch (InterruptedException ex) {
                        logger.info("TaskExecutorservice calls support callback interrupted," 
                                +" no longer serving listener");
                        break;
                    }
                }
            }
        }
        
        private void registerEventCallback(EventListener eventCallback) {
            Thread.currentThread().setName("TaskExecutorservice:does_nothing");
            listener = eventCallback;
            Object o = new Object();
            callbackRegistered(EVENT_CALLBACK_REGISTERED);
            
            // Same parking loop as for the kernel-calls support, here ended by release nulling
            // listener or by interruption.
            while (listener != null) {
                synchronized (o) {
                    try {
                        o.wait( 10 * 1000L);
                    } catch (InterruptedException ex) {
                        logger.info("TaskExecutorservice callback interrupted," 
                                +" no longer serving listener");
                        break;
                    }
                }
            }
        }
                
        /**
         * Synchronized because the two registering threads may arrive concurrently. 0 takes the
         * given state; 1 then 2, or 2 then 1, moves to 3; repeating the same kind leaves the state
         * unchanged. Once at 3 it returns early, so the registered event fires only on the
         * transition to 3.
         */
        private synchronized void callbackRegistered(int callback) {
            switch (callbacksRegistered) {
                case NO_CALLBACK_REGISTERED:
                    callbacksRegistered = callback;
                    break;
                case EVENT_CALLBACK_REGISTERED:
                    if ((callback == INFO_PROVIDER_REGISTERED)) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;
                case INFO_PROVIDER_REGISTERED:
                    if ((callback == EVENT_CALLBACK_REGISTERED)) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;
                case BOTH_CALLBACKS_REGISTERED:
                    return;
            }
            if (callbacksRegistered == BOTH_CALLBACKS_REGISTERED) {
                notifyCallbacksRegistered();
            }
        }

        private void notifyCallbacksRegistered() {
            fireServiceEvent(Severity.ES_INFO, CALLBACKS_REGISTERED_EVENT);
        }
        
        public void initService() {
            String varDir = IndHiVisionConstants.VAR_DIR();

            // Create File Handler for Task Result Files
            String resultsFolder = (varDir
                    + File.separator + "task_result_files");
            
            // Results handler, scoped by projectId, which setProjectIdentifier sets before calling
            // this method.
            resultsHandler = new ServiceFileHandler(resultsFolder,projectId);
            
            // An inaccessible folder is logged and reported as an error event, but initialization
            // carries on.
            if (!resultsHandler.isServiceRootFolderFullyAccessible()) {
                logger.log(Level.SEVERE,
                        "Task executor root folder not accessible");
                fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_ROOT_FOLDER_NOT_ACCESSIBLE");
            }
            
            // Create File Handler to temporary script files
            String scriptsFolder = (varDir
                    + File.separator + "scripts");
            
            scriptsHandler = new ServiceFileHandler(scriptsFolder,projectId);
            
            
            // Existing script files are removed on initialization; a failure is reported and
            // initialization continues.
            if(!scriptsHandler.clearFilesFromServiceRootFolder()){
                logger.log(Level.SEVERE,
                        "Scripts folder cannot be cleared by Task Executor Service");
                fireServiceEvent(Severity.ES_ERROR, 
                        "EVENT_TASKEXECUTORSERVICE_SCRIPTS_FOLDER_NOT_CLEARED");
            }
            
            if (!scriptsHandler.isServiceRootFolderFullyAccessible()) {
                logger.log(Level.SEVERE,
                        "Task executor scripts folder not accessible");
                fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_SCRIPTS_FOLDER_NOT_ACCESSIBLE");
            }
            
            
        }
        
        
        
        /**
         * {@inheritDoc}
         */
        public KernelCallsSupport getKernelCallsSupport() {
            return callsSupport;
        }
        
        /**
         * {@inheritDoc}
         */
        public ServiceFileHandler getResultsFilesHandler() {
            return resultsHandler;
        }

        /**
         * {@inheritDoc}
         */
        public ServiceFileHandler getScriptsFilesHandler() {
            return scriptsHandler;
        }
        

        /**
         * {@inheritDoc}
         * @param severity
         * @param eventName
         */
        public void fireServiceEvent(Severity severity, String eventName) {
            // Reads the field once into a local so a concurrent release cannot null it between the
            // check and the call. Events fired before a listener registers, as from initService,
            // are only logged.
            EventListener currentListener = listener;
            if (currentListener == null) {
                logger.log(Level.WARNING, "Service event not delivered, no event listener registered: " + eventName);
                return;
            }
            currentListener.fireServiceEvent(severity, eventName);
        }
        
        /**
         * {@inheritDoc }
         * @param result
         */
        public void fireTaskEvent(TaskResultCorba result){
            // Delivers straight to the current listener with no null check.
            listener.fireTaskEvent(result);
        }
        
        
        /**
         * Creates the task implementation matching the definition's task type.
         * @param task 
         */
        public Task taskFactoryMethod(TaskDefinitionCorba task){
            // task.taskType is read as an ordinal index into TaskType.values(), so a value out of
            // range throws ArrayIndexOutOfBoundsException; types without a case return null.
            switch(TaskType.values()[task.taskType]){
                case STANDARD:
                    return new StandardTask(task,this);
                case ADVANCED:
                    return new AdvancedTask(task,this);
                case IPMACPAIRCHECK:
                    return new IpMacPairChangeCheckTask(task,this);
                case SAVECONFIG:
                    return new DeviceConfigurationSaveTask(task, this);
                case SAVEIHP:
                    return new IhpFileSaveTask(task,this);
                default:
                    return null;
            }
        }

        @Override
        public void setProjectIdentifier(String identifier) throws OperationFailedException{
            // Only the first call takes effect, and later identifiers are ignored. initService
            // runs under the same lock, so a trigger arriving meanwhile waits and then sees
            // initFlag true.
            synchronized(this){
                if(!initFlag){
                    this.projectId = identifier;
                    initService();
                    initFlag = true;
                }
            }
        }
    }
    
}
