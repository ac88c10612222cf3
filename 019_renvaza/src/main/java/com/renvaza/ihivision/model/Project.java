package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.ImmutableArrayList;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.export.DefaultExportPolicy;
import com.renvaza.ihivision.export.ExportPolicy;
import com.renvaza.ihivision.license.LicenseListener;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeChangeListener;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.corba.project.RemoteProgressData;
import com.renvaza.ihivision.model.corba.project.SuccessAndInfo;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyDataType;
import com.renvaza.ihivision.model.topology.advanced.DeviceDumper;
import com.renvaza.ihivision.model.topology.advanced.TopologyReader;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyMessageListener;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyProgressListener;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.psm.PsmPool;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;
import com.renvaza.ihivision.tool.DbCreateSchema;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Project class represents the root node of the functional model.
 */
public class Project extends AbstractPersistable implements LicenseListener, PropertyChangeListener, ContainerListener, ProjectInfo, LicensedModeChangeListener
{
	private long projectId = 0;
	
	private String uuid = "";
	private String label = "";

	private GuiContainerImpl rootMap = null;
	private GuiContainerImpl newDeviceMap = null;
	private GuiContainerImpl trashMap = null;
	private GuiContainerImpl undoMap = null;
	private GuiContainerImpl domainMap = null;
	private GuiContainerImpl rogueDeviceMap = null;
	private final List<Device> deviceList = new ArrayList<Device>();
	private final List<Psm> psmList = new ArrayList<Psm>();
	private List<MonitoredProperty> monitoredPropertyList = new ArrayList<MonitoredProperty>();
	private List<ReportDefinition> reportDefinitionList = new ArrayList<ReportDefinition>();
	private List<ReportSchedulingData> reportSchedulingDataList = new ArrayList<ReportSchedulingData>();
	private List<Script> scriptList = new ArrayList<Script>();
	private List<TaskDefinition> taskDefinitionList = new ArrayList<TaskDefinition>();
	private List<TaskSchedule> taskSchedulesList = new ArrayList<TaskSchedule>();
	private List<TaskResult> taskResultList = new ArrayList<TaskResult>();
        
	protected static final Logger LOGGER = LogHelper.getMyLogger(Project.class);

	static final String rootMapName = "${PROJECT}";
        public static final String domainMapName = "${DOMAIN}";
	static final String newDeviceMapName = "${NEW_DEVICES}";
	static final String trashMapName = "${UNUSED_DEVICES}";
	static final String rogueDeviceMapName = "${ROGUE_DEVICES}";
        
	private static final String undoMapName = "Undo";
	private static final String myNetworkMapName = "${MY_NETWORK_MAP}";
        
        /**
         * Default number of polling intervals a monitored value may age before it is no longer
         * trusted.
         */
        public static final int MAX_POOLING_DEFAULT_INTERVAL_NO = 3;
        
	/**
	 * Read as a number in getMonitoredPropertiesValues and must be set before values are
	 * requested.
	 */
	public static ApplicationProperty maxPollingIntervalNoForTrustValue;
        
        /**
         * One hour in seconds; the silent period property is given in seconds.
         */
        public static final int REPORTING_RELATED_KERNEL_EVENT_DEFAULT_SILENT_INTERVAL = 60 * 60;
        
	public static ApplicationProperty reportingRelatedKernelEventSilentInterval;
        
        
        public static final int POLLING_RAMPUP_DISABLED = 0;
        
        /**
         * Polling checks started per second by checkAllModelContainerPolling. 0 disables
         * staggering and values above 1000 are capped.
         */
        public static  ApplicationProperty pollingOperStartedPerSec;
	

	private final PsmPool psmPool = new PsmPool(this);

	/**
	 * Hashtable mapping GuiContainerIDs to the according GuiContainerImpl objects.
	 * This Hashtable is maintained each time a GuiContainer registers/derigisters.
	 */
	private final Hashtable<Integer, GuiContainerImpl> guiContainerReferenceByID = new Hashtable<Integer, GuiContainerImpl>();

	/**
	 * Hashtable mapping the GuiContainerImpl objects to their respective IDs.
	 * This serves as a quick reverse lookup as the ID is used for communicating
	 * with the CORBA layer.
	 */
	private final Hashtable<GuiContainerImpl, Integer> guiContainerIDByReference = new Hashtable<GuiContainerImpl, Integer>();

	/**
	 * Static and only ever incremented, so IDs keep counting across all projects in the JVM, start
	 * at 0, and are not reused after removeGuiContainer.
	 */
	private static int nextID = 0;

	/**
	 * Bounds in pixels for automatic layout: a lined-up row is 400 to 900 wide, and
	 * setInitialCoordinates wraps beyond 900.
	 */
	private static final int MAX_AUTO_COORD_X = 900;
	private static final int MIN_AUTO_COORD_X = 400;


	/**
	 * Flag for signaling the worker thread for the topologyReader to stop topology reading.
	 */
	private Flag abortAutotopologyFlag = null;



	private final AgentList agentList = new AgentList();

	private final ProjectLock lock;

	/**
	 * Threadpool for execution of long running operations - prevents blocking CORBA threads
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(1);
	
        private SafePropertyChangeSupport propertyChangeSupport = new SafePropertyChangeSupport(this);
        private ContainerListenerSupport containerListenerSupport = new ContainerListenerSupport(this);
	private VlanMemberShipCache vlanMemberShipCache = new VlanMemberShipCache();

	/**
	 * Static, so shared by every project in the JVM.
	 */
	private static long projectInitTime;
	/**
	 * Volatile because it is set and read from different threads without the project lock.
	 */
	private volatile String readableGuiId;

	/**
	 * Creates a new Project object.
	 */
	public Project() 
        {
            label = rootMapName;
            uuid = UUID.randomUUID().toString();
            // The database connection must already exist when a project is constructed.
            lock = new ProjectLock(HiVisionModel.instance().getDbConnection());

            ThreadFactory threadFactory = new ThreadFactory()
            {
                @Override
                public Thread newThread(Runnable r)
                {
                    return new Thread(r, "Project.threadPool");
                }
            };
            // Replaces the field's initial pool with one whose thread carries a recognizable name.
            // With one thread, background jobs run one at a time in submission order.
            threadPool = Executors.newFixedThreadPool(1, threadFactory);

            //
            // install ourselves as a license manager listener
            //
            IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().addLicenseListener(this);

            if (reportingRelatedKernelEventSilentInterval != null)
            {
                // The property holds seconds and the silent period is set in milliseconds, so 3600
                // becomes 3600000. A non-numeric value throws NumberFormatException from the
                // constructor.
                KernelReportingEventSelector.instance().setSilentPeriod(Long.parseLong(reportingRelatedKernelEventSilentInterval.getValue()) * 1000l);
            }
            // projectInitTime is static, so the most recently constructed project sets the init
            // time reported by every instance.
            setProjectInitTime(System.currentTimeMillis());
            
            ((DefaultExportPolicy)exportPolicy).setExportFile(new File(IndHiVisionConstants.PROPERTIES_FILE_EXPORT()));
            
            // exportPolicy and pollingRampupTimer are set by their field initializers, which run
            // before this constructor body even though they are declared at the end of the class.
            // The cast above relies on the initializer creating a DefaultExportPolicy.
            exportPolicy.load();
	}
	
	public VlanMemberShipCache getVlanMemberShipCache()
	{
		return vlanMemberShipCache;
	}

	/**
	 * Get all PropertyTypes instances of the all registered PSMs, which are marked as port properties
	 * @return List of PropertyType instances
	 */
	public List<PropertyType> getPortPropertyTypes()
	{
		// Port types are gathered in PSM order; the same type name from several PSMs appears
		// several times.
		List<PropertyType> pts = new ArrayList<PropertyType>();
		for (Psm psm : psmList)
		{
			for (PropertyType pt : psm.getPropertyTypeList())
			{
				if (pt.isPort())
				{
					pts.add(pt);
				}
			}
		}
		return pts;
	}
	
	/**
	 * Adds an container listener
	 * Use this method instead of the inherited method to enable the
	 * Container events. The listener will then be fired upon
	 * adding/deletion of GuiContainers in the composite element.
	 * @param listener the ContainerListener to be added 
	 */
	public void addContainerListener(ContainerListener listener) 
	{
	   containerListenerSupport.addContainerListener(listener);	
	}

	/**
	 * Adds a <code>PropertyChangeListener</code> to the listener list. 
	 * Use this method instead of the inherited method to enable the
	 * PropertyChange events. The listener will then be fired upon
	 * changes of certain properties in the composite element.
	 * @param listener the PropertyChangeListener to be added 
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
            // Removing first means a listener added twice still receives each event once.
            propertyChangeSupport.removePropertyChangeListener(listener); // remove if already listening
            propertyChangeSupport.addPropertyChangeListener(listener);
	}


	@Override
	public long getDbId()
	{
		return projectId;
	}

        @Override
	public void setDbId(long dbId)
	{
		projectId = dbId;
	}

	/**
	 * Gets the agent list.
	 * @return the agent list
	 */
	public AgentList getAgentList() {
		return agentList;
	}

	/**
	 * Gets the main readers-writer lock for the project.
	 * @return the project lock
	 */
	public ProjectLock getLock() {
		return lock;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getLabel()
	{
		return label;
	}

	/**
	 * Sets the displayed name of this composite element
	 * @param label the name
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Gets the root(device)map of this composite element
	 * @return the root(device)container
	 */
	public GuiContainerImpl getRootMap() {
		return rootMap;
	}

	public int getRootNode()
	{
		// Throws NullPointerException while the root map is not registered, that is, before
		// buildMapStructure or loading has registered it.
		return guiContainerIDByReference.get(rootMap);
	}

	/**
	 * Sets the root(device)container of this composite element
	 * @param rootMap the root(device)container
	 */
	public void setRootMap(GuiContainerImpl rootMap)
	{
		this.rootMap = rootMap;
	}

	public List<ModelStatus> getModelStatusWithPropertyId(PropertyType propertyType) {
		Lock llock = lock.readLock();
		try {
			List<ModelStatus> ret = new ArrayList<ModelStatus>();

			for (Device device : deviceList) {
				List<ModelContainer> modelContainerList = device.getDevice().getPropertyList(propertyType.getName());

				for (ModelContainer mc : modelContainerList) {
					// The name lookup narrows the candidates, and the identity check keeps only
					// containers of this exact property type instance.
					if ((mc.getPropertyType() != null) && (mc.getPropertyType() == propertyType)) {
						ret.addAll(mc.getModelStatusList());
					}
				}
			}
			return ret;
			}
		finally {
			llock.unlock();
		}
	}

	private List<GuiContainerImpl> getGuiContainersForModelContainer(ModelContainer modelContainer) {
		Lock llock = lock.readLock();
		try {
			List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
			for (ModelStatus ms : modelContainer.getModelStatusList()) {
				for (GuiContainerImpl gc : ms.getGuiContainerList()) {
					ret.add(gc);
				}
			}
			return ret;
			}
		finally {
			llock.unlock();
		}
	}

	public ModelContainer getModelContainer(long dbId)  {
		Lock llock = lock.readLock();
		try {
			// Linear search over every device and all of its descendants; returns null when the ID
			// is unknown.
			for (Device device : deviceList) {
				if (device.getDevice().getDbId() == dbId) {
					return device.getDevice();
				}
				else {
					// search the children of the device
					for (ModelContainer container : device.getDevice().getAllChildrenRecursive(false)) {
						if (container.getDbId() == dbId) {
							return container;
						}
					}
				}
			}

			return null;
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Recusively collect all GuiElements for the provided modelContainer and all modelContainers
	 * in the subtree.
	 * @param modelContainer the root modelContainer node
	 * @param gcs empty list
	 */
	private void collectGuiContainersForModelContainer(ModelContainer modelContainer, List<GuiContainerImpl> gcs) {
		Lock llock = lock.readLock();
		try {
			Enumeration e = modelContainer.children();
			while (e.hasMoreElements()) {
				ModelContainer mc = (ModelContainer)e.nextElement();
				// Collects the subtree depth first, children before their parents. Containers of
				// the passed-in root itself are never added.
				collectGuiContainersForModelContainer(mc, gcs);
				gcs.addAll(getGuiContainersForModelContainer(mc));
			}
			}
		finally {
			llock.unlock();
		}
		}

	/**
	 * Walks the provided ModelContainer and all its children.
	 * @param modelContainer
	 * @param poll startPolling = true; stopPolling = false
	 */

	@Deprecated
	public void startStopPollingRecursive(ModelContainer modelContainer, boolean poll)
	{
		if (modelContainer == null)
			return;

		Lock llock = lock.readLock();
		try
		{
			Enumeration e = modelContainer.children();
			while (e.hasMoreElements()) 
			{
				ModelContainer mc = (ModelContainer)e.nextElement();
				startStopPollingRecursive(mc, poll);
			}
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Moves the device with the GuiContainerImpl guiContainer to the "unused devices"
	 * container.
	 * @param guiContainer who should be moved
	 */
	private void moveToTrash(GuiContainerImpl guiContainer) {
		// Devices are trashed under the write lock in a fixed order. The device leaves the
		// discovery queue and loses its links first, then its license is released and persisted,
		// and only then does it move to the trash map.
		Lock llock = lock.writeLock();
		try {
			//
			// check if GuiContainer is a device
			//
			if (!guiContainer.isIpDevice())
				return;

			// stop Polling

			ModelContainer modelContainer = guiContainer.getModelContainer();
			startStopPollingRecursive(modelContainer, false);

			Device device = modelContainer.getDevice();

			// remove it from discovery queue
			HiVisionModel.instance().removeFromDiscoveryQueue(device);
			
			// The parent is read before the move because the container is removed from it further
			// down.
			GuiContainerImpl map = guiContainer.getParentGuiContainer();
			
			// delete all links to and from the device
			guiContainer.deleteLinks();
			
			// delete the GUI of all children
			Enumeration e = modelContainer.children();
			while (e.hasMoreElements()) 
			{
				ModelContainer mc = (ModelContainer)e.nextElement();
				mc.deleteGui();
			}
			
			// set license lost
			if (device.isLicensed())
			{
				// free license, nobody wants it
				device.setLicensed(false);
				// The license is unlocked and the device row written before the GUI move, so the
				// stored device is already unlicensed when it shows up in the trash.
				IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().unlockLicense(device);
				
				HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(device);
			}

			// remove device GuiContainer from current map and add it to the trash map
			map.remove(guiContainer, true);
			
			// remove position on map
			guiContainer.setXY(-1, -1);
			
			// add GuiContainer to the trash
			trashMap.add(guiContainer, true);
			
			// A trashed device gets status 0 and neither determines nor forwards status, so it no
			// longer affects the status of any map.
			ModelStatus st = guiContainer.getModelStatus();
			st.setStatusChanged(false);
			st.setStatus(0);
			guiContainer.setDetermineStatus(false);
			guiContainer.setForwardStatus(false);

			HiVisionModel.instance().getDbConnection().writeDbGuiContainerOnly(guiContainer);

			// sort all device within the unused devices node
			lineUpObjects(0, trashMap);
			
			// The event is attributed to the operating system user running the server process.
			EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_REMOVED, System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_TOTRASH}: " + device.getDescriptionString());
		}
		finally {
			llock.unlock();
		}
	}

	public static int getXOffset() {
		// Column pitch is the widest map object plus 10. A maximum width of 100 gives 110.
		int xOffset = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH) + 10;
		return xOffset;
	}

	public static int getYOffset() {
		// Row pitch is icon size plus one and a half font heights plus 40, with integer division.
		// Icon 32 and font 12 give 32 + 18 + 40 = 90.
		int yOffset = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPICONSIZE) + 3 * UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE) / 2 + 40;
		return yOffset;
	}


	/* xOffset, yOffset is the default Distanz between the Devices */
	private static Point getNextGridCoordinates(int x, int y) {
		int xOffset = getXOffset();
		// Snaps x to the next column centre on a grid of pitch xOffset whose columns sit at
		// xOffset/2, 3*xOffset/2, and so on. Integer division truncates toward zero, so with
		// xOffset 110 the start value -56 gives gridX (-111/110) = -1 and therefore gridPosX 55,
		// the first column.
		int gridX = (x - xOffset / 2) / xOffset;
		int gridPosX = (gridX + 1) * xOffset + xOffset / 2;

		// Guards against a container placed slightly right of its column centre. With xOffset 110
		// and x 60, the first result 165 is only 105 away, so the next column, 275, is used
		// instead. y is always passed through unchanged.
		if (gridPosX - x < xOffset)	//Abstand ist zu klein. Objekte überlappen sich wohl.
			gridPosX += xOffset;

		return new Point(gridPosX, y);
	}

	public static void setInitialCoordinates(GuiContainerImpl parent, GuiContainerImpl child) {
		int maxX = 0;
		int xOffset = getXOffset();
		int yOffset = getYOffset();
		// The start x of -xOffset/2 - 1 makes getNextGridCoordinates return the first column
		// (xOffset/2) for an empty map. The start y of yOffset matches the first row used by
		// lineUpObjects(0, ...). Children above that row, and the special maps with negative
		// coordinates, never become the reference point.
		Point lowerRight = new Point(-xOffset / 2 - 1, yOffset); // unten rechts

		Enumeration e = parent.children();
		while (e.hasMoreElements()) {
			GuiContainerImpl gc = (GuiContainerImpl)e.nextElement();
			int x = gc.getX();
			int y = gc.getY();
			if (y >= lowerRight.y) {
				// A child in a lower row resets x to -1, so the rightmost child of the lowest row
				// wins, not the rightmost child overall.
				if (y > lowerRight.y)
					lowerRight.x = -1;
				if (x > lowerRight.x)
					lowerRight.setLocation(x, y);
			}
			if (x > maxX)
				maxX = x;
		}

		Point pos = getNextGridCoordinates(lowerRight.x, lowerRight.y);
		// The row wraps only when the next slot passes MAX_AUTO_COORD_X and also lies right of
		// every existing child. For example, with pitch 110 and the last child at 825, the next
		// slot 935 wraps to x 55 one row (yOffset) lower.
		if (pos.x > MAX_AUTO_COORD_X && pos.x>maxX) {
			pos = getNextGridCoordinates(-xOffset / 2 - 1, lowerRight.y + yOffset);
		}

		child.setXY(pos.x, pos.y);
	}

	/** Ordnet die Objekte automatisch an.
	 * @see lineUpObjects(int startY, Collection childrenToLineUp)
	 * @param startY y - Achse, bei der die obere Reihe beginnt
	 * @param map	Enthält die ChildObjekte die angeordnet werden sollen(sind eine Gruppe in einem Sinne, die alle auf einem aktuell dargestellten,
	 * 				zweidimensionalen Graph dargestellt werden)
	 */
	public void lineUpObjects(int startY, GuiContainerImpl map) {
		lineUpObjects(startY, map.getChildList());
	}

	/** Ordnet die Objekte automatisch an.
	 * @param childrenToLineUp Enthält die ChildObjekte die angeordnet werden sollen(sind eine Gruppe in einem Sinne, die alle auf einem aktuell dargestellten,
	 * 				zweidimensionalen Graph dargestellt werden)
	 * @param startY y - Achse, bei der die obere Reihe beginnt
	 */
	public void lineUpObjects(int startY, Collection childrenToLineUp) {
		int xOffset = getXOffset();
		int yOffset = getYOffset();
		// Row length is floor(sqrt(2 * n * yOffset / xOffset)) and aims at a roughly square block.
		// The division inside is integer division. Example: n 20, yOffset 90, xOffset 110 gives
		// 3600/110 = 32, sqrt 5.65, so 5 per row and max 550.
		int perLine = (int)Math.sqrt(2 * childrenToLineUp.size() * yOffset / xOffset);
		int max = perLine * xOffset;
		// The row width is clamped to 400..900 pixels, so an empty or tiny collection still gets a
		// 400-wide row and a large one never exceeds 900.
		if (max < MIN_AUTO_COORD_X)
			max = MIN_AUTO_COORD_X;
		if (max > MAX_AUTO_COORD_X)
			max = MAX_AUTO_COORD_X;
		int startX = xOffset / 2;
		int rx = startX;
		// The first row is one yOffset below startY, the same row that setInitialCoordinates
		// treats as the top of the map.
		int ry = startY + yOffset;

		Lock llock = lock.writeLock();
		try {
			Iterator it = childrenToLineUp.iterator();
			while (it.hasNext()) {
				GuiContainerImpl gc = (GuiContainerImpl)it.next();
				gc.setXY(rx, ry);
				rx += xOffset;
				// Wraps once the next x exceeds max. With pitch 110 and max 550, the x values 55,
				// 165, 275, 385 and 495 fill a row, and the sixth object starts the next row
				// yOffset lower.
				if (rx > max) {
					rx = startX;
					ry += yOffset;
				}
			}
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Runs the topology read on the caller's thread and returns only when it is finished or
	 * cancelled. A second call while one is running fails immediately.
	 */
	public void autoTopology(GuiContainerImpl rootNode, final CallbackSender<RemoteProgressData> pgSender, final CallbackSender<RemoteMessage> msgSender, TopologyUpdateMethod updateMethod, boolean completeNetwork, boolean unmanagedNodes, boolean autoLayout, boolean recursive) throws OperationFailedException {
		// throw exception when a autotopology is in progress
		if (abortAutotopologyFlag == null) {
			// The flag serves as both the cancel signal and the in-progress marker, and it is
			// cleared in finally so a failed read does not block later ones.
			try {
				// Set up flag when autotopology is in progress
				abortAutotopologyFlag = new Flag();
				// read out topology
				
				// topology-worker thread -> own try-catch
				TopologyProgressListener pl = new TopologyProgressListener() {
					@Override
					public void progress(int totalPercent, String category, int subPercent, String subCategory) { 
						// Progress delivery failures are swallowed so that a broken progress
						// callback cannot abort the read. Message delivery failures are not
						// caught.
						try {
							if (pgSender != null)
								pgSender.sendCB(new RemoteProgressData(totalPercent, category, subPercent, subCategory)); 
						} 
						catch (Exception e) { 
							//ignore, it's progress info
						}
					} 
				};

				TopologyMessageListener ml = new TopologyMessageListener() {
					@Override
					public void message(String device, RemoteMessageSeverity severity, String contextName, String message) {
						if (msgSender != null) {
							msgSender.sendCB(new RemoteMessage(device, severity, contextName, message)); 
						}
					} 
				};
				boolean enableNewTopology = false;
				try {
					// Only the value "true" in any letter case selects the advanced reader. A
					// missing property gives false and the classic reader.
					String enableNewTopologyProperty = System.getProperty("ihv.topology.advanced");
					enableNewTopology = Boolean.valueOf(enableNewTopologyProperty);
				}
				catch (Exception e) {}	// do nothing, default to old method

				if (enableNewTopology) {
					com.renvaza.ihivision.model.topology.advanced.TopologyReader.instance().readTopology(rootNode, abortAutotopologyFlag, completeNetwork, unmanagedNodes, autoLayout, recursive, updateMethod, pl, ml);
				}
				else {
					com.renvaza.ihivision.model.topology.classic.TopologyReader.instance().readTopology(rootNode, abortAutotopologyFlag, completeNetwork, unmanagedNodes, autoLayout, recursive, updateMethod, pl, ml);
				}
			}
			finally {
				// Release flag when autotopology is finished
				abortAutotopologyFlag = null;
			}
		}
		else {
			throw new OperationFailedException("AUTOTOPOLOGY_IN_PROGRESS");
		}
	}

	/**
	 * Only sets the cancel flag for the reader to observe. Without a running read this does
	 * nothing.
	 */
	public void cancelAutoTopology(GuiContainerImpl rootNode) {
		if (abortAutotopologyFlag != null) {
			abortAutotopologyFlag.flag = true;
		}
	}

	/**
	 * Returns the restored container, or null when nothing was restored in this call: not an IP
	 * device, not directly in the trash, a PSM timeout, or a missing or wrong PSM.
	 */
	public GuiContainerImpl restoreFromTrash(GuiContainerImpl guiContainer, final GuiContainerImpl newParent) {
		Lock llock = lock.writeLock();
		try {
			//
			// check if GuiContainer is a device
			//
			if (!guiContainer.isIpDevice())
				return null;

			if (guiContainer.getParentGuiContainer() != getTrashMap())
				return null;

			ModelContainer modelContainer = guiContainer.getModelContainer();

			final Device device = modelContainer.getDevice();
			
			// check if there is an PSM for the device
			HiVisionModel.Success success = HiVisionModel.instance().checkDeviceHasCorrectPsm(device, false);
	
			// With a missing or wrong PSM the device is recreated from its IP and MAC address and
			// scanned again. The work runs on a separate thread, which waits for this method to
			// release the write lock.
			if (success == HiVisionModel.Success.WRONG_PSM || success == HiVisionModel.Success.NO_PSM) 
			{
				EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_RESTORING}: " + device.getDescriptionString());
				// delete device
				// create device new from ip and MAC addr and scan it again
				
				final Device oldDevice  = device;
				final Device newDevice  = new Device(); newDevice.setIpAddr(device.getIpAddr()); newDevice.setMacAddr(device.getMacAddr());
				Thread thread = new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						removeDevice(oldDevice);
						lineUpObjects(0, trashMap);
						HiVisionModel.instance().generateNewDeviceAndScan(newDevice, "", 0, true);
					}
				}, "RestoreFromTrash-Thread");
				thread.start();
				return null;
			}
			else if (success == HiVisionModel.Success.TIMEOUT) 
			{
				return null;
			}
			
			// remove from current map
			trashMap.remove(guiContainer, true);
			
			lineUpObjects(0, trashMap);
			
			// re-lock license if possible
			if (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device))
			{
				// When no license is free the device is restored unlicensed.
				device.setLicensed(true);
			}
			
			guiContainer.setDetermineStatus(true);
			guiContainer.setForwardStatus(true);
			
			HiVisionModel.instance().buildAndConfigureGuiDevice(guiContainer.getModelContainer(), guiContainer);

			// reset position on map
			guiContainer.setXY(-1, -1);
			
			// With an aggregation script the device is placed by the aggregation result; otherwise
			// it goes directly into newParent.
			if (device.getPsm().getHasAggregationScript())	// if there is an aggregation script, wait for the aggregation
			{
				List aggregateGuiContainerList = HiVisionModel.instance().aggregateDevice(device, modelContainer, guiContainer);						
				HiVisionModel.instance().getDbConnection().writeDbDevice(device, aggregateGuiContainerList);
			}
			else
			{
				newParent.add(guiContainer, true);
				HiVisionModel.instance().getDbConnection().writeDbDevice(device, null);
			}
			EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_RESTORED}: " + device.getDescriptionString());

			startStopPollingRecursive(modelContainer, true);

			// GuiContainer zurückgeben
			return guiContainer;
			}
		finally {
			llock.unlock();
			// Runs after the lock is released on every path, including the early null returns.
			HiVisionModel.instance().aggregateUnaggregatedDevice();	//alle Devices wieder aggregieren(vor allem, wenn es nicht funktioniert hat, Gui speichern)
		}
	}


	public synchronized GuiContainerImpl[] copy(GuiContainerImpl parent, GuiContainerImpl[] guiContainers, int offsetX, int offsetY, boolean allowCopy, boolean allowCopyUserDefDevices) throws OperationFailedException {
		Lock llock = lock.writeLock();
		try {
			// Slot i of the result holds the copy of guiContainers[i].
			GuiContainerImpl[] ret = new GuiContainerImpl[guiContainers.length];
			for (int i=0; i<guiContainers.length; i++)
				ret[i] = null;

			HiVisionModel.instance().getDbConnection().transactionBegin();
			try {
				if (!canAddChildren(parent))
					throw new OperationFailedException("${CANNOT_ADD_OBJECT_TO_PARENT} " + parent.getDisplayLabel());
				/**
				* fuelle dictionary copyDict,  linkDict
				*/
				Hashtable<GuiContainerImpl, GuiContainerImpl> copyDict 	= new Hashtable<GuiContainerImpl, GuiContainerImpl>();
				Hashtable<GuiContainerImpl, GuiContainerImpl> linkDict 	= new Hashtable<GuiContainerImpl, GuiContainerImpl>(); 
				List<GuiContainerImpl> copies = new ArrayList<GuiContainerImpl>();

				GuiContainerImpl scope = null;

				for (int i=0; i<guiContainers.length; i++) {
					GuiContainerImpl gc = guiContainers[i];
					GuiContainerImpl gcParent = gc.getParentGuiContainer();

						if (!allowCopy && isRescanDevice(gc))
						throw new OperationFailedException("${CANNOT_COPY_DURING_DEVICE_RELOAD}");
					if (isSpecialContainer(gc))
						throw new OperationFailedException("${CANNOT_COPY_SPECIAL_FOLDER}");
					if (!allowCopyUserDefDevices && RemoteProjectUtils.containsUserDevices(gc))
						throw new OperationFailedException("${CANNOT_COPY_USER_DEVICES}");

					// A single container is its own copy scope. Several containers must share one
					// parent, which becomes the scope, otherwise the copy is rejected.
					if (guiContainers.length == 1) {
						scope = gc;
					}
					else {
						// do not allow copy from different parents
						if (scope == null)
							scope = gcParent;

						if ((scope == null) || (scope != gc.getParentGuiContainer()))
							throw new OperationFailedException("${CANNOT_COPY_FROM_DIFFERENT_MAPS}");
					}

					// copyTree records original-to-copy pairs in copyDict and link data in
					// linkDict. adjustLinkCopies needs both after all containers are copied.
					GuiContainerImpl newGc = gc.copyTree(scope, copyDict, linkDict);	// to fill up the two dictionarys
					copies.add(newGc);
					ret[i] = newGc;

					int x = gc.getX();
					int y = gc.getY();

					// The offset pair (-1, -1) asks for automatic placement, so each copy is taken
					// to the next free grid slot. Any other offset shifts only containers that
					// have an explicit, non-negative position.
					if (offsetX == -1 && offsetY == -1) {
						newGc.setXY(-1, -1);
						//Die mehrfach-Kopierten Objekte, sollen auch an div. Stellen in der Map liegen(selbst wenn diese noch leer ist)
						setInitialCoordinates(parent, newGc);
					}
					else {
						if (x >= 0 && y >= 0)
							newGc.setXY(x + offsetX, y + offsetY);
					}
				}

				parent.adjustLinkCopies(copyDict, linkDict);

				// Hier erst Objekte hinzufügen, die keine Verbindungen sind
				Iterator<GuiContainerImpl> it = copies.iterator();
				// Non-connection copies are added first so that the end points of copied
				// connections are already in the map when the connections are added.
				while (it.hasNext()) {
					GuiContainerImpl gc = it.next();
					if (!gc.isConnection()) {
						parent.add(gc, true);
						it.remove();
					}
				}
				// Hier dann Verbindungen zuletzt hinzufuegen
				// Ziele, wenn möglich, sind in der Map bereits enthalten
				for (GuiContainerImpl gc : copies) 
					parent.add(gc, true);

				HiVisionModel.instance().getDbConnection().writeDbGuiContainer(parent);
				parent.calcAllGuiContainerConnectionProperties();
			}
			catch (Throwable t) {
				// OperationFailedException passes through unchanged. Any other failure is logged
				// and reported as a generic copy failure, and transactionEnd still runs.
				if (t instanceof OperationFailedException)
					throw (OperationFailedException) t;

				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
				throw new OperationFailedException("${COULD_NOT_COPY_OBJECTS}");
			}
			finally {
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}

			return ret;
			}
		finally {
			llock.unlock();
		}
	}

	public synchronized void move(GuiContainerImpl parent, GuiContainerImpl[] guiContainers) throws OperationFailedException {
		Lock llock = lock.writeLock();
		try {
			HiVisionModel.instance().getDbConnection().transactionBegin();
			try {
				if (parent.isConnection())	// it is not allowed to move objects into a connection
					throw new OperationFailedException("${COULD_NOT_MOVE_OBJECTS}");	
				// The trash map is not editable as a target but still accepts moves into it.
				if (!canAddChildren(parent) && parent != getTrashMap())
					throw new OperationFailedException("${CANNOT_ADD_OBJECT_TO_PARENT} " + parent.getDisplayLabel());
				for (GuiContainerImpl gc : guiContainers) 
				{
					if (isSpecialContainer(gc))
					{
						throw new OperationFailedException("${CANNOT_MOVE_SPECIAL_FOLDER} " + gc.getDisplayLabel());
					}

					// User generated objects may be moved anywhere except into the trash map.
					if (gc.isUserGenerated() && parent == getTrashMap())	//do not allow to move user generated objects to the trash
						throw new OperationFailedException("${CANNOT_MOVE_USER_DEVICES}");

					GuiContainerImpl oldParent = gc.getParentGuiContainer();
					// Moving a container onto itself or into its current parent is a no-op. Moving
					// a container into its own subtree is rejected.
					if (parent != gc && parent != oldParent) {
						if (parent.hasParent(gc))
							throw new OperationFailedException("${CANNOT_MOVE_TO_ITSELF}");
						if (oldParent == null)
							throw new OperationFailedException("${CANNOT_REMOVE_OBJECT_FROM_PARENT} null");
						if (!canRemoveChildren(oldParent))
							throw new OperationFailedException("${CANNOT_REMOVE_OBJECT_FROM_PARENT} " + oldParent.getDisplayLabel());

						oldParent.remove(gc, true);
						parent.add(gc, true);
						
						// Polling on the end ports follows the undo map: a connection moved into
						// it stops polling the ports, and a connection moved out starts polling
						// them again.
						if (gc.isConnection()) {
							boolean doIt = false;
							boolean poll = false;
							if (parent == getUndoMap()) 
							{
								LOGGER.fine("move connection to Undo Map");
								doIt=true;
								poll=false;
							}
							else if (oldParent == getUndoMap()) 
							{
								LOGGER.fine("move connection from Undo Map");
								doIt=true;
								poll=true;
							}

							if (doIt) 
							{
								List<GuiContainerImpl> childrenList = gc.getConnectionChildList();
								for (GuiContainerImpl link : childrenList)
								{
									int idx = link.getConnectionIndex();
									if (idx == 0 || idx == 1)
									{
										GuiContainerImpl endPoint = link.getLinkedGuiContainerImpl();
										if (endPoint != null)
										{
											ModelContainer mc = endPoint.getModelContainer();
											if (mc != null && mc.isPort()) 
											{
												startStopPollingRecursive(mc, poll);
											}
										}
									}
								}
							}
						}

						List<GuiContainerImpl> devList = HiVisionModel.instance().getDevicesOfMap(gc);
						for (GuiContainerImpl deviceGc : devList)
						{
							// A device is flagged deleted only when the moved container was its
							// last occurrence outside trash and undo. Moving out of the undo map
							// always clears the flag.
							if (parent == getUndoMap() && isLastActiveGuiContainer(deviceGc))
							{
								Device ddd = gc.getDevice() == null ? deviceGc.getDevice() : gc.getDevice();
								EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_REMOVED, System.getProperty("user.name"), "${EVENT_KERNEL}", "",  "${EVENT_DEVICE_REMOVED}: " + ddd.getDescriptionString());
								deleteDevice(deviceGc.getDevice(), true);
							}
							if (oldParent == getUndoMap())
								deleteDevice(deviceGc.getDevice(), false);

							// Trash membership decides managed state: leaving the trash manages
							// the device again, entering it unmanages it. Links are skipped.
							if (deviceGc.isIpDevice() && !deviceGc.isLink())
							{
								if (oldParent == getTrashMap()) manageDevice(deviceGc.getDevice(), true);
								if (parent == getTrashMap()) manageDevice(deviceGc.getDevice(), false);
							}
						}
					}
				}
			}
			catch (Throwable t) {
				if (t instanceof OperationFailedException)
					throw (OperationFailedException) t;

				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
				throw new OperationFailedException("${COULD_NOT_MOVE_OBJECTS}");
			}
			finally {
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}
			}
		finally {
			llock.unlock();
		}
	}

	public void empty() {
		// The process exits with status 0 right after the schema is recreated, so control never
		// returns to the caller.
		new DbCreateSchema();
		System.exit(0);
	}

	private void collectDeletableContainers(GuiContainerImpl root, List<GuiContainerImpl> toDelete) {
		Lock llock = lock.readLock();
		try {
			Enumeration<GuiContainerImpl> e = root.children();
			while (e.hasMoreElements()) {
				GuiContainerImpl gc = e.nextElement();
				if (isDeletableContainer(gc))
					toDelete.add(gc);
			}
			}
		finally {
			llock.unlock();
		}
	}

	public void addGuiContainer(GuiContainerImpl guiContainer, boolean updateExporting) {
		Lock llock = lock.writeLock();
		try {
			// check if GuiContainer is already registered
			int prevId = -1;

			// getId signals an unregistered container by throwing IllegalArgumentException, which
			// here just means a new ID is needed.
			try {
				prevId = getId(guiContainer);
			}
			catch (IllegalArgumentException e) {
				// thrown when not registered
			}
	
			guiContainer.setProject(this);
	
			// Re-adding an already registered container keeps its ID. Listeners are attached again
			// on every call, and the whole subtree is registered recursively.
			if (prevId < 0) {
				// register new GuiContainer
				Integer id = nextID++;
				guiContainerReferenceByID.put(id, guiContainer);
				guiContainerIDByReference.put(guiContainer, id);
			}
	
			// connect GuiContainer PropertyChangeListener to Project-Gui-
			// PropChangeListener
			guiContainer.addPropertyChangeListener(this);
			guiContainer.addContainerListener(this);
			guiContainer.addPropertyChangeListener(vlanMemberShipCache);
			guiContainer.addContainerListener(vlanMemberShipCache);

			if (updateExporting)
				updateExportingForGuiContainer(guiContainer);
			
			// Children are registered with the same exporting setting as their parent.
			Iterator it = guiContainer.getChildList().iterator();
			while (it.hasNext()) {
				addGuiContainer((GuiContainerImpl)it.next(), updateExporting);
			}
		}
		finally {
			llock.unlock();
		}
	}

	public void removeGuiContainer(GuiContainerImpl guiContainer) {
		Lock llock = lock.writeLock();
		try {
			Integer id = null;
	
			try {
				id = guiContainerIDByReference.get(guiContainer);
			}
			catch (IllegalArgumentException e) {
				// thrown when not registered
			}
	
			// Unknown containers are ignored. Otherwise the container and its whole subtree are
			// unregistered, but the listeners added by addGuiContainer stay attached.
			if (id == null)
				return;
	
			guiContainerIDByReference.remove(guiContainer);
			guiContainerReferenceByID.remove(id);
	
			Iterator it = guiContainer.getChildList().iterator();
			while (it.hasNext()) {
				removeGuiContainer((GuiContainerImpl)it.next());
			}
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * No project lock is needed here because the Hashtable synchronises itself; unknown IDs throw
	 * IllegalArgumentException.
	 */
	public GuiContainerImpl getGuiContainer(int id) {
		GuiContainerImpl gc = guiContainerReferenceByID.get(new Integer(id));
		if (gc == null)
			throw new IllegalArgumentException("GuiContainer not registered with project: ID = " + id);

		return gc;
	}

	public int getId(GuiContainerImpl guiContainer) {
		Integer ref = guiContainerIDByReference.get(guiContainer);
		if (ref == null)
			throw new IllegalArgumentException("GuiContainer not registered with project: Label = " + guiContainer.getDisplayLabel());

		return ref;
	}

	/**
	 * Returns the deviceList.
	 * @return List
	 */
	public List<Device> getDeviceList() {
		return new ImmutableArrayList<Device>(deviceList);
	}

	/**
	 * Returns the newDeviceMap.
	 * @return Map
	 */
	public GuiContainerImpl getNewDeviceMap() {
		return newDeviceMap;
	}

	/**
	 * Sets the newDeviceMap.
	 * @param newDeviceMap The newDeviceMap to set
	 */
	public void setNewDeviceMap(GuiContainerImpl newDeviceMap) {
		this.newDeviceMap = newDeviceMap;
	}

	/**
	 * Returns the trashMap.
	 * @return Map
	 */
	public GuiContainerImpl getTrashMap() {
		return trashMap;
	}

	/**
	 * Sets the trash Map.
	 * @param trashMap The trashMap to set
	 */
	public void setTrashMap(GuiContainerImpl trashMap) {
		this.trashMap = trashMap;
	}

	/**
	 * Returns the undoMap.
	 * @return Map
	 */
	public GuiContainerImpl getUndoMap() {
		return undoMap;
	}

	/**
	 * Sets the undo Map.
	 * @param undoMap The undo Map to set
	 */
	public void setUndoMap(GuiContainerImpl undoMap) {
		this.undoMap = undoMap;
	}
	/**
	 * Returns the rogueDeviceMap
	 * @return
	 */
	public GuiContainerImpl getRogueDeviceMap() {
		return rogueDeviceMap;
	}

	/**
	 * Sets the rogueDeviceMap
	 * @param rogueMap The rogue device map to set
	 */
	public void setRogueDeviceMap(GuiContainerImpl rogueMap) {
		this.rogueDeviceMap = rogueMap;
	}
	
	
	/**
	 * Returns the psmPool.
	 * @return Psm
	 */
	public PsmPool getPsmPool() {
		return psmPool;
	}


	/**
	 * build the basic map structure below the root map
	 */
	public void buildMapStructure() {
		// Builds the structure only for a fresh project in which none of the five special maps
		// exist yet.
		if (rootMap == null && newDeviceMap == null && trashMap == null && undoMap == null && rogueDeviceMap == null) {
			ModelContainer mc = HiVisionModel.instance().newModelContainer();
			// The sort numbers order the root map and the special maps: 1 for the root, 9999 for
			// new devices, 10000 for rogue devices, 10001 for trash and 10002 for undo.
			mc.setSortNumber(1);

			ModelStatus ms = HiVisionModel.instance().newModelStatus(this, mc);
			ms.setStatusWithNoStatusChange(2);

			rootMap = HiVisionModel.instance().newGuiContainer(ms, false);
			rootMap.setProject(this);
			rootMap.setImage("map/project.png");
			rootMap.setDetermineStatus(true);
			rootMap.setOpcTagName(rootMapName);

			ms = HiVisionModel.instance().newModelStatus(this, null);
			ms.setStatusWithNoStatusChange(2);

			GuiContainerImpl myMap = HiVisionModel.instance().newGuiContainer(ms, false);
			myMap.setLabel(myNetworkMapName);
			myMap.setImage("map/folder.png");
			myMap.setXY(-3, -1);
			myMap.setDetermineStatus(true);
			myMap.setForwardStatus(true);

			mc = HiVisionModel.instance().newModelContainer();
			mc.setSortNumber(9999);

			ms = HiVisionModel.instance().newModelStatus(this, mc);
			ms.setStatusWithNoStatusChange(2);

			newDeviceMap = HiVisionModel.instance().newGuiContainer(ms, false);
			newDeviceMap.setImage("map/foldernew.png");
			newDeviceMap.setXY(-1, -1);
			newDeviceMap.setDetermineStatus(true);
			newDeviceMap.setForwardStatus(true);

			mc = HiVisionModel.instance().newModelContainer();
			mc.setSortNumber(10001);

			ms = HiVisionModel.instance().newModelStatus(this, mc);
			ms.setStatusWithNoStatusChange(2);

			trashMap = HiVisionModel.instance().newGuiContainer(ms, false);
			trashMap.setImage("map/chest.png");
			trashMap.setXY(-2, -1);
			trashMap.setDetermineStatus(true);
			trashMap.setForwardStatus(true);

			rootMap.add(newDeviceMap);
			rootMap.add(trashMap);
			rootMap.add(myMap);

			buildRogueDeviceMap();
			buildUndoMap();
			// lineUpObjects assigns grid positions to every child of the root map, replacing the
			// coordinates set above.
			lineUpObjects(0, rootMap);

			// Registration happens after all maps are attached, so the recursive addGuiContainer
			// assigns IDs to the whole tree in one call.
			addGuiContainer(rootMap, false); // no exporting update for the root gui container
                        
                        // The domain map is built separately and is neither a child of the root
                        // map nor registered by ID.
                        buildDomain();
		}
	}

	public void buildUndoMap() {
		Lock llock = lock.writeLock();
		try {
			if (undoMap == null) {

				ModelContainer mc = HiVisionModel.instance().newModelContainer();
				mc.setSortNumber(10002);

				ModelStatus ms = HiVisionModel.instance().newModelStatus(this, mc);
				ms.setStatusWithNoStatusChange(2);

				undoMap = HiVisionModel.instance().newGuiContainer(ms, false);

				undoMap.setLabel(undoMapName);
				undoMap.setImage("map/chest.png");
				undoMap.setXY(-4, -1);
				undoMap.setDetermineStatus(false);
				undoMap.setForwardStatus(false);

				// Requires rootMap to be set; the undo map is always attached directly below it.
				rootMap.add(undoMap);
				LOGGER.info("UndoMap not found, generated");
			}
			}
		finally {
			llock.unlock();
		}
	} 

	public void buildRogueDeviceMap() {
		Lock llock = lock.writeLock();
		try {
			if (rogueDeviceMap == null) {
				ModelContainer mc = HiVisionModel.instance().newModelContainer();
				mc.setSortNumber(10000);

				ModelStatus ms = HiVisionModel.instance().newModelStatus(this, mc);
				ms.setStatusWithNoStatusChange(0);

				rogueDeviceMap = HiVisionModel.instance().newGuiContainer(ms, false);
				rogueDeviceMap.setOpcTagName(rogueDeviceMapName);
				rogueDeviceMap.setDetermineStatus(true);
				rogueDeviceMap.setForwardStatus(true);
				rogueDeviceMap.setLabel(rogueDeviceMapName);
				rogueDeviceMap.setImage("map/shield.png");
				rogueDeviceMap.setXY(-2, -1);
				rogueDeviceMap.setProject(this);

				rootMap.add(rogueDeviceMap);
				LOGGER.info("Rogue device map generated");
			}
			}
		finally {
			llock.unlock();
		}
	} 

	/**
	 * deletet alle objekte aus der undo map
	 * bei connectionobjekten wird vorher das exporting der ports abgeschaltet
	 * @return number of deleted objects
	 */
	public int deleteUndoMapContents() {
		// Connections are deleted in a first pass, with port exporting switched off first, and all
		// other objects in a second pass. The count covers both passes.
		Lock llock = lock.writeLock();
		int ret=0;
		try {
			LOGGER.fine("delete UndoMap contents");
			try {
				if (undoMap != null) {
					// A copy of the child list is iterated because each delete removes the child
					// from the undo map.
					List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>(undoMap.getChildList());
					for (GuiContainerImpl gc : list) {
						if (gc.isConnection()) 
						{
							disableExportingForRemovedConnection(gc);
							// deleteFinal is true so that devices here are removed for good rather
							// than moved to the trash. The -1 appears only in an error message.
							deleteContainer(gc, true, -1);
							ret++;
						}
					}
					list = new ArrayList<GuiContainerImpl>(undoMap.getChildList());
					for (GuiContainerImpl gc : list) 
					{
						if (!gc.isConnection()) {
							// clean up the report monitoring references of the deleted objects
							clearReportingReferences(gc);
							deleteContainer(gc, true, -1);
							ret ++;
						}
					}
				}
			}
			catch (Exception ex) {
				// The first failure stops both passes. The count so far is still returned and task
				// device IDs are still cleaned up.
				LOGGER.log(Level.SEVERE, "Project.deleteUndoMapContents(): Exception: {0}", ex);
			}
                        // Task definitions referring to devices that no longer exist get device ID
                        // 0.
                        clearDeletedDevicesIdsFromTasks(); // update corrupt ids to zero
		}
		finally {
			llock.unlock();
		}
		return ret;
	}
	
	/**
	* Stoppt polling für alle objekte aus der undo map
	*/
	public void handleUndoMapPolling() {
		// Requires the undo map to exist.
		Lock llock = lock.writeLock();
		try {
			// alle objekte die in der undoMap sind (direkt oder transitiv)
			// (für Parameter nur das Polling stoppen, die nur an Interfaces angehängt sind, die in der UndoMap sind)
			List<GuiContainerImpl> children = undoMap.getAllChildrenRecursive();
			LOGGER.log(Level.INFO, "GuiContainer in UndoMap: {0}", children.size());
			// Property containers below ports linked by connections in the undo map are added as
			// well, because they are not below the undo map themselves.
			List<GuiContainerImpl> portPropertyList = new ArrayList<GuiContainerImpl>();
			for (Object c : children) {
				GuiContainerImpl child = (GuiContainerImpl) c;
				if (child.isConnection()) {
					//get property items for the port
					List cList = child.getChildList();
					for (Object object : cList) {
						GuiContainerImpl ch = (GuiContainerImpl) object;
						if (ch.isLink()) {
							GuiContainerImpl linkedGc = ch.getLinkedGuiContainerImpl();
							if (linkedGc.isPort()) {
								portPropertyList.addAll(linkedGc.getAllChildrenRecursive());
							}
						}
					}
				}
			}
			// add port properties to final list for disabling polling
			children.addAll(portPropertyList);

			// bearbeitung der einzelnen kinderobjekte  
			for (Object c : children) {
				GuiContainerImpl child = (GuiContainerImpl) c;
				ModelContainer mc = child.getModelContainer();

				// wenn ich kein Port bin
				if (mc != null && mc.getPolling() && !mc.isPort()) {
					// und ich nicht mehr in einem anderen Verbindungsobjekt stecke ausser im Eigenen
					if (isOnlyInConnectionOnUndoMap(mc)) {
						// Polling is suspended only for non-port items whose port is linked
						// exclusively from the undo map. Ports themselves are not touched.
						mc.setPollingTemporarilyDisabled(true);
					}
				}
			}
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Sucht den Port des Objekts (das Objekt selbst, Parent oder Grossparent).
	 * true, wenn alle Links dieses Ports in der Undomap liegen
	 */
	private boolean isOnlyInConnectionOnUndoMap(ModelContainer mc) {
		// The port is searched at most two levels up: the container itself, its parent or its
		// grandparent. Without a port found the answer is false.
		ModelContainer port = null;

		if (mc.isPort()) {
			port = mc;
		}
		else {
			ModelContainer parent = mc.getParentModelContainer();
			if (parent != null) {
				if (parent.isPort()) {
					port = parent;
				}
				else {
					parent = parent.getParentModelContainer();
					if (parent != null && parent.isPort()) {
						port = parent;
					}
				}
			}
		}

		if (port == null) {
			// should not happen
			return false;
		}

		// Links des Ports auf der Undomap und auf anderen Maps zaehlen
		int onUndoMap = 0;
		// Links are counted over every GUI occurrence of the port, and each link is classified by
		// whether it lies anywhere below the undo map.
		int onOtherMap = 0;
		List<GuiContainerImpl> gcList = port.getGuiContainerList();
		if (gcList != null) {
			// alle links für dieses port finden
			for (GuiContainerImpl gc : gcList) {
				Set<GuiContainerImpl> linkSet = gc.getGuiContainerLinkList();
				if (linkSet != null) {
					for (GuiContainerImpl link : linkSet) {
						if (link.hasParent(getUndoMap())) {
							onUndoMap++;
						}
						else {
							onOtherMap++;
						}
					}
				}
			}
		}

		// True only when the port has at least one link on the undo map and none elsewhere. For
		// example, one undo link and one link on a normal map gives false.
		return (onUndoMap > 0) && (onOtherMap == 0) ? true : false;
	}

	/**
	 * Deletes a selected container.
	 * @param gci the container to delete
	 * @param deleteFinal
	 * @param gc
	 * @see deleteContainer(GuiContainerImpl guiContainer, boolean deleteFinal)
	 */
	public void deleteContainer(GuiContainerImpl gci, boolean deleteFinal, int gc) throws OperationFailedException {
		Lock llock = lock.writeLock();
		try {
			// Special and non-deletable containers are rejected with specific messages. Any later
			// failure is reported with the third argument, which is used only in that message.
			if (isSpecialContainer(gci))
				throw new OperationFailedException("${CANNOT_DELETE_SPECIAL_FOLDER} " + gci.getDisplayLabel()); 
			if (!isDeletableContainer(gci))
				throw new OperationFailedException("${COULD_NOT_DELETE_CONTAINER} " + gci.getDisplayLabel());
	
			try {
				deleteContainer(gci, deleteFinal);
			}
			catch (Throwable t) {
				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
				throw new OperationFailedException("${COULD_NOT_DELETE_CONTAINER} " + gc);
			}
			}
		finally {
			llock.unlock();
		}
		}

	/**
	 * Prueft ob eine gegebenes GuiContainer root, newDevice, trash, undo oder rogue device map ist
	 * @param gc
	 * @return
	 */
	public boolean isSpecialContainer(GuiContainerImpl gc) {
		Lock llock = lock.readLock();
		try {
			// Comparison is by identity. The domain map and the network folder created in
			// buildMapStructure are not special.
			return gc == rootMap
				|| gc == newDeviceMap
				|| gc == trashMap
				|| gc == undoMap
				|| gc == rogueDeviceMap;
			}
		finally {
			llock.unlock();
		}
	}
	
	public boolean isInSpecialContainer(GuiContainerImpl gc) 
	{
			Lock llock = lock.readLock();
			try {
				// Only ancestors are checked, starting at the parent, and only the trash, undo and
				// rogue device maps count.
				while ((gc = gc.getParentGuiContainer()) != null) 
				{
						if (gc == trashMap ||
							gc == undoMap ||
							gc == rogueDeviceMap) 
						{
							return true;
						}
				}
				return false;
				}
			finally {
				llock.unlock();
			}
	}

	/**
	 * Prüft, ob der gegebene GuiContainer ein Device ist, das gerade (neu) eingelesen wird
	 * @param gc
	 * @return true, wenn das Device gerade eingelesen wird
	 */
	private boolean isRescanDevice(GuiContainerImpl gc) {
		// Reports a device that is being read in. Copying such a device is allowed only when the
		// caller passes allowCopy.
		Lock llock = lock.readLock();
		try {
			// dieser folgende fall wird zumindest erreicht, wenn per cli ein 
			// *bereits* vorhandenes device neu gescannt wird.
			if (
				((gc.getDevice() == null) && (gc.getModelContainer() != null) && (gc.getModelContainer().getPropertyType() != null))
				&&
				(gc.getModelContainer().getPropertyTypeName().equals("Device"))
				)
			{
				return true;
			}


			// An IP device container is assumed to have a device attached here.
			return ((gc.isIpDevice()) && (gc.getDevice().getInitializingState() == Device.InitState.INITIALISING)); 
			}
		finally {
			llock.unlock();
		}
	}
	/**
	 * prüft ob das mitgegebene device in keiner weiteren map existiert ausser in trash oder undo.
	 * @param deviceGc
	 * @return true wenn das device sich nur in der trash oder undo map befindet
	 */
	public boolean isLastActiveGuiContainer(GuiContainerImpl deviceGc) {
		Lock llock = lock.readLock();
		try {
			ModelContainer mc = deviceGc.getModelContainer();
			// A container without a model has never been scanned and may always be deleted.
			if (mc == null) return true; // device not scanned, so it is ok to delete
			// Only the direct parent is checked. An occurrence nested deeper inside the trash or
			// undo map counts as active.
			for (GuiContainerImpl gc : mc.getGuiContainerList()) {
				//TODO: AUDIT TRAIL: Why is this not also for myNetworkMap?
				if (!(gc == deviceGc) && !(gc.getParentGuiContainer() == getTrashMap()) && !(gc.getParentGuiContainer() == getUndoMap())) 
					return false;
			}

			return true;
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Informiert über Objekt Project in diversen Parametern
	 */
	public void printInfo() {
		System.out.println("----------------------------------------------------------------------");
		System.out.println("Project");
		System.out.println("Label: " + label);
		System.out.println("Root-Map: " + rootMap);
		System.out.println("Root-Map: Project: " + rootMap.getProject());
		System.out.println("New Device-Map: " + newDeviceMap);
		System.out.println("Trash-Map: " + trashMap);
		System.out.println("Undo-Map: " + undoMap);
		System.out.println("Rogue device-Map: " + rogueDeviceMap);
		System.out.println("---------");
		System.out.println("Devices: " + deviceList);
		System.out.println("---------");
		System.out.println("PSMs: " + psmList);
		System.out.println("---------");

		rootMap.printTree(0);
		System.out.println("----------------------------------------------------------------------");
	}

	/**
	 * Prueft das Polling aller Objekte der betriebsbereiten Devices,
	 * optional zeitlich gestaffelt.
	 */
	public void checkAllModelContainerPolling()
	{	
            int pollingRampPerSecond;
            // A null or non-numeric property value ends in NumberFormatException and falls back to
            // immediate checks. The property object itself must be set before this runs.
            try {
                pollingRampPerSecond = Integer.parseInt(Project.pollingOperStartedPerSec.getValue());
            }
            catch (NumberFormatException e) {
                pollingRampPerSecond = -1;
            }
            
            // A configured rate of 0 means no ramp-up and is mapped to the same -1 used for a
            // malformed value, so all checks run at once below.
            if (pollingRampPerSecond == POLLING_RAMPUP_DISABLED)
                pollingRampPerSecond = -1;
            // The cap keeps the delay at least 1 ms. 1000/1000 = 1, while any higher rate would
            // give an integer delay of 0 and start every check at once.
            if (pollingRampPerSecond > 1000)
                pollingRampPerSecond = 1000;
            
            Lock llock = lock.writeLock();
            
            try
            {
                List<ModelContainer> allPollingMcs = new ArrayList<ModelContainer>();
			
                for (Device device : deviceList)
                {
                    ModelContainer modelContainer = device.getDevice();

                    if (modelContainer != null && device.isOperational() && !device.isDeleted()) 
                    {
                        // A device flagged for rebuild has its reachability reset and gets
                        // reachability polling only. Its containers are not collected for the
                        // regular polling check.
                        if (device.isNeedsRebuild()) 
                        {
                            Poller.getPoller().reachabilityChanged(getAgentList().getAgentForDevice(device), false);
                            modelContainer.checkAllModelContainerReachabilityPolling(); 
                        }
                        else 
                        {
                            modelContainer.addAllPollingModelContainers(allPollingMcs);
                        }
                    }
                }

                if (pollingRampPerSecond < 0)
                {
                    for (ModelContainer mc: allPollingMcs)
                    {
                        mc.checkPolling();
                    }
                }
                else
                {
                    // Checks are spread evenly. At 50 per second the delay is 20 ms, so 200
                    // containers finish scheduling with the last one at 199 * 20 = 3980 ms.
                    long delay = 1000 / pollingRampPerSecond;
                    long totalDelay = 0;
                    for (final ModelContainer mc: allPollingMcs)
                    {
                        // Timer tasks run on the single pollingRampupTimer thread after this
                        // method has released the write lock, so checkPolling runs without the
                        // project lock.
                        pollingRampupTimer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                mc.checkPolling();
                            }
                        }, totalDelay);
                        totalDelay += delay;
                    }
                }
            }
            finally 
            {
                    llock.unlock();
            }
	}

	/**
	 * checks if there are properties that need to be reloaded and collects them to get them reloaded!<P>
	 * @return number of properties, that have been reloaded
	 */
	public int readAllUnreadProperties()
	{
		LOGGER.info("reload unread properties");
		Lock llock = lock.readLock();
		try
		{
			int ret = 0;
			int numDevices = 0;
			for (Device device : deviceList) 
			{
				if (device.isNeedsRebuild() || device.isDeleted()) 
				{
					//Nothing
				}
				else 
				{
					ModelContainer modelContainer = device.getDevice();

					int p = modelContainer.readAllUnreadProperties();
					if (p > 0) {
						ret+=p;
						numDevices++;
					}
				}
			}
			if (ret != 0)
				LOGGER.log(Level.INFO, "reload {0} properties in {1} devices", new Object[] {ret, numDevices});
			return ret;
		}
		finally 
		{
			llock.unlock();
		}
	}

  	/**
  	 * Checks the licenses of all devices after loading them from the database.
  	 */
    public void checkAllDevicesLicenseFromDb()
    {
        Lock llock = lock.writeLock();
    	try {
            checkAllDevicesLicense(true);
            devicesLicenseCheckedFromDb = true;
            }
        finally {
            llock.unlock();
        }
    }
    
    /**
     * Set once the first license check after loading from the database has run; until then
     * checkAllDevicesLicense(false) does nothing.
     */
    private boolean devicesLicenseCheckedFromDb = false; 
    /**
     * Tries to lock a license for every device that wants one or is managed and not in the trash.
     * Devices that got a license recalculate their states.
     */
    private void checkAllDevicesLicense(boolean isCallFromDb)
    {
        // License changes are ignored until the database load has run the first check, so early
        // license events cannot hand out licenses before the devices exist.
        if (!isCallFromDb && !devicesLicenseCheckedFromDb)
            return;
        Lock llock = lock.writeLock();
        List<Device> gotLicenseicense = new ArrayList<Device>();
        try 
        {
            // managed devices outside the trash that do not request a license themselves
        	List<Device> noLicenseWanter = new ArrayList<Device>();

            // first try all who wants a license -> priviledged devices
            // try to get license
	    	for (Device device : deviceList) 
	    	{
	    		// Devices that want a license get one first. Managed devices outside the trash are
	    		// served in a second pass from whatever remains.
	    		if (device.wantsLicense())
                {
					boolean gotLicense = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device);
	                // The second flag is true only for a failed lock during the initial load from
	                // the database.
	                device.setLicensed(gotLicense, !gotLicense && isCallFromDb);
		    		if (gotLicense) 
		    			gotLicenseicense.add(device);
				}
                else
                {
                	if (device.isManaged() && !isInTrash(device))
                	{
                		noLicenseWanter.add(device); // check later
                	}
                	else
                	{
                	// Unmanaged devices and devices in the trash are always left without a
                	// license.
                	device.setLicensed(false, isCallFromDb);
                	}
                }
	    	}

	    	for (Device device : noLicenseWanter)
	    	{
	    		boolean gotLicense = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device);
                device.setLicensed(gotLicense, !gotLicense && isCallFromDb);
	    		if (gotLicense) 
	    			gotLicenseicense.add(device);
	    	}

	    	LOGGER.info("Calc Stati start");
	    	// Status is recalculated only for devices that received a license, after all license
	    	// locks have been attempted.
	    	for (Device device : gotLicenseicense)
	    	{
	    		device.calcAllStati();
	    	}
	    	LOGGER.info("Calc Stati done");
	    }
        finally {
            llock.unlock();
        }
    }
	
    
	/**
	 * Calc bubbleHelp texts of all devices
	 */
    public void calcBubbleHelpInfo()
    {
		Lock llock = lock.readLock();
    	try {
            // Loop over all devices in the current project
	        for (Device device : deviceList)
	        {
	        	// Get device rootContainer
				ModelContainer mc = device.getDevice();
	
	   			// rekursiver Aufruf, aber nur mit allen Kindern nicht selbst
	   			mc.fireBubbleHelpInfoChangeForChildren(false);
	        }
        }
        finally {
            llock.unlock();
        }
	}    
    
    
	/**
	 * Checks if a device is in trash
	 * @param device
	 * @return true/false
	 */
	public boolean isInTrash(Device device) {
		Lock llock = lock.readLock();
		try {
			try {
				// Only direct children of the trash map count. Any failure is logged and answered
				// with false.
				Iterator it = trashMap.getChildList().iterator();
				while (it.hasNext()) {
					GuiContainerImpl gc = (GuiContainerImpl)it.next();
					if (gc != null && gc.getModelContainer() != null && gc.getModelContainer().getDevice() == device)
						return true;
				}
			}
			catch (Exception exc) {
				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(exc));
			}
	
			return false;
			}
		finally {
			llock.unlock();
		}
	}
	/**
	 * Adds a FSM to the PSM pool
	 * @param fsm
	 */
	public void addFsm(Fsm fsm) 
	{
		Lock llock = lock.writeLock();
		try {
			psmPool.addFsm(fsm);
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Adds a PSM to the local PSM list
	 * @param psm
	 */
	public void addPsm(Psm psm) 
	{
		Lock llock = lock.writeLock();
		try {
			psmList.add(psm);
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Removes a PSM from the local PSM list.
	 * @param psm
	 */
	public void removePsm(Psm psm) 
	{
		Lock llock = lock.writeLock();
		try {
			psmList.remove(psm);
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Returns the unmodifiable PSM list.<P>
	 * WARNING: access unlocked list, but locked elements!
	 * @return List
	 */
	public List<Psm> getAllPsmList() 
	{
		// A read-only view of the live list that reflects later additions and removals.
		return Collections.unmodifiableList(psmList);
	}
	/**
	 * Returns the unmodifiable list of PSMs that are not removed.<P>
	 * WARNING: access unlocked list, but locked elements!
	 * @return List
	 */
	public List<Psm> getPsmList() 
	{
		// A snapshot without removed PSMs; later changes to the PSM list do not show up in it.
		List<Psm> activePsmList = new ArrayList<Psm>();
		for (Psm psm : psmList) 
		{
			if (!psm.isRemoved())
			{
				activePsmList.add(psm);
			}
		}
		return Collections.unmodifiableList(activePsmList);
	}

	public List<MonitoredProperty> getMonitoredPropertyList() 
	{
		return monitoredPropertyList;
	}

	public void setMonitoredPropertyList(List<MonitoredProperty> monitoredPropertyList) 
	{
		this.monitoredPropertyList = monitoredPropertyList;
	}

	public List<ReportDefinition> getReportDefinitionList() 
	{
		return reportDefinitionList;
	}

	public void setReportDefinitionList(List<ReportDefinition> reportDefinitionList) 
	{
		this.reportDefinitionList = reportDefinitionList;
	}

	public List<ReportSchedulingData> getReportSchedulingDataList() 
	{
		return reportSchedulingDataList;
	}

	public void setReportSchedulingDataList(List<ReportSchedulingData> reportSchedulingDataList) 
	{
		this.reportSchedulingDataList = reportSchedulingDataList;
	}

    /**
     * @return Returns the scriptDataList.
     */
    public List<Script> getScriptList()
    {
        return scriptList;
    }

    /**
     * @param scriptDataList The scriptDataList to set.
     */
    public void setScriptList(List<Script> scriptDataList)
    {
        scriptList = scriptDataList;
    }

    /**
     * Returns the list of task definitions
     * @return list, never null
     */
    public List<TaskDefinition> getTaskDefinitionList()
    {
        return taskDefinitionList;
    }
    /**
     * Returns the list of task schedules
     * @return list, never null
     */
    public List<TaskSchedule> getTaskSchedulesList()
    {
        return taskSchedulesList;
    }

    /**
     * Returns the list of task results
     * @return list, never null
     */
    public List<TaskResult> getTaskResultList()
    {
        return taskResultList;
    }
    /**
     * Sets a new task definition list
     * @param taskDefinitionList new list, must not be null
     */
    public void setTaskDefinitionList(List<TaskDefinition> taskDefinitionList)
    {
        // skip null values
        int counter = 0;
        // Null entries are removed from the caller's list in place, so it must be modifiable. That
        // same list object becomes the project's list.
        Iterator<TaskDefinition> iterator = taskDefinitionList.iterator();
        while (iterator.hasNext())
        {
            TaskDefinition current = iterator.next();
            if (current == null)
            {
                counter++;
                iterator.remove();
            }
        }
        LOGGER.log(Level.INFO, " {0} null task definitions skipped", counter);
        // The list is adopted as given, not copied.
        this.taskDefinitionList = taskDefinitionList;
    }
    /**
     * Sets a new task schedule list
     * @param taskSchedulesList new list, must not be null
     */
    public void setTaskSchedulesList(List<TaskSchedule> taskSchedulesList)
    {

        // skip null values
        int counter = 0;
        Iterator<TaskSchedule> iterator = taskSchedulesList.iterator();
        while (iterator.hasNext())
        {
            TaskSchedule current = iterator.next();
            if (current == null)
            {
                counter++;
                iterator.remove();
            }
        }
        LOGGER.log(Level.INFO, " {0} null task schedules skipped", counter);
        this.taskSchedulesList = taskSchedulesList;
    }
    /**
     * Sets a new task result list
     * @param taskResultList new list, must not be null
     */
    public void setTaskResultList(List<TaskResult> taskResultList)
    {

        // skip null values
        int counter = 0;
        Iterator<TaskResult> iterator = taskResultList.iterator();
        while (iterator.hasNext())
        {
           TaskResult current = iterator.next();
           if (current == null)
           {
               counter++;
               iterator.remove();
           }
        }
        LOGGER.log(Level.INFO, " {0} null task results skipped", counter);
        this.taskResultList = taskResultList;
    }

    /**
	 * Create a new GuiContainer within a GuiContainer
	 * @param parent parent
	 * @param target Link target
	 * @param x
	 * @param y
	 * @param isConnection
	 * @return guiContainer
	 */
	public GuiContainerImpl createContainer(GuiContainerImpl parent, GuiContainerImpl target, int x, int y, boolean isConnection) {
		// Defaults: no status handling, added to the parent, not a drawing element and not text.
		return createContainer(parent, target, x, y, isConnection, false);
	}

	/**
	 * Create a new GuiContainer within a GuiContainer
	 * @param parent parent
	 * @param target Link target
	 * @param x
	 * @param y
	 * @param isConnection
	 * @param handleStatus
	 * @return guiContainer
	 */
	public GuiContainerImpl createContainer(GuiContainerImpl parent, GuiContainerImpl target, int x, int y, boolean isConnection, boolean handleStatus) {
		return createContainer(parent, target, x, y, isConnection, handleStatus, true, false, false);
	}

	/**
	 * Create a new GuiContainer within a GuiContainer
	 * @param parent parent
	 * @param target Link target
	 * @param x
	 * @param y
	 * @param isConnection
	 * @param handleStatus
	 * @param addToParent true if the new gui container is to be added to its parent
	 * @param drawingElement true if swing drawing needed
	 * @param isText
	 * @return guiContainer
	 */
	public GuiContainerImpl createContainer(GuiContainerImpl parent, GuiContainerImpl target, int x, int y, boolean isConnection, boolean handleStatus, boolean addToParent, boolean drawingElement, boolean isText) {
		Lock llock = lock.writeLock();
		try {
			// A null parent yields null and nothing is created or persisted.
			if (parent == null)
				return null;
	
			ModelStatus ms = null;
	
			GuiContainerImpl gc;
			// A non-null target makes the new container a link to that target; images are set only
			// for non-links.
			if (target != null) {
				gc = HiVisionModel.instance().newGuiContainerLink(target);
			}
			else {
				// Drawing elements get no model status, and so no status handling.
				if (!drawingElement) ms = HiVisionModel.instance().newModelStatus(this, null);
				gc = HiVisionModel.instance().newGuiContainer(ms, isConnection);
	
				if (ms != null)
				{
					ms.setStatus(0);
					ms.setStatusChanged(false);
				}
			}
	
			if (!gc.isLink()) {
				if (isConnection) {
					gc.setImage("map/connection.png");
				}
				else if (drawingElement){
					gc.setImage("map/imagenew.png");
					gc.setLabel("${NEW_TEXT}");
				}
				else {
					gc.setImage("map/folder.png");
				}
			}

			// einen x-wert >= 0 gibt dem gui container eine explizite Platzierung auf der map
			if (x >= 0) gc.setX(x);
			if (y >= 0) gc.setY(y);
	
			gc.setDetermineStatus(handleStatus);
			gc.setForwardStatus(handleStatus);
			gc.setDrawingElement(drawingElement);
			gc.setIsText(isText);
	
			if (addToParent) parent.add(gc, true);
	
			// The container is persisted even when addToParent is false.
			HiVisionModel.instance().getDbConnection().writeDbGuiContainer(gc);
	
			return gc;
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Creates a user generated device within the given container.
	 * @param parentGc
	 * @param x
	 * @param y
	 * @return guiContainer
	 */
	public GuiContainerImpl createDevice(GuiContainerImpl parentGc, int x, int y)
	{
		if (parentGc == null)
			return null;

		Lock llock = lock.writeLock();
		try {
			// A user generated device uses the kernel PSM and its "Device" property type, the same
			// type name isRescanDevice checks for.
			Psm kernelPsm = getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);
			PropertyType pt = kernelPsm.getPropertyType("Device");

			Device device = HiVisionModel.instance().newDevice();
			ModelContainer mc = HiVisionModel.instance().newModelContainer(pt);
			ModelStatus ms = HiVisionModel.instance().newModelStatus(this, mc);
	
			GuiContainerImpl gc = HiVisionModel.instance().newGuiContainer(ms, false);
			
			device.setProject(this);
			device.setUserGenerated(true);
			// The all-zero IP and MAC pair marks a user generated device. Deleting its last
			// occurrence removes it immediately instead of moving it to the trash.
			device.setIpAddr("0.0.0.0");
			device.setMacAddr("00:00:00:00:00:00");
			device.setDevice(mc);
			device.setPsm(kernelPsm);
	
			mc.setUserDevice(device);
			mc.setUserInstance(device.getIpAddr());

			ms.setStatus(0);
			ms.setStatusChanged(false);

			// TODO: ms and mc are not persisted with gc !!!
		
			if (x >= 0) gc.setX(x);
			if (y >= 0) gc.setY(y);
	
			gc.setDetermineStatus(true);
			gc.setForwardStatus(true);
	
			// The container is attached to its parent before the device joins the device list, and
			// the device row is written last.
			parentGc.add(gc, true);
	
			addDevice(device);
			
			// persist
			HiVisionModel.instance().getDbConnection().writeDbDevice(device, null);
	
			return gc;
			}
		finally {
			llock.unlock();
		}
	}
	
	public void addDevice(Device device)
	{
		if (device == null)
			return;
		
		Lock llock = lock.writeLock();
		try {
			// The device list is guarded by the project write lock and by its own monitor.
			// Duplicates are not rejected, which is why removeDevice removes in a loop.
			synchronized (deviceList) 
            {
                deviceList.add(device);
                device.setProject(this);
                device.addPropertyChangeListener(this);
            }
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Checks whether gc can create new children or not. This is not possible
	 * for non editable containers, the trash map, the rogue device map,
	 * connections, aggregations and chassis.
	 * @param gc
	 * @return boolean
	 */
	public boolean canCreateNew(GuiContainerImpl gc) 
	{
		Lock llock = lock.readLock();
		try {
			// Creation needs an editable container that is neither the trash map, the rogue device
			// map, a connection, an aggregation nor a chassis.
			return canRemoveChildren(gc)                 // no special maps
				&& (gc != getTrashMap())
				&& (gc != getRogueDeviceMap())
				&& (gc.isConnection() == false)      // allow no createNew for connections
				&& (gc.isAggregation() == false)     // allow no createNew for aggregations
				&& (gc.isChassis() == false);        // allow no createNew for chassis
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * checks whether gc can add children or not
	 * @param gc
	 * @return
	 */
	public boolean canAddChildren(GuiContainerImpl gc) 
	{
		Lock llock = lock.readLock();
		try {
			// The trash map never accepts new children here; move handles the trash separately.
			return canRemoveChildren(gc) && (gc != getTrashMap());
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * checks whether gc can remove its children or not<br>
	 * @param gc
	 * @return
	 */
	public boolean canRemoveChildren(GuiContainerImpl gc) {
		Lock llock = lock.readLock();
		try {
			return gc.isEditable();
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Checks whether one of the two ends of the given connection belongs to a device
	 * which is not free mode compatible.<p>
	 * In licensed mode this method always returns false.
	 * @param gc the connection
	 */
	public boolean hasHiddenConnectionEnds(GuiContainerImpl gc)
	{
		// in licensed mode no connection end is hidden
		if (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().isLicensed())
			return false;
		
		Lock llock = lock.readLock();
		try {
			List<GuiContainerImpl> childrenList = gc.getConnectionChildList();
			for (GuiContainerImpl link : childrenList)
			{
				int idx = link.getConnectionIndex();
				// Only connection children with index 0 or 1 are end points.
				if (idx == 0 || idx == 1)
				{
					GuiContainerImpl endPoint = link.getLinkedGuiContainerImpl();
					
					Device dev = endPoint.getDevice();
										
					if (dev != null && !dev.isFreeModeCompatible()) return true;
						
				}
			}
	
			return false;
		}
		finally {
			llock.unlock();
		}
	}
	
	public boolean isVisibleContainer(GuiContainerImpl gc)
	{
		Lock llock = lock.readLock();
		try {
			// The undo map is never visible. Other containers are hidden only when they hold an IP
			// device whose device is marked invisible.
			if (gc == undoMap) return false; // undoMap is not visible

			if (!gc.isIpDevice() || (gc.getDevice() == null) || gc.getDevice().isVisible()) return true;

			return false;
		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Checks whether gc can be deleted or not. A container can not be deleted in one of the following cases:<p>
	 * (1) gc is a special map,<p>
	 * (2) gc is an IpDevice, which is not in the initializing state 'NORMAL',<p>
	 * (3) gc is neither a connection, a link nor a user defined property and its parent is an aggregation
	 *     or both gc and its parent are inside an IpDevice,<p>
	 * (4) gc is neither a connection, a link nor a user defined property and one of its children is an IpDevice,
	 *     which is not in the initializing state 'NORMAL'.<p>
	 * @param gc
	 * @return true/false
	 */
	public boolean isDeletableContainer(GuiContainerImpl gc) {
		Lock llock = lock.readLock();
		try {
			if (isSpecialContainer(gc))
				return false;
			else if (gc.isIpDevice())
			{
				// An IP device container is decided by its initializing state alone; the later
				// checks never apply to it.
				return gc.getModelContainer().getInitializingState() == Device.InitState.NORMAL;
			}
			
			//if gc is a connection or a link it is possible to delete it directly
			if (gc.isConnection() || gc.isLink())
			{
				return true;
			}
			
			if (gc.isUserDefinedProperty())
				return true;
			
			GuiContainerImpl parent = gc.getParentGuiContainer();
			if (parent != null)
			{
				if (parent.isAggregation()) return false;
				if (gc.isInIpDevice() && parent.isInIpDevice()) return false;
			}
			
			// A container holding any IP device that is still initialising cannot be deleted.
			for (GuiContainerImpl gcChild : gc.getAllChildrenRecursive())
			{
				if (gcChild.isIpDevice() && gcChild.getModelContainer().getInitializingState() != Device.InitState.NORMAL)
					return false;
			}

	      		   return true;

		}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Deletes GuiElement and subtree.
	 * @param gc
	 * @param deleteFinal
	 * @see deleteContainer(GuiContainerImpl guiContainer, GuiContainerImpl callingGc, boolean deleteFinal)
	 */

	public void deleteContainer(GuiContainerImpl gc, boolean deleteFinal)
	{
		deleteContainer(gc, gc, deleteFinal);
	}
	
	private List<ContainerEvent> getContainerEventsForDevice(Device dev)
	{
		// Collects container events for every GUI occurrence of the device: its own placement, its
		// links, connections attached to it or to its ports, and its direct children. The indices
		// are taken from the current tree.
		List<GuiContainerImpl> gcs = dev.getDevice().getGuiContainerList();
		List<ContainerEvent> ces = new LinkedList<ContainerEvent>();
		for (GuiContainerImpl gc : gcs)
		{
			if (gc.getParent() != null)
			{
				ContainerEvent ce = new ContainerEvent(gc.getParent(), gc, gc.getParent().getIndex(gc));
				ces.add(ce);
			}
			
			Set<GuiContainerImpl> linkedGcs = gc.getAllGuiContainerLinkList(true);
			for (GuiContainerImpl linkedGc : linkedGcs)
			{
				if (linkedGc.getParent() != null)
				{
					ContainerEvent ce = new ContainerEvent(linkedGc.getParent(), linkedGc, linkedGc.getParent().getIndex(linkedGc));
					ces.add(ce);
				}
			}
			
			Set<GuiContainerImpl> guiContainerLinkList = gc.getGuiContainerLinkList();
			if (guiContainerLinkList != null)
			{
				for (GuiContainerImpl linkedGc : guiContainerLinkList)
				{
					GuiContainerImpl parentGc = linkedGc.getParentGuiContainer();
					if (parentGc != null && parentGc.isConnection())
					{
						ContainerEvent ce = new ContainerEvent(parentGc.getParent(), parentGc, parentGc.getParent().getIndex(parentGc));
						ces.add(ce);
					}
				}
			}
			
			List<GuiContainerImpl> childList = gc.getAllChildrenRecursive();
			
			for (GuiContainerImpl childGc : childList)
			{
				if (childGc.isPort())
				{
					Set<GuiContainerImpl> childGcLinkList = childGc.getGuiContainerLinkList();
					if (childGcLinkList == null)
						continue;
					for (GuiContainerImpl linkedGc : childGcLinkList)
					{
						GuiContainerImpl parentGc = linkedGc.getParentGuiContainer();
						if (parentGc != null && parentGc.isConnection())
						{
							ContainerEvent ce = new ContainerEvent(parentGc.getParent(), parentGc, parentGc.getParent().getIndex(parentGc));
							ces.add(ce);
						}
					}
				}
			}
			
			List<GuiContainerImpl> firstLevelChildren = gc.getChildList();
			for (GuiContainerImpl childGc : firstLevelChildren)
			{
				ContainerEvent ce = new ContainerEvent(gc, childGc, childGc.getParent().getIndex(childGc));
				ces.add(ce);
			}
			
		}
		return ces;
	}
	
	public void setDeviceHidden(Device dev, boolean hidden)
	{
		// Hiding and showing only fire listener events; the tree itself is not changed, hence the
		// read lock.
		Lock llock = lock.readLock();
		try {
			List<ContainerEvent> eventList = getContainerEventsForDevice(dev);
			
			if (hidden)
			{
				containersRemoved(eventList.toArray(new ContainerEvent[eventList.size()]));
				EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_REMOVED, System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_UNLICENSED}: " + dev.getDescriptionString());
			}
			else
			{
				containersInserted(eventList.toArray(new ContainerEvent[eventList.size()]));
			}
			}
		finally {
			llock.unlock();
		}
	}


	/**
	 * Deletes GuiElement and subtree. Recursively call of deleteContainer.
	 * @param gc to delete
	 * @param callingGc the top level GuiContainer which triggered this delete operation
	 * @param deleteFinal
	 */
	private void deleteContainer(GuiContainerImpl gc, GuiContainerImpl callingGc, boolean deleteFinal) 
	{
		Lock llock = lock.writeLock();
		try {
			// The deletable check applies only to the container the user chose. Recursive calls
			// pass the same callingGc, so children are removed without being checked again.
			if ( (gc == callingGc) )
			if (!isDeletableContainer(gc))
				return; 					//if the currently selected can not be deleted, it should be finished
			
			HiVisionModel.instance().getDbConnection().transactionBegin();
			try {
				// gc is connection
				if (gc.isConnection())
				{
					List<GuiContainerImpl> childrenList = gc.getConnectionChildList();
					for (GuiContainerImpl link : childrenList)
					{
						int idx = link.getConnectionIndex();
						if (idx == 0 || idx == 1)
						{
							GuiContainerImpl endPoint = link.getLinkedGuiContainerImpl();
		
							// The count includes this connection, so 1 means the end point is in
							// no other connection and its poll properties can be reset. Only
							// connection indices 0 and 1 are treated as end points.
							int numConnections = endPoint.getNumberIsInConnection();
		
							if (numConnections == 1)
							{
								// the end point is in no other connection, reset its poll properties
								ConnectionManager.resetPollProperties(endPoint);
							}
						}
					}
				}
	
		        if (gc.getChildList() != null && !gc.getChildList().isEmpty())
		        {
		        	// Children are deleted first, over a copy of the child list, because each
		        	// delete detaches the child from gc.
		        	for (GuiContainerImpl c : new ArrayList<GuiContainerImpl>(gc.getChildList()))
		        	{
		        		deleteContainer(c, callingGc, deleteFinal);
		        	}
		        }

		        ModelContainer mc = gc.getModelContainer();

				if (mc != null)
				{
					boolean isDevice = mc.isIpDevice();
	
		        	if (!gc.isLink())
		        	{
		        		// A single model status means this is the only occurrence of the device on
		        		// any map, so the whole device is handled here instead of just this GUI
		        		// element.
		        		if (isDevice && (mc.getModelStatusList().size() == 1))
		        		{
		        			// this is a subnetwork host and has the ip address 0.0.0.0
		        			if (mc.getDevice().getIpAddr().equals("0.0.0.0") && mc.getDevice().getMacAddr().equals("00:00:00:00:00:00"))
		        			{
		        				// this devices currently can be deleted immediately
						            removeDevice(mc.getDevice());
		        				return; 
		        			}
			        		// Without deleteFinal the last occurrence of a device goes to the
			        		// trash map. The early returns skip gc.delete because removeDevice and
			        		// moveToTrash take care of the GUI container.
			        		if (deleteFinal)
			        		{
			        			removeDevice(mc.getDevice());
			        			return;
			        		}
				        	moveToTrash(gc);
				        	return;
		        		}
		        		else if (mc.isUserDefined() && (mc.getModelStatusList().size() == 1))
		        		{
		        			mc.delete();
		        			return;
		        		}
		        	}
	
				}
	
		        // For a device still shown on other maps, or for any non-device element, only this
		        // GUI element is deleted; the model stays.
		        gc.delete();
			}
	        finally {
	            // The transaction is ended on every path, including the early returns above.
	            HiVisionModel.instance().getDbConnection().transactionEnd();            
	        }
}
		finally {
			llock.unlock();
		}
	}

	//--------------------------------------------------------------------------------------------
	/**
	 * return a serializable wrapper object with the current connection information
	 * @param connection
	 * @return
	 */
	public ConnectionInfo getConnectionInfo(GuiContainerImpl connection)
	{
		Lock llock = lock.readLock();
		try {
			return ConnectionManager.getConnectionInfo(connection);
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Monitors the connection and repeats this in the background thread pool
	 * @param connection
	 * @param monitorData
	 * @param finished run when the background operation has finished, may be null
	 */
	public void manageConnection(final GuiContainerImpl connection, final MonitorConnectionData monitorData, final Runnable finished)
	{
			// The first monitoring pass runs synchronously under the write lock. The same pass is
			// then repeated on the pool thread after a fresh state reload.
			Lock llock = lock.writeLock();
			try {
				ConnectionManager.reloadConnectionState(connection);
				ConnectionManager.monitorConnection(connection, monitorData);
			}
			finally {
				llock.unlock();
			}

			// Return normally and trigger the background manageConnection operation in the thread pool.
			threadPool.execute(new Runnable() 
			{
				@Override
				public void run()
				{
					// The state reload runs outside the project lock and only the monitoring step
					// takes the write lock.
					ConnectionManager.reloadConnectionState(connection);
					
					Lock l = lock.writeLock();	
					try
					{
						ConnectionManager.monitorConnection(connection, monitorData);
					}
					finally
					{
						l.unlock();
						// finished always runs, even when monitoring throws, and only after the
						// lock has been released.
						if (finished != null)
								finished.run();
					}
				}
			});			
	}

	/**
	 * Sets the end points of a connection and monitors it, then repeats the
	 * monitoring in the background thread pool.
	 * @param connection
	 * @param monitorData
	 * @param newPoint1
	 * @param newPoint2
	 * @param bendParallelConnections
	 */
	public void manageConnection(final GuiContainerImpl connection, final MonitorConnectionData monitorData, final GuiContainerImpl newPoint1, final GuiContainerImpl newPoint2, final boolean bendParallelConnections)
	{
		Lock llock = lock.writeLock();
		try {
			ConnectionManager.setEndPoints(this, connection, newPoint1, newPoint2, bendParallelConnections);
			ConnectionManager.reloadConnectionState(connection);
			ConnectionManager.monitorConnection(connection, monitorData);
		}
		finally {
			llock.unlock();
		}

		// Return normally and trigger the background manageConnection operation in the thread pool.
		threadPool.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Same background repeat as the other overload, with no completion callback.
				ConnectionManager.reloadConnectionState(connection);
				
				Lock l = lock.writeLock();	
				try
				{
					ConnectionManager.monitorConnection(connection, monitorData);
				}
				finally
				{
					l.unlock();
				}
			}
		});			
	}
	
	public void setConnectionEndPoints(final GuiContainerImpl connection,
			final GuiContainerImpl newPoint1, final GuiContainerImpl newPoint2)
	{
		Lock llock = lock.writeLock();
		try {
			// Parallel connections are always bent here.
			ConnectionManager.setEndPoints(this, connection, newPoint1, newPoint2, true);
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * This method checks whether an ip address is already part of the functional model
	 * @param ipAddr
	 * @param snmpPort
	 * @param checkRealDevices
	 * @param checkUserGeneratedDevices
	 * @return success true and the device ip address as info if the ip address is already part of the functional model
 	 */	
    public SuccessAndInfo isIpAddrInProject(String ipAddr, int snmpPort, boolean checkRealDevices, boolean checkUserGeneratedDevices)
    {
        SuccessAndInfo ret = new SuccessAndInfo();
        ret.success = false;
        ret.info = "";
        
        Lock llock = lock.readLock();
        try {
            for (Device device : deviceList)
            {
            	for (IpMacAddr ima : device.getIpMacAddrList())
            	{
		    		String deviveIpAddr = ima.getIpAddr();
		    		int deviceSnmpPort = ima.getSnmpPort();
		    		
		    		// Matching needs both IP address and SNMP port, across every address entry of
		    		// each device. Devices flagged deleted never match.
		    		if (deviveIpAddr.equals(ipAddr) && (deviceSnmpPort == snmpPort))
		            {
		    			// deleted devices are ignored
		    			if (!device.isDeleted())
		    			{
		    				// The two flags select which kind of device counts as a match; with
		    				// both false the answer is always false.
		    				boolean isRealDevice = (checkRealDevices && !device.isUserGenerated());
		    				boolean isUserGeneratedDevice = (checkUserGeneratedDevices && device.isUserGenerated());
			    			if (isRealDevice || isUserGeneratedDevice)
			    			{
				                ret.success = true;
				                // info holds the device's primary IP address, which can differ
				                // from the matched one when the device has several addresses.
				                ret.info = device.getIpAddr();
				                return ret;
			    			}
		    			}
		            }
            	}
            }
            
            ret.success = false;
            return ret;
        }
        finally {
            llock.unlock();
        }
    }

	/**
	 * Collects the complete list of connection objects in the structure.
	 * @return The complete list of connection objects in the structure
	 */
	public List getAllConnections() {
		Lock llock = lock.readLock();
		try {
			return getConnections(getRootMap());
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Collects all connections of the given gui container.
	 * @param guiContainer
	 * @return List of connections
	 */
	public List<GuiContainerImpl> getConnections(GuiContainerImpl guiContainer) {
		Lock llock = lock.readLock();
		try {
			List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
	
			for (GuiContainerImpl child : guiContainer.getChildList()) {
				if (!child.isLink() && child.isConnection())
					ret.add(child);
	
				ret.addAll(getConnections(child));
			}
	
			return ret;
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Collects complete list of maps in the structure without links
	 * @return List of maps
	 */
	public List getAllMaps() {
		return getAllMaps(false);
	}

	/**
	 * Collects the complete list of maps in the structure,
	 * because of includeLinks can the links included or not.
	 * Never contains properties
	 * @param includeLinks
	 * @return List of maps
	 */
	public List getAllMaps(boolean includeLinks) {
		Lock llock = lock.readLock();
		try {
			return getMaps(getRootMap(), includeLinks);
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Collects all maps of the given gui container.
	 * @param guiContainer
	 * @return List of maps
	 */
	private List<GuiContainerImpl> getMaps(GuiContainerImpl guiContainer, boolean includeLinks) {
		Lock llock = lock.readLock();
		try {
			List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
	
			for (GuiContainerImpl child : guiContainer.getChildList()) {
				if (!((!includeLinks && child.isLink())
						|| (child.isProperty())
						|| (child.isInIpDevice())
						|| (child.isConnection())
						|| (child.isAggregation())
						|| (child.isChassis()) 
					)) {
					ret.add(child);
				}
	
				ret.addAll(getMaps(child, includeLinks));
			}
	
			return ret;
			}
		finally {
			llock.unlock();
		}
	}
	
	/**
	 * Sets a device managed (operational, licensed if possible, polled) or unmanaged.
	 */
	public void manageDevice(final Device device, final boolean managed) 
	{
		// Acts only on a real transition: unmanaging an operational device or managing a
		// non-operational one. It takes no project lock.
		boolean operational = device.getOperationalState() == Device.OperationalState.Operational;

		if (operational && !managed)
		{
			if (device.isLicensed()) 
				IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().unlockLicense(device);
			device.setOperational(false, false);
			
			Poller.getPoller().disablePollingForDevice(device);
		}		
		
		// A managed device becomes operational even when no license is free; the license result is
		// passed along.
		if (!operational && managed)
		{
			boolean hasLicense = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device);
			device.setOperational(true, hasLicense);
			
			Poller.getPoller().enablePollingForDevice(device);
		}
	}

	/**
	 * Sets the device operation mode
	 * @param device
	 * @param operational
	 */
	private void setDeviceOperational(final Device device, final boolean operational) {
		Lock llock = lock.writeLock();
		
		try {
			HiVisionModel.instance().getDbConnection().transactionBegin();

			try
			{
				// Pending status changes are acknowledged in the name of the operating system user
				// running the server.
				String username = System.getProperty("user.name");

				ModelContainer rootNode = device.getDevice();
				
				if (rootNode != null) {
					List<GuiContainerImpl> gcs = rootNode.getGuiContainerList();
					if (gcs != null) {
						// The list is copied because acknowledging a status change may alter the
						// GUI container list.
						for (GuiContainerImpl gc : new ArrayList<GuiContainerImpl>(gcs)) {
							gc.acknowledgeStatusChange(username);
							gc.setDetermineStatus(operational);
						}
					}
				}
				
		    	// Update test property validity flags
		    	setGuiContainerMonitoredPropertiesValidity(device.getDeviceGuiContainer(), operational);
			}
    	   finally
    	   {
    		   HiVisionModel.instance().getDbConnection().transactionEnd();            
    	   }
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Marks the device as deleted or not deleted.
	 * @param device
	 * @param delete
	 */
	public void deleteDevice(final Device device, final boolean delete) 
	{
		Lock llock = lock.writeLock();
		try {
			// Only flags the device. Deleting releases a held license and stops polling;
			// undeleting tries to lock a license and restarts polling.
			device.setDeleted(delete);
	
			if (delete)
			{
				if (device.isLicensed())
				{
					IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().unlockLicense(device);
					device.setOperational(false, false);
				}
				
				Poller.getPoller().disablePollingForDevice(device);
			}
			else
			{
				// A device that still holds a license keeps its current operational state.
				if (!device.isLicensed()) device.setOperational(true, IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device));
				
				Poller.getPoller().enablePollingForDevice(device);
			}
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Removes the device from the list of devices(deviceList) and deletes its model and database entries
	 * @param device
	 */
	public void removeDevice(Device device) 
	{
		Lock llock = lock.writeLock();
		boolean removed = false;
		try {
			if (device == null) {
				return;
			}
			// Membership decides whether anything is done, so a second call for the same device
			// only logs.
			if (getDeviceList().contains(device))
				{
	
				device.removePropertyChangeListener(this);
				Poller.getPoller().disablePollingForDevice(device);
				HiVisionModel.instance().removeFromDiscoveryQueue(device);
	
				// IP address and SNMP port are read before the device is detached because the
				// stored credentials are keyed by them.
				String ipAddr = device.getIpAddr();
				int snmpPortNo = device.getSnmpPort();
	
				// The loop removes every copy of the device, since addDevice can add the same
				// device more than once.
				while (deviceList.contains(device))
					deviceList.remove(device);
	
				ModelContainer mc = device.getDevice();
	
				// The model container is detached from the device before it is deleted in its own
				// transaction.
				device.setDevice(null);
	
				device.setProject(null);
				
				if (mc != null)
				{
		            mc.setUserDevice(null);
		            
					// own transaction around the delete
		            HiVisionModel.instance().getDbConnection().transactionBegin();
		            
		            try
		            {
						mc.delete();
						LOGGER.log(Level.INFO, "Device deleted: {0}", device.getDescriptionString());
					}
		            finally
		            {
		            	HiVisionModel.instance().getDbConnection().transactionEnd();
		            }
				}
				HiVisionModel.instance().getDbConnection().deleteDbDeviceOnly(device);

	            DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(ipAddr, snmpPortNo);
	            
				agentList.removeAgent(device);
				removed = true;
			}
			else
			{
				LOGGER.log(Level.INFO, "Device already gone: {0}", device);
			}
			}
		finally {
			llock.unlock();
		}

		// release the license after the project lock has been released
		if (removed && device.isLicensed())
			IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().unlockLicense(device);
	}

	//--------------------------------------------------------------------------------------------
	/**
	 * Gives an informational array of Device debug info 
	 * each entry has :<BR>
	 * IP {BLANK} PSM {BLANK} MODEL_CONTAINER_COUNT / MODEL_STATUS_COUNT / GUI_COUNT
	 * @return String[] info block
	 */
	public String[] getDebugInfo()
	{
		// One line per device plus a final sum line. Each line reads IP, PSM name and the
		// model/status/GUI counts, for example " 12/15/15", with " (unused)" appended for a
		// trashed device.
		String[] ret = new String[deviceList.size() + 1];
		int sumModel = 0;
		int sumStatus = 0;
		int sumGui = 0;
		
		for (int i=0; i<deviceList.size(); i++)
		{
			Device device = deviceList.get(i);
			int numModel = 0;
			int numStatus = 0;
			int numGui = 0;
			boolean inTrash = false;
			
			String psmName = "";

			StringBuilder str = new StringBuilder();
			
			Psm psm = device.getPsm();
			if (psm != null) psmName = psm.getName();
			
			ModelContainer mc = device.getDevice();
			if (mc != null)
			{
				List list = mc.getGuiContainerList();
				// A device counts as unused only when it has exactly one GUI container and that
				// container sits directly in the trash map.
				if (list != null && list.size() == 1)
				{
					GuiContainerImpl root = (GuiContainerImpl)list.get(0);
					if (root.getParent() == getTrashMap()) inTrash = true;
				}
				
				int[] result = getModelCount(mc, numModel, numStatus, numGui);
				
				numModel = result[0];
				numStatus = result[1];
				numGui = result[2];
			}
			
			sumModel += numModel;
			sumStatus += numStatus;
			sumGui += numGui;
			str.append(device.getIpAddr());
			str.append(" ").append(psmName);
			str.append(" ").append(new Integer(numModel));
			str.append("/").append(new Integer(numStatus));
			str.append("/").append(new Integer(numGui));
	
			if (inTrash) str.append(" (unused)");
			
			ret[i] = str.toString();
		}
	
		StringBuilder str = new StringBuilder();
	
		str.append("Sum");
		str.append(" ").append(new Integer(sumModel));
		str.append("/").append(new Integer(sumStatus));
		str.append("/").append(new Integer(sumGui));
		
		ret[deviceList.size()] = str.toString();
	
		return ret;
	}

	/**
	 * Recursively calculates GUI object count of the entire model
	 * @param mc
	 * @param numModel
	 * @param numStatus
	 * @param numGui
	 * @return int[]
	 */
	private int[] getModelCount(ModelContainer mc, int numModel, int numStatus, int numGui) {
		Lock llock = lock.readLock();
		try {
			if (mc != null) {
				// Counts travel through the parameters and are returned updated. A root with two
				// children, each holding one status and one GUI container, gives 3/3/3.
				numModel++;
	
				List list = mc.getChildrenList();
				if (list != null) {
					for (ModelContainer child : (List<ModelContainer>)list) {
						int[] result = getModelCount(child, numModel, numStatus, numGui);
						numModel = result[0];
						numStatus = result[1];
						numGui = result[2];
					}
				}
	
				list = mc.getModelStatusList();
				if (list != null) numStatus+=list.size();
	
				list = mc.getGuiContainerList();
				if (list != null) numGui+=list.size();
			}
	
			return new int[]{numModel, numStatus, numGui};
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Determines the name(s) of the given device.
	 * @param device
	 * @return String/null
	 */
	public String getNamesOfDevice(Device device) {
		Lock llock = lock.readLock();
		try {
			if (device == null)
				return null;
	
			ModelContainer mc = device.getDevice();
			if (mc == null)
				return null;
	
			// Labels are de-duplicated and joined with ", " in no defined order. A device without
			// GUI containers gives an empty string.
			Set<String> hashSet = new HashSet<String>();
	
			for (GuiContainerImpl gc : mc.getGuiContainerList()) {
				hashSet.add(gc.getDisplayLabel());
			}
	
			StringBuilder ret = new StringBuilder();
	
			Iterator<String> it = hashSet.iterator();
			while (it.hasNext()) {
				if (ret.length() > 0)
					ret.append(", ");
	
				ret.append(it.next());
			}
	
			return ret.toString();
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Serialize all PSMs to a file
	 * @param fileName
	 */
	public void printPsmsToFile(String fileName) {
		try {
			// The fixed subfolder below the user's home directory must already exist, otherwise
			// the error is only printed to standard error.
			String dirName = System.getProperty("user.home") + "/Eigene Dateien";
			String completeFileName = dirName + "/" + fileName;
			try (FileOutputStream os = new FileOutputStream(completeFileName); PrintStream ps = new PrintStream(os);)
			{
				ps.println("Project: Label: " + label);
	
				List<String> list = new ArrayList<String>();
				Map<String, Psm> hashtable = new HashMap<String, Psm>();
	
				List<Psm> mylist = HiVisionModel.instance().getPsmList();
				for (Psm psm : mylist) {
					hashtable.put(psm.getName(), psm);
					list.add(psm.getName());
				}
	
				// Names are sorted for stable output. Duplicate names print the last PSM stored
				// under that name once per occurrence.
				Collections.sort(list);
	
				for (String key : list) {
					ps.println ("--------------------------------------------------------");
					ps.println (hashtable.get(key).toPrintableString() + "\n");
				}
			}
		}
		catch (FileNotFoundException e) {
			System.err.println("Execption: " + e);
		}
		catch (IOException e) {
			System.err.println("Execption: " + e);
		}
	}


	/**
	 * Serialize all devices and composite element to a file
	 * @param fileName
	 */
	public void printDevicesToFile(String fileName) {
		try {
			String dirName = System.getProperty("user.home") + "/Eigene Dateien";
			String completeFileName = dirName + "/" + fileName;
			try (FileOutputStream os = new FileOutputStream(completeFileName); PrintStream ps = new PrintStream(os);) 
			{
				ps.println("Project: Label: " + label);
	
				List<String> list = new ArrayList<String>();
				Map<String, Device> hashtable = new HashMap<String, Device>();
	
				List<Device> mylist = HiVisionModel.instance().getDeviceList();
				for (Device device : mylist) {
					hashtable.put(device.getIpAddr(), device);
					list.add(device.getIpAddr());
				}
	
				// Devices are sorted by IP address; devices sharing an address print the same
				// entry several times.
				Collections.sort(list);
	
				for (String key : list) {
					ps.println ("--------------------------------------------------------");
					ps.println (hashtable.get(key).toPrintableString() + "\n");
				}
	
				ps.println ("==============================");
				ps.println(getRootMap().toPrintableString());
				ps.println ("==============================");
				ps.println(UserPrefs.instance().toPrintableString());
				ps.println ("==============================");
				ps.println(EventManager.instance().toPrintableString());
				ps.println ("==============================");
			}
		}
		catch (FileNotFoundException e) {
			System.err.println("Exception: " + e);
		}
		catch (IOException e) {
			System.err.println("Exception: " + e);
		}
	}


	/**
	 * Set the properties value of the selected map element, either as a user value
	 * or by running the set script
	 * @param guiContainer
	 * @param value
	 * @return int
	 */
	public int setValue(int guiContainer, String value) {
		ModelContainer modelContainer = null;
		
		// Device address and property label are captured under the read lock for the audit trail.
		// The value itself is set after the lock is released.
		Lock llock = lock.readLock();
		String deviceIp = null;
		String proprtyType = null;
		try {
			GuiContainerImpl gci = getGuiContainer(guiContainer);
			modelContainer = gci.getModelContainer();
			Device device = modelContainer.getRootDevice();
			deviceIp = device != null ? device.getIpAddr() : ""; // get the devie for log/audit trail operation
			proprtyType = modelContainer != null && modelContainer.getPropertyType() != null ? modelContainer.getPropertyType().getLabel() : ""; // get properties type for audit trial
		}
		finally {
			llock.unlock();
		}
		
		// for user defined value, set value as user values
		if (modelContainer.isUserDefined() && modelContainer.getUserDefPropertyType().getUserEnteredValue()
			|| modelContainer.getPropertyType().isUserEnteredValue())
		{
			if (modelContainer.setUserValue(value))
			{
				// Return codes are ordinals of ScriptStarter.Success, so reordering that enum
				// changes what callers receive.
				int returnCode = ScriptStarter.Success.SUCCESS.ordinal();
				logAuditTrail(true, deviceIp, proprtyType, value, returnCode);
				return returnCode;
			}
			else
			{
				int returnCode = ScriptStarter.Success.SCRIPT_ERROR.ordinal();
				logAuditTrail(true, deviceIp, proprtyType, value, returnCode);
				return returnCode;
			}
		}
		// for usual non-userEnteredValues run the setScript
		else 
		{
			try {
				// The set script runs without the project lock. Any exception is reported as
				// NO_SCRIPT and still logged to the audit trail.
				ScriptStarter.Success ret = HiVisionModel.instance().runSetValue(modelContainer, value);
				// for audit trail
				int returnCode  = ret.ordinal();
				logAuditTrail(false, deviceIp, proprtyType, value, returnCode);
				return returnCode;
			}
			catch (Exception e) {
				int returnCode = ScriptStarter.Success.NO_SCRIPT.ordinal();
				logAuditTrail(false, deviceIp, proprtyType, value, returnCode);
				return returnCode;
			}
		}
	}
	
	public void logAuditTrail(boolean isUserDefined, String device, String propertyType, String value, int returnCode) {
		StringBuilder message = new StringBuilder();
		// Only SCRIPT_ERROR and TIMEOUT are reported as failed actions; every other code,
		// including NO_SCRIPT, is reported as successful.
		String state = returnCode == ScriptStarter.Success.SCRIPT_ERROR.ordinal() || returnCode == ScriptStarter.Success.TIMEOUT.ordinal() ?
				Translator.instance().getTranslation("AUDIT_TRAIL_FAILING_USER_ACTION") : Translator.instance().getTranslation("AUDIT_TRAIL_SUCCESSFUL_USER_ACTION");
		String operationType = isUserDefined ? Translator.instance().getTranslation("USER_DEFINED_PROPERTY_SET_OPERATION") : Translator.instance().getTranslation("AUDIT_TRAIL_SNMP_SET_REQUEST");
		// Message layout: state, operation, the device label and address in parentheses, then the
		// translated property name and the quoted value.
		message.append(state).append(" ").append(operationType).
				append("(").append(Translator.instance().getTranslation("AUDIT_TRAIL_DEVICE")).append(": ").append(device).append("): ").
				append(Translator.instance().getTranslation(propertyType)).append(" = ").
				append("\"").append(value).append("\"");
		EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "", "", message.toString());
	}

	/**
	 * Reloads the value of the selected map element
	 * @param guiContainer
	 * @return int
	 */
	public int reloadValue(int guiContainer) {
		ModelContainer modelContainer = null;

		Lock llock = lock.readLock();
		try {
			GuiContainerImpl gci = getGuiContainer(guiContainer);
			modelContainer = gci.getModelContainer();
		}
		finally {
			llock.unlock();
		}

		// The value is reloaded outside the read lock; unknown IDs throw IllegalArgumentException
		// from getGuiContainer.
		return reloadValue(modelContainer, false);
	}
	
	public int reloadValue(ModelContainer modelContainer, boolean deleyedUpdate)
	{
		try {
			ScriptStarter.Success ret = HiVisionModel.instance().runGetValue(modelContainer, null, deleyedUpdate);
			return ret.ordinal();
		}
		catch (Exception e) {
			// Any failure, including a missing script, is reported as NO_SCRIPT.
			return ScriptStarter.Success.NO_SCRIPT.ordinal();
		}
	}

	/**
	 * Checks whether the model container of the given gui container is writable
	 * @param guiContainer
	 * @return false if there is no model container
	 */
	public boolean getIsWritable(int guiContainer) {
		Lock llock = lock.readLock();
		try {
			GuiContainerImpl gci = getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			return mc == null ? false : mc.getIsWritable();
			}
		finally {
			llock.unlock();
		}
	}

	/**
	 * Handles Property changes from all different member of the model, forwards properties
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
            // forward events of the project and of gui containers
            if (evt.getSource() instanceof Project)
            {
                // Events from the project and from GUI containers are forwarded unchanged. Only
                // device events are interpreted below.
                propertyChangeSupport.firePropertyChange(evt);
                return;
            }
            else if (evt.getSource() instanceof GuiContainerImpl)
            {
                propertyChangeSupport.firePropertyChange(evt);
                return;
            }

        	switch (evt.getPropertyName()) 
        	{
                case "Device.OperState":
		    	{
                Device sender = (Device) evt.getSource();
                Device.OperationalState operState = (Device.OperationalState) evt.getNewValue();
                // Status determination and monitored property validity follow the operational
                // state of every GUI occurrence of the device.
                setDeviceOperational(sender, operState == Device.OperationalState.Operational);
                if (operState == Device.OperationalState.Operational) 
                { // if debug folder exists, dump the infos
                    // Dumping happens only when a folder named "devicexml" can be found; otherwise
                    // operational changes only update status handling.
                    File debugFolder = FileSystemHelper.findFile("devicexml");
                    if (debugFolder != null) 
                    {
                        LOGGER.log(Level.INFO, "dumping device XML data to {0}", debugFolder);
                        final Device sender2 = sender;
                        // This job holds the single pool thread while it waits, so queued
                        // connection monitoring and license revocations run only after it.
                        threadPool.execute(new Runnable()
                        {
                            @Override
                            public void run() 
                            {
                                long start = System.currentTimeMillis();
                                // The dump waits at most 600000 ms, ten minutes, checking once per
                                // second for unset properties. It then gives up without dumping.
                                long maxWait = 600000;

                                try
                                {
                                    int props;
                                    while ((props = sender2.hasUnsetProperties()) != 0) 
                                    {
                                        try 
                                        {
                                            LOGGER.log(Level.INFO, "waiting for device {0} properties", sender2.getDescriptionString());
                                            Thread.sleep(1000);
                                        }
                                        catch (InterruptedException ex) 
                                        {
                                            // An interrupt ends the wait early and the dump is
                                            // still taken with whatever properties are set.
                                            break;
                                        }

                                        if (System.currentTimeMillis() - start > maxWait) 
                                        {
                                            LOGGER.log(Level.INFO, "XML dump for {0} aborted. Properties take too long to read values.", sender2.getDescriptionString());
                                            return;
                                        }
                                    }

                                    //
                                    // ok, start Dump
                                    //
                                    LOGGER.log(Level.INFO, "starting XML dump for {0}", sender2.getDescriptionString());
                                    DeviceDumper.instance().dump(debugFolder, sender2);
                                }
                                catch (Throwable t)
                                {
                                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
                                }
                            }
                        });
                    }
                }
                break;
            	}
        	
                case "Device.InitComplete": 
                {// Device is now available
                    final Device dev = (Device)evt.getSource();
                    if (!dev.isFreeModeCompatible()) 
                    {
                        final LicenseManagerAbstract lma = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();
                        final boolean unlicensedMode = lma.isLicensed() == false; 

                        // A free mode incompatible device that finishes initialising while no
                        // license is active loses its license and is hidden. The work runs on the
                        // pool thread under the write lock.
                        if (unlicensedMode && dev.isLicensed())
                        {
                            // revoke license now, in another thread
                            threadPool.execute(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Lock llock = getLock().writeLock();
                                    try
                                    {
                                        lma.unlockLicense(dev);
                                        dev.setLicensed(false);
                                        dev.setVisible(false); // force it out
                                        HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(dev);
                                    }
                                    finally 
                                    {
                                        llock.unlock();
                                    }
                                }
                            });
                        }
                    }
            	   
                    break;
                }
                    
                default:
                    break;
            }
        }

    @Override
    public void licensesLost(List<Licensable> licensees) 
    {
        // Only device licensees are updated; other licensee types are ignored.
        for (Licensable licensable : licensees)
        {
            if (licensable instanceof Device)
            {
                ((Device)licensable).setLicensed(false);
            }
        }
    }

    /**
     * No effect before the first license check from the database.
     */
    @Override
    public void licensesGained() 
    {
        // evaluate all devies again
        checkAllDevicesLicense(false);
    }

	@Override
	public void containersInserted(ContainerEvent[] events)
	{
		containerListenerSupport.fireContainersInserted(events);
		// Set the monitored property validity flags invalid for containers inserted into the trash or undo map
		for (ContainerEvent event : events) 
		{
			GuiContainerImpl guiContainer = (GuiContainerImpl) event.getContainer();
			GuiContainerImpl parent = (GuiContainerImpl) event.getParent();
			// Only the direct parent counts: containers put into the undo or trash map have their
			// monitored properties invalidated.
			if (parent.equals(getUndoMap()) || parent.equals(getTrashMap()))
				setGuiContainerMonitoredPropertiesValidity(guiContainer, false);
		}
	}

	@Override
	public void containersReleased(ContainerEvent[] events)
	{
		containerListenerSupport.fireContainersReleased(events);
	}

	@Override
	public void containersRemoved(ContainerEvent[] events)
	{
		containerListenerSupport.fireContainersRemoved(events);
		for (ContainerEvent event : events) 
		{
			// Removed user defined leaf properties are invalidated and lose their monitored
			// property references. Containers leaving the undo or trash map become valid again.
			GuiContainerImpl guiContainer = (GuiContainerImpl) event.getContainer();
			GuiContainerImpl parent = (GuiContainerImpl) event.getParent();
			// removed user defined property: invalidate and clear its monitored property references
				if (guiContainer.getModelContainer() != null && guiContainer.getModelContainer().isUserDefined() && !guiContainer.getAllowsChildren())
				{
				this.setGuiContainerMonitoredPropertiesValidity(guiContainer, false);
				this.clearReportingReferences(guiContainer);
			}
			// removed from the trash or undo map: monitored properties are valid again
			if (parent.equals(getUndoMap()) || parent.equals(getTrashMap()))
				setGuiContainerMonitoredPropertiesValidity(guiContainer, true);
		}
	}

	void setGuiContainerMonitoredPropertiesValidity(GuiContainerImpl guiContainer, boolean valid)
	{
		// With null argument do nothing
		if (guiContainer == null)
			return;
		
		List<GuiContainerImpl> allChildren = guiContainer.getAllChildrenRecursive();
		// The container itself is included at index 0, and every match is written to the database
		// at once.
		allChildren.add(0, guiContainer);
		for (GuiContainerImpl current : allChildren)
		{
			for (MonitoredProperty mp : monitoredPropertyList)
			{
				if (current.equals(mp.getGuiContainer()))
				{
					mp.setValid(valid);
					HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(mp);
				}
			}
		}
	}

	void clearReportingReferences(GuiContainerImpl guiContainer)
    {
        if (guiContainer != null)
        {
            List<GuiContainerImpl> allChildren = guiContainer.getAllChildrenRecursive();
            allChildren.add(0, guiContainer);
            for (GuiContainerImpl current : allChildren)
            {
                for (MonitoredProperty mp : monitoredPropertyList)
                {
                    if (current.equals(mp.getGuiContainer()))
                    {
                        mp.setGuiContainer(null);
                        HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(mp);
                    }
                }
            }
        }
    }

	/**
	 * monitored property methods
	 */
    public MonitoredProperty[] getMonitoredPropertyArray()
    {
        MonitoredProperty[] ret; 

        // Takes the snapshot under the same monitor as the synchronized add, update and lookup
        // methods.
        synchronized(this)
        {
            ret = new MonitoredProperty[monitoredPropertyList.size()];
            monitoredPropertyList.toArray(ret);
        }
        
        return ret;
    }
	public synchronized void addPropertiesToMonitoring(MonitoredProperty[] properties)
	throws OperationFailedException
	{
            monitoredPropertyList.addAll(Arrays.asList(properties));
            // and persist
            HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, monitoredPropertyList);
	}

	public synchronized void updateMonitoredProperties(MonitoredProperty[] properties)
			throws OperationFailedException {

		for (MonitoredProperty monitoredProperty : properties) {
			for (MonitoredProperty mp : monitoredPropertyList) {
				// Entries match on both database ID and type. Only interval, start and stop time,
				// active flag and container are copied.
				if (mp.getDbId() == monitoredProperty.getDbId() 
						 && mp.getType() == monitoredProperty.getType()) {
					mp.setInterval(monitoredProperty.getInterval());
					mp.setStartTime(monitoredProperty.getStartTime());
					mp.setStopTime(monitoredProperty.getStopTime());
					mp.setActive(monitoredProperty.isActive());
					mp.setGuiContainer(monitoredProperty.getGuiContainer());
					HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(mp);
				}
			}
		}
	}

	public void deleteMonitoredProperties(MonitoredProperty[] properties)
		throws OperationFailedException 
	{
		for (MonitoredProperty monitoredProperty : properties) {
			Iterator<MonitoredProperty> iterator = monitoredPropertyList.iterator();
			while (iterator.hasNext()) {
				MonitoredProperty mp = iterator.next();
				// Every entry with the ID is removed regardless of type.
				if (mp.getDbId() == monitoredProperty.getDbId()) {
					iterator.remove();
					HiVisionModel.instance().getDbConnection().deleteDbMonitoredProperty(mp);
				}
			}
		}
	}

	/**
	 * Return the requested properties values. If the property is unknown or its container
	 * cannot be resolved, the PropertyValue entry contains an empty value, the last update -1
	 * and is not trustworthy.
	 * @param propertiesIds
	 * @return
	 */
    public PropertyValue[] getMonitoredPropertiesValues(long[] propertiesIds)
	{
            PropertyValue[] result = new PropertyValue[propertiesIds.length];
            ModelContainer modelContainer = null;
            ModelStatus modelstatus = null;

            String value = ""; // value string
            boolean trustworthy = false; // the resulted value is trust worthy or not
            long lastUpdate = - 1l; // error, and invalid reference

            for (int i = 0; i < propertiesIds.length; i++) 
            {
                // default values for result
                value = "";
                trustworthy = false;
                lastUpdate = - 1l;
                MonitoredProperty property = getMonitoredPropertyWithDbId(propertiesIds[i]);

                if (property == null)
                {
                    PropertyValue current = new PropertyValue(propertiesIds[i], value, lastUpdate, trustworthy);
                    result[i] = current;
                }
                else 
                {
                    Lock llock = lock.readLock();
                    GuiContainerImpl gci = null;
                    try
                    {
                        gci = property.getGuiContainer();

                        // Every entry starts as an empty, untrusted value with timestamp -1. A
                        // deleted parent device or any failure while resolving the container keeps
                        // those defaults and raises an InvalidContainerReferred event.
                        if (gci.getDevice().isDeleted())
                        {
                            PropertyValue current = new PropertyValue(propertiesIds[i], value, lastUpdate, trustworthy);
                            result[i] = current;
                            raiseReportingKernelEvent(property,
                                                      KernelReportingEventSelector.MonitoringEventType.InvalidContainerReferred, 
                                                      null);

                            continue;
                        }

                        modelContainer = gci.getModelContainer();
                        modelstatus = gci.getModelStatus();
                    }
                    catch (Exception e)
                    {
            	        PropertyValue current = new PropertyValue(propertiesIds[i], value, lastUpdate, trustworthy);
            	        result[i] = current;
                        raiseReportingKernelEvent(property,
												KernelReportingEventSelector.MonitoringEventType.InvalidContainerReferred, 
                                                null);
                        continue;
					}
		            finally
		            {
		            	llock.unlock();
		            }

                    // provide effective value here
                    if (property.getType() == 0) 
                    {
                            // Type 0 reports the property value; any other type reports the status
                            // label of the model status.
                            value = modelContainer.getValue();
                    }
                    else 
                    {
                            value = modelstatus.getStatusLabel();
                    }

                    // lastUpdate is the model container's timestamp in epoch milliseconds for both
                    // value and status entries.
                    lastUpdate = modelContainer.getTimestamp().getTime();

                    // check if this value is for a device that is not
                    // operationl -> cannot be trusted
                    if (!gci.getDevice().isOperational())
                    {
						// the timestamp is set to non-meaningful
						lastUpdate = - 1l;
						raiseReportingKernelEvent(property,
													KernelReportingEventSelector.MonitoringEventType.NonoperationalParentDevice, 
													null);
                    }
                    else if (modelContainer.isPollingEnabled())
                    {
                    	// Trust window in milliseconds: the polling interval in seconds times the
                    	// configured number of intervals. With interval 30 and 3 intervals the
                    	// limit is 90000 ms, so a value 60 s old is trusted and one 100 s old is
                    	// not.
                    	long msDifferences = System.currentTimeMillis() - lastUpdate;
						// maxPollingIntervalNoForTrustValue must be set and numeric before any
						// polled value is requested here.
						int intervalsNo = Integer.parseInt(maxPollingIntervalNoForTrustValue.getValue());
						int limit = modelContainer.getPollingInterval() * intervalsNo * 1000;
						
						if (msDifferences < limit)
						{
							trustworthy = true;
						}
						else
						{
							raiseReportingKernelEvent(property,
														KernelReportingEventSelector.MonitoringEventType.ValueNotUpdated, 
														null);
						}
                    }
                    else // polling is disabled
                    {
                        // With polling disabled the timestamp is kept but the value is never
                        // marked trustworthy.
                        raiseReportingKernelEvent(property,
                                                  KernelReportingEventSelector.MonitoringEventType.PollingDisabled, 
                                                  null);
                    }

                    PropertyValue current = new PropertyValue(propertiesIds[i], value, lastUpdate, trustworthy);
                    result[i] = current;
                }
            }

            return result;
	}

	/**
	 * Returns an object array with the following information per property:<br>
	 * [0] parent container <br>
	 * [1] property name<br> 
	 * [2] property type 
	 * @param propertiesIds
	 * @return Object[][]
	 * @throws OperationFailedException if a property does not exist
	 */
	public Object[][] getMonitoredPropertiesInfo(long[] propertiesIds)
	throws OperationFailedException 
	{
            Object[][] result = new Object[propertiesIds.length][3];

		for (int i = 0; i < propertiesIds.length; i++) 
		{
			MonitoredProperty property = getMonitoredPropertyWithDbId(propertiesIds[i]);

			// One unknown ID fails the whole call.
			if (property == null)
				throw new OperationFailedException("MonitoredProeprty with id : " + propertiesIds[i] + " does not exist anymore.");

			// [0] parent container
			// [1] property name
			// [2] property type
			String propertyLabel = property.getKey();
			String containerLabel = property.getContainer();
			result[i][0] = containerLabel;
			result[i][1] = propertyLabel;
			
			try 
			{
				// Type 1 is a status. Otherwise the property type code maps 1 to 6 onto string, IP
				// address, MAC address, enum, int and float, and any other code maps to unknown.
				if (property.getType() == 1) // if it is a status
				{
					result[i][2] = MonitoredPropertyDataType.DT_STATUS;
				}
				else // if it is a property
				{
					int tempType = property.getGuiContainer().getModelContainer().getPropertyType().getType();
					switch (tempType) 
					{
						case 1:
							result[i][2] = MonitoredPropertyDataType.DT_STRING;
							break;
	
						case 2:
							result[i][2] = MonitoredPropertyDataType.DT_IP_ADDRESS;
							break;
	
						case 3:
							result[i][2] = MonitoredPropertyDataType.DT_MAC_ADDRESS;
							break;
	
						case 4:
							result[i][2] = MonitoredPropertyDataType.DT_ENUM;
							break;
	
						case 5:
							result[i][2] = MonitoredPropertyDataType.DT_INT;
							break;
	
						case 6:
							result[i][2] = MonitoredPropertyDataType.DT_FLOAT;
							break;
	
						default:
							result[i][2] = MonitoredPropertyDataType.DT_UNKNOWN;
							break;
					}
				}
			}
	 		catch (Exception e)
			{
	 			result[i][2] =  com.renvaza.ihivision.model.corba.reporting.
	 							MonitoredPropertyDataType.DT_UNKNOWN;
	 			raiseReportingKernelEvent(property,
	                        KernelReportingEventSelector.MonitoringEventType.InvalidContainerReferred, 
	                        null);
			}
		}

		return result;
	}

    public synchronized MonitoredProperty getMonitoredPropertyWithDbId(long id)
    {
        for (MonitoredProperty monitoredProperty : monitoredPropertyList)
        {
            if (monitoredProperty.getDbId() == id)
                return monitoredProperty;
    	}

        return null;
    }

    /**
     * Finds the properties referenced by the given ids.
     * @param propertyIds
     * @return The MonitoredProperty list
     * @throws OperationFailedException if an id is not found
     */
    public List<MonitoredProperty> getPropertyList(long[] propertyIds) throws OperationFailedException
    {
    	List<MonitoredProperty> ret = new ArrayList<MonitoredProperty>();
    	for (long propertyId : propertyIds)
    	{
	        MonitoredProperty mp = getMonitoredPropertyWithDbId(propertyId);
	        // All or nothing: the first unknown ID fails the call.
	        if (mp == null)
	            throw new OperationFailedException("MonitoredProperty not found: propertyId: " + propertyId);
            ret.add(mp);
    	}
        return ret;
    }

    public ReportDefinition[] getReportDefinitions() throws OperationFailedException
    {
        ReportDefinition[] ret = new ReportDefinition[reportDefinitionList.size()];
        for (int i = 0; i < reportDefinitionList.size(); i++)
        {
            ReportDefinition reportDefinition = reportDefinitionList.get(i);                    
            ret[i] = reportDefinition;
        }
        return ret;
    }
    
	public void updateReportDefinition(ReportDefinition reportDefinition) throws OperationFailedException 
	{
		for (ReportDefinition rd : reportDefinitionList) {
			// Every definition with a matching ID is updated; only the name is copied, not the ID.
			if (rd.getDbId() == reportDefinition.getDbId()) {
				rd.setName(reportDefinition.getName());
				rd.setTitle(reportDefinition.getTitle());
				rd.setPropertyList(reportDefinition.getPropertyList());
				rd.setLayoutName(reportDefinition.getLayoutName());
				rd.setReportType(reportDefinition.getReportType());
                                rd.setChartType(reportDefinition.getChartType());
				HiVisionModel.instance().getDbConnection().writeDbReportDefinition(rd);
			}
		}
	}
	
	public void addReportDefinition(ReportDefinition reportDefinition) throws OperationFailedException 
	{
	    reportDefinitionList.add(reportDefinition);
	    // persist
	    HiVisionModel.instance().getDbConnection().writeDbReportDefinition(reportDefinition);
	    // After the definition row is written, the project is written with a one-element list
	    // holding only the new definition.
	    List<ReportDefinition> rdList = new ArrayList<ReportDefinition>();
	    rdList.add(reportDefinition);
	    // persist
	    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, rdList);
	}

	public void deleteReportDefinition(ReportDefinition reportDefinition) throws OperationFailedException 
	{
		Iterator<ReportDefinition> iterator = reportDefinitionList.iterator();
		while(iterator.hasNext())
		{
			ReportDefinition rd = iterator.next();
			if (rd.getDbId() == reportDefinition.getDbId())
			{
				iterator.remove();
				HiVisionModel.instance().getDbConnection().deleteDbReportDefinition(rd);
				break;
			}
		}
	}

    public ReportSchedulingData[] getReportScheduling() throws OperationFailedException
    {
        ReportSchedulingData[] ret = new ReportSchedulingData[reportSchedulingDataList.size()];
        for (int i = 0; i < reportSchedulingDataList.size(); i++)
        {
            ReportSchedulingData reportSchedulingData = reportSchedulingDataList.get(i);                    
            ret[i] = reportSchedulingData;
        }
        return ret;
    }

	public void updateReportScheduling(ReportSchedulingData reportSchedulingData) throws OperationFailedException
	{
		for (ReportSchedulingData rsd : reportSchedulingDataList) {
			if (rsd.getDbId() == reportSchedulingData.getDbId()) {
				rsd.setReportDefinition(reportSchedulingData.getReportDefinition());
				rsd.setStartTimeType(reportSchedulingData.getStartTimeType());
				rsd.setStartTimeRelValue(reportSchedulingData.getStartTimeRelValue());
				rsd.setStartTimeRelUnit(reportSchedulingData.getStartTimeRelUnit());
				rsd.setStartTimeAbsTimestamp(reportSchedulingData.getStartTimeAbsTimestamp());
				rsd.setEndTimeType(reportSchedulingData.getEndTimeType());
				rsd.setEndTimeRelValue(reportSchedulingData.getEndTimeRelValue());
				rsd.setEndTimeRelUnit(reportSchedulingData.getEndTimeRelUnit());
				rsd.setEndTimeAbsTimestamp(reportSchedulingData.getEndTimeAbsTimestamp());
				rsd.getReportTrigger().setRepIntervalValue(reportSchedulingData.getReportTrigger().getRepIntervalValue());
				rsd.getReportTrigger().setRepIntervalUnit(reportSchedulingData.getReportTrigger().getRepIntervalUnit());
				rsd.getReportTrigger().setEndTime(reportSchedulingData.getReportTrigger().getEndTime());
				rsd.getReportTrigger().setStartTime(reportSchedulingData.getReportTrigger().getStartTime());
				rsd.getReportTrigger().setRepeatCount(reportSchedulingData.getReportTrigger().getRepeatCount());
				rsd.setLocaleLang(reportSchedulingData.getLocaleLang());
				rsd.setLocaleCountry(reportSchedulingData.getLocaleCountry());
				rsd.setLocaleVariant(reportSchedulingData.getLocaleVariant());
				HiVisionModel.instance().getDbConnection().writeDbReportSchedulingData(rsd);
			}
		}
	}

	public void addReportScheduling(ReportSchedulingData reportSchedulingData) throws OperationFailedException 
	{
	    reportSchedulingDataList.add(reportSchedulingData);
	    
	    // persist
	    HiVisionModel.instance().getDbConnection().writeDbReportSchedulingData(reportSchedulingData);
	    List<ReportSchedulingData> rsdList = new ArrayList<ReportSchedulingData>();
	    rsdList.add(reportSchedulingData);
	    // persist
	    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, rsdList);
	}

	public void deleteReportSchedulingData(ReportSchedulingData reportSchedulingData) throws OperationFailedException 
	{
		Iterator<ReportSchedulingData> iterator = reportSchedulingDataList.iterator();
		while(iterator.hasNext())
		{
			ReportSchedulingData rsd = iterator.next();
			if (rsd.getDbId() == reportSchedulingData.getDbId())
			{
				iterator.remove();
				HiVisionModel.instance().getDbConnection().deleteDbReportSchedulingData(rsd);
				break;
			}
		}
	}

    public void raiseReportingKernelEvent(MonitoredProperty property,
                                          KernelReportingEventSelector.MonitoringEventType type,
                                          String aditionalInfo)
    {
        KernelReportingEventSelector selector = KernelReportingEventSelector.instance();
        KernelReportingEventSelector.MonitoringEventInfo event = selector.new MonitoringEventInfo();
        if (property != null)
        {
            event.setMonitoredPropertyId(property.getDbId());
            event.setContainerKey(property.getContainer());
            event.setPropertyKey(property.getKey());
        }
        else
        {
            // Without a property the event carries ID 0, the value also used for an unknown ID.
            event.setMonitoredPropertyId(0l);
        }
        event.setType(type);
        event.setAdditionalInfo(aditionalInfo);
        selector.sendEvent(event);
    }

    public void raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType type,
                                          String aditionalInfo)
    {
        KernelReportingEventSelector selector = KernelReportingEventSelector.instance();
        KernelReportingEventSelector.MonitoringEventInfo event = selector.new MonitoringEventInfo();
        event.setMonitoredPropertyId(0l); // unknown id    
        event.setType(type);
        event.setAdditionalInfo(aditionalInfo);
        selector.sendEvent(event);
    }

    public void raiseReportingKernelEvent(String reportName,
                                          KernelReportingEventSelector.ReportingEventType type,
                                          String aditionalInfo)
    {
        KernelReportingEventSelector selector = KernelReportingEventSelector.instance();
        KernelReportingEventSelector.ReportingEventInfo event = selector.new ReportingEventInfo();
        event.setReportDefinitionName(reportName);
        event.setType(type);
        event.setAdditionalInfo(aditionalInfo);
        selector.sendEvent(event);
    }

    public void raiseReportingKernelEvent(KernelReportingEventSelector.ReportingEventType type,
                                          String aditionalInfo)
    {
        raiseReportingKernelEvent("", type, aditionalInfo);
    }
    /**
     * updates monitored references from a guiContainer for a item that is user defined
     * the assigned id includes checking for -1 (property not set)
     * @param guiContainer
     * @param valueMonitoredId
     * @param statusMonitoredId
     */
    public void updateMonitoredRefsForUserDefinedProp(GuiContainerImpl guiContainer,
                                                      long valueMonitoredId,
                                                      long statusMonitoredId)
    {
        // -1 marks an unset reference. When only one is unset the other is still applied, and a
        // property matching both IDs is written twice.
        if (valueMonitoredId == -1 && statusMonitoredId == -1)
            // no element assigned, return immediately
        	return;

        for (MonitoredProperty mp : monitoredPropertyList)
        {
            if (mp.getDbId() == valueMonitoredId)
            {
                mp.setValid(true);
                mp.setGuiContainer(guiContainer);
				HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(mp);
            }

            if (mp.getDbId() == statusMonitoredId)
            {
                mp.setValid(true);
                mp.setGuiContainer(guiContainer);
				HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(mp);
			}
		}
    }

    @Override
    public void licensedModeChange(LicensedMode mode) 
    {
        Lock templock = lock.readLock();                  
        try
        {
            // The old value is the string "true" and the new value a Boolean, so the two never
            // compare equal.
            propertyChangeSupport.firePropertyChange("FREE_MODE", "true", !mode.isLicensed());
        }
        finally 
        {
            templock.unlock();
        }

        // Leaving licensed mode releases licenses of free mode incompatible devices and hides
        // them. Entering licensed mode makes every hidden device visible again.
        if (!mode.isLicensed()) 
        {
            // hide free mode incompatible devices
            LicenseManagerAbstract lm = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();

            boolean deviceChanged = false;
            Lock llock = lock.writeLock();                  
            try
            {
                for (Device dev : deviceList)
                {
                    if (!dev.isFreeModeCompatible())
                    {
                        if (dev.isLicensed())
                        {
                            lm.unlockLicense(dev);
                            dev.setLicensed(false);
                        }

                        dev.setVisible(false); // force it out
                        HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(dev);
                        deviceChanged = true;
                    }
                }
            }
            finally 
            {
                // checkAllDevicesLicense takes the write lock itself and is called only after this
                // lock is released.
                llock.unlock();
            }

            // look (again) who should be licenced
            if (deviceChanged)
                checkAllDevicesLicense(false);
        }
        else 
        {	// licensed mode -> make hidden devices visible again
            boolean deviceChanged = false;
            // Each device is updated under its own short write lock, so other threads can
            // interleave between devices.
            for (Device dev : deviceList)
            {
                if (!dev.isVisible())
                {
                    Lock llock = lock.writeLock();
                    try
                    {
                        dev.setVisible(true);
                        HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(dev);
                    }
                    finally 
                    {
                        llock.unlock();
                    }
                    deviceChanged = true;
                }
            }

            if (deviceChanged) 
            {
                // see who should have the licensees
                checkAllDevicesLicense(false);
            }
        }
    }


    
    public Script[] getScripts() throws OperationFailedException
    {
    	return scriptList.toArray(new Script[0]);
    }

    public void addScript(Script scriptData) throws OperationFailedException
    {
        // The script row is written first, then the project with a one-element list holding the
        // new script.
        scriptList.add(scriptData);
        HiVisionModel.instance().getDbConnection().writeDbScriptData(scriptData);
        //persist!!
        List<Script> sdList = new ArrayList<Script>();
        sdList.add(scriptData);
        HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, sdList);
    }

    public void updateScript(Script scriptData) throws OperationFailedException
    {
    	for (Script sd : scriptList) 
    	{
			// Only the first script with the ID is updated, and only its name and content.
			if (sd.getDbId() == scriptData.getDbId()) 
			{
				sd.setName(scriptData.getName());
				sd.setContent(scriptData.getContent());
				HiVisionModel.instance().getDbConnection().writeDbScriptData(sd);
				break;
			}			
    	}
    }


    public void deleteScript(Script scriptData) throws OperationFailedException
    {
    	Iterator<Script> iterator = scriptList.iterator();
    	while (iterator.hasNext()) 
    	{
			Script sd = iterator.next();
			if (sd.getDbId() == scriptData.getDbId()) 
			{
					iterator.remove();
					HiVisionModel.instance().getDbConnection().deleteDbScriptData(sd);
					break;
			}
		}
    }

    /**
     * Get all of the Task Definitions for the project
     * @return A Valid non null array
     * @throws OperationFailedException If one occurred
     */    
    public TaskDefinition[] getTaskDefinitions() throws OperationFailedException
    {
        // this MUST return a valid array not null
        synchronized (taskDefinitionList)
        {
            return taskDefinitionList.toArray(new TaskDefinition[0]);
        }
    }
    
    /**
     * Gets the task definition with the given name
     * @param taskName the name of the task
     * @return a valid non null value
     * @throws OperationFailedException If no task with this name exists
     */
    public TaskDefinition getTaskDefinition(String taskName) throws OperationFailedException
    {
    	synchronized (taskDefinitionList) 
    	{
    		for (TaskDefinition td : taskDefinitionList) 
    		{
    			// Names are compared exactly; the first match wins, and no match throws.
    			if (td.getTaskName().equals(taskName))
    			{
    				return td;
    			}
    		}
    	}
    	throw new OperationFailedException("Unknown task name: " + taskName);
    }
    
    /**
     * Add a new Task Definition for the project, and persist it
     * @param taskDefinition The new Task Definition
     * @throws OperationFailedException A runtime exception has occurred
     */
    public void addTaskDefinition(TaskDefinition taskDefinition) throws OperationFailedException
    {
            synchronized (taskDefinitionList) 
            {
                    taskDefinitionList.add(taskDefinition);
            }
            // persist
            HiVisionModel.instance().getDbConnection().writeDbTaskDefinition(taskDefinition);
            List<TaskDefinition> tdList = new ArrayList<TaskDefinition>();
            tdList.add(taskDefinition);
            // persist
           HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, tdList);
    }
	/**
	 * Update a Task Definition and persist it
	 * @param taskDefinition The Task Definition which must be persistent
	 * @throws OperationFailedException If an internal error occurred
	 */
	public void updateTaskDefinition(TaskDefinition taskDefinition) throws OperationFailedException
	{
		synchronized (taskDefinitionList) 
		{
			for (TaskDefinition td : taskDefinitionList) 
			{
				// Only the first definition with the ID is updated; the task name is not copied.
				if (td.getDbId() != taskDefinition.getDbId()) 
				{
					continue;
				}
				td.setDeviceId(taskDefinition.getDeviceId());
				td.setTaskType(taskDefinition.getTaskType());
				td.setScript(taskDefinition.getScript());
                td.setSnmpSets(taskDefinition.getSnmpSets());
                td.setPath(taskDefinition.getPath());
                td.setResultFileHandlingOption(taskDefinition.getResultFileHandlingOption());
                td.setTaskCompletionReportHandlingOption(taskDefinition.getTaskCompletionReportHandlingOption());
				td.setParameters(taskDefinition.getParameters());
                td.setLocaleLang(taskDefinition.getLocaleLang());
                td.setLocaleCountry(taskDefinition.getLocaleCountry());
                td.setLocaleVariant(taskDefinition.getLocaleVariant());
				HiVisionModel.instance().getDbConnection().writeDbTaskDefinition(td);
				break;
			}
		}
	}
	/**
	 * Delete a Task Definition that is persistent
	 * @param taskDefinition
	 * @throws OperationFailedException
	 */
	public void deleteTaskDefinition(TaskDefinition taskDefinition) throws OperationFailedException
	{
		synchronized (taskDefinitionList) 
		{
			Iterator<TaskDefinition> iterator = taskDefinitionList.iterator();
			while (iterator.hasNext()) 
			{
				TaskDefinition td = iterator.next();
				if (td.getDbId() == taskDefinition.getDbId()) 
				{
					iterator.remove();
					HiVisionModel.instance().getDbConnection().deleteDbTaskDefintion(td);
					break;
				}
			}
		}
	}
    
    
    /**
     * Returns the task schedule for the project
     * @return
     * @throws OperationFailedException
     */
    public TaskSchedule[] getTaskSchedules() throws OperationFailedException
    {
        // skip null values
        List<TaskSchedule> nullFiltered = new ArrayList<TaskSchedule>();
        for (TaskSchedule schedule : taskSchedulesList)
        {
            if (schedule == null)
            {
                continue;
            }
            else
            {
                nullFiltered.add(schedule);
            }
        }
        return nullFiltered.toArray(new TaskSchedule[nullFiltered.size()]);
    }
    
    /**
     * Gets a task schedule, which is returned containing the identifing id
     * @param scheduleId the identifier of the task
     * @return a valid non null value, with the id assigned
     * @throws OperationFailedException If the provided id was not valid
     */
    public TaskSchedule getTaskSchedule(long scheduleId) throws OperationFailedException
    {
        for (TaskSchedule tsd : taskSchedulesList)
	 	{
            if (tsd == null)
            {
                continue;
            }
            if (tsd.getDbId() == scheduleId)
	 		{
	 			return tsd;
	 		}
	 	}
	 	throw new OperationFailedException("Unknown schedule id: " + scheduleId);
    }
    
    /**
     * Returns name of the task for given schedule id
     * @param scheduleId the identifier of the task
     * @return
     * @throws OperationFailedException if no task schedule found for given id
     */
    public String getTaskNameForSchedule(long scheduleId) throws OperationFailedException
    {
        TaskSchedule schedule = getTaskSchedule(scheduleId);
        return schedule.getTaskName();
    }
     
    /**
     * Adds the task schedule
     * @param taskSchedulingData the task sechedule
     * @throws OperationFailedException
     */
    public void addTaskSchedule(TaskSchedule taskSchedulingData) throws OperationFailedException
    {
        taskSchedulesList.add(taskSchedulingData);
        // persist
        HiVisionModel.instance().getDbConnection().writeDbTaskSchedule(taskSchedulingData);
        List<TaskSchedule> tsdList = new ArrayList<TaskSchedule>();
        tsdList.add(taskSchedulingData);
        // persist
        HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, tsdList);
    }
    
    /**
     * Updates the task schedule
     * @param taskSchedulingData the task schedule
     * @throws OperationFailedException
     */
    public void updateTaskSchedule(TaskSchedule taskSchedulingData) throws OperationFailedException
    {
    	for (TaskSchedule tsd : taskSchedulesList)
    	{
    		if (tsd == null)
        {
            continue;
        }
    		if (tsd.getDbId() == taskSchedulingData.getDbId())
    		{
                tsd.setTaskName(taskSchedulingData.getTaskName());
                tsd.getTaskTrigger().setRepIntervalValue(taskSchedulingData.getTaskTrigger().getRepIntervalValue());
                tsd.getTaskTrigger().setRepIntervalUnit(taskSchedulingData.getTaskTrigger().getRepIntervalUnit());
                tsd.getTaskTrigger().setEndTime(taskSchedulingData.getTaskTrigger().getEndTime());
                tsd.getTaskTrigger().setStartTime(taskSchedulingData.getTaskTrigger().getStartTime());
                tsd.getTaskTrigger().setRepeatCount(taskSchedulingData.getTaskTrigger().getRepeatCount());
                
                HiVisionModel.instance().getDbConnection().writeDbTaskSchedule(tsd);
                break;
    		}
    	}
    }
    
    /**
     * Deletes the task schedule
     * @param taskSchedulingData the task schedule
     * @throws OperationFailedException
     */
    public void deleteTaskSchedule(TaskSchedule taskSchedulingData) throws OperationFailedException
    {
    	Iterator<TaskSchedule> iterator = taskSchedulesList.iterator();
    	while(iterator.hasNext())
    	{
    		TaskSchedule tsd = iterator.next();
            if (tsd == null)
            {
                continue;
            }
            if (tsd.getDbId() == taskSchedulingData.getDbId())
    		{
                iterator.remove();
                HiVisionModel.instance().getDbConnection().deleteDbTaskSchedule(tsd);
                break;
    		}
    	}
    }
    
    /**
     * Get all the persisted task results
     * @return a valid non null array
     * @throws OperationFailedException
     */
    public TaskResult[] getTaskResults() throws OperationFailedException
    {
        return taskResultList.toArray(new TaskResult[0]);
    }
    
    /**
     * Add a new task result and persist it
     * @param taskResult the new task result
     * @throws Exception
     */
    public void addTaskResult(TaskResult taskResult) throws Exception
    {
        // Adding and persisting happen under the list's monitor, so results are written in the
        // order they were added.
        synchronized (taskResultList)
        {
            taskResultList.add(taskResult);
            // persist
            HiVisionModel.instance().getDbConnection().writeDbTaskResult(taskResult);
            List<TaskResult> trList = new ArrayList<TaskResult>();
            trList.add(taskResult);
            // persist
            HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, trList);
        }
    }  

    /**
     * Delete the task result with the given id
     * @param taskResultId the id of the task result to delete
     * @throws OperationFailedException
     */
    public void deleteTaskResult(long taskResultId) throws OperationFailedException
    {
        Iterator<TaskResult> iterator = taskResultList.iterator();
        while(iterator.hasNext())
        {
            TaskResult tr = iterator.next();
            if (tr.getDbId() == taskResultId)
            {
                iterator.remove();
                HiVisionModel.instance().getDbConnection().deleteDbTaskResult(tr);    
                break;
            }
        }
    }    

    /**
     * Checks all task definitions whether they refer to non existing device. For such tasks
     * their device ids will be set to 0.
     */
    private void clearDeletedDevicesIdsFromTasks()
    {
        synchronized (taskDefinitionList) 
        {
            for (TaskDefinition td : taskDefinitionList)
            {
                long deviceId = td.getDeviceId();
                // Device ID 0 means no device.
                if (deviceId == 0)
                {
                    continue;
                }
                boolean found = false;
                for (Device device : deviceList)
                {
                    // Devices are matched by device ID, not by database ID.
                    if (device.getDeviceId() == deviceId)
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    td.setDeviceId(0);
                    
                    try
                    {
                        // Runs while this thread already holds the list's monitor, which Java
                        // monitors allow.
                        updateTaskDefinition(td);
                    }
                    catch (OperationFailedException ex)
                    {
                        Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }

    public void addDefaultScriptsToProject()
    {
        try 
        {
            Script [] newScriptList = {
                new Script(0, Script.NamePlatform4ShowRunningConfig, "show running-config"),
            };
            for( Script script: newScriptList )
            {
                // Default scripts are added only when no script with the same name exists, so
                // repeated calls add nothing.
                Script existing = getScriptByName(script.getName());
                if( existing == null ) 
                {
                    addScript(script);
                }
            }
        }
        catch (OperationFailedException ex) 
        {
            LOGGER.log(Level.SEVERE, "Cannot populate Script table defaults", ex);
        }        
    }

    /**
     * Ensure valid values for report schedule trigger
     */
    public void updateReportScheduleTriggers()
    {
        List<ReportSchedulingData> reportSchedules = getReportSchedulingDataList();
        for (ReportSchedulingData schedule : reportSchedules)
        {
            Timestamp end = schedule.getReportTrigger().getEndTime();
            // End time 0 stands for no end. Schedules already at 0 are left alone, while a null or
            // any other end time is reset.
            if (end != null && end.getTime() == 0)
            {
                continue;
            }
            schedule.getReportTrigger().setEndTime(new Timestamp(0));
            // Schedules with a repeat interval get repeat count -1.
            if (schedule.getReportTrigger().getRepIntervalValue() != 0)
            {
                schedule.getReportTrigger().setRepeatCount(-1);
            }
            try
            {
                updateReportScheduling(schedule);
                LOGGER.log(Level.INFO, "Updating trigger for schedule {0}, template {1}", new Object[] {schedule.getDbId(), schedule.getReportDefinition().getName()});
            }
            catch (OperationFailedException ex)
            {
                LOGGER.log(Level.SEVERE, "Cannot update trigger for schedule: " + schedule.getDbId(), ex);
            }
        }
    }
    
    /**
	 * Ensure valid values for task schedule trigger
	 */
	public void updateTaskScheduleTriggers()
	{
		List<TaskSchedule> taskSchedules = getTaskSchedulesList();
		taskSchedules.forEach((schedule) ->
		{
			// Only an end time that is non-zero and earlier than the start is reset to 0. Start
			// and end time must not be null.
			Trigger trigger = schedule.getTaskTrigger();
			// update here values if end < start
			if (trigger.getEndTime().getTime() != 0 && trigger.getEndTime().before(trigger.getStartTime()))
			{
				trigger.setEndTime(new Timestamp(0));
				try
				{
					updateTaskSchedule(schedule);
					LOGGER.log(Level.INFO, "Updating trigger for schedule {0}, taskName {1}", new Object[] {schedule.getDbId(), schedule.getTaskName()});
				}
				catch (OperationFailedException ex)
				{
					LOGGER.log(Level.SEVERE, "Cannot update trigger for schedule: " + schedule.getDbId(), ex);
				}
			}
		});
	}

	private Script getScriptByName(String name)
	{
		for (Script script : scriptList) 
		{
			// Names are compared exactly; the first match is returned, or null.
			if (script.getName().equals(name)) 
			{
				return script;
            }
		}
		return null;
	}
	
	/**
	 * Returns the number of Devices within a Project that are handled by a specific PSM.
	 * @param psm
	 * @return number of devices which has this PSM.
	 */
	public int getNumDevicesHandledByPsm(Psm psm) 
	{
		int ret = 0;
		for (Device device : deviceList) 
		{
			// PSMs are compared by identity.
			if (device.getPsm() == psm)
				ret++;
		}
		
		return ret;
	}

    @Override
    public long getInitTime() 
    {
        // Static, so shared by every project in the JVM.
        return projectInitTime;
    }

    @Override
    public String getProjectName() 
    {
        return rootMap.getLabel();
    }    

    @Override
    public String getProjectStatus() 
    {
        return rootMap.getStatusLabel();
    }   
    
    @Override
    public String getStatusReason() 
    {
        return rootMap.getStatusReason();
    }

    public final void setProjectInitTime(long initTime) 
    {
        projectInitTime = initTime;
    }

    public void buildDomain()
    {
        ModelContainer mc = HiVisionModel.instance().newModelContainer();

        ModelStatus ms = HiVisionModel.instance().newModelStatus(this, mc);
        ms.setStatusWithNoStatusChange(0);

        // Each call replaces the domain map with a new one labelled from the user preference. The
        // label doubles as its OPC tag name.
        domainMap = HiVisionModel.instance().newGuiContainer(ms, false);
        String domainLabel = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME);
        domainMap.setOpcTagName(domainLabel);
        domainMap.setLabel(domainLabel);
        getDomainMap().setDetermineStatus(false);
        getDomainMap().setForwardStatus(false);
        domainMap.setProject(this);
        // The project listens to the domain map, so its property changes are forwarded like those
        // of registered containers.
        domainMap.addPropertyChangeListener(this);
    }

    public void setDomainUserLabel(String label)
    {
        // The preference is stored first, and label and OPC tag name are kept equal.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME, label);
        domainMap.setLabel(label);
        domainMap.setOpcTagName(label);
    }

    public void updateDomainStatusReason(String statusReason, boolean raiseEvent)
    {
        // Does nothing until buildDomain has run.
        if (domainMap == null)
            return;
        String oldValue = domainMap.getModelStatus().statusReason;
        // The reason is written directly to the model status, so no event is fired unless
        // raiseEvent asks for one.
        domainMap.getModelStatus().statusReason = statusReason;
        if (raiseEvent)
        {
            PropertyChangeEvent event = new PropertyChangeEvent(domainMap,
            	                                                "GuiContainer.statusReason",
            	                                                oldValue,
            	                                                statusReason);
            propertyChangeSupport.firePropertyChange(event);
        }
    }

    public GuiContainerImpl getDomainMap() 
    {
            return domainMap;
    }

    @Override
    public String getReadableGuiId() 
    {
        return readableGuiId;
    }

    public void setReadableGuiId(String readableGuiId)
    {
        this.readableGuiId = readableGuiId;
    }

    protected void solveDeviceIpMacAddrList(Device device)
    {
    	// reload the IP/MAC address list via SNMP, otherwise take the MAC address from a ping
    	Lock crtlock = getLock().writeLock();
    	try 
    	{
            // Devices no longer in the project are skipped.
            if (!deviceList.contains(device))
                return;

            Psm psm = device.getPsm();

            ScriptStarter.Success ret;
            // SNMP capable PSMs reread the whole address list; otherwise the MAC address from a
            // ping is used.
            if (psm!=null && psm.getSupportsSnmp()) {
                ret = HiVisionModel.instance().readMacIpAddrList(device);
            }
            else {
                // The ping MAC is converted to upper case, with spaces replaced by colons.
                String newMac = getAgentList().getAgentForDevice(device).doPing().mac.toString().toUpperCase().replace(" ", ":");
                // The device is updated only when the ping MAC is non-null and differs from the
                // stored one.
                if (!IpMacAddr.macAddrIsNull(newMac) && !newMac.equals(device.getMacAddr())) {
                    device.setMacAddr(newMac);
                    ret=ScriptStarter.Success.SUCCESS;
                }
                else {
                    ret=ScriptStarter.Success.NO_SCRIPT;
                }
            }

            // The device row is written only after a successful reread or a changed MAC. Any
            // failure is logged and swallowed.
            if (ret == ScriptStarter.Success.SUCCESS) {
                // store the now known addresses
                HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(device);
            }
    	}
    	catch (Exception e) 
    	{
            LOGGER.log(Level.SEVERE, "Error while reloding IP/MAC address list for device: {0}", new String[] {device.getIpAddr()} );
        }
        finally 
    	{
            crtlock.unlock();
	   	}
    }

	public IpMacAddrInfo[] getIpMacAddrInfoList(int guiContainer, boolean addArpEntries) 
	{
        Lock crtLock = getLock().readLock();
        try 
        {
            List<IpMacAddrInfo> list = new ArrayList<IpMacAddrInfo>();
			// -1 requests the addresses of all devices. Devices flagged deleted are always
			// skipped.
			if (guiContainer != -1)
			{
	            GuiContainerImpl gci = getGuiContainer(guiContainer);
	            Device device = gci.getModelContainer().getDevice();
	            if (!device.isDeleted())
	                RemoteProjectUtils.appendIpMacAddrList(list, device);
			}
			else
			{
				List<Device> devList = getDeviceList();
				for (Device device : devList)
				{
					if (!device.isDeleted())
						RemoteProjectUtils.appendIpMacAddrList(list, device);
				}
			}

			// TODO add ARP entries

            return list.toArray(new IpMacAddrInfo[list.size()]);
        }
        finally {crtLock.unlock();}
    }
    
    /**
     * Initialised before the constructor body runs, which loads it.
     */
    private ExportPolicy exportPolicy = new DefaultExportPolicy();
    
    /**
     * A Timer starts its thread at construction. Ramp-up checks run one after another on that
     * thread.
     */
    private Timer pollingRampupTimer = new Timer();
    
    public ExportPolicy getExportPolicy()
    {
        return exportPolicy;
    }
    
    public void updateExporting()
    {
        long t0 = System.currentTimeMillis();
        Lock llock = lock.writeLock();
        try
        {    
            // Only IP devices and containers inside them are evaluated, over the whole tree below
            // the root map.
            for (GuiContainerImpl gc : getRootMap().getAllChildrenRecursive())
            {
                if (gc.isIpDevice() || gc.isInIpDevice())
                {
                    GuiContainerImpl portParent = gc.getParentPort();  
                    
                    // Below a port, a container counts as in a connection exactly when that port
                    // is connected.
                    if (portParent == null) // this is not below a port
                    {
                        updateExportingForGuiContainer(gc, false); 
                    }
                    else
                    {
                        // below a port: in connection if the port is connected
                        updateExportingForGuiContainer(gc, !RemoteProjectUtils.isUnconnectedPort(portParent, this));
                    }
                }
            }
        }
        finally 
        {
            llock.unlock();
        }
        long t1 = System.currentTimeMillis();
        LOGGER.log(Level.INFO, "Updating exporting for entire project took {0} msec", t1 - t0);
    }
    
    private void updateExportingForGuiContainer(GuiContainerImpl guiContainer)
    {
        updateExportingForGuiContainer(guiContainer, false); 
    }
    
    void updateExportingForGuiContainer(GuiContainerImpl guiContainer, boolean isInConnection)
    {
        // Containers without a model or a property type keep their exporting flag.
        if (guiContainer.getModelContainer() == null)
        {
            // no property at all
            return;
        }

        if (guiContainer.getModelContainer().getPropertyType() == null)
        {
            // no property type
            return;
        }

        String instances = null;
        // A user defined property type name takes precedence over the regular property type name.
        boolean isUserDefinedProperty = guiContainer.getModelContainer().getUserDefPropertyType() != null; 
        String propertyName;
        if (isUserDefinedProperty)
        {
            propertyName = guiContainer.getModelContainer().getUserDefPropertyType().getName();
        }
        else
        {
            propertyName = guiContainer.getModelContainer().getPropertyType().getName();
        }

        // When the policy needs an instance it is taken from the parent's model container, which
        // must exist.
        if (exportPolicy.isInstanceNeeded(propertyName))
        {
            // fetch the instance of the parent
            instances = guiContainer.getParentGuiContainer().getModelContainer().getInstance();
        }
        guiContainer.setExporting(exportPolicy.isExportEnabled(propertyName, isUserDefinedProperty, isInConnection, instances));            
    }
    
    public boolean hasParentAConnectionInUndoMap(GuiContainerImpl gci)
    {
        // Uses the same link counting as isOnlyInConnectionOnUndoMap, but finds the port through
        // getParentPort.
        GuiContainerImpl parentPort = gci.getParentPort();
        
        if (parentPort == null)
        {
            return false;
        }
        
        // count the links of the port on the undo map and on other maps
        int onUndoMap = 0;
        int onOtherMap = 0;

        List<GuiContainerImpl> gcList = parentPort.getModelContainer().getGuiContainerList();
        
        if (gcList != null) 
        {
            // alle links für dieses port finden
            for (GuiContainerImpl gc : gcList) 
            {
                Set<GuiContainerImpl> linkSet = gc.getGuiContainerLinkList();
                if (linkSet != null) 
                {
                    for (GuiContainerImpl link : linkSet) 
                    {
                        if (link.hasParent(getUndoMap())) 
                        {
                            onUndoMap++;
                        } 
                        else
                        {
                            onOtherMap++;
                        }
                    }
                }
            }
        }
        return (onUndoMap > 0) && (onOtherMap == 0) ? true : false;
    }

    /** 
     * disable exporters when the connection is removed from the undo map
     * @param gci
     */
    private void disableExportingForRemovedConnection(GuiContainerImpl gci)
    {
        try 
        {
            if (!gci.isConnection())
                return;
            
            if (gci.getConnectionChildList().isEmpty())
                return;

            List<GuiContainerImpl> ports = new ArrayList<GuiContainerImpl>();
            // Entries 0 and 1 of the connection child list are taken as the two end points. Fewer
            // than two entries ends in an exception that is only logged.
            GuiContainerImpl endpoint = gci.getConnectionChildList().get(0);
            if (endpoint != null)
            {
                GuiContainerImpl port = endpoint.getLinkedGuiContainerImpl();
                if (port != null && port.isPort())
                {
                    ports.add(port);
                }
            }
            endpoint = gci.getConnectionChildList().get(1);
            if (endpoint != null)
            {
                GuiContainerImpl port = endpoint.getLinkedGuiContainerImpl();
                if (port != null && port.isPort())
                {
                    ports.add(port);
                }
            }

            // Exporting is switched off for everything below each end port, but not for the port
            // itself.
            ports.forEach((prtGc) -> 
            {
                List<GuiContainerImpl> all = prtGc.getAllChildrenRecursive();
                all.forEach((childGc) -> 
                {
                    if (childGc.isExporting())
                    {
                        childGc.setExporting(false);
                    }
                });
            });
        }
        catch (Exception e)
        {
            LOGGER.log(Level.WARNING, " exception while disable exporting for removed connection  {0}", gci);
        }
    }
}
