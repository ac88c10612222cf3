/*
 * Acts as the GUI's single access point to the remote project's scheduler data. Scripts, task
 * definitions and task schedules are fetched through ProjectCache's remote project, wrapped in
 * Info objects, and kept in lazily filled lists. Each update sends the whole list as a CORBA array
 * and then drops the matching list, so the next getter reads from the server again. The three
 * lists, singleton creation and most remote calls are guarded by the static syncObject. release
 * also forgets the kernel-control reference, which getKernelControl resolves again on next use.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.ArrayList;
import java.util.List;

public class SchedulerClientBackend implements Releasable
{
	/**
	 * Created on the first call to instance() and kept for the rest of the process.
	 */
	private static SchedulerClientBackend instance = null;
	private final static Object syncObject = new Object();

	/**
	 * A null list means not loaded yet. The getters fill these on demand and hand out the cached
	 * list itself, not a copy.
	 */
	private List<ScriptInfo> scriptCache = null;
	private List<TaskDefinitionInfo> taskDefinitionCache = null;
	private List<TaskScheduleInfo> taskScheduleCache = null;

	private KernelControl kernelControl;
	/**
	 * Read and written through methods synchronized on this instance, not on syncObject.
	 */
	private ForceOpenAddNewInfo forceOpenNewDialogInfo;

	private SchedulerClientBackend()
	{
		//nothing to do
	}

	/**
	 * The outer check avoids locking once the instance exists. The inner check stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static SchedulerClientBackend instance()
	{
		if (instance == null)
		{
			synchronized (syncObject)
			{
				if (instance == null)
				{
					instance = new SchedulerClientBackend();
				}
			}
		}
		return instance;
	}

	/**
	 * Resolves the reference through the naming service on first use, and again after release()
	 * has set it to null.
	 */
	public KernelControl getKernelControl()
	{
		if (kernelControl == null)
		{
			initKernelControl();
		}
		return kernelControl;
	}

	/**
	 * clear() empties the very list objects that earlier getter calls returned, so callers still
	 * holding them see them become empty.
	 */
	public void releaseCaches()
	{
		synchronized (syncObject)
		{
			releaseScriptCache();
			releaseTaskDefinitionCache();
			releaseTaskScheduleCache();
		}
	}

	private void releaseScriptCache()
	{
		if (scriptCache != null)
		{
			scriptCache.clear();
			scriptCache = null;
		}
	}

	private void releaseTaskDefinitionCache()
	{
		if (taskDefinitionCache != null)
		{
			taskDefinitionCache.clear();
			taskDefinitionCache = null;
		}
	}

	private void releaseTaskScheduleCache()
	{
		if (taskScheduleCache != null)
		{
			taskScheduleCache.clear();
			taskScheduleCache = null;
		}
	}

	// ------------------------------------------
	// CORBA Getter- and Setter- Methods
	// and helpers
	// ------------------------------------------
	public void updateScripts(List<ScriptInfo> script) throws OperationFailedException
	{
		synchronized (syncObject)
		{
			// The remote update runs before the cache is dropped. If it throws
			// OperationFailedException, the old cached list stays in place.
			ProjectCache.instance().getRemoteProject().updateScripts(toScriptsArray(script));
			releaseScriptCache();
		}
	}

	public void updateTaskDefinitions(List<TaskDefinitionInfo> taskDefinition) throws OperationFailedException
	{
		synchronized (syncObject)
		{
			ProjectCache.instance().getRemoteProject().updateTaskDefinitions(toTasksDefinitionsArray(taskDefinition));
			releaseTaskDefinitionCache();
		}
	}

	public void updateTaskSchedules(List<TaskScheduleInfo> taskSchedule) throws OperationFailedException
	{
		synchronized (syncObject)
		{
			ProjectCache.instance().getRemoteProject().updateTaskSchedules(toTaskSchedulesArray(taskSchedule));
			releaseTaskScheduleCache();
		}
	}

	public List<ScriptInfo> getScripts() throws OperationFailedException
	{
		synchronized (syncObject)
		{
			if (scriptCache == null)
			{
				// If the remote call throws, the cache stays null, so the next call tries again.
				scriptCache = getScriptsInfo(ProjectCache.instance().getRemoteProject().getScripts());
			}
			return scriptCache;
		}
	}

	public List<TaskDefinitionInfo> getTaskDefinitions() throws OperationFailedException
	{
		synchronized (syncObject)
		{
			if (taskDefinitionCache == null)
			{
				taskDefinitionCache = getTaskDefinitionsInfo(ProjectCache.instance().getRemoteProject().getTaskDefinitions());
			}
			return taskDefinitionCache;
		}
	}

	public List<TaskScheduleInfo> getTaskSchedules() throws OperationFailedException
	{
		synchronized (syncObject)
		{
			if (taskScheduleCache == null)
			{
				taskScheduleCache = getTaskSchedulesInfo(ProjectCache.instance().getRemoteProject().getTaskSchedules());
			}
			return taskScheduleCache;
		}
	}

	/**
	 * Device port mappings, task results and result files are not cached, so each call reaches the
	 * server.
	 */
	public SchedulerDeviceTaskCorba[] getDevicePortMappings() throws OperationFailedException
	{
		synchronized (syncObject)
		{
			return ProjectCache.instance().getRemoteProject().getSchedulerDeviceTasks();
		}
	}
        
        public TaskResultCorba[] getTaskResults() throws OperationFailedException
	{
		synchronized (syncObject)
		{
			return ProjectCache.instance().getRemoteProject().getResults();
		}
	}
        
        public void deleteTaskResults(long[] taskResultIDs) throws OperationFailedException
	{
		synchronized (syncObject)
		{
			ProjectCache.instance().getRemoteProject().deleteTaskResults(taskResultIDs);
		}
	}
        
        /**
         * Unlike the other remote calls, this one runs without taking syncObject and declares no
         * checked exception.
         */
        public String getTasksResultsFolder()
	{
			return ProjectCache.instance().getRemoteProject().getTaskResultsFolder();
	}        
        
        public byte[] getResultFileContent(String resultFilePath) throws OperationFailedException
	{
		synchronized (syncObject)
		{
			return ProjectCache.instance().getRemoteProject().getResultFileContent(resultFilePath);
		}
	}        

	/**
	 * Wraps each element in order. An empty array gives an empty list.
	 */
	private static List<ScriptInfo> getScriptsInfo(ScriptCorba[] scripts)
	{
		List<ScriptInfo> ret = new ArrayList<ScriptInfo>();
		for (ScriptCorba script : scripts)
		{
			ret.add(new ScriptInfo(script));
		}
		return ret;
	}

	private static List<TaskDefinitionInfo> getTaskDefinitionsInfo(TaskDefinitionCorba[] taskDefinitions)
	{
		List<TaskDefinitionInfo> ret = new ArrayList<TaskDefinitionInfo>();
		for (TaskDefinitionCorba taskDef : taskDefinitions)
		{
			ret.add(new TaskDefinitionInfo(taskDef));
		}
		return ret;
	}

	private static List<TaskScheduleInfo> getTaskSchedulesInfo(TaskScheduleCorba[] taskSchedules)
	{
		List<TaskScheduleInfo> ret = new ArrayList<TaskScheduleInfo>();
		for (TaskScheduleCorba taskSchedule : taskSchedules)
		{
			ret.add(new TaskScheduleInfo(taskSchedule));
		}
		return ret;
	}

	/**
	 * The array length equals the list size, and element order is kept, so the server receives the
	 * list in its current order.
	 */
	private static ScriptCorba[] toScriptsArray(List<ScriptInfo> scripts)
	{
		ScriptCorba[] buf = new ScriptCorba[scripts.size()];
		for (int i = 0; i < scripts.size(); i++)
		{
			buf[i] = scripts.get(i).getScriptCorba();
		}
		return buf;
	}

	private static TaskDefinitionCorba[] toTasksDefinitionsArray(List<TaskDefinitionInfo> taskDefinitions)
	{
		TaskDefinitionCorba[] buf = new TaskDefinitionCorba[taskDefinitions.size()];
		for (int i = 0; i < taskDefinitions.size(); i++)
		{
			buf[i] = taskDefinitions.get(i).getTaskDefinitionCorba();
		}
		return buf;
	}

	private static TaskScheduleCorba[] toTaskSchedulesArray(List<TaskScheduleInfo> taskSchedules)
	{
		TaskScheduleCorba[] buf = new TaskScheduleCorba[taskSchedules.size()];
		for (int i = 0; i < taskSchedules.size(); i++)
		{
			buf[i] = taskSchedules.get(i).getTaskScheduleCorba();
		}
		return buf;
	}

	/**
	 * Drops all three caches and the kernel-control reference. Later calls reload them lazily.
	 */
	@Override
	public void release(ReleaseContext releaseContext)
	{
		releaseCaches();
		kernelControl = null;
	}

	/**
	 * @return the forceOpenNewDialogInfo
	 */
	public synchronized ForceOpenAddNewInfo getForceOpenNewDialogInfo()
	{
		return forceOpenNewDialogInfo;
	}

	/**
	 * @param forceOpenNewDialogInfo the forceOpenNewDialogInfo to set
	 */
	public synchronized void setForceOpenNewDialogInfo(ForceOpenAddNewInfo forceOpenNewDialogInfo)
	{
		this.forceOpenNewDialogInfo = forceOpenNewDialogInfo;
	}

	private void initKernelControl()
	{
		// Receives the resolved CORBA object, narrows it to KernelControl and calls test() on it.
		ArgumentRunnable<org.omg.CORBA.Object> argConsumer = new ArgumentRunnable<org.omg.CORBA.Object>()
		{
			@Override
			public void run(org.omg.CORBA.Object argument)
			{
				KernelControlHelper.narrow(argument).test();
			}
		};
		// The object resolved under KernelControlImpl.COSNAME_KERNELCONTROL is narrowed before it
		// is stored, so getKernelControl returns a typed KernelControl.
		kernelControl = KernelControlHelper.narrow(CosNamingHelper.resolveObject(CosNamingHelper.getORB(), KernelControlImpl.COSNAME_KERNELCONTROL, argConsumer));
	}

}
