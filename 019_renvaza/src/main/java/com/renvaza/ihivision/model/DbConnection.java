/*
 * Provides the persistence interface for the model: projects, devices, containers, statuses,
 * events, traps, resources, MIBs and more. Most write and delete methods do nothing and return
 * true. Reads return null, zero or a new empty object, and load reports failure. The few methods
 * that act give unsaved GUI containers, monitored properties, report definitions and report
 * scheduling data ids from one shared counter, walking object trees to reach them. A lock that
 * sums its waiting time is exposed for callers to guard their work, and removeDb halts the JVM.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class DbConnection
{

	/**
	 * Outcome of load: a success flag plus the names of missing PSMs. The one-argument constructor
	 * supplies an empty array, so missingPsms is not null when built that way.
	 */
	public static class FileOperationResult
	{
		public final boolean success;

		public final String[] missingPsms;

		public FileOperationResult(boolean success)
		{
			this(success, new String[0]);
		}

		public FileOperationResult(boolean success, String[] missingPsms)
		{
			this.success = success;
			this.missingPsms = missingPsms;
		}

	}

	/**
	 * Connection modes for connectDb, which ignores its mode argument.
	 */
	public static final int DbCreate = 1;

	public static final int DbUpdate = 2;

	public static final int DbOpen = 3;

	/** the logger */
	protected static final Logger LOGGER = Logger.getLogger(DbConnection.class.getName());

	/**
	 * Total milliseconds spent blocked in lock() on lock. tryLock and lockInterruptibly are not
	 * overridden and add nothing.
	 */
	protected long lockWait;

	/* accumulates the time spent waiting for the lock in lockWait */
	protected ReentrantLock lock = new ReentrantLock(false)
	{
		@Override
		public void lock()
		{
			// Wall-clock time is measured around super.lock(); blocking from 1000 ms to 1250 ms
			// adds 250. The sum is updated only once the lock is held.
			long start = System.currentTimeMillis();
			super.lock();
			lockWait += (System.currentTimeMillis() - start);
		}
	};

	/**
	 * Next id for an unsaved object. It starts at 1 and is shared by all object kinds. For
	 * example, an unsaved GUI container gets 1, then an unsaved monitored property gets 2.
	 */
	private int nextDummyDbId = 1;

	public boolean isLockHeldByCurrentThread()
	{
		return lock.isHeldByCurrentThread();
	}

	/**
	 * Stored by setDbErrorHandler; no method in this class reads it.
	 */
	protected DBErrorHandler dbErrorHandler = null;

	private static final boolean DEBUG_OUTPUT = false;

	public void saveAs(String filePath) throws IOException
	{
	}

	public void checkpoint()
	{
	}

	/**
	 * Always reports failure with no missing PSMs. The path, the beforeExit callback and forceLoad
	 * are not used.
	 */
	public FileOperationResult load(String filePath, Runnable beforeExit, boolean forceLoad) throws IOException
	{
		return new FileOperationResult(false, new String[0]);
	}

	public boolean isPersistent()
	{
		return false;
	}

	public ReentrantLock getLock()
	{
		return lock;
	}

	/**
	 * Deletes nothing. It logs, then halts the JVM at once with status 0, so shutdown hooks do not
	 * run.
	 */
	public void removeDb()
	{
		LOGGER.info("Calling Runtime.getRuntime().halt(0). Bye bye.");
		Runtime.getRuntime().halt(0);
	}

	public void setDbErrorHandler(DBErrorHandler dbErrorHandler)
	{
		this.dbErrorHandler = dbErrorHandler;
	}

	/**
	 * Reports success without opening any connection.
	 */
	public boolean connectDb(boolean mapping, /* unused */
			int connectionMode /* unused */)
	{
		return true;
	}

	public void prepareToStart()
	{
	}

	public void shutdownFastDb()
	{
	}

	public void disconnectDb()
	{
	}

	public void transactionBegin()
	{
	}

	public void transactionEnd()
	{
	}

	public boolean writeDbPsmAll(Psm psm)
	{
		return true;
	}

	public boolean deleteDbPsmAll(Psm psm)
	{
		return true;
	}

	/**
	 * Only assigns ids to the GUI containers returned by getAllMaps, cast unchecked to a typed
	 * list. Other project content is not touched, and repair is ignored.
	 */
	public boolean writeDbProjectAll(Project project, boolean repair)
	{
		for (GuiContainerImpl gc : (List<GuiContainerImpl>) project.getAllMaps())
		{
			writeDbGuiContainerOnly(gc);
		}

		return true;
	}

	/**
	 * Visits six project lists in a fixed order. Only monitored properties, report definitions and
	 * report scheduling data get ids; the script and task writers return true without acting.
	 * addObjects is not read.
	 */
	public boolean writeDbProjectOnly(Project project, List addObjects)
	{
		for (MonitoredProperty o : project.getMonitoredPropertyList())
		{
			writeDbMonitoredProperty(o);
		}

		for (ReportDefinition o : project.getReportDefinitionList())
		{
			writeDbReportDefinition(o);
		}

		for (ReportSchedulingData o : project.getReportSchedulingDataList())
		{
			writeDbReportSchedulingData(o);
		}

		for (Script o : project.getScriptList())
		{
			writeDbScriptData(o);
		}

		for (TaskDefinition o : project.getTaskDefinitionList())
		{
			writeDbTaskDefinition(o);
		}

		for (TaskSchedule o : project.getTaskSchedulesList())
		{
			writeDbTaskSchedule(o);
		}

		return true;
	}

	/**
	 * Does the same as writeDbProjectOnly; no PSM is written.
	 */
	public boolean writeDbProjectAndPsmsOnly(Project project, List addObjects)
	{
		writeDbProjectOnly(project, addObjects);

		return true;
	}

	public Project readDbProject()
	{
		return null;
	}

	/**
	 * Covers the container and its direct children only; grandchildren are not visited.
	 */
	public boolean writeDbGuiContainer(GuiContainerImpl guiContainer)
	{

		writeDbGuiContainerOnly(guiContainer);

		for (GuiContainerImpl gc : guiContainer.getChildList())
		{
			writeDbGuiContainerOnly(gc);
		}

		return true;
	}

	/**
	 * wasSavedOnDb guards the counter, so a container that already has an id keeps it on later
	 * writes.
	 */
	public boolean writeDbGuiContainerOnly(GuiContainerImpl guiContainer)
	{
		if (!guiContainer.wasSavedOnDb())
		{
			guiContainer.setGuiContainerId(nextDummyDbId++);
		}

		return true;
	}

	public boolean writeDbModelStatus(ModelStatus modelStatus)
	{
		return true;
	}

	public boolean writeDbModelStatusOnly(ModelStatus modelStatus)
	{
		return true;
	}

	/**
	 * Assigns ids to the container's GUI containers, then recurses into each child container, so
	 * the whole subtree is covered. An exception during the child walk is caught, ends that walk,
	 * and the method still returns true.
	 */
	public boolean writeDbModelContainer(ModelContainer modelContainer)
	{
		/* add all GUI Containers of the model container */
		List gcs = modelContainer.getGuiContainerList();

		for (Iterator it = gcs.iterator(); it.hasNext();)
		{
			GuiContainerImpl gc = (GuiContainerImpl) it.next();
			writeDbGuiContainerOnly(gc);
		}

		try
		{
			for (Iterator it = modelContainer.getChildrenList().iterator(); it.hasNext();)
			{
				ModelContainer mc = (ModelContainer) it.next();
				writeDbModelContainer(mc);
			}
		}
		catch (Exception e)
		{}

		return true;
	}

	public boolean writeDbModelContainerOnly(ModelContainer modelContainer)
	{
		return true;
	}

	public boolean writeDbHistoryValueOnly(HistoryValue historyValue)
	{
		return true;
	}

	public boolean writeDbMonitoredProperty(MonitoredProperty monitoredProperty)
	{
		if (!monitoredProperty.wasSavedOnDb())
		{
			monitoredProperty.setDbId(nextDummyDbId++);
		}

		return true;
	}

	public boolean writeDbReportDefinition(ReportDefinition report)
	{
		if (!report.wasSavedOnDb())
		{
			report.setDbId(nextDummyDbId++);
		}

		return true;
	}

	public boolean writeDbReportSchedulingData(ReportSchedulingData reportschedulingdata)
	{
		if (!reportschedulingdata.wasSavedOnDb())
		{
			reportschedulingdata.setDbId(nextDummyDbId++);
		}

		return true;
	}

	public boolean writeDbDevicesOnly(List deviceList)
	{
		return true;
	}

	public boolean writeDbDeviceOnly(Device device)
	{
		return true;
	}

	/**
	 * Delegates with onlyUnsaved set to false.
	 */
	public boolean writeDbDevice(Device device, List aggregateGuiContainerList)
	{
		writeDbDevice(device, aggregateGuiContainerList, false);
		return true;
	}

	/**
	 * onlyUnsaved is ignored. The device's model-container tree is written first, then each
	 * aggregate GUI container. A null list stops after the tree.
	 */
	public boolean writeDbDevice(Device device, List aggregateGuiContainerList, boolean onlyUnsaved)
	{
		writeDbModelContainer(device.getDevice());
		if (aggregateGuiContainerList == null)
			return true;

		for (Iterator it = aggregateGuiContainerList.iterator(); it.hasNext();)
		{
			writeDbGuiContainerOnly((GuiContainerImpl) it.next());
		}
		return true;
	}

	public boolean deleteDbDeviceOnly(Device device)
	{
		return true;
	}

	public boolean deleteDbGuiContainer(GuiContainerImpl guiContainer)
	{
		return true;
	}

	public boolean deleteDbModelStatus(ModelStatus modelStatus)
	{
		return true;
	}

	public boolean deleteDbModelContainer(ModelContainer modelContainer)
	{
		return true;
	}

	public boolean deleteDbHistoryValue(HistoryValue historyValue)
	{
		return true;
	}

	public boolean writeDbStatusConfiguration(StatusConfiguration statusConfig)
	{
		return true;
	}

	public boolean writeDbUsageData(UsageData usageData)
	{
		return true;
	}

	public boolean deleteDbStatusConfiguration(StatusConfiguration statusConfig)
	{
		return true;
	}

	public boolean deleteDbStatusConfigEntry(StatusConfigEntry statusConfigEntry)
	{
		return true;
	}

	public boolean deleteDbEvent(Event event)
	{
		return true;
	}

	public boolean deleteDbMonitoredProperty(MonitoredProperty monitoredProperty)
	{
		return true;
	}

	public boolean deleteDbReportDefinition(ReportDefinition report)
	{
		return true;
	}

	public boolean deleteDbReportSchedulingData(ReportSchedulingData reportschedulingdata)
	{
		return true;
	}

	public boolean writeDbScriptData(Script scriptData)
	{
		return true;
	}

	public boolean deleteDbScriptData(Script scriptData)
	{
		return true;
	}

	public boolean writeDbTaskDefinition(TaskDefinition taskDefinition)
	{
		return true;
	}

	public boolean deleteDbTaskDefintion(TaskDefinition taskDefinition)
	{
		return true;
	}

	public boolean writeDbTaskSchedule(TaskSchedule taskSchedulingData)
	{
		return true;
	}

	public boolean deleteDbTaskSchedule(TaskSchedule taskSchedulingData)
	{
		return true;
	}

	public boolean writeDbTaskResult(TaskResult taskResult)
	{
		return true;
	}

	public boolean deleteDbTaskResult(TaskResult taskResult)
	{
		return true;
	}

	public boolean writeDbSchemaVersion(SchemaVersion schemaVersion)
	{
		return true;
	}

	public boolean writeDbUserPrefs()
	{

		return true;
	}

	public int readDbUserPrefs()
	{
		return 0;
	}

	public boolean writeDbEvent(Event event)
	{

		return true;
	}

	/**
	 * Calls EventManager.createInstance() and reports zero events read.
	 */
	public int readDbEvents()
	{
		EventManager.createInstance();
		return 0;
	}

	public boolean writeDbTrap(IDL_MessagePacket trap)
	{

		return true;
	}

	public int readDbTraps()
	{
		return 0;
	}

	public boolean writeDbResource(PersistentResourceData image)
	{
		return true;
	}

	public boolean deleteDbResource(PersistentResourceData image)
	{
		return true;
	}

	public int writeDbResources(List resourceList)
	{
		return 0;
	}

	public UsageData readDbUsageData()
	{
		// A new UsageData is built on every call, so callers never share one.
		UsageData result = new UsageData();
		return result;
	}

	public PersistentResourceData readDbResource(String name)
	{
		return null;
	}

	/**
	 * Returns null rather than an empty list.
	 */
	public List<String> readAllSoundNames()
	{
		return null;
	}

	public int readDbImages(boolean deleteUpdatedIcons)
	{
		return 0;
	}

	public boolean writeDbPropertyType(PropertyType pt)
	{
		return true;
	}

	public boolean writeDbUserDefPropertyType(UserDefPropertyType udpt)
	{
		return true;
	}

	public boolean writeDbSnmpConfigGuess(SnmpConfigGuessDb sgc)
	{
		return true;
	}

	public boolean writeDbEnumType(EnumType et)
	{
		return true;
	}

	public boolean writeDbMib(Mib mib)
	{
		return true;
	}

	public boolean deleteDbMib(Mib mib)
	{
		return true;
	}

	public boolean deleteDbIpMacAddr(IpMacAddr ipMacAddr)
	{
		return true;
	}

	public boolean deleteDbPropertyType(PropertyType pt)
	{
		return true;
	}

	public boolean deleteDbUserDefPropertyType(UserDefPropertyType upt)
	{
		return true;
	}

	public boolean deleteDbSnmpConfigGuess(SnmpConfigGuessDb scg)
	{
		return true;
	}

	protected boolean deleteDbObjects(String functionName, List objects)
	{
		return true;
	}

	/**
	 * Never reports an error; dbHasDbError below does the same.
	 */
	public boolean hasDbError()
	{
		return false;
	}

	public boolean dbHasDbError()
	{
		return false;
	}

	public boolean isDbListener(Object dbListener)
	{
		return false;
	}

	/**
	 * One shared listener whose three callbacks ignore their events; addDbListener attaches it.
	 */
	private static DebugDbListener DEBUG_DB_LISTENER = new DebugDbListener();

	private static class DebugDbListener implements ContainerListener
	{

		@Override
		public void containersInserted(ContainerEvent[] e)
		{
		}

		@Override
		public void containersRemoved(ContainerEvent[] e)
		{
		}

		@Override
		public void containersReleased(ContainerEvent[] e)
		{
		}

	}

	/**
	 * Only attaches the shared listener that ignores events. The persistable is not tracked, and
	 * isDbListener returns false for any argument.
	 */
	public void addDbListener(CallbackDrivenPersistable persistable)
	{
		/* only adds a debug listener */
		persistable.addContainerListener(DEBUG_DB_LISTENER);
	}

}
