/*
 * Declares the operations a remote client can invoke on a project model: session checks, map and
 * tree editing, property, polling and status settings, device management, actions, reports, tasks
 * and event delivery. Most calls address objects by int ids, while a few take long database ids or
 * string names instead. Failures are declared through exceptions such as OperationFailedException
 * and NoSuchGuiContainerException, though many calls declare none. Events reach the client through
 * receive calls keyed by a plugin name, and each is paired with a stop call that takes the same
 * name.
 */
package com.renvaza.ihivision.model.corba.project;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;

public interface RemoteProjectOperations
{

    /**
     * Interface members are implicitly public and abstract, so test is exposed exactly like the
     * methods that spell out public.
     */
    void test();

	//session

	public void checkSession(boolean initValues, String userID, String info)
		throws InvalidSessionException, OperationFailedException;
	
	public void emptyProject();

	public boolean isIpAddrInProject(String ipAddr, int ipType, boolean includeDeviceProperties, boolean includeRootNodeExtensions);

	/**
	 * Maps a long database id to the int id the other calls use, and getGuiContainerDBId goes the
	 * other way. The signatures fix only the types, so check the implementation before relying on
	 * a round trip.
	 */
	public int getGuiContainerId(long guiContainerDBid);
	
	public long getGuiContainerDBId(int guiContainerId);
	
	public void deleteUndoMapContents();

	public boolean isRequestingDns();

	/**
	 * Max and Done are separate ints, so a caller works out progress itself: for example, 30 done
	 * of 120 gives 25 percent. Guard against a max of 0 before dividing.
	 */
	public int getRequestingDnsIpAddrsMax();

	public int getRequestingDnsIpAddrsDone();

	public void requestDnsNow();
	
	public boolean reloadHostsFileNow();

	public void reloadVlansMembershipNow(int maxThreads);

	public String getUUID();
	
	/**
	 * The ids use the C-style array declarator, which is the same type as int[]. The result is an
	 * array of byte arrays, whereas getMultiConfigTree below returns one byte array for all the
	 * ids.
	 */
	public byte[][] getConfigObjects(int ids[]);

	public byte[] getMultiConfigTree(int ids[]);


	// props

    public String getUserLabel(int id);

    public void setImage(int id, String image);

    public void setSymbol(int id, String symbol);

    public void setBackgroundImage(int id, String image);

    public void setXY(int id, int x, int y);

    /**
     * Takes several ids in one call, unlike setXY, and adds maxX and maxY, which setXY does not
     * take.
     */
    public void moveObjects(int ids[], int maxX, int maxY);

    public void setUserLabel(int id, String labelIn);

    public void setLineSegments(int id, LineSegment linesIn[]);
	
	public void setLineThicknessSpeed(int id, boolean showIn);
	
	public String getStatusCalculatorMethodLabel(int statusCalcMethod);

	public void lineupObjects(int n, int autoLineupStyle);

	/**
	 * The setter is not a mirror of getDefaultTab, because it takes a container id and a type code
	 * but no tab value.
	 */
	public int getDefaultTab(int id, TabPresets tabDefs);

	public void setDefaultTab(int guiContainerId, int guiContainerType); 

	public double getDefaultZoom(int id);

	public void setDefaultZoom(int id, double defZoom);

	public void setMediaType(int id, MediaType mediaType);
	
	/**
	 * Both flags are written in one call while the getters below read them singly, so to change
	 * one, pass the other's current value: setThresholds(id, getLowerThreshold(id), true) alters
	 * only upper.
	 */
	public void setThresholds(int id, boolean lower, boolean upper);

	public boolean getLowerThreshold(int id);

	public boolean getUpperThreshold(int id);

	/**
	 * The threshold values are keyed by a user name string, not by the container id used for the
	 * flags above.
	 */
	public double getLowerThresholdValue(String userName);

	public double getUpperThresholdValue(String userName);


	// tree
	
	public int getNewDevicesMap();

	public int getUnusedDevicesMap();

	public int getUndoMap();

	public int getRogueDeviceMap();

	public int getRootNode();

	/**
	 * Each create call returns the int id of the new object and declares OperationFailedException
	 * for failure.
	 */
	public int createFolder(int parentId, int x, int y) throws OperationFailedException;

	public int createDrawingElement(int parentId, int x, int y, boolean small, boolean positionCorrected) throws OperationFailedException;

	public int createDevice(int parentId, int x, int y) throws OperationFailedException;

	public int createConnection(int parentId, int ep1Id, int ep2Id) throws OperationFailedException;

	/**
	 * Extends createConnection with a port type for each endpoint and a type string.
	 */
	public int createConnectionWithEndpoints(int parentId, int ep1Id, int ep2Id, int ep1PortType, int ep2PortType, String type) throws OperationFailedException;

	public int createContainer(int containerId) throws OperationFailedException;
	
	public int createLink(int containerId, int linkTo) throws OperationFailedException;

	/**
	 * The plural deleteContainers below takes the same withSubtrees flag, and one flag covers the
	 * whole id array.
	 */
	public void deleteContainer(int containerId, boolean withSubtrees) throws OperationFailedException;

	public boolean getDevicesToUnusedDevicesPossible(int ids[]);

	public void deleteContainers(int ids[], boolean withSubtrees) throws OperationFailedException;

	public int getParentGuiContainer(int containerId);
	
	public boolean isNodeDeleted(int containerId);

	public String getQRCodeContents(int containerId);


	/**
	 * The four protocol flags are independent booleans, and cancelAutoTopology takes the same
	 * containerId.
	 */
	public void autoTopology(int containerId, String startRange, String endRange, TopologyUpdateMethod prefs, boolean useSnmp, boolean useLldp, boolean useCdp, boolean useArp) throws OperationFailedException;

	public void autoLayout(int containerId) throws OperationFailedException;

	public void cancelAutoTopology(int containerId) throws OperationFailedException;

	public GuiContainerSearchResult[] search(int containerId, int searchType, 
		String propName, boolean valueMustMatch, String searchValue, String macAddr, String snmpEntry);
	
	/**
	 * copy and link share the map id, the id array and the moveX/moveY offset, and both return an
	 * int array; only copy takes writeRoutes. The move call below returns nothing.
	 */
	public int[] copy(int useMapId, int ids[], int moveX,
		int moveY, boolean writeRoutes) throws OperationFailedException;

	public int[] link(int useMapId, int ids[], int moveX,
		int moveY) throws OperationFailedException;

	public void move(int newNodeId, int ids[]) throws OperationFailedException;

	/**
	 * Unlike most array-taking calls here, it declares NoSuchGuiContainerException.
	 */
	public boolean containsSpecialFolder(int ids[]) throws NoSuchGuiContainerException;

	public int[] getAllGuiContainerLinks(int useNodeIds[]);


	// struct inquiries
	
	public GuiContainerAttributes getAttributes(int id) throws NoSuchGuiContainerException;

	/**
	 * Unlike getAttributes, the list form declares no NoSuchGuiContainerException.
	 */
	public GuiContainerAttributes[] getAttributeList(int ids[]);

	
	/**
	 * Takes an int root id, while isPortTreeNodeType below takes a long tree node id, so the two
	 * ids differ in width.
	 */
	public GuiContainerTreeInfo getPortTreeInfo(int rootId, int maxDepth, GCPTI_SearchFilter filter, boolean returnRootNode);

	public boolean isPortTreeNodeType(long treeNodeId, GCPTI_SearchFilter filterIn);


	/**
	 * maxDepth and the two port flags are the only size controls here, while getTreePath below
	 * takes just the node id and returns the same struct type.
	 */
	public GuiContainerTreeInfo getTreeInfo(int guiContainerNodeId, int maxDepth, boolean returnDevicePorts, boolean returnPortProps) throws NoSuchGuiContainerException;

	public GuiContainerTreeInfo getTreePath(int guiContainerNodeId) throws NoSuchGuiContainerException;
	

	public GuiContainerConnectionInfo getGuiConnectionInfo(int guiContainerConnectionId, int recursionDepth) throws NoSuchGuiContainerException;

	public GuiContainerConnectionInfo[] getChildGuiConnectionInfos(int guiContainerNodeId) throws NoSuchGuiContainerException;


	public GuiContainerConnectionsElsewhereInfo[] getGuiConnectionsElsewhereInfos(int nodeIds[]);

	
	public boolean hasPollingChild(int containerId);
	
	public ConnectionEndPointPollInfo getConnectionEndPointPollInfo(int connectionId, int endPointId);

	
	public PortInfo getPortInfo(int portId) throws NoSuchGuiContainerException;

	/**
	 * Unlike getPortInfo, the list form declares no exception and takes a flag for connection
	 * properties.
	 */
	public PortInfo[] getPortInfoList(int deviceId, boolean withConnectionProps);


	public ConnectionInfo getConnectionInfo(int connectionId) throws NoSuchGuiContainerException;

	public ConnectionListInfo getConnectionListInfo(int id);

	public ConnectionListInfo[] getConnectionInfoList(int nodeId, boolean showHidden);
	


	public PropertyTypeInfo[] getPropertyTypeInfoList(int guiContainerId, boolean variables);

	public PropertyTypeInfo getPropertyTypeInfo(int propertyTypeId);


	public PropertyInfo getPropertyInfo(int propertyId) throws NoSuchGuiContainerException;

	public PropertyInfo[] getPropertyInfoList(int guiContainerId, String portName, String portNameExtension, 
		boolean withTimeProps);

	public DeviceInfo getDeviceInfo(int deviceId) throws NoSuchGuiContainerException;

	/**
	 * Looks up by container id plus a device name string and declares no exception, unlike
	 * getDeviceInfo.
	 */
	public DeviceInfo[] getDeviceInfoList(int containerId, String deviceName, boolean checkAllMacs);

	public String[] getPsms(int containerId);

	public ConfigurationCategoryProperty[] getConfigurationCategoryPropertiesList(int catid, String table, int tripleX, boolean dontFilterAttrs, int maxNumProps);


	// device
	
	public boolean getForwardStatus(int id);

	public void setForwardStatus(int id, boolean ignoreOrAlert);
	
	public void acknowledgeStatusChange(int id, String userName);

	/**
	 * getDetermineStatus and isDetermineStatusEnabled are separate boolean reads for the same id,
	 * and setDetermineStatus is the only setter beside them.
	 */
	public boolean getDetermineStatus(int id);

	public boolean isDetermineStatusEnabled(int id);
	
	public void setDetermineStatus(int id, boolean newAutoValue);
	
	public void monitorConnection(int id, MonitorConnectionData monitorConnections, int ep1, int ep2);

	public void setConnectionEndPoints(int id, int ep1, int ep2);
	
	public boolean getIsText(int id);

	public void manageDevice(int id, boolean manage);

	public String getGuiComponentLabel(int guiContainerId);

	public String getModelComponentLabel(int modelContainerId);

	public boolean getUserEnteredValue(int propertyId);
	
	/**
	 * Both calls take the same containerId, startDate and endDate, with the dates as int.
	 * calcAvailability returns void, and the only availability result call in the interface is
	 * receiveAvailabilityResult.
	 */
	public AvailabilityErrorInfo[] checkAvailabilityPreconditions(int containerId, int startDate, int endDate) throws OperationFailedException;
	public void calcAvailability(int containerId, int startDate, int endDate, String avBaseEventNote) throws OperationFailedException;
	/**
	 * An int of milliseconds tops out at 2,147,483,647, about 24.8 days, so a value of 30 days
	 * (2,592,000,000 ms) overflows before the call is made.
	 */
	public void setMtbf(int deviceId, int valueInMilliseconds);
	public void setMttr(int deviceId, int valueInMilliseconds);
		
	// properties list for device/port
	
	public HostFileInfo getHostFileInfo();
	
	/**
	 * Only the getter has the low-interval filter, while setPollingInfoList takes an array for the
	 * container.
	 */
	public PollingInfo[] getPollingInfoList(int containerId, boolean lowPollingIntervalOnly);
	
	public void setPollingInfoList(int containerId, PollingInfo[] info);
	
	public UserDefPropertyTypeInfo[] getUserDefPropertyTypeInfoList();
	
	public PropertyTypeInfo[] getPropertyTypeListForUserDefPropertyTypeList();
	
	public PropertyTypeInfo[] getContainerPropertyTypeList(boolean includePsmProps);
	
	public PropertyTypeInfo[] getInstancePropertyTypeList();
	
	/**
	 * Adds, relabels and removes user-defined property types in one call through three separate
	 * arrays.
	 */
	public void changeUserDefPropertyTypes(UserDefPropertyTypeInfo[] toAdd, UserDefPropertyTypeInfo[] toUpdateLabel, UserDefPropertyTypeInfo[] toRemove);
	
	public PsmPropertyInfo[] getPsmPropertyInfoList();
	
	public StatusConfigEntry[] getDefaultStatusConfigEntries(long guiContainerTypeId);
	
	/**
	 * One entries array is passed for many type ids, while getDefaultStatusConfigEntries reads one
	 * type id at a time.
	 */
	public void setMultiDefaultStatusConfigEntries(long[] guiContainerTypeIds, 
		StatusConfigEntry[] statusEntries, boolean resetNodes);

	public int getPropertyTypeFromID(long id);

	public boolean hasStatusConfiguration(int containerId);
	
	public StatusConfigEntry[] getStatusConfigEntries(int containerId);
	
	public void setDefaultStatusConfig(int containerId);

	/**
	 * Besides the entries, it takes operator and note strings, which neither
	 * getStatusConfigEntries nor setDefaultStatusConfig takes.
	 */
	public void setStatusConfigEntries(int containerId, StatusConfigEntry[] entries, String operator, String note);
	
	public void snmpConfigChanged();
	
	public long getTimestampAsTime(int id);

	public boolean getAdjustTrap(int id);

	public boolean getPolling(int id);

	public int getPollingInterval(int id);

	public boolean isPollingEnabled(int id);

	public int getRecordHistoryRingbufferSize(int id);

	public void setAdjustTrap(int id, boolean doIt);

	public void setPolling(int id, boolean doIt);

	/**
	 * The interval is passed as an int of seconds, and getPollingInterval returns the same int
	 * type.
	 */
	public void setPollingInterval(int id, int seconds);

	public void setRecordHistoryRingbufferSize(int id, int entries);

	public void deleteHistory(int id);

	public int getBubbleHelpPropagationLevel(int id);

	public void setBubbleHelpPropagationLevel(int id, int propLevel);

	public String[] getModelContainerPathToDevice(int id);

	// values

    public int reloadValue(int propertyId);
	
    /**
     * The bulk form of reloadValue, but it returns void where reloadValue returns an int.
     */
    public void reloadValues(int[] propertyIds);

	public int setValue(int id, String newValue);

	public void reloadConnection(int connectionId);

	public void reloadDevicesOfChassis(int chassisId);

	public boolean reloadTreeValues(int containerId);
	
	public UserDefPropertyInfo[] getPossibleUserDefProperties(int containerId);
	
	public boolean isUserDefProperty(int propertyId);
	
	public UserDefPropertyInfo getUserDefPropertyInfo(int propertyId);
	
	public int createProperty(int containerId, String containerTypeString, 
		String propertyTypeLabel) throws OperationFailedException;
		
	public int createPropertyWhileUndo(int parentId, String type, 
		String psmPropertyTypeId, long propertyTypeId, long childTypeId) throws OperationFailedException;

	
	/**
	 * Compares two int serials, while reloadMapIfNeeded below takes a single serial together with
	 * the top map id.
	 */
	public boolean needsReload(int serial1, int serial2);

	public void reloadMapIfNeeded(int topMapId, int serial);
	
	
	// guiDevice

    public boolean isProperty(int deviceId);

    public boolean isSpecialContainer(int deviceId);

    public void reloadDevice(int deviceId);

    public void setDefaultDeviceSymbols(int deviceId);

    public String[] getDefaultDeviceSymbols(int deviceId);

	public void generateDevice(int fromDeviceId, int fromPortId, int toMapId, int atSignal);

	// device: history

	public int getNumHistoryValueEntries(int propertyId);

	/**
	 * A paged read. Size the pages against getNumHistoryValueEntries: for example, 250 entries in
	 * pages of 100 need three calls, the last with a count of 50.
	 */
	public HistoryValueEntry[] getHistoryValueEntries(int propertyId, int start, int count);

	// propinfo

	public int getProperty(int propInfoId, String name);

	/**
	 * These three calls take an endpoint id, and getPortProperty and getPollIntForProperty also
	 * take a property name.
	 */
	public int getPortProperty(int endPointId, String name);
	
	public HistoryValueEntry[] getHistoryForProperty(int endPointId);

	public int getPollIntForProperty(int endPointId, String name);

	// management


	public void ipAddrChanged(int containerId, String macString);

	public boolean saveConfigOnDevice(int containerId);

	public boolean setSnmpV1Config(int deviceId, String readString, String writeString);

	/**
	 * Each management action pairs a params struct with a return struct from RemoteProjectPackage:
	 * this one for trap destinations, and actionIpParams below for IP parameters.
	 */
	public ActionRetValsTrapDest actionTrapDest(int containerId, ActionParamsTrapDest ip);

	public ActionRetValsIpParams actionIpParams(int id, ActionParamsIpParams ip);

	public void enableSignal(int id, boolean font);

	public boolean isSignalPossible(int id);

	public boolean checkIsTrapDestination(int id);

	public String getIpAddr(int id);

	public String getMacAddr(int id);

    public int getSnmpPortNo(int id);

    public String getSnmpConfigEntry(int id);

    /**
     * Takes IP and MAC strings and an int addrType together, and returns a SuccessAndInfo struct
     * rather than a bare boolean.
     */
    public SuccessAndInfo setIpMacAddr(int objectId, String ipAddr, String macAddr, int addrType);

    public boolean checkNewIpAddr(int caridx, String ipAddr);

    /**
     * Every SNMPv3 setting travels as a String, including the protocol names and keys, and the
     * call reports only a boolean.
     */
    public boolean changeSnmpV3Access(int id, String userName, String authenticationProtocol, String authKey, String privacyProtocol, 
		String privacyKey, String contextEngineId, String contextName, String readGroup);


	public boolean isUserGenerated(int guiContainerId);

    public int nameDevice(int id);

    public InventoryData inventory(int id, String userLabel, String r2, 
		String serialNumber, String partLabel);

	public int[] getAllObjectsForInventory();

	public String getHiConfigUrl(int deviceId);


	public ProtocolInfo[] getProtocolInfoList(int id);

	public void rescanProtocols(int containerId);

	public IpMacAddrInfo[] getIpMacAddrInfoList(int containerId, boolean automatic);

	/**
	 * Returns an int, while setIpMacAddrInfoList below takes the list as an array.
	 */
	public int reloadIpMacAddrList(int containerId);

	public void setIpMacAddrInfoList(int containerId, IpMacAddrInfo[] info);
	
    // proptype

    public String getPropertyTypeLabel(int typeId);

    public int getPropertyType(int id);

    public boolean getIsVariable(int id);

    public boolean isNumeric(int id);

    public boolean isList(int id);

    public boolean isEnum(int id);

    public String[] getEnumValues(int id);

    public String[] getEnumLabels(int id);

    public boolean getIsWritable(int id);

    public String getPropertyTypeDescription(int id);

    /**
     * Takes a template string, an address and an int port, and returns a String array.
     */
    public String[] buildParameterString(String paramTemplate, String ipAddr, int port);

    // action
    public int launchAction(String userName, String installationName, String action, String paramString, int options) throws OperationFailedException;

    /**
     * Takes an int id of the same type launchAction returns. getActionState below declares
     * OperationFailedException, but cancelAction declares none.
     */
    public void cancelAction(int id);

	public ActionLaunchResult getActionState(int id) throws OperationFailedException;
	
	public String getGPSCoordinates(int id);
	
	public void addPropertiesToMonitoring(MonitoredPropertyCorba[] propertiesToMonitor) throws OperationFailedException;
	public MonitoredPropertyCorba[] getMonitoredProperties() throws OperationFailedException;
	public void updateMonitoredProperties(MonitoredPropertyCorba[] monitoredPropertiesToUpdate) throws OperationFailedException;
	/**
	 * Takes long ids while most calls here use int ids, and returns a boolean array.
	 */
	public boolean[] areMonitoredPropertiesUsedInReports(long[] monitoredPropertyIds) throws OperationFailedException;
	
	public String getReportsFolder();
	public ReportDefinitionCorba[] getReportDefinitions() throws OperationFailedException;
	public void updateReportDefinitions(ReportDefinitionCorba[] defs) throws OperationFailedException;
	public ReportScheduleCorba[] getReportSchedules() throws OperationFailedException;
	public void updateReportSchedules(ReportScheduleCorba[] schedules) throws OperationFailedException;
	/**
	 * Report files travel as raw byte arrays, and deleteReportFile and loadReportFile address them
	 * by a String name.
	 */
	public byte[] createReport(String reportDefName, ReportDataInterval reportDataInterval, ReportLocale reportLocale) throws OperationFailedException;
	public void deleteReportFile(String reportFundamentalName) throws OperationFailedException;
	public byte[] loadReportFile(String reportFundamentalName) throws OperationFailedException;
	public ReportFile[] getAvailableReports() throws OperationFailedException;
	
	public String getTaskResultsFolder();
	public ScriptCorba[] getScripts() throws OperationFailedException;
	public void updateScripts(ScriptCorba[] scripts) throws OperationFailedException;
	public TaskDefinitionCorba[] getTaskDefinitions() throws OperationFailedException;
	public void updateTaskDefinitions(TaskDefinitionCorba[] taskDefinitions) throws OperationFailedException;
	public TaskScheduleCorba[] getTaskSchedules() throws OperationFailedException;
	public void updateTaskSchedules(TaskScheduleCorba[] schedules) throws OperationFailedException;
	/**
	 * Task results are deleted by long id but read by a directory string in getResultFileContent.
	 */
	public void deleteTaskResults(long[] resultIds) throws OperationFailedException;
	public byte[] getResultFileContent(String resultDirectory) throws OperationFailedException;
	public TaskResultCorba[] getResults() throws OperationFailedException;
	
	public SchedulerDeviceTaskCorba[] getSchedulerDeviceTasks() throws OperationFailedException;

	// map

	public com.renvaza.ihivision.model.corba.project.WaypointData[] getWaypointDataList(int containerIds[]) throws OperationFailedException;
	
    // event service

	public RemoteGuiEvent[] receiveGuiEvents(String pluginName) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;
	
	/**
	 * Takes the same plugin name as receiveGuiEvents, and each of the four receive methods here
	 * has a stop counterpart like this one.
	 */
	public void stopGuiEvents(String pluginName);

	public com.renvaza.ihivision.model.corba.project.RemoteMessage[] receiveGuiMessages(String pluginName) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;

	public void stopGuiMessages(String pluginName);

	public com.renvaza.ihivision.model.corba.project.RemoteProgressData[] receiveGuiProgressData(String pluginName) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;

	public void stopGuiProgressData(String pluginName);
	
	/**
	 * Returns plain strings, unlike the other three receive calls, which return struct arrays.
	 */
	public String[] receiveAvailabilityResult(String pluginName) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;
	
	public void stopAvailabilityResultReceiver(String pluginName);
	
	public void setDomainUserLabel(String domainUserLabel);

	public String createFile(String title, String[] filetypes, boolean startRemoteClients);
	
	public EventCompleteCorbaInfo[] getEventCompleteInfo(long[] propIds);

	public long[][] getDeviceCopyInfo(long[] deviceIds);
	
	/**
	 * The three copy calls chain by type: getCopyDeviceList yields CopyDeviceInfo,
	 * checkForUsedOrMultipleIpAddresses takes and returns that array, and deepCopyGuiContainer
	 * takes it along with a DeepCopyParams.
	 */
	public CopyDeviceInfo[] getCopyDeviceList(int[] deviceIds);
	public CopyDeviceInfo[] checkForUsedOrMultipleIpAddresses(CopyDeviceInfo[] copyDeviceInfo);
	public boolean deepCopyGuiContainer(CopyGuiContainerInfo[] copyGuiContainer, CopyDeviceInfo[] copyDeviceInfo, DeepCopyParams deepCopyParams);

	public void addUsageLogEntry(String category, String[] numbers);

	public void launchTestAction(DummyEventAction eventAction);
	
	public CategoryInfo[] getExportCategoryInfoList() throws OperationFailedException;
	
	/**
	 * Takes CategoryUpdate structs, while getExportCategoryInfoList reads CategoryInfo structs,
	 * both from the export package.
	 */
	public void updateExportPolicy(CategoryUpdate[] categoryUpdates) throws OperationFailedException;
	
};
