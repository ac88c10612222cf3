package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/** Base class to save and load a Hivision data model from/to DB.
 */
public class DbConnection
{

	/** Test if the current thread has locked the Db */
	public boolean isLockHeldByCurrentThread() {
		// True only while the calling thread holds the lock. Being reentrant, the same thread may
		// lock again and must unlock as often.
		return lock.isHeldByCurrentThread();
	}

	public void saveAs(String fName) throws IOException {}

	public void checkpoint() {}

	public boolean isPersistent()
	{
		return false;
	}

	public ReentrantLock getLock()
	{
		// Every caller gets this same lock object. Its lock() also adds the waiting time to
		// lockWait.
		return lock;
	}

	public void removeDb() 
	{
		LOGGER.info("Calling Runtime.getRuntime().halt(0). Bye bye.");
		// halt ends the JVM at once without running shutdown hooks. Nothing after this call runs,
		// and the log line is the last output.
		Runtime.getRuntime().halt(0);
	}

	public void setDbErrorHandler(DBErrorHandler eh)
	{
		dbErrorHandler = eh;
	}

	public static final int DbCreate = 1;
	public static final int DbUpdate = 2;
	public static final int DbOpen   = 3;

	public boolean connectDb(boolean create, int updateSchema){ return true; }

	public void prepareToStart() {}

	public void shutdownFastDb() {}

	public void disconnectDb() {}

	public void transactionBegin(){}

	public void transactionEnd(){}

	public boolean writeDbPsmAll(Psm psm) {return true;}

	public boolean deleteDbPsmAll(Psm psm) {return true;}

	/** Save a complete project including all referenced psms to the db. Return true if save was successful.
	 */
	public boolean writeDbProjectAll(Project proj, boolean cleanProj) 
	{
		// In this class only map GuiContainers receive ids. cleanProj has no effect here.
		for (GuiContainerImpl c : (List<GuiContainerImpl>) proj.getAllMaps())
		{
			writeDbGuiContainerOnly(c);
		}
		return true;
	}

	/** Save the project only to db. Return true if save was successful.
	 */
	public boolean writeDbProjectOnly(Project proj, List psmList)
	{
		// Each list is written in turn. Objects not yet saved get dummy ids only where the
		// matching write method assigns one (monitored properties, report definitions, report
		// scheduling data).
		for (MonitoredProperty mp : proj.getMonitoredPropertyList())
			{
				writeDbMonitoredProperty(mp);
			}
		
			for (ReportDefinition rd : proj.getReportDefinitionList())
			{
				writeDbReportDefinition(rd);
			}
			
			for (ReportSchedulingData reportSchedulingData : proj.getReportSchedulingDataList())
			{
				writeDbReportSchedulingData(reportSchedulingData);
			}
		
			for (Script s : proj.getScriptList())
			{
				writeDbScriptData(s);
			}
			for (TaskDefinition td : proj.getTaskDefinitionList())
			{
				writeDbTaskDefinition(td);
			}
			for (TaskSchedule ts : proj.getTaskSchedulesList())
			{
				writeDbTaskSchedule(ts);
			}
			return true;
	}
	/** Save a project only with the given psms to the db. Return true if save was successfull.
	 */
	public boolean writeDbProjectAndPsmsOnly(Project proj, List psmList){
		// Always returns true, whatever writeDbProjectOnly reports.
		writeDbProjectOnly(proj, psmList);
		return true;
	}
	
	/** Loads the project currently on the database.
     * @return the project, or null if no project could be found.
     */
	public Project readDbProject()
	{
		return null;
	}

	/** Save a guiContainer including children in different guiArea */
	public boolean writeDbGuiContainer(GuiContainerImpl c) {
		writeDbGuiContainerOnly(c);
		// Covers direct children only, not their children.
		for (GuiContainerImpl cc : c.getChildList())
			writeDbGuiContainerOnly(cc);
		return true;
	}
		
	public boolean writeDbGuiContainerOnly(GuiContainerImpl c)
	{
		//cannot open db class, just set a dummy id
		if(!c.wasSavedOnDb()){
			// Dummy ids come from one counter shared by all object kinds in this instance,
			// starting at 1. For example, the first unsaved GuiContainer gets 1 and a
			// MonitoredProperty saved next gets 2. Objects already saved keep their id, so writing
			// twice does not renumber them.
			c.setGuiContainerId(this.nextDummyDbId++);
		}
		return true;
	}

	public boolean writeDbModelStatus(ModelStatus ms) {return true;}

	public boolean writeDbModelStatusOnly(ModelStatus mo){ return true; }

	public boolean writeDbModelContainer(ModelContainer c){ 
		for (GuiContainerImpl gc : c.getGuiContainerList()){
			writeDbGuiContainerOnly(gc);
		}

		try {
			// Recurses over the whole subtree. An exception from any child is swallowed and true
			// is still returned.
			for (ModelContainer mc : c.getChildrenList()){
				writeDbModelContainer(mc);
			}
		} catch (Exception e) {
			//ignore for now
		}
		return true;
	}

	public boolean writeDbModelContainerOnly(ModelContainer c){ return true; }

	public boolean writeDbHistoryValueOnly(HistoryValue h){ return true; }
	
	// Monitored Properties Definitions
	public boolean writeDbMonitoredProperty(MonitoredProperty mp)
	{
		if(!mp.wasSavedOnDb()){
			mp.setDbId(this.nextDummyDbId++);
		}
		
		return true;
	}
	public boolean writeDbReportDefinition(ReportDefinition rd)
	{
		if(!rd.wasSavedOnDb()){
			rd.setDbId(this.nextDummyDbId++);
		}
		return true;
	}
	public boolean writeDbReportSchedulingData(ReportSchedulingData rsd)
	{
		if(!rsd.wasSavedOnDb()){
			rsd.setDbId(this.nextDummyDbId++);
		}
		return true;
	}
	// Devices use other DbMethods !!
	public boolean writeDbDevicesOnly(List devices){ return true; }

	public boolean writeDbDeviceOnly(Device device){
		return true;
	}

	/** Save Device (used for Project Browser only). In case of
	 * hibernate, inline the calls to reduce the calls? */
	public boolean writeDbDevice(Device dev, List guiContainers)
	{
		return writeDbDevice(dev, guiContainers, false/*with Children*/);
	}
	
	public boolean writeDbDevice(Device dev, List guiContainers,
			boolean storeChildren)
	{
		// writeDbModelContainer already descends into all children, so storeChildren changes
		// nothing here.
		this.writeDbModelContainer(dev.getDevice());			//top-level schreibt die Kinder mit wech.
		// With no GUI containers, only the model container tree is written.
		if(guiContainers == null){
			return true;
		}
		for(Iterator i = guiContainers.iterator(); i.hasNext();){
			GuiContainerImpl gc = (GuiContainerImpl)i.next();

			writeDbGuiContainerOnly(gc);
		}
		return true;
	}
	
	public boolean deleteDbDeviceOnly(Device device){
		return true;
	}

	public boolean deleteDbGuiContainer(GuiContainerImpl c){ return true; }

	public boolean deleteDbModelStatus(ModelStatus ms){ return true; }
	
	public boolean deleteDbModelContainer(ModelContainer mc){ return true; }

	public boolean deleteDbHistoryValue(HistoryValue hv){ return true; }	

	public boolean writeDbStatusConfiguration(StatusConfiguration statConf){ return true; }
	
	public boolean writeDbUsageData(UsageData ud){ return true; }

	public boolean deleteDbStatusConfiguration(StatusConfiguration statConf) { return true; }

	public boolean deleteDbStatusConfigEntry(StatusConfigEntry statConfEntry){ return true; }
		
	public boolean deleteDbEvent(Event event) {return true;}
	
	public boolean deleteDbMonitoredProperty(MonitoredProperty mp) {return true;}
	public boolean deleteDbReportDefinition(ReportDefinition rd) {return true;}
	public boolean deleteDbReportSchedulingData(ReportSchedulingData rsd) {return true;}
	
	public boolean writeDbScriptData(Script script) {return true;}
	public boolean deleteDbScriptData(Script script) {return true;}

	public boolean writeDbTaskDefinition(TaskDefinition td) {return true;}
	public boolean deleteDbTaskDefintion(TaskDefinition td) {return true;}

	public boolean writeDbTaskSchedule(TaskSchedule ts) {return true;}
	public boolean deleteDbTaskSchedule(TaskSchedule ts) {return true;}
	
	public boolean writeDbTaskResult(TaskResult ts) {return true;}
	public boolean deleteDbTaskResult(TaskResult ts) {return true;}

	
	public boolean writeDbSchemaVersion(SchemaVersion sv){ return true; }

	public boolean writeDbUserPrefs(){ return true; }
    public int readDbUserPrefs()
    {
        return 0;
    }
    
    public boolean writeDbEvent(Event e){ return true;}
    
    /**
     * Read all events.
     * @return number of events read
     */
    public int readDbEvents(){
        // Called for its side effect only. The count returned is always 0.
        EventManager eventManager = EventManager.createInstance();

        return 0;
    }

    public boolean writeDbTrap(IDL_MessagePacket trap){return true;}
    public int readDbTraps(){return 0;}
	
	public boolean writeDbResource(PersistentResourceData v)
	{
		return true;
	}
	
	public int writeDbResources(List v)
	{
		return 0;
	}	
	
	public boolean deleteDbResource(PersistentResourceData prd)
	{
        return true;
	}
	
	/** Read stored UsageDatas from DB */
	public UsageData readDbUsageData() {
		// Always a new empty UsageData, never null.
		return new UsageData();
	}
	/** Read resource data with given name from DB. Returns null if no data could be found.*/
	public PersistentResourceData readDbResource(String name){return null;}

	/** Read all sound resource names in DB. Returns null if no data could be found.*/
	public List<String> readAllSoundNames(){return null;}
	
	
	/** Read the resource with given type from DB and insert it to the global ImagePool.
	 * Returns the number of images inserted.
	 */
	public int readDbImages(boolean overWrite){ return 0; }
	
	/**
	 * Write a PropertyType to Database.*/
	public boolean writeDbPropertyType(PropertyType pt){ return true; }
	/**
	 * Write a UserDefPropertyType to Database.*/
	public boolean writeDbUserDefPropertyType(UserDefPropertyType pt){ return true; }
	/**
	 * Write a snmp configguess to the database 
	 * @param scg the configGuess includes version and community string
	 */
	public boolean writeDbSnmpConfigGuess(SnmpConfigGuessDb scg){return true;}
	/**
	 * Write an EnumType to Database.*/
	public boolean writeDbEnumType(EnumType et){ return true; }
	
	/**
	 * Save a single Mib to Database.*/
	public boolean writeDbMib(Mib mib){ return true;}	
	
	public boolean deleteDbMib(Mib mib){ return true;}
	
	public boolean deleteDbIpMacAddr(IpMacAddr ipMac){ return true;}

	public boolean deleteDbPropertyType(PropertyType pt){ return true; }
	public boolean deleteDbUserDefPropertyType(UserDefPropertyType pt){ return true; }
	public boolean deleteDbSnmpConfigGuess(SnmpConfigGuessDb pt){ return true; }
	protected boolean deleteDbObjects(String string, java.util.List objs){ return true; }
	
	protected long lockWait;

	/**
	 * A non-fair lock. lockWait sums the milliseconds spent waiting in lock(); tryLock and
	 * lockInterruptibly are not timed. lockWait is updated after super.lock() returns, that is,
	 * while the lock is held.
	 */
	protected ReentrantLock lock = new ReentrantLock(false){
		@Override
		public void lock(){
			long t = System.currentTimeMillis();
			super.lock();
			lockWait += System.currentTimeMillis() - t;
		}
	};

	public boolean hasDbError(){ return false; }
	public boolean dbHasDbError(){ return false; }
	public boolean isDbListener(Object obj){ return false;}
	
	/** Debug for Db listener */
	private static class DebugDbListener implements ContainerListener {
		@Override
		public void containersInserted(ContainerEvent[] e){
		}
		@Override
		public void containersRemoved(ContainerEvent[] e){
		}
		@Override
		public void containersReleased(ContainerEvent[] e){
		}
	}
	/**
	 * A single shared listener whose callbacks do nothing. Every container passed to addDbListener
	 * gets this same instance.
	 */
	private static DebugDbListener DEBUG_DB_LISTENER = new DebugDbListener();
	
	/**
	 * To detect the case of containers which are not deleted from the Model subtree
	 * @param container
	 */
	public void addDbListener(CallbackDrivenPersistable container){
		container.addContainerListener(DEBUG_DB_LISTENER);
	}

	private int nextDummyDbId = 1;
	protected DBErrorHandler dbErrorHandler;

	protected static final Logger LOGGER = Logger.getLogger(DbConnection.class.getName());
	private static final boolean DEBUG_OUTPUT  = false;
	
	public static class FileOperationResult {
		public final boolean success; 
		public final String[] missingPsms;
		
		public FileOperationResult(boolean success) {
			// No missing psms is expressed as an empty array, never null.
			this(success, new String[0]);
		}

		public FileOperationResult(boolean success, String[] missingPsms) {
			this.success = success;
			this.missingPsms = missingPsms;
		}		
	}
	
	public FileOperationResult load(String fileName, Runnable optionalCancelFunction, boolean clearModelBeforeLoad) throws IOException {
		// This base version always reports failure and never reads the file.
		return new FileOperationResult(false);
	}
}
