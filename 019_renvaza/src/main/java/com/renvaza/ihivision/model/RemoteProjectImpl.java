package com.renvaza.ihivision.model;

import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.DnsCache;
import com.renvaza.common.utils.HostsCache;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.concentrator.LockTriggeredEventConcentrator;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.export.ExportDataType;
import com.renvaza.ihivision.export.ExportListener;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.project.InvalidSessionException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiEvent;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.corba.project.WaypointData;
import com.renvaza.ihivision.model.topology.advanced.processing.TopologyLayout;
import com.renvaza.ihivision.multiconfig.ConfigObjectManager;
import com.renvaza.ihivision.poller.Signaler;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.service.kernel.CallsForwarder;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class RemoteProjectImpl extends RemoteProjectPOA implements RemoteProjectConstants, ContainerListener, PropertyChangeListener {

    private final Project project;
    private final TokenTranslator translator;
    final private Map<String, EditModeInfo> editModeInfos = new HashMap<String, EditModeInfo>();
    private final CallbackSender<RemoteGuiEvent> guiEventSender;
    private final Map<String, CallbackSender> guiProgressSenders = Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    private final Map<String, CallbackSender> guiMessageSenders = Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    private final Map<String, CallbackSender> guiAvailabilityResultSenders = Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    private final ConfigObjectManager configObjectManager;

    private static boolean requestingDns = false;
    private static int requestingDnsIpAddrsMax = 0;
    private static int requestingDnsIpAddrsDone = 0;

    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);
    private CallsForwarder callsForwarder;
    private ProjectNodeChangeListener prjNodeChListener;
    private final ExportListener exportListener = new ExportListener(ExportDataType.PROJECT_DATA);

    public RemoteProjectImpl(Project project, TokenTranslator translator) {
        this.project = project;
        this.translator = translator;
        configObjectManager = new ConfigObjectManager(project);
        guiEventSender = new CallbackSender<RemoteGuiEvent>(new LockTriggeredEventConcentrator(project.getLock()));
        project.addPropertyChangeListener(this);
        project.addContainerListener(this);
    }

    private Lock getProjectReadLock() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);

        return project.getLock().readLock();
    }

    private Lock getProjectWriteLock() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);

        return project.getLock().writeLock();
    }


    public String getUUID() {
        return project.getUuid();
    }

    public void test() {
    }

    public int getGuiContainerId(long guiContainerIdDb) {
        return RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), guiContainerIdDb);
    }

    public long getGuiContainerDBId(int guiContainerId) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainerId);
            return gc.getGuiContainerId();
        } catch (Exception e) {
            return -1;
        } finally {
            lock.unlock();
        }
    }

    public void deleteUndoMapContents() {
        project.deleteUndoMapContents();
    }

    public boolean reloadHostsFileNow() {
        if (!HostsCache.reloadHostsFile()) {
            return false;
        }

        try {
            List<Device> deviceList = project.getDeviceList();
            for (Device device : deviceList) {
                device.requestHostName();
            }
        } catch (Exception e) {
            System.err.println("reloadHostsFileNow(): Exception: " + e);
        }
        return true;
    }

    public void reloadVlansMembershipNow(int topGuiContainer) {
        long t0 = System.currentTimeMillis();

        GuiContainerImpl topGuiContainerImpl = HiVisionModel.instance().getProject().getGuiContainer(topGuiContainer);
        List<GuiContainerImpl> containerToRefreshVlans = topGuiContainerImpl.getAllChildrenRecursive();
        containerToRefreshVlans.add(topGuiContainerImpl);

        int excludedVlansMShip = 0;
        for (GuiContainerImpl containerImpl : containerToRefreshVlans) {
            ModelContainer modelContainer = containerImpl.getModelContainer();
            if (modelContainer != null && modelContainer.isPort()) {
                ModelContainer vlanMshipMc = modelContainer.getContainer("PortVlanMembership");
                if (vlanMshipMc != null) {
                    Device device = vlanMshipMc.getRootDevice();
                    Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
                    if (agent.wasReachableSnmp()) {
                        project.reloadValue(vlanMshipMc, true);
                    } else {
                        excludedVlansMShip++;
                    }
                }
            }
        }

        String additionalInfo = "";
        if (excludedVlansMShip != 0) {
            additionalInfo = "; " + excludedVlansMShip + " excluded vlans due device reachability.";
        }

        LOGGER.log(Level.INFO, "Reloading Vlan membership took {0} msec{1}", new Object[]
        {
                System.currentTimeMillis() - t0, additionalInfo
        });
    }


    public void requestDnsNow() {
        if (requestingDns) {
            return;
        }

        requestingDns = true;
        requestingDnsIpAddrsMax = 0;
        requestingDnsIpAddrsDone = 0;

        DnsCache.deleteCache();
        final HashSet<String> ipAddrList = new HashSet<String>();
        Lock lock = getProjectWriteLock();
        try {
            List<Device> deviceList = project.getDeviceList();
            for (Device device : deviceList) {
                ipAddrList.add(device.getIpAddr());
            }
        } finally {
            lock.unlock();
        }

        requestingDnsIpAddrsMax = ipAddrList.size();

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    for (String ipAddr : ipAddrList) {
                        DnsCache.requestDnsName(ipAddr);
                        requestingDnsIpAddrsDone++;
                    }

                    Lock lock = project.getLock().writeLock();
                    try {
                        List<Device> deviceList = project.getDeviceList();
                        for (Device device : deviceList) {
                            device.requestDnsName();
                        }
                    } finally {
                        lock.unlock();
                    }
                } catch (Exception e) {
                    System.err.println("requestDnsNow(): Exception: " + e);
                } finally {
                    requestingDns = false;
                }
            }
        }, "Request-DNS-Thread");
        thread.start();
    }

    public boolean isRequestingDns() {
        return requestingDns;
    }

    public int getRequestingDnsIpAddrsMax() {
        return requestingDnsIpAddrsMax;
    }

    public int getRequestingDnsIpAddrsDone() {
        return requestingDnsIpAddrsDone;
    }

    public byte[][] getConfigObjects(int[] guiContainers) {
        List<ConfigObject> retList = new ArrayList<ConfigObject>();
        List<GuiContainerImpl> gcList = new ArrayList<GuiContainerImpl>();

        if (guiContainers.length == 0) {
            // Get list of all containers
            gcList = project.getRootMap().getAllChildrenRecursive();
        } else {
            for (int i = 0; i < guiContainers.length; i++) {
                gcList.add(project.getGuiContainer(guiContainers[i]));
            }
        }

        for (GuiContainerImpl gc : gcList) {
            // Ignore devices that are not operational
            if ( gc.getDevice() != null && gc.getDevice().getOperationalState() != Device.OperationalState.Operational )
            {
                continue;
            }
            try {
                retList.add(configObjectManager.getConfigObject(gc));
            } catch (Exception ex) {
                System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return BridgeTransformer.toBridgeTypeArray(retList, SerializableFactory.instance(ConfigObject.class));
    }

    public byte[] getMultiConfigTree(int[] guiContainers) {
        List<GuiContainerImpl> gcList = new ArrayList<GuiContainerImpl>();

        if (guiContainers.length == 0) {
            // Get list of all containers
            gcList = project.getRootMap().getAllChildrenRecursive();
        } else {
            for (int i = 0; i < guiContainers.length; i++) {
                gcList.add(project.getGuiContainer(guiContainers[i]));
            }
        }

        List<ConfigObject> coList = new ArrayList<ConfigObject>();
        for (GuiContainerImpl gc : gcList) {
            // Ignore devices that are not operational
            if ( gc.getDevice() != null && gc.getDevice().getOperationalState() != Device.OperationalState.Operational )
            {
                continue;
            }
            try {
                coList.add(configObjectManager.getConfigObject(gc));
            } catch (Exception ex) {
                System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        // Build the tree
        Set<ConfigDescription> cdList = HiVisionModel.instance().getConfigDesrcManager().getCommonSupportedConfigDescriptions(coList);

        ConfigDescriptionTreeNode treeNode = null;
        for ( ConfigDescriptionTreeNode root : HiVisionModel.instance().getConfigDesrcManager().getConfigDescriptionTrees() )
        {
            if ( root.getIdentifier().equals( "root" ) )
            {
                treeNode = ConfigDescriptionTreeNode.buildTree( root );
            }
        }

        if ( treeNode != null )
        {
            for ( ConfigDescription cd : cdList )
            {
                ConfigDescriptionTreeNode node = treeNode.findConfigDescriptionTreeNode(cd.identifier);
                if ( node != null )
                {
                    // node already present in the tree
                    node.setIsUsed( true );
                    node.setLabel(cd.label);
                    continue;
                }
                if (!cd.label.isEmpty()) {
                    ConfigDescriptionTreeNode n = new ConfigDescriptionTreeNode(null, cd.label, null, cd.identifier, null);
                    ConfigDescriptionTreeNode newNode = new ConfigDescriptionTreeNode(n);
                    newNode.setIsUsed(true);
                    treeNode.add( newNode );
                }
            }
        }
        ConfigDescriptionTreeNode r = ConfigDescriptionTreeNode.strip( treeNode );
        if ( r == null )
        {
            // In this case no problem... just return an empty node
            r = new ConfigDescriptionTreeNode( "noConfig", null, null, null, null );
        }
        return SerializableFactory.instance(ConfigDescriptionTreeNode.class).toBridgeType( r );
    }

    public WaypointData[] getWaypointDataList(int[] guiContainerList) throws OperationFailedException {
        Lock lock = getProjectReadLock();
        List<WaypointData> wayPoints = new ArrayList<WaypointData>();
        try {
            for (int guiId : guiContainerList) {
                GuiContainerImpl gci = project.getGuiContainer(guiId);
                try{
                    // get systemLocation
                    String locationString = gci.getModelContainer().getPortParameter("SystemLocation", false);
                    // building WaypointPoint
                    String description = gci.getDisplayLabel();
                    // location is always formated as: {aaa;bbb}
                    double latitude = Double.valueOf(locationString.substring(1, locationString.indexOf(";")));
                    double longitude = Double.valueOf(locationString.substring(locationString.indexOf(";") + 1,
                            locationString.length() - 1));
                    WaypointData wayPoint = new WaypointData(1, description, 1, 0, latitude,
                            longitude, 0, 0, 0, 0);
                   wayPoints.add(wayPoint);
                }catch (Exception e) {}
            }
        } finally {
            lock.unlock();
        }

        return wayPoints.toArray(new WaypointData[0]);
    }


    private class EditModeInfo {
        public long lastUpdate = new Date().getTime();
        public boolean editMode;
        public String guiId;
        public String readableGuiIdentifier;

        public EditModeInfo(boolean editMode, String guiId, String readableGuiIdentifier) {
            this.editMode = editMode;
            this.guiId = guiId;
            this.readableGuiIdentifier = readableGuiIdentifier;
        }
    }

    private static final long MAX_EDITMODE_UPDATE_INTERVAL = 5000L;

    private EditModeInfo getCurrentEditModeOwner() {
        long now = new Date().getTime();
        Iterator<String> it = editModeInfos.keySet().iterator();
        while (it.hasNext()) {
            EditModeInfo ei = editModeInfos.get(it.next());
            if (ei.editMode) {
                long age = now - ei.lastUpdate;
                if (age > MAX_EDITMODE_UPDATE_INTERVAL) {
                    it.remove();
                    continue;
                } else {
                    return ei;
                }
            }
        }
        return null;
    }

    public void checkSession(boolean editMode, String guiId, String readableGuiIdentifier) throws InvalidSessionException, OperationFailedException {
        // First check session
        IAuthorizedSession authorizedSession = getAuthorizationService().getAuthorizedSession(guiId);
        if (authorizedSession == null) {
            throw new InvalidSessionException();
        }

        AuthorizationUser authorizedUser = authorizedSession.getAuthorizedUser();
        if (!authorizedUser.isAuthorized(HiVisionAuthorizationPermissions.Login)) {
            getAuthorizationService().removeSession(authorizedSession);
            throw new InvalidSessionException();
        }

        synchronized (editModeInfos) {
            EditModeInfo emi = editModeInfos.get(guiId);
            if (emi == null) {
                emi = new EditModeInfo(false, guiId, readableGuiIdentifier);
                editModeInfos.put(guiId, emi);
            }
            if (editMode) {
                if (!authorizedUser.isAuthorized(HiVisionAuthorizationPermissions.EditMode)) {
                    throw new OperationFailedException("${EDIT_MODE_NOT_PERMITTED}");
                }
                EditModeInfo currentOwner = getCurrentEditModeOwner();
                if (currentOwner != null && !currentOwner.guiId.equals(guiId)) {
                    throw new OperationFailedException("${EDIT_MODE_IN_USE}" + currentOwner.readableGuiIdentifier);
                }
            }
            emi.editMode = editMode;
            emi.lastUpdate = new Date().getTime();

            // Update readableGuiId in the project
            Collection<EditModeInfo> values = editModeInfos.values();
            for (EditModeInfo emInfo : values) {
                if (emInfo.editMode) {
                    project.setReadableGuiId(emInfo.readableGuiIdentifier);
                    break;
                }
            }
        }
    }

    public int getRootNode() {
        return project.getRootNode();
    }

    public int getNewDevicesMap() {
        return project.getId(project.getNewDeviceMap());
    }

    public int getUnusedDevicesMap() {
        return project.getId(project.getTrashMap());
    }

    public int getUndoMap() {
        return project.getId(project.getUndoMap());
    }

    public int getRogueDeviceMap() {
        return project.getId(project.getRogueDeviceMap());
    }

    public void emptyProject() {
        DbConnection conn = HiVisionModel.instance().getDbConnection();
        PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), "Project.fileName", "");
        LOGGER.info("Removing database");
        conn.removeDb();
    }

    public boolean isIpAddrInProject(java.lang.String ipAddr, int snmpPort, boolean checkRealDevices, boolean checkUserGeneratedDevices) {
    	return project.isIpAddrInProject( ipAddr, snmpPort, checkRealDevices, checkUserGeneratedDevices ).success;
    }

    public void snmpConfigChanged() {
    	HiVisionModel.instance().snmpConfigChanged( project.getAgentList() );
    }

    public void acknowledgeStatusChange(int guiContainer, String username) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            if (gci == null) {
                throw new IllegalArgumentException("GuiContainer not registered with project");
            }
            gci.acknowledgeStatusChange(username);
        } finally {
            lock.unlock();
        }
    }

    public int createConnectionWithEndpoints(int parent, int x, int y, int start, int end, String label)
            throws OperationFailedException {
        // The connection is created at (x,y) first, its label is set afterwards
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl parentGc = project.getGuiContainer(parent);
            GuiContainerImpl connection = project.createContainer(parentGc, null, x, y, true, true, false, false, false);
            if (connection == null) {
                throw new OperationFailedException("${COULD_NOT_CREATE_OBJECT}");
            }

            GuiContainerImpl startGc = project.getGuiContainer(start);
            GuiContainerImpl endGc = project.getGuiContainer(end);

            parentGc.add(connection, true);

            ConnectionManager.setEndPoints(project, connection, startGc, endGc, true);

            connection.setDetermineStatus(false);
            connection.setDetermineStatus(true);
            connection.setLabel(label);

            return project.getId(connection);
        } finally {
            lock.unlock();
        }
    }

    public int createConnection(int parent, int x, int y) throws OperationFailedException {
        return RemoteProjectUtils.createContainer(project, parent, null, x, y, true);
    }

    public int createFolder(int parent, int x, int y) throws OperationFailedException {
        return RemoteProjectUtils.createContainer(project, parent, null, x, y, false);
    }

    public int createDrawingElement(int parent, int x, int y, boolean isText, boolean useImageSize)
            throws OperationFailedException {
        return RemoteProjectUtils.createDrawingElement(project, parent, x, y, isText, useImageSize);
    }

    public int createDevice(int parent, int x, int y) throws OperationFailedException {
        return RemoteProjectUtils.createDevice(project, parent, x, y);
    }

    public int createContainer(int parent) throws OperationFailedException {
        return RemoteProjectUtils.createContainer(project, parent, null, -1, -1, false);
    }

    public int createLink(int parent, int target) throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gciTarget = project.getGuiContainer(target);
            return RemoteProjectUtils.createContainer(project, parent, gciTarget, -1, -1, false);
        } finally {
            lock.unlock();
        }
    }

    public void cancelAutoTopology(int folder) throws OperationFailedException {
        if (folder < 0) {
            throw new OperationFailedException("INVALID_ROOTNODE");
        }
        project.cancelAutoTopology(project.getGuiContainer(folder));
    }

    public void autoTopology(int folder, String progressRegId, String msgRegId, TopologyUpdateMethod updateMethod,
                             boolean completeNetwork, boolean unmanagedNodes, boolean autoLayout, boolean recursive) throws OperationFailedException {
        if (folder < 0) {
            throw new OperationFailedException("INVALID_ROOTNODE");
        }

        CallbackSender progressSender = ensureCallbackSender(guiProgressSenders, progressRegId);
        CallbackSender messageSender = ensureCallbackSender(guiMessageSenders, msgRegId);
        GuiContainerImpl rootNode = project.getGuiContainer(folder);
        project.autoTopology(rootNode, progressSender, messageSender, updateMethod, completeNetwork, unmanagedNodes, autoLayout, recursive);
        project.updateExporting();
    }

    public void autoLayout(int folder) throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            if (folder < 0) {
                throw new OperationFailedException("INVALID_ROOTNODE");
            }
            GuiContainerImpl rootNode = project.getGuiContainer(folder);
            TopologyLayout.createLayout(rootNode);
        } finally {
            lock.unlock();
        }
    }

    public boolean checkIsTrapDestination(int guiContainer) {
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            device = project.getGuiContainer(guiContainer).getModelContainer().getDevice();
        } finally {
            lock.unlock();
        }

        try {
            return HiVisionModel.instance().checkIsTrapDestination(device);
        } catch (Exception e) {
            return false;
        }
    }

    public void enableSignal(int guiContainer, boolean enable) {
        ModelContainer mc = null;
        Lock lock = getProjectReadLock();
        try {
            mc = project.getGuiContainer(guiContainer).getModelContainer();
            if (mc.getDevice() == null) {
                mc = null;
            }
        } finally {
            lock.unlock();
        }

        try {
            if (mc != null) {
                Signaler.getSignaler().check(mc, enable);
            }
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }

    public boolean getAdjustTrap(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getModelContainer().getAdjustTrap();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }

}
