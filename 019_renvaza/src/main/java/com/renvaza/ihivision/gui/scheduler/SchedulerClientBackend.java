/*
 * Client-side facade for the scheduler's remote calls. It converts scripts, task definitions and
 * task schedules between CORBA structs and Info wrappers and caches them as lists. Each getter
 * loads its cache from the server on first use and then returns that same list, while each update
 * sends the whole list and drops that cache so the next getter call refetches. All cache access
 * and most remote calls hold the static syncObject lock. It also lazily resolves the KernelControl
 * reference through the naming service and holds a pending ForceOpenAddNewInfo.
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

public class SchedulerClientBackend implements Releasable {

    private static SchedulerClientBackend instance = null;
    private static final Object syncObject = new Object();
    //caches
    private List<ScriptInfo> scriptCache = null;
    private List<TaskDefinitionInfo> taskDefinitionCache = null;
    private List<TaskScheduleInfo> taskScheduleCache = null;
    /**
     * Resolved on the first getKernelControl call; release sets it back to null so that it is
     * resolved again afterwards.
     */
    private KernelControl kernelControl;

    //force open dialog notification
    private ForceOpenAddNewInfo forceOpenNewDialogInfo;

    private SchedulerClientBackend() {
    }

    /**
     * Double-checked creation: the inner test stops two threads that both saw null from each
     * creating an instance.
     */
    public static SchedulerClientBackend instance() {
        if (instance == null) {
            synchronized (syncObject) {
                if (instance == null) {
                    instance = new SchedulerClientBackend();
                }
            }
        }
        return instance;
    }

    /**
     * Not locked; the first call, or the first after release, resolves the reference through
     * initKernelControl.
     */
    public KernelControl getKernelControl() {
        if (kernelControl == null) {
            initKernelControl();
        }
        return kernelControl;
    }

    /////////////////////////////////////////////////
    //Cache methods
    ////////////////////////////////////////////////  
    public void releaseCaches() {
        // Each list is cleared before it is nulled, so lists already handed out by the getters
        // become empty too.
        synchronized (syncObject) {
            releaseScriptCache();
            releaseTaskDefinitionCache();
            releaseTaskScheduleCache();
        }
    }

    private void releaseScriptCache() {
        if (scriptCache != null) {
            scriptCache.clear();
            scriptCache = null;
        }
    }

    private void releaseTaskDefinitionCache() {
        if (taskDefinitionCache != null) {
            taskDefinitionCache.clear();
            taskDefinitionCache = null;
        }
    }

    private void releaseTaskScheduleCache() {
        if (taskScheduleCache != null) {
            taskScheduleCache.clear();
            taskScheduleCache = null;
        }
    }

    ////////////////////////////////////////////////////////
    //wrappers for corba services
    ////////////////////////////////////////////////////////
    public void updateScripts(List<ScriptInfo> scripts) throws OperationFailedException {
        // The cache is dropped only if the server call returns normally; on
        // OperationFailedException the old cache stays.
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().updateScripts(toScriptsArray(scripts));
            releaseScriptCache();
        }
    }

    public void updateTaskDefinitions(List<TaskDefinitionInfo> definitions) throws OperationFailedException {
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().updateTaskDefinitions(toTasksDefinitionsArray(definitions));
            releaseTaskDefinitionCache();
        }
    }

    public void updateTaskSchedules(List<TaskScheduleInfo> schedule) throws OperationFailedException {
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().updateTaskSchedules(toTaskSchedulesArray(schedule));
            releaseTaskScheduleCache();
        }
    }

    public List<ScriptInfo> getScripts() throws OperationFailedException {
        // Returns the live cached list, not a copy, so changes a caller makes to it are seen by
        // later callers until the cache is dropped.
        synchronized (syncObject) {
            if (scriptCache == null) {
                scriptCache = getScriptsInfo(ProjectCache.instance().getRemoteProject().getScripts());
            }
            return scriptCache;
        }
    }

    public List<TaskDefinitionInfo> getTaskDefinitions() throws OperationFailedException {
        synchronized (syncObject) {
            if (taskDefinitionCache == null) {
                taskDefinitionCache = getTaskDefinitionsInfo(ProjectCache.instance().getRemoteProject().getTaskDefinitions());
            }
            return taskDefinitionCache;
        }
    }

    public List<TaskScheduleInfo> getTaskSchedules() throws OperationFailedException {
        synchronized (syncObject) {
            if (taskScheduleCache == null) {
                taskScheduleCache = getTaskSchedulesInfo(ProjectCache.instance().getRemoteProject().getTaskSchedules());
            }
            return taskScheduleCache;
        }
    }

    public SchedulerDeviceTaskCorba[] getDevicePortMappings() throws OperationFailedException {
        // Fetched fresh on every call and returned as the raw CORBA array.
        synchronized (syncObject) {
            // no cache available here
            return ProjectCache.instance().getRemoteProject().getSchedulerDeviceTasks();
        }
    }

    public TaskResultCorba[] getTaskResults() throws OperationFailedException {
        synchronized (syncObject) {
            // no cache available here
            return ProjectCache.instance().getRemoteProject().getResults();
        }
    }

    public void deleteTaskResults(long[] ids) throws OperationFailedException {
        // Results are not cached here, so nothing local needs refreshing after the delete.
        synchronized (syncObject) {
            ProjectCache.instance().getRemoteProject().deleteTaskResults(ids);
        }
    }

    /**
     * Not made under syncObject, unlike the other remote calls here.
     */
    public String getTasksResultsFolder() {
        return ProjectCache.instance().getRemoteProject().getTaskResultsFolder();
    }

    public byte[] getResultFileContent(String file) throws OperationFailedException {
        synchronized (syncObject) {
            return ProjectCache.instance().getRemoteProject().getResultFileContent(file);
        }
    }

    /////////////////////////////////////////////////
    // Cast corba tables methods
    //////////////////////////////////////////////////
    private static List<ScriptInfo> getScriptsInfo(ScriptCorba table[]) {
        // Wraps each struct in array order; empty input gives an empty list.
        List<ScriptInfo> result = new ArrayList<ScriptInfo>();
        for (ScriptCorba script : table) {
            result.add(new ScriptInfo(script));
        }
        return result;
    }

    private static List<TaskDefinitionInfo> getTaskDefinitionsInfo(TaskDefinitionCorba table[]) {
        List<TaskDefinitionInfo> result = new ArrayList<TaskDefinitionInfo>();
        for (TaskDefinitionCorba task : table) {
            result.add(new TaskDefinitionInfo(task));
        }
        return result;
    }

    private static List<TaskScheduleInfo> getTaskSchedulesInfo(TaskScheduleCorba table[]) {
        List<TaskScheduleInfo> result = new ArrayList<TaskScheduleInfo>();
        for (TaskScheduleCorba schedule : table) {
            result.add(new TaskScheduleInfo(schedule));
        }
        return result;
    }

    ///////////////////////////////////////////////////
    // Cast to corba tables methods
    ///////////////////////////////////////////////////
    private static ScriptCorba[] toScriptsArray(List<ScriptInfo> updated) {
        // Unwraps in list order into an array of exactly the list's size.
        ScriptCorba[] result = new ScriptCorba[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            result[i] = updated.get(i).getScriptCorba();
        }
        return result;
    }

    private static TaskDefinitionCorba[] toTasksDefinitionsArray(List<TaskDefinitionInfo> updated) {
        TaskDefinitionCorba[] result = new TaskDefinitionCorba[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            result[i] = updated.get(i).getTaskDefinitionCorba();
        }
        return result;
    }

    private static TaskScheduleCorba[] toTaskSchedulesArray(List<TaskScheduleInfo> updated) {
        TaskScheduleCorba[] result = new TaskScheduleCorba[updated.size()];
        for (int i = 0; i < updated.size(); i++) {
            result[i] = updated.get(i).getTaskScheduleCorba();
        }
        return result;
    }

    /**
     * Drops the caches and the kernel reference, while the singleton and any pending force-open
     * info are kept.
     */
    @Override
    public void release(ReleaseContext context) {
        releaseCaches();
        kernelControl = null;
    }

    /**
     * Synchronized on the instance, so this pair does not contend with the syncObject lock held by
     * the remote calls.
     */
    public synchronized ForceOpenAddNewInfo getForceOpenNewDialogInfo() {
        return forceOpenNewDialogInfo;
    }

    public synchronized void setForceOpenNewDialogInfo(ForceOpenAddNewInfo forceOpenNewDialogInfo) {
        this.forceOpenNewDialogInfo = forceOpenNewDialogInfo;
    }

    /**
     * Looks up the kernel control under KernelControlImpl.COSNAME_KERNELCONTROL through the naming
     * service and narrows it to KernelControl. The callback passed to resolveObject narrows the
     * candidate object and calls its test() method.
     */
    private void initKernelControl() {
        ArgumentRunnable<org.omg.CORBA.Object> testCode = new ArgumentRunnable<org.omg.CORBA.Object>() {
            @Override
            public void run(org.omg.CORBA.Object corbaObject) {
                KernelControlHelper.narrow(corbaObject).test();
            }
        };
        kernelControl = KernelControlHelper.narrow(CosNamingHelper.resolveObject(CosNamingHelper.getORB(), KernelControlImpl.COSNAME_KERNELCONTROL, testCode));
    }
}
