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

/**
 * Impl klasse passend zum Service IDL Dokument.
 */
public class TaskExecutorServiceImpl extends IndHiVisionServiceImpl {

	public static final String TASKEXECUTORSERVICE_NAME = "TaskExecutorService";
	public static final String COSNAME_TASKEXECUTORSERVICE = IndHiVisionConstants.COSNAME_PREFIX + TASKEXECUTORSERVICE_NAME;
	public static final String CALLBACKS_REGISTERED_EVENT = "EVENT_TASKEXECUTORSERVICE_CALLBACKS_REGISTERED";

	public static final String CALLBACK_IP_MAC_MAPPING_CHANGE_EVENT_SUFFIX = "EVENT_IP_MAC_PAIR_CHANGED";
	public static final String IP_MAC_PAIR_CHECK_TASK_NAME = "IP_MAC_PAIRS_CHECKING";

	/**
	 * Pre-allocated names for scheduled tasks not having a corba task; their task definitions are built by this service
	 */
	public static final String[] RESERVED_TASKS_NAMES = {
		IP_MAC_PAIR_CHECK_TASK_NAME
	};

	public TaskExecutorServiceImpl(String[] args) {
		super(args);

		TaskExecutorServiceServant taskExecServiceServant = new TaskExecutorServiceServant();
		releaseSupport.addReleasable(taskExecServiceServant);
		addServant(taskExecServiceServant, COSNAME_TASKEXECUTORSERVICE);
	}

	/**
	 * The implementation of the corba IDL interface
	 */
	private class TaskExecutorServiceServant extends TaskExecutorServicePOA implements ExecutorEnv, Releasable {

		/**
		 * Constants for callbacks registration mask.
		 * <ul>
		 * <li>{@link #NO_CALLBACK_REGISTERED} initial state</li>
		 * <li>{@link #EVENT_CALLBACK_REGISTERED} the event callback has been registered, but not the info provider</li>
		 * <li>{@link #INFO_PROVIDER_REGISTERED} the info provider has been registered, but not the event callback</li>
		 * <li>{@link #BOTH_CALLBACKS_REGISTERED} both have been registered</li>
		 * </ul>
		 */
		private static final int NO_CALLBACK_REGISTERED = 0;
		private static final int EVENT_CALLBACK_REGISTERED = 1;
		private static final int INFO_PROVIDER_REGISTERED = 2;
		/**
		 * Bit mask: 1 | 2 = 3.
		 */
		private static final int BOTH_CALLBACKS_REGISTERED = EVENT_CALLBACK_REGISTERED | INFO_PROVIDER_REGISTERED;

		/** Indicate the callback registration state */
		private int callbacksRegistered;

		/** The event callback provider */
		private EventListener listener;
		/** The calls support by core application */
		private KernelCallsSupport callsSupport;

		/** The file handler object used for handling task results files */
		private ServiceFileHandler resultsHandler;
		/** The file handler object used for handling scripts */
		private ServiceFileHandler scriptsHandler;
		/** Flag indicating if the {@link #initService()} method is invoked */
		private boolean initFlag = false;

		/** The Project Id */
		private String projectId;

		public TaskExecutorServiceServant() {
			super();
			callbacksRegistered = NO_CALLBACK_REGISTERED;
		}

		@Override
		public void release(ReleaseContext context) {
			// Clearing these fields ends the wait loops in the two register methods within one
			// wait period.
			listener = null;
			callsSupport = null;
		}

		/**
		 * Test call.
		 */
		@Override
		public void test() {
			TaskExecutorServiceImpl.this.testBlocked(false);
		}

		/**
		 * Get the results folder path
		 * @return returns the path to the folder where the results are stored
		 */
		@Override
		public String getResultsFolderPath() {
			try {
				File path = resultsHandler.getServiceRootFolder();
				return path.getCanonicalPath();
			} catch (IOException ex) {
				ex.printStackTrace();
				// "?" is returned instead of a path when the canonical path cannot be resolved.
				return "?";
			}
		}

		/**
		 * Callback method called by the scheduler when a trigger is fired;
		 * this method will create a new task thread and execute the task out of it;
		 * In any case, the result of the execution (the status flag) will be notified through the event listener
		 * @param triggerExecution {@link TriggerExecution}
		 */
		@Override
		public void scheduledTaskTriggerFired(TriggerExecution triggerExecution) {
			String taskName;

			// initFlag is guarded by the same lock as setProjectIdentifier. Triggers that arrive
			// before the project identifier is set are dropped, not queued.
			synchronized (this) {
				if (!initFlag) {
					logger.log(Level.WARNING, "Trigger event received before service initialization; event ignored");
					return;
				}
				taskName = null;
			}

			try {
				// If this lookup or the parse of triggerName throws, taskName stays null and the
				// catch treats the trigger as one for a deleted schedule, firing no task event.
				taskName = callsSupport.getTaskNameForSchedule(Long.parseLong(triggerExecution.triggerName));

				TaskDefinitionCorba taskDef;
				// Reserved names have no definition on the core side, so theirs is built locally.
				if (isReservedTaskName(taskName)) {
					taskDef = getTaskDefinitionForReservedTasks(taskName);
				} else {
					taskDef = callsSupport.getTaskDefinition(taskName);
				}

				// A task type not listed in taskFactoryMethod yields null and fails on the next
				// line. That lands in the catch with taskName set, so a status 4 task event is
				// fired.
				final Task task = taskFactoryMethod(taskDef);
				task.setTriggerFiredTimestamp(triggerExecution.executionTimestamp); // timestamp needed for report
				// The task runs on its own thread so this callback returns at once. Exceptions
				// thrown by execute() are not caught here.
				new Thread(new Runnable() {
					public void run() {
						task.execute();
					}
				}, "TaskExecutorServiceImpl.TaskExecutorThread").start();

			} catch (Exception ex) {
				if (taskName == null) {
					logger.log(Level.INFO, "Task execution skipped; task executor service unable to get task name; schedule was deleted");
				} else {
					logger.log(Level.SEVERE, "Task execution cannot be started ", ex);
					// the exception needs to be notified back to the application - because the task has failed!
					TaskResultCorba result = new TaskResultCorba(0L, triggerExecution.executionTimestamp, System.currentTimeMillis(), taskName, 4, "EVENT_TASK_CANNOT_BE_STARTED", "");
					fireTaskEvent(result);
				}
			}
		}

		private boolean isReservedTaskName(String taskName) {
			boolean result = false;
			for (String crtName: RESERVED_TASKS_NAMES) {
				if (crtName.equals(taskName)) {
					result = true;
					break;
				}
			}
			return result;
		}

		/**
		 * Returns null for any name without a case. A name added to RESERVED_TASKS_NAMES needs a
		 * matching case here.
		 */
		private TaskDefinitionCorba getTaskDefinitionForReservedTasks(String reservedTaskName) {
			TaskDefinitionCorba result = null;
			switch (reservedTaskName) {
			case IP_MAC_PAIR_CHECK_TASK_NAME:
				// The enum values are passed as ordinals, so reordering TaskType,
				// ResultFileHandlingOption or TaskResultHandlingOption changes what this
				// definition means.
				result = new TaskDefinitionCorba(
						-1L,
						reservedTaskName,
						-1L,
						TaskType.IPMACPAIRCHECK.ordinal(),
						null,
						null,
						null,
						null,
						null,
						ResultFileHandlingOption.NOT_SET.ordinal(),
						TaskResultHandlingOption.REPORT_SUPPRESED.ordinal());
				break;
			}
			return result;
		}

		/**
		 * Deletes result files of tasks.
		 * @param files The result files paths.
		 * @return The result of deletion for each file.
		 * @throws OperationFailedException if the task was not found or the folder cannot be accessed
		 */
		@Override
		public boolean[] deleteResultFiles(String[] files) throws OperationFailedException {
			// One entry per input path, in the same order.
			boolean[] result = new boolean[files.length];
			for (int i = 0; i < files.length; i++) {
				result[i] = resultsHandler.removeFile(files[i]);
			}

			return result;
		}

		/**
		 * Returns the content of a result file for a task based on its name
		 * @param file The file to read.
		 * @return The result files content.
		 * @throws OperationFailedException if the task was not found or the folder cannot be accessed
		 */
		@Override
		public byte[] getResultFileContent(String file) throws OperationFailedException {
			return resultsHandler.getFileContent(file);
		}

		/**
		 * Default method used to add callbacks ot the service remotely.
		 * @param serviceClient The service client implementation by the Core application.
		 */
		@Override
		public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {

			// for this service, we know that there is a EventListener and a InfoProvider interface;
			// we don't know in advance whether the 1st actual call will be for the first interface, so allow both to be called;
			try {
				// narrow throws BAD_PARAM when the object does not implement EventListener. Only
				// then is KernelCallsSupport tried, so a client is registered under the first
				// interface that matches.
				EventListener eventListener = EventListenerHelper.narrow(serviceClient);
				registerEventCallback(eventListener);
			} catch (BAD_PARAM param) { // eventListener interface not implemented

				try {
					KernelCallsSupport support = KernelCallsSupportHelper.narrow(serviceClient);
					registerKernelCallsSupport(support);
				} catch (BAD_PARAM param1) { // both interfaces are returned as not implemented
					throw new UnsupportedOperationException("Not supported yet.");
				}

			}
		}

		/**
		 * Registers the callback used by the service to request kernel calls support functionality.
		 * The thread where the callback arrives starts a wait loop on a dummy object.
		 * @param support The kernel calls support interface
		 */
		private void registerKernelCallsSupport(KernelCallsSupport support) {
			// The incoming call thread is kept blocked here until release() clears callsSupport or
			// the thread is interrupted. The 10-second wait is the period at which a cleared field
			// is noticed.
			Thread.currentThread().setName("TaskExecutorservice_calls_support:does_nothing");
			callsSupport = support;
			Object waitForever = new Object();

			// Registration is counted before the thread starts blocking.
			callbackRegistered(INFO_PROVIDER_REGISTERED);
			while (callsSupport != null) {
				synchronized (waitForever) {
					try {
						waitForever.wait(10000);
					} catch (InterruptedException ie) {
						logger.info("TaskExecutorservice calls support callback interrupted, no longer serving listener");
						return;
					}
				}
			}
		}

		/**
		 * As {@link #registerKernelCallsSupport(com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupport)}
		 * @param eventListener
		 */
		private void registerEventCallback(EventListener eventListener) {
			// Blocks the incoming call thread in the same way until release() clears listener or
			// the thread is interrupted.
			Thread.currentThread().setName("TaskExecutorservice:does_nothing");
			listener = eventListener;
			Object waitForever = new Object();

			callbackRegistered(EVENT_CALLBACK_REGISTERED);
			while (listener != null) {
				synchronized (waitForever) {
					try {
						waitForever.wait(10000);
					} catch (InterruptedException ie) {
						logger.info("TaskExecutorservice callback interrupted, no longer serving listener");
						return;
					}
				}
			}
		}

		/**
		 * Upon registering a callback, check whether both are registered and notify the core
		 * @param key The callback type that is registered
		 */
		private synchronized void callbackRegistered(int key) {
			// The two registrations arrive on different threads, hence the lock. A repeated key
			// leaves the state unchanged. Once both are set, later calls return early, so the
			// event fires only once.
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
				return;
			}
			if (callbacksRegistered == BOTH_CALLBACKS_REGISTERED) {
				notifyCallbacksRegistered();
			}
		}

		/**
		 * Fire event informing core that both callbacks were registered
		 */
		private void notifyCallbacksRegistered() {
			// Goes through listener, which is set by the time both callbacks are registered.
			fireServiceEvent(Severity.ES_INFO, CALLBACKS_REGISTERED_EVENT);
		}

		/**
		 * Method used to initialize service's data.
		 * It is called when the project identifier is first set - {@link #setProjectIdentifier(String)}.
		 */
		public void initService() {

			// service specific data
			String varPath = IndHiVisionConstants.VAR_DIR();

			// result files folder
			String resultsFolderPath = varPath + File.separator + "task_result_files";
			// Both handlers depend on projectId, which setProjectIdentifier assigns just before
			// calling this.
			resultsHandler = new ServiceFileHandler(resultsFolderPath, projectId);

			if (!resultsHandler.isServiceRootFolderFullyAccessible()) {
				logger.log(Level.SEVERE, "Task executor root folder not accessible");
				// fireServiceEvent uses listener, so the event callback must already be registered
				// when this runs.
				fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_ROOT_FOLDER_NOT_ACCESSIBLE");
			}


			// scripts folder
			String scriptsFolderPath = varPath + File.separator + "scripts";
			scriptsHandler = new ServiceFileHandler(scriptsFolderPath, projectId);
			// The scripts folder is emptied on every initialization.
			if (!scriptsHandler.clearFilesFromServiceRootFolder()) {
				logger.log(Level.SEVERE, "Scripts folder cannot be cleared by Task Executor Service");
				fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_SCRIPTS_FOLDER_NOT_CLEARED");
			}

			if (!scriptsHandler.isServiceRootFolderFullyAccessible()) {
				logger.log(Level.SEVERE, "Task executor scripts folder not accessible");
				fireServiceEvent(Severity.ES_ERROR, "EVENT_TASKEXECUTORSERVICE_SCRIPTS_FOLDER_NOT_ACCESSIBLE");
			}
		}

		// helper methods

		/** method needed for fetching device IP address by {@link Task} instances */
		public KernelCallsSupport getKernelCallsSupport() {
			return callsSupport;
		}

		/** method needed for fetching results files handler instance by {@link Task} instances */
		public ServiceFileHandler getResultsFilesHandler() {
			return resultsHandler;
		}

		/** method needed for fetching scripts files handler instance by {@link Task} instances */
		public ServiceFileHandler getScriptsFilesHandler() {
			return scriptsHandler;
		}

		/** method needed for firing service events by tasks*/
		public void fireServiceEvent(Severity severity, String additionalInfo) {
			// listener is null before the event callback registers and after release(), so calls
			// at those times throw.
			listener.fireServiceEvent(severity, additionalInfo);
		}

		/** method needed for firing task result events by tasks */
		public void fireTaskEvent(TaskResultCorba result) {
			listener.fireTaskEvent(result);
		}

		/**
		 * Creates a new task.
		 * @param taskDef the definition of the task
		 * @return the initialized task
		 */
		public Task taskFactoryMethod(TaskDefinitionCorba taskDef) {
			// the call of the constructor needs ExecutionEnv -> the service servant implements it
			switch (TaskType.values()[taskDef.taskType]) {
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
			}

			return null;
		}

		/**
		 * Method to be called by Core in order to set the project Id and initialize the service
		 *
		 * @param identifier The project identifier
		 */
		@Override
		public void setProjectIdentifier(String identifier) throws OperationFailedException {
			synchronized (this) {
				// Only the first call takes effect, and later identifiers are ignored. initFlag is
				// set after initService, so if initService throws, the next call retries.
				if (!initFlag) {
					projectId = identifier;
					initService();
					initFlag = true;
				}
			}
		}

	}
}
