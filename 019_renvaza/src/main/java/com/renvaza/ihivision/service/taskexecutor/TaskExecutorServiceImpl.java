/*
 * Runs a CORBA servant that turns scheduler trigger firings into task objects, each run on its own
 * thread, once a project identifier has set up the results and scripts folders. Clients register
 * two callbacks through addIhvServiceClient, an event listener and a kernel calls support. Each
 * registration call keeps its CORBA thread waiting in 10 s steps until release clears that
 * callback. A callbacks-registered event is fired when both callbacks are present. Tasks reach the
 * callbacks and the file handlers through the servant's ExecutorEnv methods, and reserved task
 * names get a definition built locally instead of fetched through the kernel calls support.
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

public class TaskExecutorServiceImpl extends IndHiVisionServiceImpl {

   //service name definition
   public static final String TASKEXECUTORSERVICE_NAME = "TaskExecutorService";
   
   /** {@value #COSNAME_TASKEXECUTORSERVICE} is the CORBA name of this service registered towards the NameService. */  
   public static final String COSNAME_TASKEXECUTORSERVICE = IndHiVisionConstants.COSNAME_PREFIX + TASKEXECUTORSERVICE_NAME;
    
   /**
    * Event fired to notify other services that callbacks are registered towards  the task executor service.
    */
   public static final String CALLBACKS_REGISTERED_EVENT = "EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED";
   
   /**
    * Event fired to notify other services that ip-mac pairs have changed:
    */
   public static final String CALLBACK_IP_MAC_MAPPING_CHANGE_EVENT_SUFFIX = "EVENT_IP_MAC_PAIR_CHANGED";
   
   /**
    * Reserved tasks names.
    */
   public static final String IP_MAC_PAIR_CHECK_TASK_NAME = "IP_MAC_PAIRS_CHECKING";
   /**
    * isReservedTaskName checks trigger task names against this array, and
    * getTaskDefinitionForReservedTasks builds their definitions, so each entry needs a matching
    * case there, whose default returns null.
    */
   public static final String[] RESERVED_TASKS_NAMES = {IP_MAC_PAIR_CHECK_TASK_NAME};

   //servant implementation
   private class TaskExecutorServiceServant extends TaskExecutorServicePOA implements ExecutorEnv, Releasable {
       
       /**
        * These are the states of callbacksRegistered: none, event listener only, kernel calls
        * support only, or both; only callbackRegistered moves between them.
        */
       private static final int NO_CALLBACK_REGISTERED = 0;
       private static final int EVENT_CALLBACK_REGISTERED = 1;
       private static final int INFO_PROVIDER_REGISTERED = 2;
       private static final int BOTH_CALLBACKS_REGISTERED = 3;
             
       private int callbacksRegistered;
       
       /**
        * Each registration call sets one of these fields, and release sets them back to null,
        * which ends the matching wait loop.
        */
       private EventListener listener;
       private KernelCallsSupport callsSupport;
       private ServiceFileHandler resultsHandler;
       private ServiceFileHandler scriptsHandler;
       /**
        * Set once in setProjectIdentifier under the servant lock; scheduledTaskTriggerFired reads
        * it under the same lock and drops triggers while it is false.
        */
       private boolean initFlag = false;
       /**
        * Passed to both ServiceFileHandlers; only the identifier from the first
        * setProjectIdentifier call is kept.
        */
       private String projectId;
       
       public TaskExecutorServiceServant(){
           this.callbacksRegistered = NO_CALLBACK_REGISTERED;
       }
       
        @Override
        public void release(ReleaseContext context) {
            // Nulling both callbacks makes each registration loop exit within its 10 s wait, so
            // the blocked CORBA calls return.
            this.listener = null;
            this.callsSupport = null;
        }

        /* (non-Javadoc)
        * @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceOperations#test()
        */
        @Override
        public void test() {
            testBlocked(false);
            
        }

        /* (non-Javadoc)
        * @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceOperations#getResultsFolderPath()
        */
        @Override
        public String getResultsFolderPath() {
            try {
                //CORBA API: returns the path of the folder in which results files are stored
                File path = resultsHandler.getServiceRootFolder();
                return path.getCanonicalPath();
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Cannot find results folder path", ex); //NOI18N
                // Callers get "?" instead of an exception when the canonical path cannot be
                // resolved.
                return "?"; //NOI18N
            }
        }

        /* (non-Javadoc)
        * @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceOperations#scheduledTaskTriggerFired(com.renvaza.ihivision.model.corba.scheduler.TriggerExecution)
        */
        @Override
        public void scheduledTaskTriggerFired(TriggerExecution triggerExecution) {
            TaskDefinitionCorba taskDef;
            String taskName;
            // Only the init check holds the servant lock; the kernel lookups below run outside it.
            synchronized(this) {
                //check if the service init operations are finished
                if(!initFlag) {
                    logger.log(Level.WARNING, "Trigger event received before service initialization; event ignored"); //NOI18N
                    return;
                }
                // Both stay null until their lookup succeeds, so the catch block can tell which
                // step failed: a null taskName means the name lookup failed, and a null taskDef
                // means the definition lookup failed.
                taskDef = null;
                taskName = null;
            }
            try {
                //CORBA API: called when a task trigger fired; the task is executed on its own thread
                taskName = callsSupport.getTaskNameForSchedule(Long.parseLong(triggerExecution.triggerName));
                if(isReservedTaskName(taskName))
                    taskDef = getTaskDefinitionForReservedTasks(taskName);
                else
                    taskDef = callsSupport.getTaskDefinition(taskName);
                final Task task = taskFactoryMethod(taskDef);
                // The trigger's execution timestamp is recorded on the task before it starts.
                task.setTriggerFiredTimestamp(triggerExecution.executionTimestamp);
                // Each firing gets a new thread, so this CORBA call returns without waiting for
                // the task to finish.
                new Thread(() -> {
                    task.execute();
                },"TaskExecutorServiceImpl.TaskExecutorThread").start(); //NOI18N
            } catch (OperationFailedException | NumberFormatException ex) {
                String message = null;
                String eventMessage = null;
                // The kind of failure picks the text: a bad trigger id, a failed name lookup, or a
                // failed definition lookup for a known name, and only the last keeps the real task
                // name in the event.
                if(ex instanceof NumberFormatException){
                    message = "Task execution cannot be started; " + //NOI18N
                            "task executor service unable to identify trigger that fired; " + //NOI18N
                            "trigger id: " + triggerExecution.triggerName; //NOI18N
                    eventMessage = "EVENT_TASK_CANNOT_BE_STARTED"; //NOI18N
                    taskName = "${UNKNOWN}"; //NOI18N
                }else if( ex instanceof OperationFailedException){
                    if(taskName == null){
                        message = "Task execution cannot be started; " + //NOI18N
                            "task executor service unable to get task name. " + //NOI18N
                            ((OperationFailedException)ex).reason; //NOI18N
                        eventMessage = "EVENT_TASK_CANNOT_BE_STARTED"; //NOI18N
                        taskName = "${UNKNOWN}"; //NOI18N
                    }else if(taskDef == null){
                        message = "Task execution cannot be started; " + //NOI18N
                            "task executor service unable to get task definition for task name: " + taskName + //NOI18N
                            ". " + ((OperationFailedException)ex).reason; //NOI18N
                        eventMessage = "EVENT_TASK_CANNOT_BE_STARTED_UNKNOWN_TASK_NAME"; //NOI18N
                    }
                }
                logger.log(Level.SEVERE, message);
                if(eventMessage != null){
                    // The failure goes to the listener as a task result built from the trigger
                    // timestamp, the current time, the task name and the event key.
                    TaskResultCorba result = new TaskResultCorba(0l, 
                            triggerExecution.executionTimestamp, 
                            System.currentTimeMillis(), 
                            taskName, 
                            4, 
                            eventMessage, 
                            "" ); //NOI18N
                    fireTaskEvent(result);
                }
            }
            
        }

        /* (non-Javadoc)
        * @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceOperations#deleteResultFiles(java.lang.String[])
        */
        @Override
        public boolean[] deleteResultFiles(String[] files) throws OperationFailedException {
            // Each result[i] answers files[i] through one handler call; an empty array gives an
            // empty result.
            boolean[] result = new boolean[files.length];
            for(int i = 0; i < files.length; i++)
                //CORBA API: removes a set of result files from the current project's task result files store
                result[i] = resultsHandler.removeFile(files[i]);
            return result;
        }

        /* (non-Javadoc)
        * @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceOperations#getResultFileContent(java.lang.String)
        */
        @Override
        public byte[] getResultFileContent(String file) throws OperationFailedException {
            //CORBA API: returns the content of a result file associated to a task execution
            return resultsHandler.getFileContent(file);
        }

        /* (non-Javadoc)
        * @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceOperations#addIhvServiceClient(com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient)
        */
        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
            //CORBA API: registers a client callback, either an event listener or a kernel calls support
            try {
                // narrow throws BAD_PARAM when the object is not of that interface, so each try
                // tests one callback type, the event listener first; a match blocks inside the
                // register call until release.
                EventListener eventListener = EventListenerHelper.narrow(serviceClient);
                registerEventCallback(eventListener);            
                return;
            } catch (BAD_PARAM param) {
                //not an event listener callback
            }
            try{
                KernelCallsSupport support = KernelCallsSupportHelper.narrow(serviceClient);
                registerKernelCallsSupport(support);
                return;
            } catch (BAD_PARAM param) {
                //not an kernel calls support callback 
            }
            // An object that matches neither callback interface gets this exception back.
            throw new UnsupportedOperationException("Not supported yet."); //NOI18N
        }
        
        
        private void registerKernelCallsSupport(KernelCallsSupport support){
            // The thread is renamed because it stays parked here for as long as the callback is
            // registered.
            Thread.currentThread().setName("TaskExecutorservice_calls_support:does_nothing"); //NOI18N
            callsSupport = support;
            // The code never notifies this private monitor, so each wait just times out after 10 s
            // and the loop checks callsSupport again.
            Object waitForever = new Object();
            // The field is set before the state update, so the callback can be used before the
            // both-registered event fires.
            callbackRegistered(INFO_PROVIDER_REGISTERED);
            while(callsSupport != null){
                synchronized(waitForever){
                    try {
                        waitForever.wait(10000);
                    } catch (InterruptedException ie) {
                        logger.info("TaskExecutorservice calls support callback interrupted, no longer serving listener"); //NOI18N
                        return ;
                    }
                }
            }  
            
        }
        
        
        private void registerEventCallback(EventListener eventListener){
            Thread.currentThread().setName("TaskExecutorservice:does_nothing"); //NOI18N
            listener = eventListener;
            Object waitForever = new Object();
            callbackRegistered(EVENT_CALLBACK_REGISTERED);
            // Same polling as the kernel calls support loop: it ends when release nulls listener,
            // or on interrupt.
            while(listener != null){
                synchronized(waitForever){
                    try {
                        waitForever.wait(10000);
                    } catch (InterruptedException ie) {
                        logger.info("TaskExecutorservice callback interrupted, no longer serving listener"); //NOI18N
                        return ;
                    }
                }
            }  
        }
        
        
        /**
         * Synchronized because the two registration calls may arrive on separate threads. Example:
         * a listener arrives first (state 1), then the kernel calls support (state 3), and the
         * event fires. A repeated key leaves the state unchanged, and state 3 returns at once, so
         * the event fires at most once.
         */
        private synchronized void callbackRegistered(int key){
            switch(callbacksRegistered){
                case NO_CALLBACK_REGISTERED:
                    callbacksRegistered = key;
                    break;
                case EVENT_CALLBACK_REGISTERED:
                    if(key == INFO_PROVIDER_REGISTERED)
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    break;
                case INFO_PROVIDER_REGISTERED:
                    if(key == EVENT_CALLBACK_REGISTERED)
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    break;
                case BOTH_CALLBACKS_REGISTERED:   
                default: return;     
            }
            if(callbacksRegistered == BOTH_CALLBACKS_REGISTERED)
                notifyCallbacksRegistered();
        }
        
        private void notifyCallbacksRegistered(){
            // This goes through the listener, which is always set by the time both callbacks are
            // registered.
            fireServiceEvent(Severity.ES_INFO, CALLBACKS_REGISTERED_EVENT);
        }
        
        
        /**
         * Service initialization
         */
        public void initService(){
            logger.log(Level.FINE, "Task executor service initialization"); //NOI18N

            // Both folders sit under VAR_DIR, as task_result_files and scripts.
            String varPath = IndHiVisionConstants.VAR_DIR();

            // task result files
            String resultsFolderPath = varPath + File.separator + "task_result_files";
            resultsHandler = new ServiceFileHandler(resultsFolderPath,projectId);
            // An inaccessible folder is logged and reported, but initialization goes on.
            if(!resultsHandler.isServiceRootFolderFullyAccessible()){
                logger.log(Level.SEVERE,"Task executor root folder not accessible"); //NOI18N
                fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_ROOT_FOLDER_NOT_ACCESSIBLE");            
            }
            
            // scripts
            String scriptsFolderPath = varPath + File.separator + "scripts";
            scriptsHandler = new ServiceFileHandler(scriptsFolderPath, projectId);
            
            // Files left in the scripts folder are removed on initialization; result files are
            // kept.
            if(!scriptsHandler.clearFilesFromServiceRootFolder()){
                logger.log(Level.SEVERE,"Scripts folder cannot be cleared by Task Executor Service"); //NOI18N
                fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_SCRIPTS_FOLDER_NOT_CLEARED");
            }

            if(!scriptsHandler.isServiceRootFolderFullyAccessible()){
                logger.log(Level.SEVERE,"Task executor scripts folder not accessible"); //NOI18N
                fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_SCRIPTS_FOLDER_NOT_ACCESSIBLE");            
            }        
        }

        @Override
        public KernelCallsSupport getKernelCallsSupport() {
            //method to provide access to the support for calling kernel methods
            return callsSupport;
        }

        @Override
        public ServiceFileHandler getResultsFilesHandler() {
            //method to provide access to the file accesor for storing task results files
            return resultsHandler;
        }

        @Override
        public ServiceFileHandler getScriptsFilesHandler() {
            //method to provide access to the file accesor for the scripts folder
            return scriptsHandler;
        }

        @Override
        public void fireServiceEvent(Severity severity, String additionalInfo) {
            //forwards the event to the registered event listener
            EventListener currentListener = listener;
            // Reading listener once into a local means a concurrent release cannot null it between
            // the check and the call; events fired before a listener registers, such as those from
            // initService, are only logged.
            if (currentListener == null) {
                logger.log(Level.WARNING, "Service event not delivered, no event listener registered: " + additionalInfo); //NOI18N
                return;
            }
            currentListener.fireServiceEvent(severity, additionalInfo);
        }

        @Override
        public void fireTaskEvent(TaskResultCorba result) {
            //forwards the event to the registered event listener
            listener.fireTaskEvent(result);
        }

        /**
         * Task factory method
         * @param taskDef the TaskDefinition corresponding to a task.
         * @return the corresponding task object
         */
        public Task taskFactoryMethod(TaskDefinitionCorba taskDef) {
            // taskType is an ordinal into TaskType; the IPMACPAIRCHECK ordinal used by reserved
            // definitions gives an IpMacPairChangeCheckTask. An ordinal past the end throws
            // ArrayIndexOutOfBoundsException, and types without a case return null.
            switch(TaskType.values()[taskDef.taskType]){
                case STANDARD:
                    return new StandardTask(taskDef, this);
                case ADVANCED:
                    return new AdvancedTask(taskDef, this);
                case IPMACPAIRCHECK:
                    return new IpMacPairChangeCheckTask(taskDef, this);
                case SAVECONFIG:
                    return new DeviceConfigurationSaveTask(taskDef, this);       
                case SAVEIHP:
                    return new IhpFileSaveTask(taskDef, this);
                default: 
                    return null;
            }
        }

        /** 
         * Project Identifier setting operation; initializes the service on the first call.
         * @param identifier the project identifier
         * @throws OperationFailedException
         */
        @Override
        public void setProjectIdentifier(String identifier) throws OperationFailedException {
            synchronized(this){
                // Only the first call initializes; later calls, even with a different identifier,
                // change nothing and raise no error.
                if(!initFlag){
                    projectId = identifier;
                    initService();
                    // The flag is set only after initService, so triggers stay ignored until the
                    // file handlers exist.
                    initFlag = true;
                }
            }
        }
    
   }
    
    public TaskExecutorServiceImpl(String[] args) {
        super(args);
        // disable the Quartz update checks
        System.setProperty("org.terracotta.quartz.skipUpdateCheck", "true");
        System.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        //register the TaskExecutorService servant
        TaskExecutorServiceServant taskExecServiceServant = new TaskExecutorServiceServant();
        // Registering with releaseSupport lets the base service's release clear the callbacks and
        // free the blocked registration threads.
        releaseSupport.addReleasable(taskExecServiceServant);
        addServant(taskExecServiceServant, COSNAME_TASKEXECUTORSERVICE);        
    }
    
    private boolean isReservedTaskName(String taskName){
        // A linear scan; a null name returns false because equals(null) is false.
        for(String crtName : RESERVED_TASKS_NAMES)
            if(crtName.equals(taskName))
                return true;
        return false;
    }
    
    private TaskDefinitionCorba getTaskDefinitionForReservedTasks(String reservedTaskName){
        switch(reservedTaskName){
            // The definition is built locally with -1 for both id fields and the IPMACPAIRCHECK
            // type, with no result file handling set and result reporting suppressed.
            case IP_MAC_PAIR_CHECK_TASK_NAME: return new TaskDefinitionCorba(-1l, 
                    reservedTaskName, 
                    -1l, 
                    TaskType.IPMACPAIRCHECK.ordinal(), 
                    null, 
                    null, 
                    null, 
                    null, 
                    null, 
                    ResultFileHandlingOption.NOT_SET.ordinal(), 
                    TaskResultHandlingOption.REPORT_SUPPRESED.ordinal());
            default: return null;
        }
    }
    
}
