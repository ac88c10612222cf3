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
import com.renvaza.ihivision.license.AbstractLicenseManager;
import com.renvaza.ihivision.license.LicenseListener;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeListener;
import com.renvaza.ihivision.model.KernelReportingEventSelector.MonitoringEventInfo;
import com.renvaza.ihivision.model.KernelReportingEventSelector.MonitoringEventType;
import com.renvaza.ihivision.model.KernelReportingEventSelector.ReportingEventInfo;
import com.renvaza.ihivision.model.KernelReportingEventSelector.ReportingEventType;
import com.renvaza.ihivision.model.topology.advanced.AdvancedTopologyDiscovery;
import com.renvaza.ihivision.model.topology.advanced.DeviceXmlExporter;
import com.renvaza.ihivision.model.topology.advanced.listener.MessageListener;
import com.renvaza.ihivision.model.topology.advanced.listener.ProgressListener2;
import com.renvaza.ihivision.model.topology2.TopologyDiscovery;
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
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Represents a project with its maps, devices, PSMs, monitoring, reporting and task data.
 */
public class Project extends AbstractPersistable
                           implements LicenseListener,    // we need to know if we can acquire / release licenses
                                      LicensedModeListener,
                                      ContainerListener,
                                      ProjectInfo,
                                      PropertyChangeListener
{

    protected static final Logger LOGGER = LogHelper.getMyLogger(Project.class);

    //------------------------------------------------------------------
    // Static members
    //------------------------------------------------------------------
    
    // root map names
    static final String rootMapName = "${PROJECT}";
    /**
     * The ${...} names serve as labels or OPC tag names of the built-in maps. rootMapName is the
     * project's initial label and the root map's tag, and rogueDeviceMapName is both the label and
     * the tag of the rogue map. The domain map built by buildDomain takes its label from the user
     * preferences instead.
     */
    public static final String domainMapName = "${DOMAIN}";
    static final String newDeviceMapName = "${NEW_DEVICES}";
    static final String trashMapName = "${UNUSED_DEVICES}";
    static final String rogueDeviceMapName = "${ROGUE_DEVICES}";
    private static final String undoMapName = "Undo";
    private static final String myNetworkMapName = "${MY_NETWORK_MAP}";
    
    // Number of polling intervals within which a monitored value is trusted
    public static final int MAX_POOLING_DEFAULT_INTERVAL_NO = 3;
    /**
     * Holds the number of polling intervals within which a polled value counts as trusted.
     * getMonitoredPropertiesValues parses it as an int for each polled property, so it must be set
     * before monitored values are read. MAX_POOLING_DEFAULT_INTERVAL_NO holds 3 as the default
     * count.
     */
    public static ApplicationProperty maxPollingIntervalNoForTrustValue;
    
    
    public static final int REPORTING_RELATED_KERNEL_EVENT_DEFAULT_SILENT_INTERVAL = 3600;
    /**
     * Silent period, in seconds, for reporting-related kernel events. The constructor multiplies
     * it by 1000 and hands it to KernelReportingEventSelector, so 3600 becomes 3,600,000 ms. When
     * the property is null, the selector keeps whatever period it already has.
     */
    public static ApplicationProperty reportingRelatedKernelEventSilentInterval;

    /**
     * Next ID handed out by addGuiContainer. Because it is static, it is shared by every Project
     * in the JVM and only ever counts upward, so an ID freed by removeGuiContainer is never given
     * out again.
     */
    private static int nextID = 0;

  // Bounds of the row width used for automatic placement of objects on a map
  private final static int MAX_AUTO_COORD_X = 900;
  /**
   * Bounds in pixels for the row width of automatic placement. lineUpObjects clamps its computed
   * width into MIN..MAX, and setInitialCoordinates starts a new row once the next column would
   * pass MAX_AUTO_COORD_X.
   */
  private final static int MIN_AUTO_COORD_X = 400;


  // ------------------------------------------------------------------
  // Private members
  // ------------------------------------------------------------------
  
  private long projectId = 0;  // the project's DB-id
  /**
   * The UUID is generated randomly per instance by the constructor, and the label starts as
   * rootMapName.
   */
  private String uuid = "";

  private String label = "";

  // These are the built-in maps.
  // The root map is the actual map of the project.
  
  private GuiContainerImpl rootMap         = null;   // "${PROJECT}": the project tree
  private GuiContainerImpl newDeviceMap    = null;   // "${NEW_DEVICES}"
  private GuiContainerImpl trashMap        = null;   // "${UNUSED_DEVICES}"

  private GuiContainerImpl undoMap        = null;     // Undo folder for temporary deleted GuiContainer
  private GuiContainerImpl domainMap      = null;   // root of the domain tree
  private GuiContainerImpl rogueDeviceMap = null;   // "${ROGUE_DEVICES}"
  /**
   * Guarded by the project lock; addDevice also synchronizes on the list itself. Callers see it
   * only through getDeviceList, which wraps it in an ImmutableArrayList.
   */
  private final List<Device> deviceList = new ArrayList<Device>();    // all devices of this project

  private final List<Psm> psmList = new ArrayList<Psm>();   // all PSMs (including predefined ones) of this project

  /**
   * This list and the report, script and task lists below can be replaced wholesale by their
   * setters. Their getters hand out the live list, so changes made by callers don't pass through
   * the project lock.
   */
  private List<MonitoredProperty> monitoredPropertyList = new ArrayList<MonitoredProperty>();   // all monitored properties for this project

  private List<ReportDefinition> reportDefinitionList = new ArrayList<ReportDefinition>();       // all report definitions for this project
  private List<ReportSchedulingData> reportSchedulingDataList = new ArrayList<ReportSchedulingData>(); // all report schedules for this project
  private List<Script> scriptList = new ArrayList<Script>();                     // all scripts for this project for use in TaskService
  private List<TaskDefinition> taskDefinitionList = new ArrayList<TaskDefinition>(); // all task definitions for this project
  private List<TaskSchedule> taskSchedulesList = new ArrayList<TaskSchedule>();   // all task schedules for this project
  private List<TaskResult> taskResultList = new ArrayList<TaskResult>();         // all task results

  private final PsmPool psmPool = new PsmPool(this);
  
  // Transient data
  // ===================
  // Registered GuiContainers and their incremental IDs, in both directions.
  private final Hashtable<Integer, GuiContainerImpl>  guiContainerReferenceByID  = new Hashtable<Integer, GuiContainerImpl>();
  /**
   * addGuiContainer and removeGuiContainer keep these two tables exact inverses of each other;
   * updating only one would make getGuiContainer and getId disagree. Hashtable methods are
   * synchronized, which lets getGuiContainer and getId read them without taking the project lock.
   */
  private final Hashtable<GuiContainerImpl, Integer>  guiContainerIDByReference  = new Hashtable<GuiContainerImpl, Integer>();

  /**
   * Non-null exactly while autoTopology runs. cancelAutoTopology raises its flag field, and the
   * running discovery reads that field to stop.
   */
  private Flag abortAutotopologyFlag = null;

  private final AgentList agentList = new AgentList();

  /**
   * Read/write lock shared by all map and device operations; the constructor builds it from the
   * model's DB connection.
   */
  private final ProjectLock lock;
  
  /**
   * The constructor replaces this pool with a single-thread pool whose thread is named
   * Project.threadPool. Queued connection monitoring, device XML dumps and license releases
   * therefore run one at a time, in the order they were submitted.
   */
  private ExecutorService threadPool = Executors.newFixedThreadPool(1);

  /**
   * Receives the events that propertyChange forwards from this project and from registered
   * GuiContainers, and the FREE_MODE and domain status events fired here.
   */
  private SafePropertyChangeSupport propertyChangeSupport = new SafePropertyChangeSupport(this);
  /**
   * Passes container events, which arrive through the ContainerListener methods below, on to
   * listeners added by addContainerListener.
   */
  private ContainerListenerSupport containerListenerSupport = new ContainerListenerSupport(this);
  /**
   * addGuiContainer also subscribes this cache to every registered GuiContainer, as a property
   * listener and as a container listener.
   */
  private VlanMemberShipCache vlanMemberShipCache = new VlanMemberShipCache();

  /**
   * Static, so getInitTime reports the construction time of the most recently created Project, not
   * necessarily this one.
   */
  private static long projectInitTime;

  // ------------------------------------------------------------------
  // Functions
  // ------------------------------------------------------------------

  public Project() {
    super();
    label = rootMapName;
    uuid = UUID.randomUUID().toString();
    // The lock needs HiVisionModel's DB connection, so the model singleton must exist before any
    // project is created.
    lock = new ProjectLock(HiVisionModel.instance().getDbConnection());
    threadPool = Executors.newFixedThreadPool(1, new ThreadFactory() {
      
      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "Project.threadPool");
      }
    });
    
    // Registering as a license listener lets licensesLost and licensesGained update the devices of
    // this project.
    IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().addListener(this);
    
    if (reportingRelatedKernelEventSilentInterval != null) {
      KernelReportingEventSelector.instance().setSilentPeriod(
        Long.parseLong(reportingRelatedKernelEventSilentInterval.getValue()) * 1000);
    }

    // Written to the static projectInitTime, so the newest project overwrites the time of any
    // older one.
    setProjectInitTime(System.currentTimeMillis());
  }
  
  /**
   * @return the VLAN membership cache.
   */
  public VlanMemberShipCache getVlanMemberShipCache() {
    return vlanMemberShipCache;
  }
  
  /**
   * Walks every PSM in psmList, including those marked removed, and collects the property types
   * flagged as ports, in PSM order.
   */
  public List<PropertyType> getPortPropertyTypes(){
    List<PropertyType> list = new ArrayList<PropertyType>();
    for(Psm psm : psmList){
      for(PropertyType propertyType : psm.getPropertyTypeList()){
        if(propertyType.isPort())
          list.add(propertyType);
      }
    }
    return list;
  }
  
  public void addContainerListener(ContainerListener listener) {
    containerListenerSupport.addContainerListener(listener);
  }

  /**
   * Removing the listener first means a second call with the same object leaves it registered only
   * once.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
    propertyChangeSupport.addPropertyChangeListener(listener);
    
  }
  
  @Override
  public long getDbId(){
    return projectId;
  }
  
  @Override
  public void setDbId(long pProjId){
    projectId=pProjId;
  }

  public AgentList getAgentList() {
    return agentList;
  }
  
  public ProjectLock getLock(){
    return lock;
  }
  
  public String getUuid() {
    return uuid;
  }
  
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public GuiContainerImpl getRootMap() {
    return rootMap;
  }

  /**
   * Unboxes the registered ID, so the root map must already have been registered by
   * addGuiContainer; buildMapStructure does that for new projects.
   */
  public int getRootNode() {
    return guiContainerIDByReference.get(rootMap);
    
  }

  public void setRootMap(GuiContainerImpl rootMap) {
    this.rootMap = rootMap;
  }
  
  /**
   * Looks up each device's properties by the type's name, then keeps only the containers whose
   * type is the identical PropertyType object, and gathers their ModelStatus entries. Runs under
   * the read lock.
   */
  public List<ModelStatus> getModelStatusWithPropertyId(PropertyType propType){
    Lock lock = this.lock.readLock();
    try{
      List<ModelStatus> list = new ArrayList<ModelStatus>();
      for(Device device : deviceList){
        for(ModelContainer modelContainer : device.getDevice().getPropertyList(propType.getName())){
          if(modelContainer.getPropertyType() != null){
            if(modelContainer.getPropertyType() == propType){
              list.addAll(modelContainer.getModelStatusList());
            }
          }
        }
      }
      return list;
    }finally{
      lock.unlock();
    } 
  }
  
  private List<GuiContainerImpl> getGuiContainersForModelContainer(ModelContainer modelContainer){
    Lock lock = this.lock.readLock();
    try{
      List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>();
      for(ModelStatus modelStatus : modelContainer.getModelStatusList()){
        for(GuiContainerImpl gui : modelStatus.getGuiContainerList()){
          list.add(gui);
        }
      }
      return list;
    }finally{
      lock.unlock();
    } 
  }
  
  /**
   * For each device, checks the device root first and then all of its descendants. Returns the
   * first container with a matching DB ID, or null when no device holds one.
   */
  public ModelContainer getModelContainer(long id){
    Lock lock = this.lock.readLock();
    try{
      for(Device dev : deviceList){
        if(dev.getDevice().getDbId() == id)
          return dev.getDevice();
        for(ModelContainer modelContainer : dev.getDevice().getAllChildrenRecursive(Boolean.FALSE)){
          if(modelContainer.getDbId() == id)
            return modelContainer;
        }
      }
      return null;
    }finally{
      lock.unlock();
    } 
  }
  
  private void collectGuiContainersForModelContainer(ModelContainer modelContainer, List<GuiContainerImpl> list){
    Lock lock = this.lock.readLock();
    try{
      Enumeration enumeration = modelContainer.children();
      while (enumeration.hasMoreElements()) {
        ModelContainer childContainer = (ModelContainer) enumeration.nextElement();
        collectGuiContainersForModelContainer(childContainer, list);
        list.addAll(getGuiContainersForModelContainer(childContainer));
      }
    }finally{
      lock.unlock();
    } 
  }

  @Deprecated
  public void startStopPollingRecursive(ModelContainer modelContainer, boolean start){
    if (modelContainer == null){
      return;
    }
    Lock lock = this.lock.readLock();
    try{
      Enumeration enumeration = modelContainer.children();
      while (enumeration.hasMoreElements()) {
        startStopPollingRecursive((ModelContainer) enumeration.nextElement(), start);
      }
    }finally{
      lock.unlock();
    }
  }
  
  private void moveToTrash(GuiContainerImpl guiContainer) {
    // Moves an IP device's GuiContainer into the trash map. Its links and the GUIs of its model
    // children are deleted, and its license is released. The container is then re-parented, its
    // status is reset, and status determination and forwarding are switched off. Finally
    // everything is written to the DB, the trash map is laid out again, and an info event is
    // logged.
    Lock lock = this.lock.writeLock();
    try{
      // Containers that are not IP devices are left where they are.
      if (guiContainer.isIpDevice() == false){
        return;
      }
      ModelContainer modelContainer = guiContainer.getModelContainer();
      this.startStopPollingRecursive(modelContainer, false);  // stop polling for the device & its children
      Device dev = modelContainer.getDevice();
      HiVisionModel.instance().removeFromDiscoveryQueue(dev);
      // The parent is read before links and children are touched, because it is the map the
      // container is removed from further down.
      GuiContainerImpl parentGui = guiContainer.getParentGuiContainer();
      guiContainer.deleteLinks();
      @SuppressWarnings("unchecked") Enumeration<ModelContainer> enumeration = (Enumeration<ModelContainer>)
          modelContainer.children();
      while (enumeration.hasMoreElements()) {
        ModelContainer modelContainerChild = enumeration.nextElement();
        modelContainerChild.deleteGui();
      }
      // Only a licensed device gives back a license, and the unlicensed flag is persisted at once.
      if (dev.isLicensed()) {
        dev.setLicensed(false);
        IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().releaseLicense(dev);
        HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(dev);
      }
      parentGui.remove(guiContainer, /*DB:*/ true);
      // (-1, -1) clears the old position before the container joins the trash; lineUpObjects below
      // then gives it a grid position.
      guiContainer.setXY(-1, -1);

      trashMap.add(guiContainer, /*DB:*/ true);

      // The trashed container no longer shows or forwards status: its status is set to 0 without a
      // change mark.
      ModelStatus modelStatus = guiContainer.getModelStatus();
      modelStatus.setStatusChanged(false);
      modelStatus.setStatus(0);
      guiContainer.setDetermineStatus(false);
      guiContainer.setForwardStatus(false);

      HiVisionModel.instance().getDbConnection().writeDbGuiContainerOnly(guiContainer);

      // Lays out every trash child again, not just the newcomer.
      this.lineUpObjects(0, trashMap);
      EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_REMOVED,
                                       System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_TOTRASH}: " + dev.getDescriptionString());
    }finally{
      lock.unlock();
    }
  }

  /**
   *  Get the horizontal grid spacing for arranging the statusObjects
   * @return the position
   */
  public static int getXOffset() {
    // maps use a grid like arrangement of objects of the same width
    // -> take standard value
    return UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH) + 10;
  }

  /**
   * To stack objects vertically
   * @return the offset
   */
  public static int getYOffset() {
    // icon size plus one and a half text lines plus a margin
    return UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPICONSIZE)
        + 3 * UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE) / 2 + 40;
  }

  /**
   *  Next place to put a child that does not intersect with a given location
   * @param x
   * @param y
   * @return new offset
   */
  private static Point getNextGridCoordinates(int x, int y) {
    // Return the given offset rounded upwards to the next configured grid.
    int xOffset = getXOffset();
    // figure out the offset to the left
    int offset = (x - xOffset / 2) / xOffset + 1;
    // apply it and re-center
    int ret = offset * xOffset + xOffset / 2;
    // detect possible positions too close to the right
    if (ret - x < xOffset)
      ret += xOffset;
    // return the point in the grid
    return new Point(ret, y);
  }


  //---------------------------------------------------------------
  // Drawing functions that do not directly deal with the view-data
  //---------------------------------------------------------------
  /** Set initial coordinates for a given object. This is done heuristically.
   *  Tries to put all objects on the map in regular columns but also tries
   *  to keep the maximum width within a specified range.
   *
   *  @param parent the parent in which the container is placed
   *  @param guiContainer the container to place
   */
  public static void setInitialCoordinates(GuiContainerImpl parent, GuiContainerImpl guiContainer) {
    // maxX tracks the right-most x over all children. It lets a new column go past
    // MAX_AUTO_COORD_X when some other row already reaches that far.
    int maxX = 0;
    int xOffset = getXOffset();
    int yOffset = getYOffset();
    // put the highest, right-most element in the previous row here
    Point point = new Point(-xOffset/2 - 1, yOffset);

    // The start point sits one pixel left of the first column, on row yOffset. With no child at or
    // below that row, the result is the first grid cell (xOffset/2, yOffset). Children above
    // yOffset, such as ones at (-1, -1), never move the point, but they still count toward maxX.
    @SuppressWarnings("unchecked") Enumeration<GuiContainerImpl> e = (Enumeration<GuiContainerImpl>)
        parent.children();
    // find the lowest row and the right-most element in it
    while (e.hasMoreElements()) {
      GuiContainerImpl currentChild = e.nextElement();
      int cx = currentChild.getX();
      int cy = currentChild.getY();

      // A child on a lower row first resets x to -1, so only the children of the lowest row decide
      // the right-most position.
      if (cy >= point.y) {
        // if we are on a lower row, just set an invalid x coordinate so
        // that we replace x if we find a real child on the row
        if (cy > point.y)
          point.x = -1;
        // if necessary, record the new right-most item in the row.
        if (cx > point.x)
          point.setLocation(cx,cy);
      }
      if (cx > maxX)
        maxX = cx;
    }

    // getNextGridCoordinates rounds x up to the next column centre that lies at least xOffset
    // away. With xOffset 110, a start x of -56 gives offset (-111/110)+1 = 0 and column 55. An x
    // of 55 gives 165. An x of 60 first gives 165, but 165-60 = 105 is less than 110, so it moves
    // on to 275.
    Point nextPos = getNextGridCoordinates(point.x, point.y);
    // limit column width
    if (nextPos.x > MAX_AUTO_COORD_X && nextPos.x > maxX)
      nextPos = getNextGridCoordinates(-xOffset/2 - 1, point.y + yOffset);

    // Example with xOffset 110: if the right-most child of the lowest row is at 880, the next
    // column is 990. If no child anywhere reaches past 880, the container wraps to (55, y +
    // yOffset). If another row already reaches 1000, it stays at 990.
    guiContainer.setXY(nextPos.x, nextPos.y);
  }

  public void lineUpObjects(int charHeight, GuiContainerImpl guiContainer) {
    // Lays out direct children only; grandchildren keep their positions.
    lineUpObjects(charHeight, guiContainer.getChildList());
  }
  
  /** Arrange objects in a matrix (grid).
   *
   *  @param childList the containers to be laid out
   *  does lock the project
   */
  public void lineUpObjects(int charHeight, Collection childList) {
    int xOffset = getXOffset();
    // getXOffset is the preferred maximum object width plus 10. getYOffset is the icon size plus
    // 1.5 font heights plus 40, so icon 32 and font 12 give 32 + 18 + 40 = 90.
    int yOffset = getYOffset();

    // Aims at a roughly square block of about sqrt(2·n·yOffset/xOffset) columns, with integer
    // division before the root. For 20 children, yOffset 90 and xOffset 110: 3600/110 = 32, whose
    // root truncates to 5, giving width 550. A row then holds x = 55, 165, 275, 385 and 495, and
    // the sixth child starts row two. An empty collection gives 0, which is clamped up to 400.
    int screenWidth = (int) Math.sqrt(2 * childList.size() * yOffset / xOffset) * xOffset;
    if (screenWidth < MIN_AUTO_COORD_X) {
      screenWidth = MIN_AUTO_COORD_X;
    }
    if (screenWidth > MAX_AUTO_COORD_X) {
      screenWidth = MAX_AUTO_COORD_X;
    }
    int startX = xOffset / 2;
    int nextX  = startX;
    // charHeight shifts the whole grid down; the calls in this class pass 0, so the first row lies
    // at yOffset.
    int nextY  = charHeight + yOffset;

    // The width is computed before the lock is taken; only the positioning runs under the write
    // lock.
    Lock lock = this.lock.writeLock();
    try{

      for (GuiContainerImpl child : (Collection<GuiContainerImpl>) childList) {
        child.setXY(nextX, nextY);

        // A child may be placed at any x up to screenWidth; the row wraps only once the following
        // x would exceed it.
        nextX += xOffset;

        // if we hit the end of a row, move to the next row
        if (nextX > screenWidth) {
          nextX  = startX;
          nextY += yOffset;
        }
      }
    }finally{
      lock.unlock();
    }      
  }


  /** Runs the automatic topology discovery for a map.
   *  Only one discovery may run at a time.
   *
   *  @param map
   *  @param sendProgress
   *  @param sendMessage
   */
  public void autoTopology(final GuiContainerImpl map,
                           final CallbackSender<RemoteProgressData> sendProgress,
                           final CallbackSender<RemoteMessage> sendMessage,
                           final TopologyUpdateMethod method,
                           final boolean topologyReset,
                           final boolean topologyAutoprovision,
                           final boolean deleteUnaccessibleDevices,
                           final boolean excludeRogueDevices) throws OperationFailedException {

    // A non-null flag means another discovery is running, so the caller gets
    // AUTOTOPOLOGY_IN_PROGRESS instead of starting a second run.
    if (abortAutotopologyFlag != null) {
      throw new OperationFailedException("AUTOTOPOLOGY_IN_PROGRESS");
    }
    try {
      // The same Flag object is handed to the discovery and is raised by cancelAutoTopology.
      abortAutotopologyFlag = new Flag();   // only allow one auto-topology at a time
      
      //definitions of listeners
      final ProgressListener2 progress = new ProgressListener2() {

        @Override
        public void progress(int portionDone, String title, int portionTotal, String info) {
          // Progress callbacks swallow every exception, so a broken client connection doesn't
          // abort the discovery.
          try {
            if (sendProgress != null) {
              sendProgress.sendCB(new RemoteProgressData(portionDone, title, portionTotal, info));
            }
          } catch (Exception e) {
            // fail silent, connection might be broken
          }
        }
      };

      final MessageListener message = new MessageListener() {
        
        @Override
        public void message(String msg, RemoteMessageSeverity severity, String sourceNodeIP,
                            String targetNodeIP) {
          // Message callbacks, unlike progress callbacks, are not wrapped, so an exception from
          // sendCB propagates into the discovery.
          if(sendMessage != null){
            sendMessage.sendCB(new RemoteMessage(msg, severity, sourceNodeIP, targetNodeIP));
          }
        }
      };
      
      boolean deactivate = false; // true selects the advanced topology discovery
      try {
        // Boolean.valueOf returns true only for the text "true", ignoring case. An unset property
        // gives false, and the TopologyDiscovery branch runs.
        deactivate = Boolean.valueOf(System.getProperty("ihv.topology.advanced"));
      } catch (Exception e) {
        // fail silent, keep default
      }
      if (deactivate) {
        AdvancedTopologyDiscovery.getInstance().discover(map, abortAutotopologyFlag,
                    topologyReset, topologyAutoprovision, 
                    deleteUnaccessibleDevices, excludeRogueDevices,
                    method, progress, message);
      } else {
        TopologyDiscovery.getInstance().discover(map, abortAutotopologyFlag,
            topologyReset, topologyAutoprovision,
            deleteUnaccessibleDevices, excludeRogueDevices,
            method, progress, message);
      }
    }
    finally {
      // Cleared in finally, so a discovery that throws still lets the next autoTopology call
      // start.
      abortAutotopologyFlag = null;
    }
  }

  /**
   *  Requests the running auto-topology to stop.
   *  @param map
   */
  public void cancelAutoTopology(final GuiContainerImpl map) {
    // Does nothing when no discovery is running; the map argument is not consulted.
    if (abortAutotopologyFlag != null) {
      abortAutotopologyFlag.flag = true;
    }
  }
  
  /** Method to restore objects from trash.
   *  Triggered to re-scan the device an move target in to a specified map.
   *  @param target - The gui container to restore.
   *  @param map - The map, where the device should be placed.
   *  @return The restored gui container or null, if unable to restore.
   */
  public GuiContainerImpl restoreFromTrash(final GuiContainerImpl target, final GuiContainerImpl map) {
    Lock lock = this.lock.writeLock();
    try{
      // Returns null without changing anything when the target is not an IP device sitting
      // directly in the trash map, or when the PSM check times out.
      if (target.isIpDevice() == false) {
        return null;
      }
      if (target.getParentGuiContainer() != getTrashMap()) {
        return null;
      }
      ModelContainer modelContainer = target.getModelContainer();
      Device device = modelContainer.getDevice();
      // checkDeviceHasCorrectPsm decides whether the existing model is restored or the device is
      // rebuilt from scratch.
      HiVisionModel.Success success = HiVisionModel.instance().checkDeviceHasCorrectPsm(device, false);
      //device is removed or psm has changed we need a complete new device
      if (success == HiVisionModel.Success.WRONG_PSM
        || success == HiVisionModel.Success.NO_PSM) {
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED,
                                         System.getProperty("user.name"), "${EVENT_KERNEL}", "",
                                         "${EVENT_DEVICE_RESTORING}: " + device.getDescriptionString());

        // The old device is removed and a fresh Device with the same IP and MAC is scanned on its
        // own thread. The caller gets null, and the device reappears through that new scan.
        final Device oldDevice = device;
        final Device newDevice = new Device();
        newDevice.setIpAddr(device.getIpAddr());
        newDevice.setMacAddr(device.getMacAddr());

        new Thread(new Runnable() {

          @Override
          public void run() {
            removeDevice(oldDevice);
            lineUpObjects(0, trashMap);
            HiVisionModel.instance().generateNewDeviceAndScan(newDevice, "", 0L, true);
          }
        }, "RestoreFromTrash-Thread").start();

        return null;
      }
      else if (success == HiVisionModel.Success.TIMEOUT) {
        return null;
      }
      //Everything is ok, device can be restored.
      trashMap.remove(target, /*DB:*/ true);
      // Restoring reverses moveToTrash. The target leaves the trash, which is laid out again
      // without it.
      this.lineUpObjects(0, trashMap);
      // A license is requested again; if none is granted, the device is restored unlicensed.
      if (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().acquireLicense(device)) {
        device.setLicensed(true);
      }
      target.setDetermineStatus(true);
      target.setForwardStatus(true);
      HiVisionModel.instance().buildAndConfigureGuiDevice(target.getModelContainer(), target);

      // (-1, -1) drops the old trash position before the target joins a map.
      target.setXY(-1, -1);

      // Devices whose PSM has an aggregation script are placed by aggregateDevice, which returns
      // the containers to persist along with the device. Any other device is added straight to the
      // requested map.
      if (device.getPsm().getHasAggregationScript()) {
        List aggregatedContainers = HiVisionModel.instance().aggregateDevice(device, modelContainer, target);
        HiVisionModel.instance().getDbConnection().writeDbDevice(device, aggregatedContainers);
      } else {
        map.add(target, /*DB:*/ true);
        HiVisionModel.instance().getDbConnection().writeDbDevice(device, null);
      }
      EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED,
                                       System.getProperty("user.name"), "${EVENT_KERNEL}", "",
                                       "${EVENT_DEVICE_RESTORED}: " + device.getDescriptionString());
      //start polling
      this.startStopPollingRecursive(modelContainer, true);
      return target;
    }finally{
      lock.unlock();
      // Runs after unlocking and on every return path, including the early null returns.
      HiVisionModel.instance().aggregateUnaggregatedDevice();
    }
  }
  
  /** Copy one or several GuiContainers to a specified map.
   *
   *  @param newParent Uebergeordnetes GuiContainerImpl in das die Objekte rein kopiert werden sollen.
   *  @param guiContainerImplectsToCopy Liste von Objekten die kopiert werden sollen.
   *  @param offsetX Verschoben um X
   *  @param offsetY Verschoben um Y
   *  @param allowReload Erlaubt oder unterbindet das kopieren von Objekten die gerade refreshed werden.
   *  @param copyUserDevices If set, all user devices in guiContainerImplectsToCopy are copied, else not.
   *  @return The copied GuiContainerImpls.
   */
  public synchronized GuiContainerImpl[] copy(GuiContainerImpl newParent,
                                    GuiContainerImpl[] guiContainerImplectsToCopy,
                                    int offsetX, int offsetY, boolean allowReload, boolean copyUserDevices) throws OperationFailedException {
    // Both synchronized and under the write lock. All DB work runs in one transaction, which is
    // ended even when copying fails.
    Lock lock = this.lock.writeLock();
    try{
      // Result slots match the input order: slot i holds the copy of
      // guiContainerImplectsToCopy[i].
      GuiContainerImpl[] guiContainerImpls = new GuiContainerImpl[guiContainerImplectsToCopy.length];
      for (int ii=0; ii < guiContainerImpls.length; ++ii) { guiContainerImpls[ii] = null; }
    
      HiVisionModel.instance().getDbConnection().transactionBegin();
      try {
        // The target must be editable and must not be the trash map (see canAddChildren).
        if (canAddChildren(newParent) == false) {
          throw new OperationFailedException("${CANNOT_ADD_OBJECT_TO_PARENT} " + newParent.getDisplayLabel());
        }
        GuiContainerImpl commonParent = null;
        // copyTree fills both tables with old-to-new mappings, and adjustLinkCopies later reads
        // them to rewire links and connections between the copies.
        Hashtable oldModelStatusToNewModelContainer = new Hashtable();
    
        Hashtable oldToNew = new Hashtable();
    
        List copiedObjects = new ArrayList();
        for (int ii=0; ii < guiContainerImplectsToCopy.length; ++ii) {
          GuiContainerImpl oldGuiContainerImpl = guiContainerImplectsToCopy[ii];
          GuiContainerImpl parent = oldGuiContainerImpl.getParentGuiContainer();
    
          if (allowReload == false && isRescanDevice(oldGuiContainerImpl)) {
            throw new OperationFailedException("${CANNOT_COPY_DURING_DEVICE_RELOAD}");
          }
          if (isSpecialContainer(oldGuiContainerImpl)) {
            throw new OperationFailedException("${CANNOT_COPY_SPECIAL_FOLDER}");
          }
          if (copyUserDevices == false && RemoteProjectUtils.containsUserDevices(oldGuiContainerImpl)) {
            throw new OperationFailedException("${CANNOT_COPY_USER_DEVICES}");
          }
          // A single object is copied with itself as the copyTree anchor. Several objects must all
          // share the first object's parent, which must not be null; otherwise
          // CANNOT_COPY_FROM_DIFFERENT_MAPS is thrown.
          if (guiContainerImplectsToCopy.length == 1) {
            commonParent = oldGuiContainerImpl;
          }
          else { // check: all guiContainerImplects to copy are on same hierarchy level?
            if (commonParent == null) {
              commonParent = parent;
            }
            if (commonParent == null || commonParent != oldGuiContainerImpl.getParentGuiContainer()) {
              throw new OperationFailedException("${CANNOT_COPY_FROM_DIFFERENT_MAPS}");
            }
          }
    
          GuiContainerImpl addedGuiContainerImpl = oldGuiContainerImpl.copyTree(commonParent, oldToNew, oldModelStatusToNewModelContainer);
          copiedObjects.add(addedGuiContainerImpl);
          guiContainerImpls[ii] = addedGuiContainerImpl;
    
          int x = oldGuiContainerImpl.getX();
          int y = oldGuiContainerImpl.getY();
          // Offsets (-1, -1) request automatic placement in newParent. Any other offset shifts the
          // original position, e.g. (100, 50) with offset (20, 20) becomes (120, 70). Copies of
          // objects at negative positions keep whatever position copyTree gave them.
          if (offsetX == -1 && offsetY == -1) {
            addedGuiContainerImpl.setXY(-1, -1);
            Project.setInitialCoordinates(newParent, addedGuiContainerImpl);
          }
          else if (x >= 0 && y >= 0) {
            addedGuiContainerImpl.setXY(x + offsetX, y + offsetY);
          }
        }
    
        // Copy/Adjust the connections and links.
        newParent.adjustLinkCopies(oldToNew, oldModelStatusToNewModelContainer);
    
        //first add all objects except connections, then the connections
        for (Iterator i = copiedObjects.iterator(); i.hasNext(); ) {
          // Non-connections are added and dropped from the working list, so the second loop adds
          // only connections, once every other copy is already in newParent.
          GuiContainerImpl guiContainerImpl = (GuiContainerImpl) i.next();
          if (guiContainerImpl.isConnection() == false) {
            newParent.add(guiContainerImpl, true);
            i.remove();
          }
        }
        for (Iterator i = copiedObjects.iterator(); i.hasNext(); ) {
          GuiContainerImpl guiContainerImpl = (GuiContainerImpl) i.next();
          newParent.add(guiContainerImpl, true);
        }
        HiVisionModel.instance().getDbConnection().writeDbGuiContainer(newParent);   //need to persist all objects layout/positions in map
    
        // Connection properties are recalculated after all copies are in place and persisted.
        newParent.calcAllGuiContainerConnectionProperties();
      }
      catch (Throwable t) {
        // An OperationFailedException reaches the caller unchanged. Any other Throwable is logged
        // with its stack branch and reported as COULD_NOT_COPY_OBJECTS.
        if (t instanceof OperationFailedException) {
          throw (OperationFailedException)t;
        }
    
        final String msg = ExceptionUtilities.getStackTraceBranchString(t);
        LOGGER.warning(msg);
        throw new OperationFailedException("${COULD_NOT_COPY_OBJECTS}");
      }
      finally {
        HiVisionModel.instance().getDbConnection().transactionEnd();
      }
    
      return guiContainerImpls;
    }finally{
      lock.unlock();
    }
  }


  /** Moves one or several images to a specified map.
   *  -> Check if the parent/grandparent of the object is the new folder in which the object should be moved.
   *     It is not allowed to move to the tree the same hierarchical object.
   *
   *  @param newFolder Zielordner wohinein die Objekte bewegt werden sollen.
   *  @param imagesToMove Liste von Objekte die bewegt werden sollen.
   */
  public synchronized void move(GuiContainerImpl newFolder, GuiContainerImpl[] imagesToMove) throws OperationFailedException {
    // Each object is checked and moved in turn within one DB transaction. An exception stops the
    // loop, and this method does not move back the objects already moved.
    Lock lock = this.lock.writeLock();
    try{
      HiVisionModel.instance().getDbConnection().transactionBegin();
      try {
        // A connection can't be a target folder. The trash map is accepted here even though
        // canAddChildren rejects it.
        if (newFolder.isConnection() == true) {
          throw new OperationFailedException("${COULD_NOT_MOVE_OBJECTS}");
        }
        if (canAddChildren(newFolder) == false && newFolder != getTrashMap()) {
          throw new OperationFailedException("${CANNOT_ADD_OBJECT_TO_PARENT} " + newFolder.getDisplayLabel());
        }
        for (GuiContainerImpl imageToMove : imagesToMove) {
          if (isSpecialContainer(imageToMove)) {
            throw new OperationFailedException("${CANNOT_MOVE_SPECIAL_FOLDER} " + imageToMove.getDisplayLabel());
          }
          if (imageToMove.isUserGenerated() && newFolder == getTrashMap()) {
              throw new OperationFailedException("${CANNOT_MOVE_USER_DEVICES}");
          }
          
          GuiContainerImpl oldFolder = imageToMove.getParentGuiContainer();
    
          // Moving an object onto itself or into its current folder is silently skipped.
          if (newFolder == imageToMove || newFolder == oldFolder) {
            continue;
          }
          // Rejects moving an object into its own subtree.
          if (newFolder.hasParent(imageToMove)) {
            throw new OperationFailedException("${CANNOT_MOVE_TO_ITSELF}");
          }
          if (oldFolder == null) {
            throw new OperationFailedException("${CANNOT_REMOVE_OBJECT_FROM_PARENT} null");
          }
          if (canRemoveChildren(oldFolder) == false) {
            throw new OperationFailedException("${CANNOT_REMOVE_OBJECT_FROM_PARENT} " + oldFolder.getDisplayLabel());
          }
    
          //first remove and than add to source and target folder
          oldFolder.remove(imageToMove, true /*DB: */);
          newFolder.add(imageToMove, true /*DB: */);
          // For a connection, only moves into or out of the undo map matter. Its end ports
          // (connection index 0 and 1) stop polling on the way in and resume on the way out.
          if (imageToMove.isConnection() == true) {
            boolean doPortStuff = false;
            boolean pollingMode = false;
            if (newFolder == getUndoMap()) {
              LOGGER.fine("move connection to Undo Map");
              doPortStuff = true;
              pollingMode = false;
            }
            else if (oldFolder == getUndoMap()) {
              LOGGER.fine("move connection from Undo Map");
              doPortStuff = true;
              pollingMode = true;
            }
            if (doPortStuff) {
              //switch polling of the connection's end ports
              for(GuiContainerImpl linkGui : imageToMove.getConnectionChildList()){
                int connectionIndex = linkGui.getConnectionIndex();
                if (connectionIndex == 0 || connectionIndex == 1){
                  GuiContainerImpl portGui = linkGui.getLinkedGuiContainerImpl();
                  if (portGui == null){
                    continue;
                  }
                  ModelContainer portModMficontainer = portGui.getModelContainer();
                  if (portModMficontainer != null && portModMficontainer.isPort()){
                    this.startStopPollingRecursive(portModMficontainer, pollingMode);
                  }
                }
              }
            }
          }
    
    
          // Device side effects apply to every device GUI below the moved object. Entering the
          // undo map marks the device deleted when none of its other GUIs is outside trash and
          // undo. Leaving the undo map undeletes it. Leaving or entering the trash map manages or
          // unmanages IP devices that aren't links.
          for(GuiContainerImpl gui : HiVisionModel.instance().getDevicesOfMap(imageToMove)){
            if (newFolder == getUndoMap() && this.isLastActiveGuiContainer(gui)) {
              // The event names the moved object's own device when it has one, otherwise the
              // device of the GUI found below it.
              Device modifyingDevice = imageToMove.getDevice();
              if (modifyingDevice == null) {
                modifyingDevice = gui.getDevice();
              }
              EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_REMOVED,
                  System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_REMOVED}: "
                      + modifyingDevice.getDescriptionString());
              deleteDevice(gui.getDevice(), true);
            }
            if (oldFolder == getUndoMap()) {
              deleteDevice(gui.getDevice(), false);
            }
           if (gui.isIpDevice() && gui.isLink() == false) {
             if (oldFolder == getTrashMap()) {
               manageDevice(gui.getDevice(), true);
             }
             if (newFolder == getTrashMap()) {
              manageDevice(gui.getDevice(), false);
            }
          }
          }
        }
      }
      catch (Throwable t) {
        if (t instanceof OperationFailedException) {
          throw (OperationFailedException)t;
        }
    
        final String msg = ExceptionUtilities.getStackTraceBranchString(t);
        LOGGER.warning(msg);
        throw new OperationFailedException("${COULD_NOT_MOVE_OBJECTS}");
      }
      finally {
        HiVisionModel.instance().getDbConnection().transactionEnd();
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * Recreates the database schema and terminates the application.
   */
  public void empty() {
    DbCreateSchema createSchemaDb = new DbCreateSchema();

    System.exit(0);
  }

  private void collectDeletableContainers(GuiContainerImpl parent, List<GuiContainerImpl> list) {
    Lock lock = this.lock.readLock();
    try{
      Enumeration enumeration = parent.children();
      while (enumeration.hasMoreElements()) {
        GuiContainerImpl child = (GuiContainerImpl) enumeration.nextElement();
        if (isDeletableContainer(child)) {
          list.add(child);
        }
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * Registers a GuiContainer and all its children with this project.
   */
  public void addGuiContainer(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.writeLock();
    try{
      // getId throws for unknown containers, so id stays -1 and a new ID is assigned; a container
      // that is already registered keeps its ID.
      int id = -1;
      try {
        id = getId(guiContainer);
      } catch (IllegalArgumentException e) {
        // not registered yet
      }
      guiContainer.setProject(this);
      if (id < 0) {
        // Example: with nextID at 7, the container gets 7 and nextID becomes 8.
        Integer newId = nextID++;
        guiContainerReferenceByID.put(newId, guiContainer);
        guiContainerIDByReference.put(guiContainer, newId);
      }
      // Listeners are added on every call, whether or not the container was already registered,
      // and the whole subtree is visited recursively.
      guiContainer.addPropertyChangeListener(this);
      guiContainer.addContainerListener(this);
      guiContainer.addPropertyChangeListener(vlanMemberShipCache);
      guiContainer.addContainerListener(vlanMemberShipCache);
      for (GuiContainerImpl child : guiContainer.getChildList()) {
        addGuiContainer(child);
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * Unregisters a GuiContainer and all its children from this project.
   */
  public void removeGuiContainer(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.writeLock();
    try{
      // An unregistered container returns early, so its children are not visited.
      Integer id = null;
      try {
        id = guiContainerIDByReference.get(guiContainer);
      } catch (IllegalArgumentException e) {
        // ignore
      }
      if (id == null) {
        return;
      }
      // Both directions are removed so the tables stay inverse. The listeners added by
      // addGuiContainer remain on the container.
      guiContainerIDByReference.remove(guiContainer);
      guiContainerReferenceByID.remove(id);
      for (GuiContainerImpl child : guiContainer.getChildList()) {
        removeGuiContainer(child);
      }
    }finally{
      lock.unlock();
    }
  }

  public GuiContainerImpl getGuiContainer(int id) {
    // An unknown ID raises IllegalArgumentException instead of returning null, and the
    // remote-facing lookups such as setValue pass that exception on.
    GuiContainerImpl guiContainer = guiContainerReferenceByID.get(Integer.valueOf(id));
    if (guiContainer == null) {
      throw new IllegalArgumentException("GuiContainer not registered with project: ID = " + id);
    }
    return guiContainer;
  }

  public int getId(GuiContainerImpl guiContainer) {
    Integer id = guiContainerIDByReference.get(guiContainer);
    if (id == null) {
      throw new IllegalArgumentException("GuiContainer not registered with project: Label = "
          + guiContainer.getDisplayLabel());
    }
    return id;
  }

  public List<Device> getDeviceList() {
    // removeDevice checks membership through this wrapper rather than through deviceList directly.
    return new ImmutableArrayList<>(deviceList);
  }

  public GuiContainerImpl getNewDeviceMap() {
    return newDeviceMap;
  }

  public void setNewDeviceMap(GuiContainerImpl newDeviceMap) {
    this.newDeviceMap = newDeviceMap;
  }

  public GuiContainerImpl getTrashMap() {
    return trashMap;
  }

  public void setTrashMap(GuiContainerImpl trashMap) {
    this.trashMap = trashMap;
  }

  public GuiContainerImpl getUndoMap() {
    return undoMap;
  }

  public void setUndoMap(GuiContainerImpl undoMap) {
    this.undoMap = undoMap;
  }

  public GuiContainerImpl getRogueDeviceMap() {
    return rogueDeviceMap;
  }

  public void setRogueDeviceMap(GuiContainerImpl rogueDeviceMap) {
    this.rogueDeviceMap = rogueDeviceMap;
  }

  public PsmPool getPsmPool() {
    return psmPool;
  }

  /**
   * Creates the built-in maps if none of them exists yet.
   */
  public void buildMapStructure() {
    // Runs only when none of the five built-in maps exists, e.g. for a new project; a project that
    // already has any of them is left untouched here.
    if (rootMap == null && newDeviceMap == null && trashMap == null && undoMap == null && rogueDeviceMap == null) {
      ModelContainer rootContainer = HiVisionModel.instance().newModelContainer();
      // Sort numbers order the built-in maps: root 1, new devices 9999, rogue 10000, trash 10001,
      // undo 10002.
      rootContainer.setSortNumber(1L);
      ModelStatus rootStatus = HiVisionModel.instance().newModelStatus(this, rootContainer);
      rootStatus.setStatusWithNoStatusChange(2);
      rootMap = HiVisionModel.instance().newGuiContainer(rootStatus, false);
      rootMap.setProject(this);
      rootMap.setImage("map/project.png");
      rootMap.setDetermineStatus(true);
      rootMap.setOpcTagName(rootMapName);

      // The my-network folder has no model container and is not kept in a field; it can only be
      // reached as a child of the root map.
      ModelStatus myNetworkStatus = HiVisionModel.instance().newModelStatus(this, null);
      myNetworkStatus.setStatusWithNoStatusChange(2);
      GuiContainerImpl myNetworkMap = HiVisionModel.instance().newGuiContainer(myNetworkStatus, false);
      myNetworkMap.setLabel(myNetworkMapName);
      myNetworkMap.setImage("map/folder.png");
      myNetworkMap.setXY(-3, -1);
      myNetworkMap.setDetermineStatus(true);
      myNetworkMap.setForwardStatus(true);

      ModelContainer newDeviceContainer = HiVisionModel.instance().newModelContainer();
      newDeviceContainer.setSortNumber(9999L);
      ModelStatus newDeviceStatus = HiVisionModel.instance().newModelStatus(this, newDeviceContainer);
      newDeviceStatus.setStatusWithNoStatusChange(2);
      newDeviceMap = HiVisionModel.instance().newGuiContainer(newDeviceStatus, false);
      newDeviceMap.setImage("map/foldernew.png");
      newDeviceMap.setXY(-1, -1);
      newDeviceMap.setDetermineStatus(true);
      newDeviceMap.setForwardStatus(true);

      ModelContainer trashContainer = HiVisionModel.instance().newModelContainer();
      trashContainer.setSortNumber(10001L);
      ModelStatus trashStatus = HiVisionModel.instance().newModelStatus(this, trashContainer);
      trashStatus.setStatusWithNoStatusChange(2);
      trashMap = HiVisionModel.instance().newGuiContainer(trashStatus, false);
      trashMap.setImage("map/chest.png");
      trashMap.setXY(-2, -1);
      trashMap.setDetermineStatus(true);
      trashMap.setForwardStatus(true);

      // These children are added before buildRogueDeviceMap and buildUndoMap, which also attach to
      // rootMap and so need it to exist.
      rootMap.add(newDeviceMap);
      rootMap.add(trashMap);
      rootMap.add(myNetworkMap);
      buildRogueDeviceMap();
      buildUndoMap();
      // lineUpObjects replaces the negative coordinates set above with grid positions for every
      // child of the root.
      lineUpObjects(0, rootMap);
      // Registering after the tree is complete gives the root and all of its children IDs in one
      // recursive pass.
      addGuiContainer(rootMap);
      // The domain map is created last and stays outside both the root tree and the ID tables.
      buildDomain();
    }
  }

  public void buildUndoMap() {
    Lock lock = this.lock.writeLock();
    try{
      // Created only when missing, so it can also be called for loaded projects; rootMap must
      // already exist. Unlike the other built-in maps, it neither determines nor forwards status.
      if (undoMap == null) {
        ModelContainer undoContainer = HiVisionModel.instance().newModelContainer();
        undoContainer.setSortNumber(10002L);
        ModelStatus undoStatus = HiVisionModel.instance().newModelStatus(this, undoContainer);
        undoStatus.setStatusWithNoStatusChange(2);
        undoMap = HiVisionModel.instance().newGuiContainer(undoStatus, false);
        undoMap.setLabel(undoMapName);
        undoMap.setImage("map/chest.png");
        undoMap.setXY(-4, -1);
        undoMap.setDetermineStatus(false);
        undoMap.setForwardStatus(false);
        rootMap.add(undoMap);
        LOGGER.info("UndoMap not found, generated");
      }
    }finally{
      lock.unlock();
    }
  }

  public void buildRogueDeviceMap() {
    Lock lock = this.lock.writeLock();
    try{
      // Created only when missing and attached to rootMap, which must already exist. Its project
      // is set explicitly because it may be built after addGuiContainer has already run.
      if (rogueDeviceMap == null) {
        ModelContainer rogueContainer = HiVisionModel.instance().newModelContainer();
        rogueContainer.setSortNumber(10000L);
        ModelStatus rogueStatus = HiVisionModel.instance().newModelStatus(this, rogueContainer);
        rogueStatus.setStatusWithNoStatusChange(0);
        rogueDeviceMap = HiVisionModel.instance().newGuiContainer(rogueStatus, false);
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
    }finally{
      lock.unlock();
    }
  }

  /**
   * Deletes everything in the undo map, connections first.
   * @return the number of deleted containers
   */
  public int deleteUndoMapContents() {
    Lock lock = this.lock.writeLock();
    int deletedCount = 0;
    try{
      LOGGER.fine("delete UndoMap contents");
      try {
        if (undoMap != null) {
          // Iterates over a copy because deleteContainer detaches children from undoMap.
          // Connections go first, while the objects their ends link to still exist.
          for (GuiContainerImpl child : new ArrayList<GuiContainerImpl>(undoMap.getChildList())) {
            if (child.isConnection()) {
              deleteContainer(child, true, -1);
              deletedCount++;
            }
          }
          for (GuiContainerImpl child : new ArrayList<GuiContainerImpl>(undoMap.getChildList())) {
            if (!child.isConnection()) {
              // Monitored properties lose their reference to a container before it is deleted.
              clearReportingReferences(child);
              deleteContainer(child, true, -1);
              deletedCount++;
            }
          }
        }
      } catch (Exception e) {
        // The first failure ends both loops, so deletedCount then counts only the deletions done
        // before it.
        LOGGER.log(Level.SEVERE, "Project.deleteUndoMapContents(): Exception: {0}", e);
      }
      // Runs even after a failure, clearing task references to devices that are no longer in
      // deviceList.
      clearDeletedDevicesIdsFromTasks();
    }finally{
      lock.unlock();
    }
    return deletedCount;
  }

  /**
   * Temporarily disables polling of model containers that are only used by connections in the undo map.
   */
  public void handleUndoMapPolling() {
    Lock lock = this.lock.writeLock();
    try{
      // Requires undoMap. Collects every container below it, plus the subtrees of the ports that
      // the links of its connections point to.
      List<GuiContainerImpl> allChildren = undoMap.getAllChildrenRecursive();
      LOGGER.log(Level.INFO, "GuiContainer in UndoMap: {0}", Integer.valueOf(allChildren.size()));
      List<GuiContainerImpl> portChildren = new ArrayList<GuiContainerImpl>();
      for (GuiContainerImpl gui : allChildren) {
        if (gui.isConnection()) {
          for (GuiContainerImpl child : gui.getChildList()) {
            if (child.isLink()) {
              GuiContainerImpl linkedGui = child.getLinkedGuiContainerImpl();
              if (linkedGui.isPort()) {
                portChildren.addAll(linkedGui.getAllChildrenRecursive());
              }
            }
          }
        }
      }
      allChildren.addAll(portChildren);
      for (GuiContainerImpl gui : allChildren) {
        ModelContainer modelContainer = gui.getModelContainer();
        // Pauses only polled, non-port containers whose owning port is linked from the undo map
        // alone; ports themselves keep polling.
        if (modelContainer != null && modelContainer.getPolling() && !modelContainer.isPort()
            && isOnlyInConnectionOnUndoMap(modelContainer)) {
          modelContainer.setPollingTemporarilyDisabled(true);
        }
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * @return true if the port owning the container (itself, its parent or grandparent)
   *         is linked only from within the undo map
   */
  private boolean isOnlyInConnectionOnUndoMap(ModelContainer modelContainer) {
    // The owning port is searched at most two levels up: the container itself, its parent or its
    // grandparent. If none of them is a port, the result is false.
    ModelContainer portContainer = null;
    if (modelContainer.isPort()) {
      portContainer = modelContainer;
    } else {
      ModelContainer parentContainer = modelContainer.getParentModelContainer();
      if (parentContainer != null) {
        if (parentContainer.isPort()) {
          portContainer = parentContainer;
        } else {
          ModelContainer grandParentContainer = parentContainer.getParentModelContainer();
          if (grandParentContainer != null && grandParentContainer.isPort()) {
            portContainer = grandParentContainer;
          }
        }
      }
    }
    if (portContainer == null) {
      return false;
    }
    // Counts the links of every GUI of the port. One link inside the undo map and one elsewhere
    // gives false; two inside and none elsewhere gives true; no links at all gives false.
    int linksInUndoMap = 0;
    int linksElsewhere = 0;
    List<GuiContainerImpl> guiContainerList = portContainer.getGuiContainerList();
    if (guiContainerList != null) {
      for (GuiContainerImpl gui : guiContainerList) {
        Set<GuiContainerImpl> links = gui.getGuiContainerLinkList();
        if (links != null) {
          for (GuiContainerImpl link : links) {
            if (link.hasParent(getUndoMap())) {
              linksInUndoMap++;
              continue;
            }
            linksElsewhere++;
          }
        }
      }
    }
    return linksInUndoMap > 0 && linksElsewhere == 0;
  }

  /**
   * Deletes a container; device objects are removed or moved to the trash map.
   *
   * @param context
   * @param removeDevice for device objects, delete the model
   * @param index reported in the error message
   * @throws OperationFailedException
   */
  public void deleteContainer(GuiContainerImpl context, final boolean removeDevice, final int index) throws OperationFailedException {
    Lock lock = this.lock.writeLock();
    try{
      // Built-in maps, and containers that fail isDeletableContainer, are refused before anything
      // is touched.
      if (isSpecialContainer(context)) {
        throw new OperationFailedException("${CANNOT_DELETE_SPECIAL_FOLDER} " + context.getDisplayLabel());
      }
      if (isDeletableContainer(context) == false) {
        throw new OperationFailedException("${COULD_NOT_DELETE_CONTAINER} " + context.getDisplayLabel());
      }
      try {
        deleteContainer(context, removeDevice);
      }
      catch (Throwable t) {
        // Any failure of the actual deletion is logged and reported with the caller's index, so a
        // caller deleting several items can tell which one failed.
        final String msg = ExceptionUtilities.getStackTraceBranchString(t);
        LOGGER.warning(msg);
        throw new OperationFailedException("${COULD_NOT_DELETE_CONTAINER} " + index);
      }
    }finally{
      lock.unlock();
    }
  }


  /**
   * @param targetGui
   * @return True if the container is one of the built-in maps.
   *
   * does lock the project
   */
  public boolean isSpecialContainer(GuiContainerImpl targetGui) {
    Lock lock = this.lock.readLock();
    try{
      // Compares by identity against the five built-in map fields; the domain map and the
      // my-network folder are not among them.
      if (targetGui == rootMap
          || targetGui == newDeviceMap
          || targetGui == trashMap
          || targetGui == undoMap
          || targetGui == rogueDeviceMap
         ) {
        return true;
      }
      return false;
    }finally{
      lock.unlock();
    }
  }

  /**
   *  Check if the given guiContainerImpl lies below the trash, undo or rogue device map.
   * @param targetGui
   * @return True if it is in one of these maps.
   *
   * Does lock the project
   */
  public boolean isInSpecialContainer(GuiContainerImpl targetGui) {
    Lock lock = this.lock.readLock();
    try{
      GuiContainerImpl container = targetGui;
      // Walks only the ancestors. The trash, undo or rogue map itself gives false, and so does a
      // container below only the root or the new-device map.
      while ((container = container.getParentGuiContainer()) != null) {
        if (container == trashMap || container == undoMap || container == rogueDeviceMap) {
          return true;
        }
      }
      return false;
    }finally{
      lock.unlock();
    }
  }


  /* Does lock the project
   * return true if the container is a device in rescan state
   * @param guiContainer
   * @return
   */
  private boolean isRescanDevice(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.readLock();
    try{
      // A container whose model has property type "Device" but no Device attached yet counts as
      // being reloaded.
      if (    (guiContainer.getDevice() == null)
          &&  (guiContainer.getModelContainer() != null)
          &&  (guiContainer.getModelContainer().getPropertyType() != null)
          &&  (guiContainer.getModelContainer().getPropertyTypeName().equals("Device") == true)
         ) {
        return true;
      }
  
      // For an IP device, the device's init state decides.
      if (guiContainer.isIpDevice()) {
        return guiContainer.getDevice().getInitializingState() == Device.InitState.INITIALISING;
      }
      return false;
    }finally{
      lock.unlock();
    }
  }


  /** Determine whether all other GuiContainers of the same model lie in the trash or undo map.
   *  Does lock the project
   *
   * @param context
   * @return
   */
  public boolean isLastActiveGuiContainer(GuiContainerImpl context) {
    Lock lock = this.lock.readLock();
    try{
      ModelContainer myModelContainer = context.getModelContainer();
      // A container without a model counts as the last active one.
      if (myModelContainer == null) {
        return true;
      }
  
      List<GuiContainerImpl> gui_list = myModelContainer.getGuiContainerList();
      for (GuiContainerImpl guiContainer : gui_list) {
        if (guiContainer == context) {
          continue;
        }
  
        // Only the direct parent is checked, so another GUI nested deeper below the trash or undo
        // map counts as active. A model with no other GUIs gives true.
        if (guiContainer.getParentGuiContainer() != getTrashMap() &&
            guiContainer.getParentGuiContainer() != getUndoMap()) {
          return false;
        }
      }
  
      return true;
    }finally{
      lock.unlock();
    }
  }

  public void printInfo() {
    System.out.println("----------------------------------------------------------------------");
    System.out.println("Project");
    System.out.println("Label: " + label);

    // dump guis
    System.out.println("Root-Map: " + rootMap);
    System.out.println("Root-Map: Project: " + rootMap.getProject());
    System.out.println("New Device-Map: " + newDeviceMap);
    System.out.println("Trash-Map: " + trashMap);
    System.out.println("Undo-Map: " + undoMap);
    System.out.println("Rogue device-Map: " + rogueDeviceMap);

    // dump devices
    System.out.println("---------");
    System.out.println("Devices: " + deviceList);

    // dump psms
    System.out.println("---------");
    System.out.println("PSMs: " + psmList);

    System.out.println("---------");

    rootMap.printTree(/*indentlevel:*/0);

    System.out.println("----------------------------------------------------------------------");
  }

  public void checkAllModelContainerPolling(){
    Lock lock = this.lock.writeLock();
    try{
      for(Device device : deviceList){
        ModelContainer modelContainer = device.getDevice();
        // Devices without a model, non-operational devices and deleted devices are skipped.
        if(modelContainer != null && device.isOperational() && device.isDeleted() == false){
          // Devices that need a rebuild are reported unreachable to the poller and keep only
          // reachability polling; all other devices have their full polling checked.
          if(device.isNeedsRebuild() == false){
            modelContainer.checkAllModelContainerPolling();
          }
          else{
            //stop monitoring for that device
            Poller.getPoller().reachabilityChanged(this.getAgentList().getAgentForDevice(device), false);
            modelContainer.checkAllModelContainerReachabilityPolling();
          }
        }
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * check all unread properties of all devices of project.
   */
  public int readAllUnreadProperties() {
    LOGGER.info("reload unread properties");
    Lock lock = this.lock.readLock();
    try {
      int totalPropertiesRequestedFinally = 0;
      int numDevicesWithPropertiesRequestedFinally = 0;
      for (Device dev : deviceList) {
        // Devices needing a rebuild, and deleted devices, are skipped. Example: devices requesting
        // 3, 0 and 2 properties give a return of 5 and the log line "5 properties in 2 devices".
        if (dev.isNeedsRebuild() == false && dev.isDeleted() == false) {
          int propertiesRequestedFinally = dev.getDevice().readAllUnreadProperties();
          if (propertiesRequestedFinally > 0) {
            totalPropertiesRequestedFinally += propertiesRequestedFinally;
            ++numDevicesWithPropertiesRequestedFinally;
          }
        }
      }
      if (totalPropertiesRequestedFinally != 0) {
        LOGGER.log(Level.INFO, "reload {0} properties in {1} devices", new Object[] { totalPropertiesRequestedFinally,
                numDevicesWithPropertiesRequestedFinally });
      }
      return totalPropertiesRequestedFinally;
    } finally {
      lock.unlock();
    }
  }

  /**
   * check license of all devices after loading project from db.
   */
  public void checkAllDevicesLicenseFromDb() {
    Lock lock = this.lock.writeLock();
    try{
      // The flag is set after the full check, so later calls from licensesGained and
      // licensedModeChange are no longer ignored.
      checkAllDevicesLicense(true);  //=> recalculate all
      devicesLicenseCheckedFromDb = true;
    }finally{
      lock.unlock();
    }
  }

  /**
   * Until checkAllDevicesLicenseFromDb has run, checkAllDevicesLicense(false) returns at once.
   */
  private boolean devicesLicenseCheckedFromDb = false;

  /**
   * check license of all devices after having gained some licenses.
   */
  private void checkAllDevicesLicense(boolean proveRecalculateAll) {
    // The non-recalculating variant only does anything once the licenses have been checked after
    // loading.
    if (!proveRecalculateAll) {
      if (!devicesLicenseCheckedFromDb) {
        return;
      }
    }
    Lock lock = this.lock.writeLock();
    List<Device> devicesToCalcStati = new ArrayList<Device>();
    try {
      List<Device> managed = new ArrayList<Device>();
      // Devices that want a license are served in a first pass and managed devices outside the
      // trash in a second, so the first group reaches acquireLicense first. Every other device is
      // set unlicensed.
      for (Device dev : deviceList) {
        if (dev.wantsLicense()) {
          boolean licensed = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().acquireLicense(dev);
          // The second argument is true only for a device that failed to get a license during a
          // full recalculation.
          dev.setLicensed(licensed, !licensed && proveRecalculateAll);
          if (licensed) {
            devicesToCalcStati.add(dev);
          }
        } else if (dev.isManaged() && !isInTrash(dev)) {
          managed.add(dev);
        } else {
          dev.setLicensed(false, proveRecalculateAll);
        }
      }

      for (Device dev : managed) {
        boolean licensed = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().acquireLicense(dev);
        dev.setLicensed(licensed, !licensed && proveRecalculateAll);
        if (licensed) {
          devicesToCalcStati.add(dev);
        }
      }

      LOGGER.info("Calc Stati start");
      // Statuses are recalculated only for devices that got a license, and only after all license
      // decisions are made.
      for (Device dev : devicesToCalcStati) {
        dev.calcAllStati();
      }
      LOGGER.info("Calc Stati done");
    } finally {
      lock.unlock();
    }
  }

  /**
   * recalculate bubble help info for all children of all devices.
   */
  public void calcBubbleHelpInfo() {
    Lock lock = this.lock.readLock();
    try{
      for(Device device : deviceList){
        device.getDevice().fireBubbleHelpInfoChangeForChildren(/*includesSelfContainer:*/false);
      }
    }finally{
      lock.unlock();
    }  }

  /**
   * check if device is in trash
   * @param dev
   * @return
   */
  public boolean isInTrash(Device dev) {
    Lock lock = this.lock.readLock();
    try{
      try {
        // Looks only at direct trash children; any exception is logged and treated as not in the
        // trash.
        for (GuiContainerImpl gui : trashMap.getChildList()) {
          if (gui == null) {
            continue;
          }
          if (gui.getModelContainer() == null) {
            continue;
          }
          if (gui.getModelContainer().getDevice() == dev) {
            return true;
          }
        }
      } catch (Exception e) {
        final String msg = ExceptionUtilities.getStackTraceBranchString(e);
        LOGGER.warning(msg);
        return false;
      }
      return false;
    }finally{
      lock.unlock();
    }
  }
  
  public void addFsm(Fsm fsm){
    Lock lock = this.lock.writeLock();
    try{
      psmPool.addFsm(fsm);
    }finally{
      lock.unlock();
    }
  }

  public void addPsm(Psm psm){
    Lock lock = this.lock.writeLock();
    try{
      psmList.add(psm);
    }finally{
      lock.unlock();
    }
  }
  
  public void removePsm(Psm psm){
    Lock lock = this.lock.writeLock();
    try{
      psmList.remove(psm);
    }finally{
      lock.unlock();
    }
  }

  public List<Psm> getAllPsmList(){
    // Read-only view of the live list, including PSMs marked removed; getPsmList filters those out
    // into a new list.
    return Collections.unmodifiableList(psmList);
  }
  
  public List<Psm> getPsmList() {
    List<Psm> list = new ArrayList<Psm>();
    for(Psm psm : psmList){
      if (!psm.isRemoved()) {
        list.add(psm);
      }
    }
    return Collections.unmodifiableList(list);
  }

  public List<MonitoredProperty> getMonitoredPropertyList() {
    return monitoredPropertyList;
  }

  public void setMonitoredPropertyList(List<MonitoredProperty> monitoredPropertyList) {
    this.monitoredPropertyList = monitoredPropertyList;
  }

  public List<ReportDefinition> getReportDefinitionList() {
    return reportDefinitionList;
  }

  public void setReportDefinitionList(List<ReportDefinition> reportDefinitionList) {
    this.reportDefinitionList = reportDefinitionList;
  }

  public List<ReportSchedulingData> getReportSchedulingDataList() {
    return reportSchedulingDataList;
  }

  public void setReportSchedulingDataList(List<ReportSchedulingData> reportSchedulingDataList) {
    this.reportSchedulingDataList = reportSchedulingDataList;
  }

  public List<Script> getScriptList() {
    return scriptList;
  }

  public void setScriptList(List<Script> scriptList) {
    this.scriptList = scriptList;
  }

  public List<TaskDefinition> getTaskDefinitionList() {
    return taskDefinitionList;
  }

  public void setTaskDefinitionList(List<TaskDefinition> taskDefinitionList) {
    this.taskDefinitionList = taskDefinitionList;
  }

  public List<TaskSchedule> getTaskSchedulesList() {
    return taskSchedulesList;
  }

  public void setTaskSchedulesList(List<TaskSchedule> taskSchedulesList) {
    this.taskSchedulesList = taskSchedulesList;
  }

  public List<TaskResult> getTaskResultList() {
    return taskResultList;
  }

  public void setTaskResultList(List<TaskResult> taskResultList) {
    this.taskResultList = taskResultList;
  }

  public GuiContainerImpl createContainer(GuiContainerImpl parent, GuiContainerImpl linkTarget, int x, int y,
                                          boolean isConnection) {
    return createContainer(parent, linkTarget, x, y, isConnection, false);
  }

  public GuiContainerImpl createContainer(GuiContainerImpl parent, GuiContainerImpl linkTarget, int x, int y,
                                          boolean isConnection, boolean determineStatus) {
    return createContainer(parent, linkTarget, x, y, isConnection, determineStatus, true, false, false);
  }

  /**
   * Creates a folder, connection, drawing element or link to linkTarget.
   */
  public GuiContainerImpl createContainer(GuiContainerImpl parent, GuiContainerImpl linkTarget, int x, int y,
                                          boolean isConnection, boolean determineStatus, boolean addToParent,
                                          boolean isDrawingElement, boolean isText) {
    Lock lock = this.lock.writeLock();
    try{
      // Returns null without creating anything when parent is null.
      if (parent == null) {
        return null;
      }
      ModelStatus status = null;
      GuiContainerImpl newGui;
      // A link target produces a link container. Otherwise a new ModelStatus without a model is
      // created, unless a drawing element is requested, which gets none. New statuses start at 0
      // with no change mark.
      if (linkTarget != null) {
        newGui = HiVisionModel.instance().newGuiContainerLink(linkTarget);
      } else {
        if (!isDrawingElement) {
          status = HiVisionModel.instance().newModelStatus(this, null);
        }
        newGui = HiVisionModel.instance().newGuiContainer(status, isConnection);
        if (status != null) {
          status.setStatus(0);
          status.setStatusChanged(false);
        }
      }
      // Links keep their target's appearance; other containers get a connection, text or folder
      // image.
      if (!newGui.isLink()) {
        if (isConnection) {
          newGui.setImage("map/connection.png");
        } else if (isDrawingElement) {
          newGui.setImage("map/imagenew.png");
          newGui.setLabel("${NEW_TEXT}");
        } else {
          newGui.setImage("map/folder.png");
        }
      }
      // A negative coordinate leaves that position unset.
      if (x >= 0) {
        newGui.setX(x);
      }
      if (y >= 0) {
        newGui.setY(y);
      }
      // determineStatus controls both status determination and forwarding.
      newGui.setDetermineStatus(determineStatus);
      newGui.setForwardStatus(determineStatus);
      newGui.setDrawingElement(isDrawingElement);
      newGui.setIsText(isText);
      // With addToParent false, the container is still written to the DB but is not attached to
      // the parent.
      if (addToParent) {
        parent.add(newGui, true);
      }
      HiVisionModel.instance().getDbConnection().writeDbGuiContainer(newGui);
      return newGui;
    }finally{
      lock.unlock();
    }
  }

  /**
   * Creates a user generated device in the given map.
   */
  public GuiContainerImpl createDevice(GuiContainerImpl parent, int x, int y) {
    if (parent == null) {
      return null;
    }
    Lock lock = this.lock.writeLock();
    try{
      // User devices use the kernel PSM's "Device" property type.
      Psm kernelPsm = getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);
      PropertyType propertyType = kernelPsm.getPropertyType("Device");
      Device device = HiVisionModel.instance().newDevice();
      ModelContainer modelContainer = HiVisionModel.instance().newModelContainer(propertyType);
      ModelStatus status = HiVisionModel.instance().newModelStatus(this, modelContainer);
      GuiContainerImpl gui = HiVisionModel.instance().newGuiContainer(status, false);
      device.setProject(this);
      device.setUserGenerated(true);
      // deleteContainer checks for exactly this placeholder IP and MAC, and removes such devices
      // completely instead of moving them to the trash.
      device.setIpAddr("0.0.0.0");
      device.setMacAddr("00:00:00:00:00:00");
      device.setDevice(modelContainer);
      device.setPsm(kernelPsm);
      modelContainer.setUserDevice(device);
      modelContainer.setUserInstance(device.getIpAddr());
      status.setStatus(0);
      status.setStatusChanged(false);
      if (x >= 0) {
        gui.setX(x);
      }
      if (y >= 0) {
        gui.setY(y);
      }
      gui.setDetermineStatus(true);
      gui.setForwardStatus(true);
      // The GUI is attached before addDevice and the DB write, and all of it happens under the
      // write lock.
      parent.add(gui, true);
      addDevice(device);
      HiVisionModel.instance().getDbConnection().writeDbDevice(device, null);
      return gui;
    }finally{
      lock.unlock();
    }
  }

  public void addDevice(Device device) {
    if (device == null) {
      return;
    }
    Lock lock = this.lock.writeLock();
    try{
      // A null device is ignored. The list's own monitor is also held while the device is added,
      // given its project and subscribed.
      synchronized (deviceList) {
        deviceList.add(device);
        device.setProject(this);
        device.addPropertyChangeListener(this);
      }
    }finally{
      lock.unlock();
    }
  }

  public boolean canCreateNew(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.readLock();
    try{
      // The permissions form a chain. Removing children needs an editable container; adding also
      // excludes the trash map; creating also excludes the rogue map, connections, aggregations
      // and chassis.
      return canRemoveChildren(guiContainer) && guiContainer != getTrashMap() && guiContainer != getRogueDeviceMap()
          && !guiContainer.isConnection() && !guiContainer.isAggregation() && !guiContainer.isChassis();
    }finally{
      lock.unlock();
    }
  }

  public boolean canAddChildren(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.readLock();
    try{
      return canRemoveChildren(guiContainer) && guiContainer != getTrashMap();
    }finally{
      lock.unlock();
    }
  }

  public boolean canRemoveChildren(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.readLock();
    try{
      return guiContainer.isEditable();
    }finally{
      lock.unlock();
    }
  }

  /**
   * @return true if outside the free mode an end of the connection is a device that is not free mode compatible
   */
  public boolean hasHiddenConnectionEnds(GuiContainerImpl connection) {
    // In free mode nothing is hidden, so the method returns without taking the lock.
    if (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().isFreeModeActive()) {
      return false;
    }
    Lock lock = this.lock.readLock();
    try{
      for (GuiContainerImpl linkGui : connection.getConnectionChildList()) {
        int connectionIndex = linkGui.getConnectionIndex();
        // Only the two end links (index 0 and 1) are examined, and a single incompatible end
        // device is enough.
        if (connectionIndex != 0 && connectionIndex != 1) {
          continue;
        }
        Device device = linkGui.getLinkedGuiContainerImpl().getDevice();
        if (device != null && !device.isFreeModeCompatible()) {
          return true;
        }
      }
      return false;
    }finally{
      lock.unlock();
    }
  }

  public boolean isVisibleContainer(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.readLock();
    try{
      // The undo map is never visible. Other containers are hidden only when they are IP devices
      // whose device is not visible.
      if (guiContainer == undoMap) {
        return false;
      }
      if (!guiContainer.isIpDevice() || guiContainer.getDevice() == null || guiContainer.getDevice().isVisible()) {
        return true;
      }
      return false;
    }finally{
      lock.unlock();
    }
  }

  public void setDeviceHidden(Device dev,boolean hidden) {
    Lock lock = this.lock.readLock();
    try{
      // Replays the device's containers as removed or inserted events through this project's own
      // container handlers. Listeners see the device vanish or reappear while the tree stays
      // unchanged, and the handlers' trash, undo and user-property checks run too.
      List<ContainerEvent> contList = getContainerEventsForDevice(dev);

      if(hidden){
        containersRemoved(contList.toArray(new ContainerEvent[contList.size()]));
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_REMOVED,
            System.getProperty("user.name"), "${EVENT_KERNEL}", "", "${EVENT_DEVICE_UNLICENSED}: "
                + dev.getDescriptionString());
      } else {
        containersInserted(contList.toArray(new ContainerEvent[contList.size()]));
      }
    }finally{
      lock.unlock();
    }
  }

  private List<ContainerEvent> getContainerEventsForDevice(Device dev){
    // Builds events for each GUI of the device, for links pointing to it, for connections holding
    // links to it or to its ports, and for its direct children. Each event carries the child's
    // index in its parent.
    List<GuiContainerImpl> guis = dev.getDevice().getGuiContainerList();
    List<ContainerEvent> list = new LinkedList<ContainerEvent>();
    for(GuiContainerImpl gui : guis){
      if(gui.getParent() != null)
        list.add(new ContainerEvent(gui.getParent(), gui, gui.getParent().getIndex(gui)));
      for(GuiContainerImpl child : gui.getAllGuiContainerLinkList(true)){
        if(child.getParent() != null)
          list.add(new ContainerEvent(child.getParent(), child, child.getParent().getIndex(child)));
      }
      
      // connections containing links to this gui
      Set<GuiContainerImpl> parentGuis = gui.getGuiContainerLinkList();
      if(parentGuis != null){
        for(GuiContainerImpl guiParent : parentGuis){
          GuiContainerImpl con = guiParent.getParentGuiContainer();
          if(con != null && con.isConnection())
            list.add(new ContainerEvent(con.getParent(), con, con.getParent().getIndex(con)));
        }
      }
      
      for (GuiContainerImpl guiChild : gui.getAllChildrenRecursive()) {
        if (guiChild.isPort()) {
          Set<GuiContainerImpl> guiLinks = guiChild.getGuiContainerLinkList();
          if (guiLinks == null) {
            continue;
          }
          for (GuiContainerImpl guiLink : guiLinks) {
            GuiContainerImpl con = guiLink.getParentGuiContainer();
            if (con != null && con.isConnection()) {
              list.add(new ContainerEvent(con.getParent(), con, con.getParent().getIndex(con)));
            }
          }
        }
      }

      for(GuiContainerImpl guiChild : gui.getChildList())
        list.add(new ContainerEvent(gui, guiChild, guiChild.getParent().getIndex(guiChild)));
    }
    
    return list;
  }

  /**
   * Deletes a GuiContainer and its children depth first.
   * helper method of 'deleteContainer'
   *
   * does lock the project
   */
  private void deleteContainer(GuiContainerImpl context, GuiContainerImpl rootContext,final boolean removeDevice) {
    Lock lock = this.lock.writeLock();
    try{
      // The deletable check applies only to the top container; descendants are deleted regardless.
      if(context == rootContext && isDeletableContainer(context) == false)
        return;
      
      HiVisionModel.instance().getDbConnection().transactionBegin();
      try {
        // For each connection end whose port is in exactly one connection, the port's poll
        // properties are reset.
        if (context.isConnection()){
         for(GuiContainerImpl linkGui : context.getConnectionChildList()){
           int connectionIndex = linkGui.getConnectionIndex();
           if (connectionIndex == 0 || connectionIndex == 1){
             GuiContainerImpl portGui = linkGui.getLinkedGuiContainerImpl();
             if (portGui.getNumberIsInConnection()==1) {
               ConnectionManager.resetPollProperties(portGui);
             }
           }
         }
        }
      // step down through children => depth first
         if (context.getChildList() != null && context.getChildList().isEmpty() == false) {
           // Uses a copy of the child list, since each recursive delete detaches the child.
           for (Iterator iterator = new ArrayList<GuiContainerImpl>(context.getChildList()).iterator(); iterator.hasNext(); ) {
             GuiContainerImpl child = (GuiContainerImpl) iterator.next();
             deleteContainer(child, rootContext, removeDevice);
           }
         }
         // now all children are deleted
         // go on with deleting parent
         ModelContainer modelContainer = context.getModelContainer();
         if (modelContainer != null) {
           boolean isIpDevice = modelContainer.isIpDevice();
           if ((context.isLink() == false)) {
             // An IP device shown by exactly one status is removed entirely if it is a user device
             // with the placeholder address or removeDevice is set; otherwise it is moved to the
             // trash. Each branch returns without calling context.delete().
             if ((isIpDevice && modelContainer.getModelStatusList().size() == 1)) {
               if (modelContainer.getDevice().getIpAddr().equals("0.0.0.0")
                   && modelContainer.getDevice().getMacAddr().equals("00:00:00:00:00:00")) {
                 removeDevice(modelContainer.getDevice());
                 return;
               }
               if (removeDevice) {
                 removeDevice(modelContainer.getDevice());
                 return;
               } else {
                 moveToTrash(context);
                 return;
               }
             }
             // A user-defined model with a single status is deleted through its model, and the
             // method returns without calling context.delete().
             if (modelContainer.isUserDefined() && modelContainer.getModelStatusList().size() == 1) {
               //model must be deleted, if it not used as property
               modelContainer.delete();
               return;
             }
           }
         }
        // All other cases, including links, delete just the GUI container.
        context.delete();
      } finally {
        HiVisionModel.instance().getDbConnection().transactionEnd();
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * determine if guiContainerImpl can be deleted.
   *
   * does lock the project
   *
   * @param guiContainer
   * @return true if guiContainer can be deleted
   */
  public boolean isDeletableContainer(GuiContainerImpl guiContainer) {
    Lock lock = this.lock.readLock();
    try{
      // Rules are applied in this order. Built-in maps: never. IP devices: only in the NORMAL init
      // state. Connections, links and user-defined properties: always. Children of aggregations,
      // and containers nested inside a device: never. Any other container: only when no IP device
      // below it is still initialising.
      if (isSpecialContainer(guiContainer)) {
        return false;
      }
      if (guiContainer.isIpDevice()) {
        return guiContainer.getModelContainer().getInitializingState() == Device.InitState.NORMAL;
      }
      if (guiContainer.isConnection() || guiContainer.isLink()) {
        return true;
      }
      // user defined property container can be deleted all the time
      if (guiContainer.isUserDefinedProperty()) {
        return true;
      }
      GuiContainerImpl parent = guiContainer.getParentGuiContainer();
      if (parent != null) {
        if (parent.isAggregation()) {
          return false;
        }
        if (guiContainer.isInIpDevice() && parent.isInIpDevice()) {
          return false;
        }
      }
      
      for (GuiContainerImpl child : guiContainer.getAllChildrenRecursive()) {
        if (child.isIpDevice()) {
          if (child.getModelContainer().getInitializingState() != Device.InitState.NORMAL) {
            return false;
          }
        }
      }
      return true;
    }finally{
      lock.unlock();
    }
  }
  
  public void deleteContainer(GuiContainerImpl modifyingGui, final boolean removeDevice) {
    deleteContainer(modifyingGui, modifyingGui, removeDevice);
  }

  public ConnectionInfo getConnectionInfo(GuiContainerImpl connection) {
    Lock lock = this.lock.readLock();
    try{
      return ConnectionManager.getConnectionInfo(connection);
    }finally{
      lock.unlock();
    }
  }
  
  public void manageConnection(final GuiContainerImpl connection,final MonitorConnectionData monitorData, final Runnable finished) {
    Lock lock = this.lock.writeLock();
    try{
      // The connection state is reloaded and monitored once synchronously, then again on the pool
      // thread, where the reload runs outside the lock.
      ConnectionManager.reloadConnectionState(connection);
      ConnectionManager.monitorConnection(connection, monitorData);
    }finally{
      lock.unlock();
    }
    threadPool.execute(new Runnable(){

      @Override
      public void run() {
        ConnectionManager.reloadConnectionState(connection);
        Lock lock = Project.this.lock.writeLock();
        try{
          ConnectionManager.monitorConnection(connection, monitorData);
        }finally{
          // finished runs after the lock is released, even when monitoring throws.
          lock.unlock();
          if(finished != null)
            finished.run();
        }
      }
    });
  }

  public void manageConnection(final GuiContainerImpl connection, final MonitorConnectionData monitorData,
                               final GuiContainerImpl endPoint1, final GuiContainerImpl endPoint2, final boolean allowTrashcanRecycling) {
    Lock lock = this.lock.writeLock();
    try{
      // This variant sets both end points first and passes allowTrashcanRecycling through to
      // ConnectionManager; it takes no completion callback.
      ConnectionManager.setEndPoints(this, connection, endPoint1, endPoint2, allowTrashcanRecycling);
      ConnectionManager.reloadConnectionState(connection);
      ConnectionManager.monitorConnection(connection, monitorData);
    }finally{
      lock.unlock();
    }
    threadPool.execute(new Runnable(){

      @Override
      public void run() {
        ConnectionManager.reloadConnectionState(connection);
        Lock lock = Project.this.lock.writeLock();
        try{
          ConnectionManager.monitorConnection(connection, monitorData);
        }finally{
          lock.unlock();
        }
      }
    });
  }

  public void setConnectionEndPoints(final GuiContainerImpl connection,
                                     final GuiContainerImpl endPoint1,
                                     final GuiContainerImpl endPoint2) {
    Lock lock = this.lock.writeLock();
    try{
      ConnectionManager.setEndPoints(this, connection, endPoint1, endPoint2, true);
    }finally{
      lock.unlock();
    }
  }
  
  /**
   * Looks for a not deleted device with the given IP address and SNMP port.
   *
   * @param matchNotUserGenerated consider devices that are not user generated
   * @param matchUserGenerated consider user generated devices
   */
  public SuccessAndInfo isIpAddrInProject(String ipAddr, int snmpPort, boolean matchNotUserGenerated, boolean matchUserGenerated) {
    SuccessAndInfo saI = new SuccessAndInfo();
    saI.success = false;
    saI.info = "";
    Lock lock = this.lock.readLock();
    try{
      // Searches every IP/MAC entry of every non-deleted device for the exact IP and SNMP port; on
      // a match, info receives the device's main IP. With matchNotUserGenerated true and
      // matchUserGenerated false, only non-user devices match; with both false, nothing matches.
      for(Device device : deviceList){
        List<IpMacAddr> listIpMac = device.getIpMacAddrList();
        for(IpMacAddr iPMac : listIpMac){
          String ip = iPMac.getIpAddr();
          int mPort = iPMac.getSnmpPort();
          if(ip.equals(ipAddr)  &&   mPort == snmpPort  &&   !device.isDeleted()){
            if(!((matchNotUserGenerated && !device.isUserGenerated()) || (matchUserGenerated && device.isUserGenerated())))
              continue;
            saI.success = true;
            saI.info = device.getIpAddr();
            return saI;
          }
        }
      }
      saI.success = false;
      return saI;
    }finally{
      lock.unlock();
    }
  }
  
  public List getAllConnections(){
    Lock lock = this.lock.readLock();
    try{
      return getConnections(getRootMap());
    }finally{
      lock.unlock();
    }
  }
  
  public List<GuiContainerImpl> getConnections(GuiContainerImpl parent){
    Lock lock = this.lock.readLock();
    try{
      List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>();
      // Recurses into every child, links included, but lists only connections that are not links.
      for(GuiContainerImpl child : parent.getChildList()){
        if(child.isLink() == false && child.isConnection())
          list.add(child);
        list.addAll(getConnections(child));
      }
      return list;
    }finally{
      lock.unlock();
    }
  }
  
  public List getAllMaps(){
    return getAllMaps(false);
  }
  
  public List getAllMaps(boolean deep){
    Lock lock = this.lock.readLock();
    try{
      return getMaps(getRootMap(), deep);
    }finally{
      lock.unlock();
    }
  }
  
  private List<GuiContainerImpl> getMaps(GuiContainerImpl parent, boolean deep){
    Lock lock = this.lock.readLock();
    try{
      List<GuiContainerImpl> list = new ArrayList<GuiContainerImpl>();
      for(GuiContainerImpl child : parent.getChildList()){
        // Links are listed only when deep is set. Properties, containers inside devices,
        // connections, aggregations and chassis are never listed, yet every child is searched
        // recursively.
        if(child.isLink() == false || deep)
          if(child.isProperty() == false && child.isInIpDevice() == false && child.isConnection() == false && child.isAggregation() == false && child.isChassis() == false)
            list.add(child);
        list.addAll(getMaps(child, deep));
      }
      return list;
    }finally{
      lock.unlock();
    }
  }
  
  public void manageDevice(Device device, boolean manage){
    // Acts only on a state change. Unmanaging an operational device releases its license if it
    // holds one and stops polling. Managing a non-operational device requests a license, passes
    // the result to setOperational and resumes polling.
    boolean operational = (device.getOperationalState() == Device.OperationalState.Operational);
    if(operational && manage == false){
      if(device.isLicensed())
        IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().releaseLicense(device);
      
      device.setOperational(false, false);
      Poller.getPoller().disablePollingForDevice(device);
    }
    if(operational == false && manage){
      device.setOperational(true, IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().acquireLicense(device));
      Poller.getPoller().enablePollingForDevice(device);
    }
  }

  
  /**
   * Acknowledges the status of all GuiContainers of the device and switches their status determination.
   * 
   * @param dev
   */
  private void setDeviceOperational(Device dev, boolean operational) {
    Lock lock = this.lock.writeLock();
    try{
      HiVisionModel.instance().getDbConnection().transactionBegin();
      try {
        // Status changes of every GUI of the device are acknowledged as the OS user before status
        // determination is switched; the loop runs over a copy of the GUI list.
        String user = System.getProperty("user.name");
        ModelContainer mi = dev.getDevice();
        if (mi != null) {
          List<GuiContainerImpl> gCList = mi.getGuiContainerList();
          if(gCList != null){
            for (GuiContainerImpl gC : new ArrayList<GuiContainerImpl>(gCList)) {
              gC.acknowledgeStatusChange(user);
              gC.setDetermineStatus(operational);
            }
          }
        }
  
        // Monitored properties below the device's GUI become valid when the device is operational
        // and invalid otherwise.
        setGuiContainerMonitoredPropertiesValidity(dev.getDeviceGuiContainer(), operational);
      } finally {
        HiVisionModel.instance().getDbConnection().transactionEnd();
      }
    }finally{
      lock.unlock();
    }
  }


  /**
   * this will set deletedflag for a device, release or acquire its license and switch its polling
   * @param dev
   */
  public void deleteDevice(Device dev, boolean isDeleted) {
    Lock lock = this.lock.writeLock();
    try{
      // Deleting releases a held license, marks the device non-operational and stops polling.
      // Undeleting requests a license only if none is held, then resumes polling.
      dev.setDeleted(isDeleted);
      if (isDeleted) {
        if (dev.isLicensed()) {
          IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().releaseLicense(dev);
          dev.setOperational(false, false);
        }
        Poller.getPoller().disablePollingForDevice(dev);
      } else {
        if (!dev.isLicensed()) {
          dev.setOperational(true, IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().acquireLicense(dev));
        }
        Poller.getPoller().enablePollingForDevice(dev);
      }
    }finally{
      lock.unlock();
    }
  }

  /**
   * 
   * this deletes the complete device
   * 
   * @param dev
   */
  public void removeDevice(Device dev) {
    Lock lock = this.lock.writeLock();
    try{
      if (dev == null) {
        return;
      }
      // Membership is checked through getDeviceList, so a second call for the same device logs and
      // returns.
      if (!getDeviceList().contains(dev)) {
        LOGGER.log(Level.INFO, "Device already gone: {0}", dev);
        return;
      }
      dev.removePropertyChangeListener(this);
      Poller.getPoller().disablePollingForDevice(dev);
      HiVisionModel.instance().removeFromDiscoveryQueue(dev);
      // The IP and SNMP port are captured here for removing the stored credentials at the end.
      String ipAddr = dev.getIpAddr();
      int port = dev.getSnmpPort();
    
      // Keeps removing until no occurrence is left, in case the device was added more than once.
      while(deviceList.contains(dev))
        deviceList.remove(dev);
  
      ModelContainer mC = dev.getDevice();
      // The model is detached from the device before it is deleted in its own transaction.
      dev.setDevice(null);
      dev.setProject(null);
      
      if(mC != null){
        mC.setUserDevice(null);
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
          mC.delete();
          LOGGER.log(Level.INFO, "Device deleted: {0}", dev.getDescriptionString());
        } finally {
          HiVisionModel.instance().getDbConnection().transactionEnd();
        }
      }
      HiVisionModel.instance().getDbConnection().deleteDbDeviceOnly(dev);
  
      DeviceCredentialsUtils.removeDeviceCredentialsAndWriteDb(ipAddr, port);
  
      agentList.removeAgent(dev);
    }finally{
      lock.unlock();
    }
    // The license check runs after unlocking, and the device's licensed flag is not changed here.
    if(dev != null && dev.isLicensed()){
      IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().releaseLicense(dev);
    }
  }


  /**
   * Prints all devices and their statistics.
   *
   * @return debug info for all devices
   */
  public String[] getDebugInfo() {
    String[] result = new String[deviceList.size() + /*Gesamt:*/1];
    int pos = 0;
    int sumContainerCount = 0;
    int sumModelStatusCount = 0;
    int sumGuiContainerCount = 0;
    for (Device device : deviceList ) {
      int currentDevicemodelContainerCount = 0;
      int currentDevicemodelStatusCount = 0;
      int currentDeviceGuiContainerCount = 0;
      boolean isUnused = false;
      String psmName = "";
      Psm psm = device.getPsm();
      if (psm != null) {
        psmName = psm.getName();
      }

      ModelContainer modContainer = device.getDevice();
      if (modContainer != null) {
        // check device used
        List<GuiContainerImpl> gCList = modContainer.getGuiContainerList();
        if (gCList != null && gCList.size() == 1 && gCList.get(0).getParent() == getTrashMap()) {
          isUnused = true;
        }

        int[] counts = getModelCount(modContainer, currentDevicemodelContainerCount, currentDevicemodelStatusCount,
                                       currentDeviceGuiContainerCount);
        currentDevicemodelContainerCount = counts[0];
        currentDevicemodelStatusCount = counts[1];
        currentDeviceGuiContainerCount = counts[2];
      }
      sumContainerCount += currentDevicemodelContainerCount;
      sumModelStatusCount += currentDevicemodelStatusCount;
      sumGuiContainerCount += currentDeviceGuiContainerCount;
      StringBuilder sb = new StringBuilder();
      sb.append(device.getIpAddr());
      sb.append(" " + psmName);
      sb.append(" " + new Integer(currentDevicemodelContainerCount));
      sb.append("/" + new Integer(currentDevicemodelStatusCount));
      sb.append("/" + new Integer(currentDeviceGuiContainerCount));
      if (isUnused) {
        sb.append(" (unused)");
      }
      result[pos++] = sb.toString();
    }

      StringBuilder sb = new StringBuilder();
      sb.append("Sum");
      sb.append(" " + new Integer(sumContainerCount));
      sb.append("/" + new Integer(sumModelStatusCount));
      sb.append("/" + new Integer(sumGuiContainerCount));
      result[deviceList.size()] = sb.toString();

    return result;
  }

/**
   * Recursively count the ModelContainers, ModelStatus objects and GuiContainers of a model tree.
   *
   * @param modContainerToCount this model object is counted recursively plus its sub-objects
   * @param modelContainerCount current counter of model container
   * @param modelStatusCount current counter of model status objects
   * @param guiContainerCount current counter of gui container
   */
  private int[] getModelCount(ModelContainer modContainerToCount,
                              int modelContainerCount, int modelStatusCount, int guiContainerCount) {
    Lock lock = this.lock.readLock();
    try{
      int[] result;
      
      // The counters are threaded through the recursion: each call adds 1 for its own container,
      // then the children's totals, then its own status and GUI counts. A device with two
      // children, where each container has one status and one GUI, yields {3, 3, 3}. A null
      // container returns the counters unchanged.
      if (modContainerToCount != null) {
        //count ModelContainer
        modelContainerCount++;
  
        List<ModelContainer> childrenList = modContainerToCount.getChildrenList();
  
        // do recursion with children
        if (childrenList != null) {
          for (ModelContainer c : childrenList) {
            result = getModelCount(c, modelContainerCount, modelStatusCount, guiContainerCount);
            modelContainerCount = result[0];
            modelStatusCount = result[1];
            guiContainerCount = result[2];
          }
        }
        // count ModelStatus
        List<ModelStatus> msList = modContainerToCount.getModelStatusList();
        if (msList != null) {
          modelStatusCount += msList.size();
        }
        // count GuiContainer
        List<GuiContainerImpl> gCList = modContainerToCount.getGuiContainerList();
        if (gCList != null) {
          guiContainerCount += gCList.size();
        }
      }
      result = new int[3];
      result[0] = modelContainerCount;
      result[1] = modelStatusCount;
      result[2] = guiContainerCount;
      return result;
    }finally{
      lock.unlock();
    }
  }


  /**
   * Return the display labels of all GuiContainers of a given device, comma separated.
   *
   * @param device the device
   * @return the labels of the device
   */
  public String getNamesOfDevice(Device device) {
    Lock lock = this.lock.readLock();
    try{
      if (device == null) {
        return null;
      }
  
      ModelContainer modContainer = device.getDevice();
      if (modContainer == null) {
        return null;
      }
  
      // A set drops duplicate labels, so the order in the result is unspecified; a device with no
      // GUIs yields an empty string.
      Set<String> descrSet = new HashSet<String>();
      List<GuiContainerImpl> gUis = modContainer.getGuiContainerList();
  
      for (GuiContainerImpl guiContainer : gUis) {
        descrSet.add(guiContainer.getDisplayLabel());
      }
  
      StringBuilder sb = new StringBuilder();
      for (String string : descrSet) {
        if (sb.length() > 0) {
          sb.append(", ");
        }
        sb.append(string);
      }
      return sb.toString();
    }finally{
      lock.unlock();
    }
  }

   /**
     * Writes all PSMs to a file below the "Eigene Dateien" folder in the user's home.
     * @param fileName The file name of target file.
     */
    public void printPsmsToFile(final String fileName) {
      // The target directory is fixed to "Eigene Dateien" below user.home. If it is missing,
      // FileNotFoundException is thrown, caught and printed to stderr.
      String user = System.getProperty("user.home") + "/Eigene Dateien";
      String pathStr = user + "/" + fileName;
      try (FileOutputStream fos = new FileOutputStream(pathStr);
           PrintStream ps = new PrintStream(fos)) {
        ps.println("Project: Label: " + label);
  
        List<String> psmNames = new ArrayList<String>();
        Map<String, Psm> cacheMap = new HashMap<String, Psm>();
        // Reads HiVisionModel's PSM list rather than this project's, and prints the PSMs sorted by
        // name.
        for (Psm psm : HiVisionModel.instance().getPsmList()) {
          cacheMap.put(psm.getName(), psm);
          psmNames.add(psm.getName());
        }

        Collections.sort(psmNames);

        for (String psmName : psmNames) {
          ps.println("--------------------------------------------------------");
          ps.println(cacheMap.get(psmName).toPrintableString()+"\n");
        }
      } catch (FileNotFoundException ex) {
        System.err.println("Execption: " + ex);
      } catch (IOException ex) {
        System.err.println("Execption: " + ex);
      }

    }

   /**
     * Writes all devices, the root map, the user preferences and the events to a file
     * below the "Eigene Dateien" folder in the user's home.
     * @param fileName The file name of target file.
     */
    public void printDevicesToFile(final String fileName) {
    String user = System.getProperty("user.home") + "/Eigene Dateien";
    String pathStr = user + "/" + fileName;
    try (FileOutputStream fos = new FileOutputStream(pathStr);
         PrintStream ps = new PrintStream(fos)) {
      ps.println("Project: Label: " + label);

      List<String> psmNames = new ArrayList<String>();
      Map<String, Device> cacheMap = new HashMap<String, Device>();
      for (Device dev : HiVisionModel.instance().getDeviceList()) {
        cacheMap.put(dev.getIpAddr(), dev);
        psmNames.add(dev.getIpAddr());
      }

      Collections.sort(psmNames);

      for (String devName : psmNames) {
        ps.println("--------------------------------------------------------");
        ps.println(cacheMap.get(devName).toPrintableString()+"\n");
      }

      // The root map tree, the user preferences and the events follow, each after a line of =
      // signs.
      ps.println("==============================");
      ps.println(getRootMap().toPrintableString());

      ps.println("==============================");
      ps.println(UserPrefs.instance().toPrintableString());

      ps.println("==============================");
      ps.println(EventManager.instance().toPrintableString());
      ps.println("==============================");
    } catch (FileNotFoundException ex) {
      System.err.println("Exception: " + ex);
    } catch (IOException ex) {
      System.err.println("Exception: " + ex);
    }
  }

  /**
   * Sets the value of the model behind a GuiContainer.
   * @param id Id of gui container.
   * @param value New value of gui container.
   * @return Success
   */
  public int setValue(final int id, final String value) {
    ModelContainer mC = null;
    int rc;
    ScriptStarter.Success success;
    String deviceIpAddr = null;
    String propertyLabel = "";

    // Only resolving the container, its device's IP and the property label runs under the read
    // lock; the value itself is set outside it. getGuiContainer throws for unknown IDs.
    Lock lock = this.lock.readLock();
    try{
      mC = getGuiContainer(id).getModelContainer();
      Device dev = mC.getRootDevice();
      deviceIpAddr = dev != null ? dev.getIpAddr() : "";
      if(mC != null && mC.getPropertyType() != null)
        propertyLabel = mC.getPropertyType().getLabel();
    }finally{
      lock.unlock();
    } 
  
    // User-entered values, whether of user-defined properties or of property types marked as such,
    // are stored directly and yield SUCCESS or SCRIPT_ERROR. Every other value goes through
    // runSetValue.
    if ((mC.isUserDefined() && mC.getUserDefPropertyType().getUserEnteredValue())
         || mC.getPropertyType().isUserEnteredValue()) {

      if (mC.setUserValue(value)) {
        success = ScriptStarter.Success.SUCCESS;
        rc = success.ordinal();
        logAuditTrail(true, deviceIpAddr, propertyLabel, value, rc);
        return rc;
      }
      success = ScriptStarter.Success.SCRIPT_ERROR;
      rc = success.ordinal();
      logAuditTrail(true, deviceIpAddr, propertyLabel, value, rc);
      return rc;
    }
    try {
      // Any exception becomes NO_SCRIPT. Every path writes an audit-trail entry with the result's
      // ordinal.
      rc = HiVisionModel.instance().runSetValue(mC, value).ordinal();
      logAuditTrail(false, deviceIpAddr, propertyLabel, value, rc);
    }catch(Exception e){
      //fail silent
      rc = ScriptStarter.Success.NO_SCRIPT.ordinal();
      logAuditTrail(false, deviceIpAddr, propertyLabel, value, rc);
    }
    return rc;
  }
 

  /**
   * Write audit trail message to display component.
   * @param userDefinedProperty true if it is a user defined property.
   * @param deviceIpAddr ip address of the device the property belongs to.
   * @param propertyLabel Label of changed property
   * @param value New value
   */
  public void logAuditTrail(boolean userDefinedProperty, String deviceIpAddr, String propertyLabel, String value, int rc) {
    StringBuilder msgText = new StringBuilder();
    String ok;
    // Only SCRIPT_ERROR and TIMEOUT produce the failure wording; every other code, NO_SCRIPT
    // included, is reported as successful.
    if (rc == ScriptStarter.Success.SCRIPT_ERROR.ordinal()
        || rc == ScriptStarter.Success.TIMEOUT.ordinal()) {
      ok = Translator.instance().getTranslation("AUDIT_TRAIL_FAILING_USER_ACTION");
    } else {
      ok = Translator.instance().getTranslation("AUDIT_TRAIL_SUCCESSFUL_USER_ACTION");
    }
    String action;
    if (userDefinedProperty) {
      action = Translator.instance().getTranslation("USER_DEFINED_PROPERTY_SET_OPERATION");
    } else {
      action = Translator.instance().getTranslation("AUDIT_TRAIL_SNMP_SET_REQUEST");
    }
    msgText.append(ok).append(" ")
           .append(action)
           .append("(").append(Translator.instance().getTranslation("AUDIT_TRAIL_DEVICE")).append(": ")
           .append(deviceIpAddr).append("): ")
           // propertyLabel is used as translation key
           .append(Translator.instance().getTranslation(propertyLabel)).append(" = \"").append(value).append("\"")
    ;
    // Logged under the license category with the OS user as originator.
    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"),
                                         "", "",  msgText.toString());
  }

  /**
   * Reloads the value of the model behind a GuiContainer.
   */
  public int reloadValue(final int guiNodeId) {
    ModelContainer mC;
    Lock lock = this.lock.readLock();
    try{
      // Only the ID lookup runs under the lock; the reload itself runs unlocked and without SNMP
      // fallback.
      mC = getGuiContainer(guiNodeId).getModelContainer();
    }finally{
      lock.unlock();
    }
    int result = reloadValue(mC, /*allowFallBackToSnmp=:*/false);
    return result;
  }
  
  public int reloadValue(ModelContainer mC, boolean allowFallbackToSnmp){
    try{
      // Any exception becomes the ordinal of NO_SCRIPT.
      int rc = HiVisionModel.instance().runGetValue(mC, null, allowFallbackToSnmp).ordinal();
      return rc;
    }catch(Exception e){
      //fail silent
      return ScriptStarter.Success.NO_SCRIPT.ordinal();
    }
  
  }

/**
   * Determine whether the model behind the GuiContainer is writable.
   * 
   * @param id Id of gui container.
   * @return true if value can be set, false otherwise.
   */
  public boolean getIsWritable(final int id) {
    ModelContainer mC;
    Lock lock = this.lock.readLock();
    try{
      mC = getGuiContainer(id).getModelContainer();
      // A container without a model is reported as not writable.
      return mC == null ? false : mC.getIsWritable();
    }finally{
      lock.unlock();
    }
  }

  // -------------------------------------------------------------------
  //  implements PropertyChangeListener
  // -------------------------------------------------------------------
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    
    // Events from projects and GuiContainers are only forwarded to this project's listeners. All
    // other events are dispatched by property name, and both named cases cast the source to
    // Device.
    if(evt.getSource() instanceof Project){
      propertyChangeSupport.firePropertyChange(evt);
      return;
    }
    if(evt.getSource() instanceof GuiContainerImpl){
      propertyChangeSupport.firePropertyChange(evt);
      return;
    }

    switch (evt.getPropertyName()) {
      case "Device.OperState":
        Device device = (Device) evt.getSource();
        final Device sender = device;
        Device.OperationalState currentState = (Device.OperationalState) evt.getNewValue();
        // Status determination and monitored-property validity follow the new operational state.
        this.setDeviceOperational(device, currentState == Device.OperationalState.Operational);
        if (currentState == Device.OperationalState.Operational) {
          // An operational device gets an XML dump only when a "devicexml" entry is found.
          final File debugDir = FileSystemHelper.findFile("devicexml");
          if (debugDir != null) {
            LOGGER.log(Level.INFO, "dumping device XML data to {0}", debugDir);
            threadPool.execute(new Runnable() {

              @Override
              public void run() {
                // The dump checks every second until no property is unset and gives up after
                // 600000 ms, i.e. 10 minutes. An interrupt ends the wait and exports at once. The
                // wait occupies the pool's single thread, so tasks queued behind it run only
                // afterwards.
                long wait_time_millis = System.currentTimeMillis();
                final long max_wait_time_millis = 600000;
                try {
                  // wait until all properties of the device have been read
                  while (sender.hasUnsetProperties() != 0) {
                    try {
                      LOGGER.log(Level.INFO, "waiting for device {0} properties", sender.getDescriptionString());
                      Thread.sleep(1000);
                    } catch (InterruptedException iex) {
                      break;
                    }
                    if (System.currentTimeMillis() - wait_time_millis > max_wait_time_millis) {
                      LOGGER.log(Level.INFO, "XML dump for {0} aborted. Properties take too long to read values.", sender.getDescriptionString());
                      return;
                    }
                  }
                  LOGGER.log(Level.INFO, "starting XML dump for {0}",sender.getDescriptionString());
                  DeviceXmlExporter.getInstance().export(debugDir, sender);
                } catch (Throwable t) {
                  LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
                }
              }
            });
          }
        }
        break;
      case "Device.InitComplete":
        final Device dev = (Device) evt.getSource();
        // Applies when the device is not free-mode compatible, free mode is inactive and the
        // device holds a license. The pool thread then, under the write lock, releases the
        // license, marks the device unlicensed and hidden, and persists it.
        if (dev.isFreeModeCompatible() == false) {
          final AbstractLicenseManager lma = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();
          if(lma.isFreeModeActive() == false && dev.isLicensed()){
            threadPool.execute(new Runnable() {
              @Override
              public void run() {
                Lock lock = getLock().writeLock();
                try{
                  lma.releaseLicense(dev);
                  dev.setLicensed(false);
                  dev.setVisible(false);
                  HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(dev);
                }finally{
                  lock.unlock();
                }
              }
            });
          }
        }
        break;
      default:
        break;
    }
  }
  
  
  /* #######################################
  *  LicenseListener Implementation
  * #################################### */
    
	@Override
  public void licensesLost(List<Licensable> switchedOffDevices) {
	  // Only Device entries are marked unlicensed; the license manager is not called back.
	  for(Licensable device : switchedOffDevices){
      if(device instanceof Device){
        ((Device)device).setLicensed(false);
      }
    }
  }

  @Override
  public void licensesGained() {
    // Ignored until checkAllDevicesLicenseFromDb has run.
    checkAllDevicesLicense(false);
  }
  
  @Override
  public void containersInserted(ContainerEvent[] ces) {
    // Listeners are told about the change first. Then monitored properties below any container
    // entering the undo or trash map are made invalid.
    containerListenerSupport.fireContainersInserted(ces);
    for (ContainerEvent ce : ces) {
      GuiContainerImpl modfied = (GuiContainerImpl) ce.getContainer();
      GuiContainerImpl parent = (GuiContainerImpl) ce.getParent();
      if (parent.equals(getUndoMap()) || parent.equals(getTrashMap())) {
        setGuiContainerMonitoredPropertiesValidity(modfied, false);
      }
    }
  }
  
  @Override
  public void containersRemoved(ContainerEvent[] ces) {
    containerListenerSupport.fireContainersRemoved(ces);
    for (ContainerEvent ce : ces) {
      GuiContainerImpl modfied = (GuiContainerImpl) ce.getContainer();
      GuiContainerImpl parent = (GuiContainerImpl) ce.getParent();
      // A removed user-defined leaf property invalidates its monitored properties and drops their
      // container reference. A container leaving the undo or trash map makes them valid again.
      if (modfied.getModelContainer() != null && modfied.getModelContainer().isUserDefined()
          && !modfied.getAllowsChildren()) {
        setGuiContainerMonitoredPropertiesValidity(modfied, false);
        clearReportingReferences(modfied);
      }
      if (parent.equals(getUndoMap()) || parent.equals(getTrashMap())) {
        setGuiContainerMonitoredPropertiesValidity(modfied, true);
      }
    }
  }
  
  @Override
  public void containersReleased(ContainerEvent[] ces) {
    containerListenerSupport.fireContainersReleased(ces);
  }

  void setGuiContainerMonitoredPropertiesValidity(final GuiContainerImpl modfied, boolean disableIsValidProperty) {
    if (modfied == null) {
      return;
    }
    // The container itself goes first, then all its descendants. Each is compared against every
    // monitored property, and each match is updated and written to the DB. The flag is passed
    // straight to setValid, so true means valid.
    List<GuiContainerImpl> monitoredPropertiesToUpdate = modfied.getAllChildrenRecursive();
    monitoredPropertiesToUpdate.add(0, modfied);
    for (GuiContainerImpl modified : monitoredPropertiesToUpdate) {
      for (MonitoredProperty monProp : monitoredPropertyList) {
        if (modified.equals(monProp.getGuiContainer())) {
          monProp.setValid(disableIsValidProperty);
          HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(monProp);
        }
      }
    }
  }

  void clearReportingReferences(final GuiContainerImpl modfied) {
    if (modfied == null) {
      return;
    }
    // Same walk as the validity update, but matching properties lose their container reference.
    List<GuiContainerImpl> monitoredPropertiesToUpdate = modfied.getAllChildrenRecursive();
    monitoredPropertiesToUpdate.add(0, modfied);
    for (GuiContainerImpl modified : monitoredPropertiesToUpdate) {
      for (MonitoredProperty monProp : monitoredPropertyList) {
        if (modified.equals(monProp.getGuiContainer())) {
          monProp.setGuiContainer(null);
          HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(monProp);
        }
      }
    }
  }

  public synchronized MonitoredProperty[] getMonitoredPropertyArray() {
      // Snapshot taken under this object's monitor.
      MonitoredProperty[] properties = new MonitoredProperty[monitoredPropertyList.size()];
      monitoredPropertyList.toArray(properties);
      return properties;
  }

  /**
   * Add monitored property objects to repository.
   * @param properties
   * @throws OperationFailedException
   */
  public synchronized void addPropertiesToMonitoring(final MonitoredProperty[] properties) throws OperationFailedException {
    // The whole list, not just the new entries, is written with the project.
    monitoredPropertyList.addAll(Arrays.asList(properties));
    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, monitoredPropertyList);
  }

  /**
   * Update existing monitored property objects in repository.
   * @param properties
   * @throws OperationFailedException
   */
  public synchronized void updateMonitoredProperties(final MonitoredProperty[] properties) throws OperationFailedException {
    for (MonitoredProperty property : properties) {
      for (MonitoredProperty monitoredProperty : monitoredPropertyList) {
        // A match requires both the DB ID and the type to agree; every match is updated and
        // persisted.
        if (monitoredProperty.getDbId() == property.getDbId()
          && monitoredProperty.getType() == property.getType()) {
          monitoredProperty.setInterval(property.getInterval());
          monitoredProperty.setStartTime(property.getStartTime());
          monitoredProperty.setStopTime(property.getStopTime());
          monitoredProperty.setActive(property.isActive());
          monitoredProperty.setGuiContainer(property.getGuiContainer());
          HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(monitoredProperty);
        }
      }
    }
  }

  /**
   * Delete existing monitored property objects from repository.
   * @param properties
   * @throws OperationFailedException
   */
  public void deleteMonitoredProperties(final MonitoredProperty[] properties) throws OperationFailedException {
    for (MonitoredProperty property : properties) {
      Iterator<MonitoredProperty> iterator = monitoredPropertyList.iterator();
      while (iterator.hasNext()) {
        MonitoredProperty monitoredProperty = iterator.next();
        // Matches on DB ID alone and removes every match from the list and from the DB.
        if (monitoredProperty.getDbId() == property.getDbId()) {
          iterator.remove();
          HiVisionModel.instance().getDbConnection().deleteDbMonitoredProperty(monitoredProperty);
        }
      }
    }
  }

  /**
   * @param dbIds Ids of the property which are to be read.
   * @return The values of the properties.
   * 
   * Does lock the project.
   */
  public PropertyValue[] getMonitoredPropertiesValues(long[] dbIds) {
    PropertyValue[] propValues = new PropertyValue[dbIds.length];
    ModelStatus modelStatus;
    String value;
    boolean isTrusted;
    long lastPollingTime;

    MonitoredProperty monitoredProperty;
	ModelContainer modelContainer;

    // Each ID starts with an empty value, time -1 and untrusted; an unknown ID returns exactly
    // these defaults.
    for (int i = 0; i < dbIds.length; i++) {
      // each property starts from the defaults
      value = "";
      isTrusted = false;
      lastPollingTime = -1;
      monitoredProperty = getMonitoredPropertyWithDbId(dbIds[i]);
      if (monitoredProperty == null) {
        propValues[i] = new PropertyValue(dbIds[i], value, lastPollingTime, isTrusted);
      } else {
        GuiContainerImpl guiContainer;
        Lock lock = this.lock.readLock();
        // A deleted device, or any lookup failure such as a missing GUI container, gives the
        // defaults plus an InvalidContainerReferred event.
        try{
          guiContainer = monitoredProperty.getGuiContainer();
          if (guiContainer.getDevice().isDeleted()) {
            propValues[i] = new PropertyValue(dbIds[i], value, lastPollingTime, isTrusted);
            raiseReportingKernelEvent(monitoredProperty, MonitoringEventType.InvalidContainerReferred, /*additionalInfo:*/null);
            continue;
          }
          modelContainer = guiContainer.getModelContainer();
          modelStatus = guiContainer.getModelStatus();
        }catch(Exception e){
          //fail silent
          propValues[i] = new PropertyValue(dbIds[i], value, lastPollingTime, isTrusted);
          raiseReportingKernelEvent(monitoredProperty, MonitoringEventType.InvalidContainerReferred, /*additionalInfo:*/null);
          continue;
        }finally{
          lock.unlock();
        }
        // Type 0 reads the model value; any other type reads the status label.
        if (monitoredProperty.getType() == 0) {
          value = modelContainer.getValue();
        } else {
          value = modelStatus.getStatusLabel();
        }

        lastPollingTime = modelContainer.getTimestamp().getTime();
  
        // A non-operational device reports time -1. Otherwise a polled value is trusted when its
        // age is below interval × count × 1000 ms: a 10 s interval with count 3 trusts values
        // younger than 30000 ms. Older values raise ValueNotUpdated, and unpolled containers raise
        // PollingDisabled.
        if (guiContainer.getDevice().isOperational() == false) {
          lastPollingTime = -1;
          raiseReportingKernelEvent(monitoredProperty, MonitoringEventType.NonoperationalParentDevice, /*additionalInfo:*/null);
        } else if (modelContainer.isPollingEnabled()) {
          long lastPollingInterval = System.currentTimeMillis() - lastPollingTime;
          int maxPollingIntervalNoForTrust = Integer.parseInt(maxPollingIntervalNoForTrustValue.getValue());

          if (lastPollingInterval < modelContainer.getPollingInterval() * maxPollingIntervalNoForTrust * 1000) {
            isTrusted = true;
          } else {
            raiseReportingKernelEvent(monitoredProperty, MonitoringEventType.ValueNotUpdated, /*additionalInfo:*/null);
          }
        } else {
          raiseReportingKernelEvent(monitoredProperty, MonitoringEventType.PollingDisabled, /*additionalInfo:*/null);
        }
        propValues[i] = new PropertyValue(dbIds[i], value, lastPollingTime, isTrusted);
      }
    }
    return propValues;
  }

  /**
   * Returns container, key and data type of each monitored property.
   *
   * @param dbIds
   * @return
   * @throws OperationFailedException
   */
  public Object[][] getMonitoredPropertiesInfo(long[] dbIds) throws OperationFailedException {
    
    Object[][] propInfo = new Object[dbIds.length][3];

    String container;
    String key;
    MonitoredProperty monitoredProperty;

    for (int i = 0; i < dbIds.length; i++) {
      monitoredProperty = getMonitoredPropertyWithDbId(dbIds[i]);
      // An unknown ID aborts the whole call with an exception, unlike
      // getMonitoredPropertiesValues.
      if (monitoredProperty == null) {
        throw new OperationFailedException("MonitoredProeprty with id : " + dbIds[i] + " does not exist anymore.");
      }

      key = monitoredProperty.getKey();
      container = monitoredProperty.getContainer();

      propInfo[i][0] = container;
      propInfo[i][1] = key;
      try {
        // Type 1 is a status property. Otherwise the property type's numeric code 1..6 picks the
        // data type, and any other code maps to DT_UNKNOWN.
        if (monitoredProperty.getType() == 1) {
          propInfo[i][2] = MonitoredPropertyDataType.DT_STATUS;
        } else {
          switch ((monitoredProperty.getGuiContainer().getModelContainer().getPropertyType().getType())) {
            case 1:
              propInfo[i][2] = MonitoredPropertyDataType.DT_STRING;
              break;

            case 2:
              propInfo[i][2] = MonitoredPropertyDataType.DT_IP_ADDRESS;
              break;

            case 3:
              propInfo[i][2] = MonitoredPropertyDataType.DT_MAC_ADDRESS;
              break;

            case 4:
              propInfo[i][2] = MonitoredPropertyDataType.DT_ENUM;
              break;

            case 5:
              propInfo[i][2] = MonitoredPropertyDataType.DT_INT;
              break;

            case 6:
              propInfo[i][2] = MonitoredPropertyDataType.DT_FLOAT;
              break;

            default:
              propInfo[i][2] = MonitoredPropertyDataType.DT_UNKNOWN;
              break;
          }
        }
      }
      catch(Exception e){
        //fail silent
        propInfo[i][2] = MonitoredPropertyDataType.DT_UNKNOWN;
        // A failure while resolving the type, such as a missing container, gives DT_UNKNOWN and an
        // event.
        raiseReportingKernelEvent(monitoredProperty, MonitoringEventType.InvalidContainerReferred, /*additionalInfo:*/null);
      }
    }
    return propInfo;
  }

  public synchronized MonitoredProperty getMonitoredPropertyWithDbId(long dbId){
    // Linear search that returns the first match, or null if there is none.
    for(MonitoredProperty mP : monitoredPropertyList){
      if(mP.getDbId() == dbId)
        return mP;
    }
    return null;
  }

  /**
   * @param monitoredPropertyId
   * @return
   * @throws OperationFailedException
   */
  public List<MonitoredProperty> getPropertyList(long[] monitoredPropertyId) throws OperationFailedException {
    List<MonitoredProperty> list = new ArrayList<MonitoredProperty>();
    // Fails on the first unknown ID; no partial list is returned.
    for (long id : monitoredPropertyId) {
      MonitoredProperty tmp = getMonitoredPropertyWithDbId(id);
      if (tmp == null) {
        throw new OperationFailedException("MonitoredProperty not found: propertyId: " + id);
      }

      list.add(tmp);
    }
    return list;
  }

  public ReportDefinition[] getReportDefinitions() throws OperationFailedException {
    ReportDefinition[] reports = new ReportDefinition[reportDefinitionList.size()];
    for (int i = 0; i < reportDefinitionList.size(); i++) {
      reports[i] = reportDefinitionList.get(i);
    }
    return reports;
  }

  public void updateReportDefinition(final ReportDefinition reportDefinition) throws OperationFailedException {
    for (ReportDefinition definition : this.reportDefinitionList) {
      // Every definition with this ID is updated and written, since there is no break after the
      // first match.
      if (definition.getDbId() == reportDefinition.getDbId()){
        definition.setName(reportDefinition.getName());
        definition.setTitle(reportDefinition.getTitle());
        definition.setPropertyList(reportDefinition.getPropertyList());
        definition.setLayoutName(reportDefinition.getLayoutName());
        definition.setReportType(reportDefinition.getReportType());
        definition.setChartType(reportDefinition.getChartType());

        HiVisionModel.instance().getDbConnection().writeDbReportDefinition(definition);
      }
    }
  }

  public void addReportDefinition(ReportDefinition reportDefinition) throws OperationFailedException {
    reportDefinitionList.add(reportDefinition);
    // The definition is written first, then linked to the project by writing the project with a
    // list holding only it.
    HiVisionModel.instance().getDbConnection().writeDbReportDefinition(reportDefinition);
    List<ReportDefinition> newReports = new ArrayList();
    newReports.add(reportDefinition);
    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, newReports);
  }

  public void deleteReportDefinition(final ReportDefinition reportDefinition) throws OperationFailedException {
      Iterator<ReportDefinition> it = reportDefinitionList.iterator();
      while (it.hasNext()) {
          ReportDefinition curr = it.next();
          // Removes only the first definition with that ID, both in memory and in the DB.
          if (curr.getDbId() == reportDefinition.getDbId()) {
              it.remove();
              HiVisionModel.instance().getDbConnection().deleteDbReportDefinition(curr);
              break;
          }
      }
  }

  public ReportSchedulingData[] getReportScheduling() throws OperationFailedException {
    ReportSchedulingData[] data = new ReportSchedulingData[reportSchedulingDataList.size()];
    for (int i = 0; i < reportSchedulingDataList.size(); i++) {
        data[i] = reportSchedulingDataList.get(i);
    }
    return data;
  }

  public void updateReportScheduling(final ReportSchedulingData data) throws OperationFailedException {
    for (ReportSchedulingData reportSchedulingData : this.reportSchedulingDataList) {
      // Copies all fields, including those of the trigger, onto every stored entry with the same
      // DB ID.
      if (reportSchedulingData.getDbId() == data.getDbId()) {
        reportSchedulingData.setReportDefinition(data.getReportDefinition());
        reportSchedulingData.setStartTimeType(data.getStartTimeType());
        reportSchedulingData.setStartTimeRelValue(data.getStartTimeRelValue());
        reportSchedulingData.setStartTimeRelUnit(data.getStartTimeRelUnit());
        reportSchedulingData.setStartTimeAbsTimestamp(data.getStartTimeAbsTimestamp());
        reportSchedulingData.setEndTimeType(data.getEndTimeType());
        reportSchedulingData.setEndTimeRelValue(data.getEndTimeRelValue());
        reportSchedulingData.setEndTimeRelUnit(data.getEndTimeRelUnit());
        reportSchedulingData.setEndTimeAbsTimestamp(data.getEndTimeAbsTimestamp());
        reportSchedulingData.getReportTrigger().setRepIntervalValue(data.getReportTrigger().getRepIntervalValue());
        reportSchedulingData.getReportTrigger().setRepIntervalUnit(data.getReportTrigger().getRepIntervalUnit());
        reportSchedulingData.getReportTrigger().setEndTime(data.getReportTrigger().getEndTime());
        reportSchedulingData.getReportTrigger().setStartTime(data.getReportTrigger().getStartTime());
        reportSchedulingData.getReportTrigger().setRepeatCount(data.getReportTrigger().getRepeatCount());
        reportSchedulingData.setLocaleLang(data.getLocaleLang());
        reportSchedulingData.setLocaleCountry(data.getLocaleCountry());
        reportSchedulingData.setLocaleVariant(data.getLocaleVariant());
        HiVisionModel.instance().getDbConnection().writeDbReportSchedulingData(reportSchedulingData);
      }
    }
  }

  public void addReportScheduling(final ReportSchedulingData data) throws OperationFailedException {
    reportSchedulingDataList.add(data);
    HiVisionModel.instance().getDbConnection().writeDbReportSchedulingData(data);
    List<ReportSchedulingData> newData = new ArrayList();
    newData.add(data);
    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, newData);
  }

  public void deleteReportSchedulingData(final ReportSchedulingData data) throws OperationFailedException {
    Iterator<ReportSchedulingData> it = reportSchedulingDataList.iterator();
    while (it.hasNext()) {
      ReportSchedulingData curr = it.next();
      if (curr.getDbId() == data.getDbId()) {
        it.remove();
          HiVisionModel.instance().getDbConnection().deleteDbReportSchedulingData(curr);
          break;
      }
    }
  }

  /**
   * Raise kernel event with monitoring related information.
   */
  public void raiseReportingKernelEvent(MonitoredProperty monProp,
                                        MonitoringEventType eventType, String additionalInfo) {
    KernelReportingEventSelector ks = KernelReportingEventSelector.instance();
    MonitoringEventInfo eventInfo = ks.new MonitoringEventInfo();
    // Without a monitored property, the event carries ID 0 and no keys.
    if (monProp != null) {
      eventInfo.setMonitoredPropertyId(monProp.getDbId());
      eventInfo.setContainerKey(monProp.getContainer());
      eventInfo.setPropertyKey(monProp.getKey());
    } else {
      eventInfo.setMonitoredPropertyId(0L);
    }
    eventInfo.setType(eventType);
    eventInfo.setAdditionalInfo(additionalInfo);
    ks.sendEvent(eventInfo);
  }

  /**
   * Raise kernel event with monitoring related information.
   */
  public void raiseReportingKernelEvent(MonitoringEventType eventType, String additionalInfo) {
    KernelReportingEventSelector ks = KernelReportingEventSelector.instance();
    MonitoringEventInfo eventInfo = ks.new MonitoringEventInfo();
    eventInfo.setMonitoredPropertyId(0L);
    eventInfo.setType(eventType);
    eventInfo.setAdditionalInfo(additionalInfo);
    ks.sendEvent(eventInfo);
  }

  /**
   * Raise kernel event with reporting related information.
   */
  public void raiseReportingKernelEvent(final String currentSchedulingDataName, final ReportingEventType eventType, String additionalInfo) {
    KernelReportingEventSelector ks = KernelReportingEventSelector.instance();
    ReportingEventInfo eventInfo = ks.new ReportingEventInfo();
    eventInfo.setReportDefinitionName(currentSchedulingDataName);
    eventInfo.setType(eventType);
    eventInfo.setAdditionalInfo(additionalInfo);
    ks.sendEvent(eventInfo);
  }

  /**
   * Raise kernel event with reporting related information.
   */
  public void raiseReportingKernelEvent(final ReportingEventType eventType, String additionalInfo) {
    // Uses an empty report definition name.
    raiseReportingKernelEvent("", eventType, additionalInfo);
  }

  /**
   * @param guiContainer
   * @param valueMonitoredPropertyDbId
   * @param userLabelMonitoredPropertyDbId
   */
  public void updateMonitoredRefsForUserDefinedProp(GuiContainerImpl guiContainer,
      long valueMonitoredPropertyDbId, long userLabelMonitoredPropertyDbId) {
    // -1 marks an absent ID, and with both IDs absent nothing happens. Otherwise each matching
    // property is made valid again, pointed at the given container and persisted.
    if (valueMonitoredPropertyDbId == -1 && userLabelMonitoredPropertyDbId == -1){
      return;
    }

    for(MonitoredProperty monPro : monitoredPropertyList) {
      if(monPro.getDbId() == valueMonitoredPropertyDbId) {
        monPro.setValid(true);
        monPro.setGuiContainer(guiContainer);
        HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(monPro);
      }
      if(monPro.getDbId() == userLabelMonitoredPropertyDbId) {
        monPro.setValid(true);
        monPro.setGuiContainer(guiContainer);
        HiVisionModel.instance().getDbConnection().writeDbMonitoredProperty(monPro);
      }
    }
  }

  /**Iterate through all devices and hide not free mode compatible devices, or show them again.
   * @param licensedMode
   */
  @Override
  public void licensedModeChange(LicensedMode licensedMode) {
    Lock lock = this.lock.readLock();
    try{
      // Listeners receive FREE_MODE with new value true when the mode is unlicensed.
      propertyChangeSupport.firePropertyChange("FREE_MODE", "true", Boolean.valueOf(!licensedMode.isLicensed()));
    }finally{
      lock.unlock();
    }
    
    // Switching to unlicensed mode releases the licenses of devices that are not free-mode
    // compatible and hides them. Switching to licensed mode shows every hidden device again. In
    // both cases a license check follows only if some device changed.
    if (!licensedMode.isLicensed()) {
      AbstractLicenseManager lma = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();
      boolean acquireLicenseForDeviceRequired = false;
      Lock writeLock = this.lock.writeLock();
      try{
        for(Device device : deviceList){
          if (device.isFreeModeCompatible() == false) {
            if (device.isLicensed()) {
              // release needed to keep internal license counting correct
              lma.releaseLicense(device);
              device.setLicensed(false);
            }
            device.setVisible(false);
            HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(device);
            acquireLicenseForDeviceRequired = true;
          }
        }
      }finally{
        writeLock.unlock();
      }
      //do outside lock!!
      if (acquireLicenseForDeviceRequired) {
        checkAllDevicesLicense(false);
      }
    } else {
      boolean acquireLicenseForDeviceRequired = false;
      for(Device device : deviceList){
        if (device.isVisible() == false) {
          // Here the write lock is taken per device rather than around the whole loop.
          Lock writeLock = this.lock.writeLock();
          try{
            device.setVisible(true);
            HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(device);
          }finally{
            writeLock.unlock();
          }
          acquireLicenseForDeviceRequired = true;
        }
      }
      if (acquireLicenseForDeviceRequired) {
        checkAllDevicesLicense(false);
      }
    }
  }

  /**
   * Get a list of every script in project
   * @return
   * @throws OperationFailedException
   */
  public Script[] getScripts() throws OperationFailedException {
      return scriptList.toArray(new Script[] {});
  }

  /**
   * Add new script to project.
   * @param script
   * @throws OperationFailedException
   */
  public void addScript(Script script) throws OperationFailedException {
    scriptList.add(script);
    // The script is stored first, then linked to the project through a one-element list.
    HiVisionModel.instance().getDbConnection().writeDbScriptData(script);
    List<Script> newScripts = new ArrayList();
    newScripts.add(script);
    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, newScripts);
  }

  /**
   * Update an existing script.
   * @param script script to be updated.
   * @throws OperationFailedException
   */
  public void updateScript(final Script script) throws OperationFailedException {
    for (Script curr : this.scriptList) {
      // Only the name and content are copied, onto the first match.
      if (curr.getDbId() == script.getDbId()) {
        curr.setName(script.getName());
        curr.setContent(script.getContent());
        HiVisionModel.instance().getDbConnection().writeDbScriptData(curr);
        break;
      }
    }
  }

  /**
   * Delete an existing script.
   * @param script
   * @throws OperationFailedException
   */
  public void deleteScript(final Script script) throws OperationFailedException {
      Iterator<Script> it = scriptList.iterator();
      while (it.hasNext()) {
          Script curr = it.next();
          if (curr.getDbId() == script.getDbId()) {
              it.remove();
              HiVisionModel.instance().getDbConnection().deleteDbScriptData(curr);
              break;
          }
      }
  }

  public TaskDefinition[] getTaskDefinitions() throws OperationFailedException {

      TaskDefinition[] data;
      // The task definition methods lock on the list itself rather than on the project lock.
      synchronized (taskDefinitionList) {
          data = taskDefinitionList.toArray(new TaskDefinition[]{});
      }
      return data;
  }

  public TaskDefinition getTaskDefinition(final String taskName) throws
      OperationFailedException {
      synchronized (taskDefinitionList) {
          for (TaskDefinition task : taskDefinitionList) {
              // Matches names exactly; an unknown name throws instead of returning null.
              if (task.getTaskName().equals(taskName)) {
                  return task;
              }
          }
      }
      throw new OperationFailedException("Unknown task name " + taskName);
  }

  public void addTaskDefinition(final TaskDefinition taskDefinition) throws OperationFailedException {
    synchronized (taskDefinitionList) {
        this.taskDefinitionList.add(taskDefinition);
    }
    HiVisionModel.instance().getDbConnection().writeDbTaskDefinition(taskDefinition);
    List<TaskDefinition> newTaskDefs = new ArrayList();
    newTaskDefs.add(taskDefinition);
    HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, newTaskDefs);
  }

  public void updateTaskDefinition(final TaskDefinition taskDefinition) throws OperationFailedException {
      synchronized (taskDefinitionList) {
          for (TaskDefinition curr : this.taskDefinitionList) {
              if (curr.getDbId() == taskDefinition.getDbId()) {
                  curr.setDeviceId(taskDefinition.getDeviceId());
                  curr.setTaskType(taskDefinition.getTaskType());
                  curr.setScript(taskDefinition.getScript());
                  curr.setSnmpSets(taskDefinition.getSnmpSets());
                  curr.setPath(taskDefinition.getPath());
                  curr.setResultFileHandlingOption(taskDefinition.getResultFileHandlingOption());
                  curr.setTaskCompletionReportHandlingOption(taskDefinition.getTaskCompletionReportHandlingOption());
                  curr.setParameters(taskDefinition.getParameters());
                  curr.setLocaleLang(taskDefinition.getLocaleLang());
                  curr.setLocaleCountry(taskDefinition.getLocaleCountry());
                  curr.setLocaleVariant(taskDefinition.getLocaleVariant());
                  HiVisionModel.instance().getDbConnection().writeDbTaskDefinition(curr);
                  break;
              }
          }
      }
  }

  public void deleteTaskDefinition(final TaskDefinition taskDefinition)
          throws OperationFailedException {
      synchronized (taskDefinitionList) {
          Iterator<TaskDefinition> it = taskDefinitionList.iterator();
          while (it.hasNext()) {
              TaskDefinition curr = it.next();
              if (curr.getDbId() == taskDefinition.getDbId()) {
                  it.remove();
                  HiVisionModel.instance().getDbConnection().deleteDbTaskDefintion(curr);
                  break;
              }
          }
      }
  }

  public TaskSchedule[] getTaskSchedules() throws OperationFailedException {
      List<TaskSchedule> list = new ArrayList<TaskSchedule>();
      // Null entries are skipped by this method and by getTaskSchedule, updateTaskSchedule and
      // deleteTaskSchedule.
      for(TaskSchedule schedule: taskSchedulesList){
        if (schedule == null){
          continue;
        }
        list.add(schedule);
      }
      return list.toArray(new TaskSchedule[list.size()]);
  }

  public TaskSchedule getTaskSchedule(long triggerId) throws
      OperationFailedException {
      for (TaskSchedule task : taskSchedulesList) {
          if (task == null){
            continue;
          }
          // Throws for an unknown trigger ID, and getTaskNameForSchedule passes that exception on.
          if (task.getDbId() == triggerId) {
              return task;
          }
      }
      throw new OperationFailedException("Unknown trigger id " + triggerId);
  }

  public String getTaskNameForSchedule(final long triggerId) throws OperationFailedException {
    TaskSchedule currentTaskSchedule2 = getTaskSchedule(triggerId);
    return currentTaskSchedule2.getTaskName();
  }

  public void addTaskSchedule(final TaskSchedule taskSchedule) throws
      OperationFailedException {
      taskSchedulesList.add(taskSchedule);
      HiVisionModel.instance().getDbConnection().writeDbTaskSchedule(taskSchedule);
      List<TaskSchedule> newSchedules = new ArrayList();
      newSchedules.add(taskSchedule);
      HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, newSchedules);
  }

  public void updateTaskSchedule(final TaskSchedule taskSchedule) throws
      OperationFailedException {
      for (TaskSchedule curr : taskSchedulesList) {
        if (curr == null){
          continue;
        }
        if (curr.getDbId() == taskSchedule.getDbId()) {
            curr.setTaskName(taskSchedule.getTaskName());
            curr.setTaskTrigger(taskSchedule.getTaskTrigger());
            HiVisionModel.instance().getDbConnection().writeDbTaskSchedule(curr);
          break;
        }
      }
  }

  public void deleteTaskSchedule(final TaskSchedule taskSchedule) throws
      OperationFailedException {
      Iterator<TaskSchedule> it = taskSchedulesList.iterator();
      while (it.hasNext()) {
          TaskSchedule curr = it.next();
        if (curr == null){
          continue;
        }
        if (curr.getDbId() == taskSchedule.getDbId()) {
              it.remove();
              HiVisionModel.instance().getDbConnection().deleteDbTaskSchedule(curr);
          break;
        }
      }
  }

  public TaskResult[] getTaskResults() throws OperationFailedException {
      return taskResultList.toArray(new TaskResult[]{});
  }

  public void addTaskResult(final TaskResult taskResult) throws Exception {
    // Adding the result and both DB writes happen while this method holds the list's monitor.
    synchronized (taskResultList) {
      taskResultList.add(taskResult);
      HiVisionModel.instance().getDbConnection().writeDbTaskResult(taskResult);
      List<TaskResult> newResults = new ArrayList();
      newResults.add(taskResult);
      HiVisionModel.instance().getDbConnection().writeDbProjectOnly(this, newResults);
    }
  }

  public void deleteTaskResult(final long id) throws OperationFailedException {
      Iterator<TaskResult> it = taskResultList.iterator();
      while (it.hasNext()) {
          TaskResult curr = it.next();
          if (curr.getDbId() == id) {
              it.remove();
          HiVisionModel.instance().getDbConnection().deleteDbTaskResult(curr);
        break;
      }
    }
  }

  /**
   * Clears the device references in all tasks
   * that are linked to deleted devices.
   *
   */
  private void clearDeletedDevicesIdsFromTasks() {
    synchronized (taskDefinitionList) {
      for (TaskDefinition currTask : taskDefinitionList) {
        // A device ID of 0 marks a task without a device reference, so there is nothing to check.
        long devId = currTask.getDeviceId();
        if (devId == 0L) {
          continue;
        }
        boolean exists = false;
        for (Device currDev : deviceList) {
          if (currDev.getDeviceId() == devId) {
            exists = true;
            break;
          }
        }
    
        if (exists == false) {
          currTask.setDeviceId(0L);
          try {
            // updateTaskDefinition synchronizes on the same list; Java monitors are reentrant, so
            // calling it while already holding the monitor doesn't block.
            updateTaskDefinition(currTask);
          }
          catch (OperationFailedException ex) {
            Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
          }
        }
      }
    }
  }

  /**
   * Adds default scripts to the project's script list, if they are not already
   * set in the list.
   */
  public void addDefaultScriptsToProject(){
      try {
          // The default script is added only if no script with that name exists, so repeated calls
          // don't duplicate it.
          Script[] defaultScripts = new Script[]{new Script(0L,
                                  Script.NamePlatform4ShowRunningConfig,
                                  "show running-config")};
          for (Script currDefScr : defaultScripts) {
              if (getScriptByName(currDefScr.getName()) == null) {
                  addScript(currDefScr);
              }
          }
      } catch (OperationFailedException ex) {
          LOGGER.log(Level.SEVERE, "Cannot populate Script table defaults", ex);
      }
  }
    
  /**
  * Resets the end time of each report schedule trigger.
  *
  */
  public void updateReportScheduleTriggers(){
    List<ReportSchedulingData> datas = getReportSchedulingDataList();
    for (ReportSchedulingData currData : datas) {
        Timestamp currTime = currData.getReportTrigger().getEndTime();
        // Every trigger whose end time is null or not 0 gets end time 0; those with a repeat
        // interval also get repeat count -1. Triggers already at 0 are left alone.
        if (currTime == null || currTime.getTime() != 0) {
            currTime = new Timestamp(0);
            currData.getReportTrigger().setEndTime(currTime);
            
            if (currData.getReportTrigger().getRepIntervalValue() != 0) {
                currData.getReportTrigger().setRepeatCount(-1);
            }
            
            try {
                // Each change goes through updateReportScheduling, which persists it.
                updateReportScheduling(currData);
                LOGGER.log(Level.INFO, "Updating trigger for schedule {0}, template {1}",
                           new Object[]{currData.getDbId(),
                                        currData.getReportDefinition().getName()});
            } catch (OperationFailedException ex) {
                LOGGER.log(Level.SEVERE,
                           "Cannot update trigger for schedule: " + currData.getDbId(), ex);
            }
        }
    }
  }
  
  
    /**
     * Returns a script with a given name.
     *
     * @param name The name of the desired script.
     * @return The searched script or null, if no such script exist
     */
    private Script getScriptByName(String name) {
        // Exact, case-sensitive name match, returning the first hit.
        for (Script curr : scriptList) {
            if (curr.getName().equals(name)) {
                return curr;
            }
        }
        return null;
    }

  public int getNumDevicesHandledByPsm(Psm psm){
    int numDevices = 0;
    // Counts by identity, deleted devices included.
    for(Device dev : deviceList){
      if(dev.getPsm() == psm)
        numDevices ++;
    }
    return numDevices;
  }

  /**
   * Init-Time of last loaded project
   * @return 
   */
  @Override
  public long getInitTime() {
    // A static value; see projectInitTime.
    return projectInitTime;
  }

  /**
   * Label of project (root map)
   * @return 
   */
  @Override
  public String getProjectName() {
    // This and the two status getters below require rootMap to exist.
    return rootMap.getLabel();
  }

  @Override
  public String getProjectStatus() {
    return rootMap.getStatusLabel();
  }

  @Override
  public String getStatusReason(){
    return rootMap.getStatusReason();
  }


  public final void setProjectInitTime(long projectInitTime) {
    Project.projectInitTime = projectInitTime;
  }

  public void buildDomain(){
    // Each call creates a new domain map that replaces the old one. It is labelled from the domain
    // root name preference, neither determines nor forwards status, and only this project listens
    // to it.
    ModelContainer modMfirootcontainer = HiVisionModel.instance().newModelContainer();
    ModelStatus modelStatus = HiVisionModel.instance().newModelStatus(this, modMfirootcontainer);
    modelStatus.setStatusWithNoStatusChange(0);
    domainMap = HiVisionModel.instance().newGuiContainer(modelStatus, false);

    String domainLabel = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME);
    domainMap.setOpcTagName(domainLabel);
    domainMap.setLabel(domainLabel);
    this.getDomainMap().setDetermineStatus(false);
    this.getDomainMap().setForwardStatus(false);
    domainMap.setProject(this);
    
    domainMap.addPropertyChangeListener(this);
  }

  /** Changes the label and OPC tag name of the domain map and stores it in the user preferences.
   *
   * @param domainLabel
   */
  public void setDomainUserLabel(String domainLabel)  {

    // The preference is stored first; domainMap must already exist.
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME, domainLabel);
    domainMap.setLabel(domainLabel);
    domainMap.setOpcTagName(domainLabel);
  }


  public void updateDomainStatusReason(final String reason, final boolean init) {

    if(domainMap == null) {
      return;
    }

    // The reason is written straight into the model status, and listeners hear about it only when
    // init is true. Returns quietly when no domain map exists.
    final String oldStatusReason = domainMap.getModelStatus().statusReason;
    domainMap.getModelStatus().statusReason = reason;

    if(init == true){
      PropertyChangeEvent evt = new PropertyChangeEvent(domainMap, "GuiContainer.statusReason", oldStatusReason, reason);
      propertyChangeSupport.firePropertyChange(evt);
    }
  }


  public GuiContainerImpl getDomainMap() {
    return domainMap;
  }
  
  
  
  /**
   * volatile, so a value set on one thread is seen by other threads without locking.
   */
  private volatile String readableGuiId;

  @Override
  public String getReadableGuiId() {
    return readableGuiId;
  }

  public void setReadableGuiId(String readableGuiId) {
    this.readableGuiId = readableGuiId;
  }
  
  /**
   * Rereads the IP/MAC address list of the device, via SNMP or, without SNMP support, via ping.
   * 
   * @param dev
   */
  protected void solveDeviceIpMacAddrList(Device dev) {
    Lock writeLock = getLock().writeLock();
    try {
      // Devices no longer in this project are skipped.
      if (!deviceList.contains(dev)) {
        return;
      }
      Psm psm = dev.getPsm();
      ScriptStarter.Success snmpQueryLast;
      // PSMs with SNMP support read the list via SNMP. Otherwise the agent pings, and the returned
      // MAC is upper-cased with spaces turned into colons, e.g. "0a 1b 2c 3d 4e 5f" becomes
      // "0A:1B:2C:3D:4E:5F". Only a non-null MAC that differs from the stored one counts as
      // success.
      if (psm != null && psm.getSupportsSnmp()) {
        snmpQueryLast = HiVisionModel.instance().readMacIpAddrList(dev);
      } else {
        //fall back to ping
        String mac = getAgentList().getAgentForDevice(dev).doPing().mac.toString().toUpperCase().replace(" ", ":");
        if (!IpMacAddr.macAddrIsNull(mac) && !mac.equals(dev.getMacAddr())) {
          dev.setMacAddr(mac);
          snmpQueryLast = ScriptStarter.Success.SUCCESS;
        } else {
          snmpQueryLast = ScriptStarter.Success.NO_SCRIPT;
        }
      }
      
      // The device is persisted only on success.
      if (snmpQueryLast == ScriptStarter.Success.SUCCESS) {
        HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(dev);
      }
    } catch (Exception ex) {
      // Any failure is logged with the device's IP, and the lock is still released in finally.
      LOGGER.log(Level.SEVERE, "Error while reloding IP/MAC address list for device: {0}", new String[]{dev.getIpAddr()});
    }finally{
      writeLock.unlock();
    }
  }

  public IpMacAddrInfo[] getIpMacAddrInfoList(int deviceId, boolean findDeviceById) {
    Lock readLock = getLock().readLock();
    try {
      List<IpMacAddrInfo> ipMacAddrList = new ArrayList<IpMacAddrInfo>();

      // -1 means all devices. Any other value is a GuiContainer ID resolved through
      // getGuiContainer, which throws when the ID is unknown. Deleted devices contribute nothing.
      if (deviceId != -1) {
        Device device = getGuiContainer(deviceId).getModelContainer().getDevice();
        if (!device.isDeleted()) {
          RemoteProjectUtils.appendIpMacAddrList(ipMacAddrList, device);
        }
      } else {
        for (Device device : getDeviceList()) {
          if (!device.isDeleted()) {
            RemoteProjectUtils.appendIpMacAddrList(ipMacAddrList, device);
          }
        }
      }

      return ipMacAddrList.toArray(new IpMacAddrInfo[ipMacAddrList.size()]);
    } finally {
      readLock.unlock();
    }
  }
}
