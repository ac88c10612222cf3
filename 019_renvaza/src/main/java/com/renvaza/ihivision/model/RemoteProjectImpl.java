/*
 * Serves one project to remote GUI clients as a CORBA servant. Each remote call turns integer gui
 * container ids into containers of the project, reads or changes the gui container and model
 * container trees, and converts the result into CORBA info structures. Read access is gated by the
 * Login permission and changes by the EditMode permission before the project lock is obtained.
 * Changes flow back through listeners: the constructor registers this object on the project, and
 * container and property changes become RemoteGuiEvents that clients fetch by polling with their
 * registration id. Monitoring, reporting, script and task data are stored in the project and
 * pushed to external services through the calls forwarder, with compensating steps when a push
 * fails.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionParamsSaveConfigMgmt;
import cmf.psm.mgmtif.dto.ActionParamsSnmpConfigMgmt;
import cmf.psm.mgmtif.dto.ActionParamsTrapDestMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsTrapDestMgmt;
import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.AnyHelper;
import com.renvaza.common.utils.DnsCache;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.HostsCache;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.StringListProperties;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.concentrator.LockTriggeredEventConcentrator;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.exelauncher.StdInOutExeLauncher;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.common.utils.streamlogging.LinePrintWriter;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.export.ExportDataType;
import com.renvaza.ihivision.export.ExportInfrastructure;
import com.renvaza.ihivision.export.ExportListener;
import com.renvaza.ihivision.export.Exporter;
import com.renvaza.ihivision.model.actions.ActionLauncher;
import com.renvaza.ihivision.model.availability.XmlEncoder;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;
import com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfo;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryInfo;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryProperty;
import com.renvaza.ihivision.model.corba.project.ConnectionEndPointPollInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionListInfo;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;
import com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfo;
import com.renvaza.ihivision.model.corba.project.DeviceInfo;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo;
import com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;
import com.renvaza.ihivision.model.corba.project.HostFileInfo;
import com.renvaza.ihivision.model.corba.project.InvalidSessionException;
import com.renvaza.ihivision.model.corba.project.InventoryData;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;
import com.renvaza.ihivision.model.corba.project.LineSegment;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.ObjectInfo;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.PortInfo;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.ProtocolInfo;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction;
import com.renvaza.ihivision.model.corba.project.RemoteGuiEvent;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.model.corba.project.RemoteProgressData;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionIpParamsProtocol;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsCommand;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestCommand;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent;
import com.renvaza.ihivision.model.corba.project.SuccessAndInfo;
import com.renvaza.ihivision.model.corba.project.TabPresets;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.WaypointData;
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
import com.renvaza.ihivision.model.devicecopy.CopyDeviceManager;
import com.renvaza.ihivision.model.search.GuiTreeSearcher;
import com.renvaza.ihivision.model.search.GuiTreeSearcherFactory;
import com.renvaza.ihivision.model.topology.advanced.processing.TopologyLayout;
import com.renvaza.ihivision.multiconfig.ConfigObjectManager;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.poller.Signaler;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.service.alarm.EventActionTestCallsForwarder;
import com.renvaza.ihivision.service.kernel.CallsForwarder;
import com.renvaza.ihivision.service.monitoring.MonitoringCallsForwarder;
import com.renvaza.ihivision.service.reporting.ReportingCallsForwarder;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorCallsForwarder;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.apache.commons.lang.ArrayUtils;
import org.omg.CORBA.Any;

/**
 * Serves project queries for the RemoteProject interface. Methods that walk the gui container tree
 * hold the lock from getProjectReadLock while walking and release it in finally on every exit
 * path.
 * <p>
 * CORBA servant over one Project. Each call takes the project read lock for queries or the write
 * lock for changes, and releases it in finally. The lock comes back from
 * getProjectReadLock/getProjectWriteLock already held, since no lock() call is made here.
 * <p>
 * Serves the project to remote callers through the RemoteProjectPOA skeleton. Most methods hold
 * the project read or write lock for the whole call and release it in finally.
 * <p>
 * Remote access to a project: queries and updates for GUI containers, such as
 * property lookup, status configuration, tree info and thresholds.
 * <p>
 * Remote project operations such as container deletion, SNMP and IP
 * configuration, trap destinations, connections, search and polling.
 * <p>
 * CORBA servant for one project. It also listens to container and property changes and forwards
 * them to remote GUIs as RemoteGuiEvents.
 * <p>
 * CORBA servant for a project. Each call that reads or changes the project runs under the project
 * lock and releases it in a finally block. Subclasses supply the authorization service.
 * <p>
 * CORBA servant for a project. It keeps the kernel DB, held through the project, and the
 * monitoring, reporting and task executor services in step. getCallsForwarder() is cast to
 * MonitoringCallsForwarder, ReportingCallsForwarder and TaskExecutorCallsForwarder here, so the
 * forwarder has to implement all three, or these calls throw ClassCastException.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements RemoteProjectConstants, ContainerListener, PropertyChangeListener {

    /** The project served by this object */
    private final Project project;
    /**
     * Used only by buildParameterString, which hands it to the action launcher when it builds the
     * parameters of a launched action.
     */
    private final TokenTranslator translator;
    /**
     * Edit-mode state per GUI session id, filled by checkSession. It is a plain HashMap, so every
     * access in checkSession is inside synchronized(editModeInfos), and getCurrentEditModeOwner is
     * only called from inside that block.
     */
    final private Map<String, EditModeInfo> editModeInfos = new HashMap<String, EditModeInfo>();
    /**
     * One shared queue of container and property change events for all GUI clients. Its
     * concentrator is built on the project lock, clients fetch events through receiveGuiEvents,
     * and they leave through stopGuiEvents.
     */
    private final CallbackSender<RemoteGuiEvent> guiEventSender;
    /**
     * Progress senders for autoTopology, one per client registration id. They are created on
     * demand by ensureCallbackSender and dropped by stopCallbackSender when the client calls
     * stopGuiProgressData.
     */
    private final Map<String, CallbackSender> guiProgressSenders = Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    /**
     * Message senders for autoTopology, keyed by registration id in the same way as the progress
     * senders.
     */
    private final Map<String, CallbackSender> guiMessageSenders = Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    /**
     * Senders for availability calculation results, keyed by the request id passed to
     * calcAvailability. The stdout handler of the calculator fills them and
     * receiveAvailabilityResult drains them.
     */
    private final Map<String, CallbackSender> guiAvailabilityResultSenders = Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    /**
     * Builds the ConfigObject of a gui container for getConfigObjects and getMultiConfigTree. It
     * is created once in the constructor for this project.
     */
    private final ConfigObjectManager configObjectManager;

    /**
     * Static, so only one DNS refresh can run per process, however many servants exist.
     * requestDnsNow sets it and its worker thread clears it in finally.
     */
    private static boolean requestingDns = false;
    /**
     * Number of distinct IP addresses the current DNS refresh will query. Clients read it through
     * getRequestingDnsIpAddrsMax to show progress.
     */
    private static int requestingDnsIpAddrsMax = 0;
    /**
     * Number of addresses the worker thread has queried so far. Read together with the maximum it
     * gives progress, e.g. 3 done of 10 addresses.
     */
    private static int requestingDnsIpAddrsDone = 0;

    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);
    /**
     * Set from outside through setCallsForwarder. The monitoring, reporting, task, copy and
     * event-action methods reach their services only through this field, so it has to be set
     * before they are used.
     */
    private CallsForwarder callsForwarder;
    /** Listener for changes of the project root node */
    private ProjectNodeChangeListener prjNodeChListener;
    /** Listener for export project changes */
    private final ExportListener exportListener = new ExportListener(ExportDataType.PROJECT_DATA);

    /**
     * The config object manager and the GUI event sender are built before the listeners are added.
     * That way propertyChange and containersInserted find these fields set when the first project
     * event arrives.
     */
    public RemoteProjectImpl(Project project, TokenTranslator translator) {
        this.project = project;
        this.translator = translator;
        configObjectManager = new ConfigObjectManager(project);
        guiEventSender = new CallbackSender<RemoteGuiEvent>(new LockTriggeredEventConcentrator(project.getLock()));
        project.addPropertyChangeListener(this);
        project.addContainerListener(this);
    }

    /**
     * Read access requires the Login permission. Every caller releases the returned lock in its
     * own finally block.
     */
    private Lock getProjectReadLock() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);

        return project.getLock().readLock();
    }

    /**
     * Changes require the EditMode permission instead of Login. Some setters below use the read
     * helper, so they only need Login.
     */
    private Lock getProjectWriteLock() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);

        return project.getLock().writeLock();
    }


    public String getUUID() {
        return project.getUuid();
    }

    public void test() {
    }

    /**
     * Maps a database id to the in-memory gui container id by searching down from the root map,
     * without taking a project lock. Callers such as getValidEvtSourceGuiContainer and
     * getDeviceCopyInfo treat -1 as not found.
     */
    public int getGuiContainerId(long guiContainerIdDb) {
        return RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), guiContainerIdDb);
    }

    /**
     * Returns -1 when the id is unknown or the lookup throws. getFolderProperty and
     * setFolderProperty then build their keys with a database id of -1.
     */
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

    /**
     * Returns false only when reloading the hosts file itself fails. Failures while the devices
     * refresh their host names are printed, and the method still returns true.
     */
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

    /**
     * Reloads the PortVlanMembership value of every port in and below the given container. Ports
     * of devices whose agent was not reachable by SNMP are skipped, and the elapsed time and the
     * number skipped are logged.
     */
    public void reloadVlansMembershipNow(int topGuiContainer) {
        long t0 = System.currentTimeMillis();

        GuiContainerImpl topGuiContainerImpl = HiVisionModel.instance().getProject().getGuiContainer(topGuiContainer);
        List<GuiContainerImpl> containerToRefreshVlans = topGuiContainerImpl.getAllChildrenRecursive();
        // The top container itself is added to the list, so a port id passed in directly is
        // handled too.
        containerToRefreshVlans.add(topGuiContainerImpl);

        int excludedVlansMShip = 0;
        for (GuiContainerImpl containerImpl : containerToRefreshVlans) {
            ModelContainer modelContainer = containerImpl.getModelContainer();
            // Only port model containers can have a PortVlanMembership child, and ports without
            // that child are passed over.
            if (modelContainer != null && modelContainer.isPort()) {
                ModelContainer vlanMshipMc = modelContainer.getContainer("PortVlanMembership");
                if (vlanMshipMc != null) {
                    Device device = vlanMshipMc.getRootDevice();
                    // Reachability is judged per device through its agent in the project's agent
                    // list.
                    Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
                    // Reachable devices get a forced reload of the membership value. Unreachable
                    // ones are only counted for the log line.
                    if (agent.wasReachableSnmp()) {
                        project.reloadValue(vlanMshipMc, true);
                    } else {
                        excludedVlansMShip++;
                    }
                }
            }
        }

        // additionalInfo stays empty when nothing was skipped. For example, 2 skipped ports give
        // '; 2 excluded vlans due device reachability.' after the time.
        String additionalInfo = "";
        if (excludedVlansMShip != 0) {
            additionalInfo = "; " + excludedVlansMShip + " excluded vlans due device reachability.";
        }

        LOGGER.log(Level.INFO, "Reloading Vlan membership took {0} msec{1}", new Object[]
        {
                System.currentTimeMillis() - t0, additionalInfo
        });
    }


    /**
     * Returns at once if a refresh is already running. Otherwise it clears the DNS cache, collects
     * the distinct device addresses under the write lock, and resolves them on a background
     * thread, so the remote call does not wait for DNS.
     */
    public void requestDnsNow() {
        if (requestingDns) {
            return;
        }

        // The flag and both counters are reset before any work starts, so progress polling begins
        // at 0 of 0.
        requestingDns = true;
        requestingDnsIpAddrsMax = 0;
        requestingDnsIpAddrsDone = 0;

        DnsCache.deleteCache();
        // A set, so devices that share an address are queried once. For example, 5 devices on 3
        // addresses give a maximum of 3.
        final HashSet<String> ipAddrList = new HashSet<String>();
        // The write helper also enforces the EditMode permission for this refresh.
        Lock lock = getProjectWriteLock();
        try {
            List<Device> deviceList = project.getDeviceList();
            for (Device device : deviceList) {
                ipAddrList.add(device.getIpAddr());
            }
        } finally {
            lock.unlock();
        }

        // The maximum is set after the lock is released and before the thread starts, so it is
        // known before the first count arrives.
        requestingDnsIpAddrsMax = ipAddrList.size();

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // DNS lookups run without any project lock, so slow lookups do not hold up
                    // project access.
                    for (String ipAddr : ipAddrList) {
                        DnsCache.requestDnsName(ipAddr);
                        requestingDnsIpAddrsDone++;
                    }

                    // Once the cache is filled, each device picks up its name under the write
                    // lock. This lock is taken straight from the project lock, without the
                    // permission check of getProjectWriteLock.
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
                    // Cleared in finally, so a failure does not leave requestDnsNow refusing every
                    // later call.
                    requestingDns = false;
                }
            }
        }, "Request-DNS-Thread");
        thread.start();
    }

    public boolean isRequestingDns() {
        return requestingDns;
    }

    /**
     * Polled together with getRequestingDnsIpAddrsDone to show progress. For example, 4 done of 8
     * means half the addresses are resolved.
     */
    public int getRequestingDnsIpAddrsMax() {
        return requestingDnsIpAddrsMax;
    }

    public int getRequestingDnsIpAddrsDone() {
        return requestingDnsIpAddrsDone;
    }

    /**
     * Builds one ConfigObject per container and serializes the list into one byte array per
     * object. An empty id array selects every container below the root map instead of none.
     */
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

        // Containers without a device are kept. Only devices whose operational state is something
        // other than Operational are skipped.
        for (GuiContainerImpl gc : gcList) {
            // Ignore devices that are not operational
            if ( gc.getDevice() != null && gc.getDevice().getOperationalState() != Device.OperationalState.Operational )
            {
                continue;
            }
            // A container whose config object fails is printed and left out, so the others are
            // still returned.
            try {
                retList.add(configObjectManager.getConfigObject(gc));
            } catch (Exception ex) {
                System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        // Each ConfigObject becomes one byte array through the serializable factory for
        // ConfigObject.
        return BridgeTransformer.toBridgeTypeArray(retList, SerializableFactory.instance(ConfigObject.class));
    }

    /**
     * Collects ConfigObjects like getConfigObjects and asks the config description manager which
     * descriptions all of them support. Those descriptions are marked in the tree built from the
     * 'root' description tree, and descriptions missing from that tree are added under it. The
     * tree is then stripped and serialized.
     */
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

        // Only a description tree whose identifier is 'root' is used, and if several match, the
        // last one wins. If none matches, treeNode stays null and the marking loop is skipped.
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
                // Descriptions already in the tree are flagged as used and take the label from the
                // description.
                ConfigDescriptionTreeNode node = treeNode.findConfigDescriptionTreeNode(cd.identifier);
                if ( node != null )
                {
                    // node already present in the tree
                    node.setIsUsed( true );
                    node.setLabel(cd.label);
                    continue;
                }
                // A description missing from the tree gets a new node only if it has a label;
                // unlabelled ones are dropped.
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
        // The empty-result fallback makes sure the client always receives exactly one serialized
        // tree node.
        return SerializableFactory.instance(ConfigDescriptionTreeNode.class).toBridgeType( r );
    }

    /**
     * Turns the SystemLocation of each listed container into a WaypointData, using the display
     * label as description. Containers whose location is missing or malformed throw inside the
     * inner try and are silently left out.
     */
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
                    // For a location '{12.5;48.1}' the latitude is the text between '{' and ';'
                    // (12.5), and the longitude is the text from after ';' to before the last
                    // character (48.1).
                    double longitude = Double.valueOf(locationString.substring(locationString.indexOf(";") + 1,
                            locationString.length() - 1));
                    // Only description, latitude and longitude come from the container; all other
                    // WaypointData fields are fixed constants.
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


    /**
     * Record of one GUI session: whether it holds edit mode and when it last called checkSession.
     * lastUpdate starts at creation time.
     */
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

    /**
     * Edit-mode ownership lapses when its session has not called checkSession for more than 5000
     * ms. A GUI that stops calling therefore frees edit mode within about 5 seconds.
     */
    private static final long MAX_EDITMODE_UPDATE_INTERVAL = 5000L;

    /**
     * Returns the first live session in edit mode. Expired edit-mode entries that it passes on the
     * way are removed, while entries not in edit mode are kept. The search stops at the first live
     * owner, so expired entries after it stay until a later call.
     */
    private EditModeInfo getCurrentEditModeOwner() {
        long now = new Date().getTime();
        Iterator<String> it = editModeInfos.keySet().iterator();
        while (it.hasNext()) {
            EditModeInfo ei = editModeInfos.get(it.next());
            if (ei.editMode) {
                // For example, an entry last updated 6000 ms ago is older than the limit and is
                // removed; one updated 3000 ms ago is returned as owner.
                long age = now - ei.lastUpdate;
                if (age > MAX_EDITMODE_UPDATE_INTERVAL) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the key set is being walked.
                    it.remove();
                    continue;
                } else {
                    return ei;
                }
            }
        }
        return null;
    }

    /**
     * Validates the GUI session with the authorization service, then records whether this GUI
     * wants edit mode. Edit mode is refused without the EditMode permission or while another live
     * session owns it. Each call refreshes the session's timestamp, so a client has to call more
     * often than every 5 seconds to keep edit mode.
     */
    public void checkSession(boolean editMode, String guiId, String readableGuiIdentifier) throws InvalidSessionException, OperationFailedException {
        // First check session
        IAuthorizedSession authorizedSession = getAuthorizationService().getAuthorizedSession(guiId);
        // The session id is unknown to the authorization service, so the client must log in again.
        if (authorizedSession == null) {
            throw new InvalidSessionException();
        }

        AuthorizationUser authorizedUser = authorizedSession.getAuthorizedUser();
        // A session whose user no longer has the Login right is removed before the exception is
        // thrown, so its next call fails at the null check.
        if (!authorizedUser.isAuthorized(HiVisionAuthorizationPermissions.Login)) {
            getAuthorizationService().removeSession(authorizedSession);
            throw new InvalidSessionException();
        }

        synchronized (editModeInfos) {
            EditModeInfo emi = editModeInfos.get(guiId);
            // The first call of a session creates its entry with edit mode off; the requested mode
            // is applied below.
            if (emi == null) {
                emi = new EditModeInfo(false, guiId, readableGuiIdentifier);
                editModeInfos.put(guiId, emi);
            }
            if (editMode) {
                if (!authorizedUser.isAuthorized(HiVisionAuthorizationPermissions.EditMode)) {
                    throw new OperationFailedException("${EDIT_MODE_NOT_PERMITTED}");
                }
                // The owner check runs before this session's flag is set. A session that asks
                // again while it already owns edit mode finds itself and passes.
                EditModeInfo currentOwner = getCurrentEditModeOwner();
                if (currentOwner != null && !currentOwner.guiId.equals(guiId)) {
                    throw new OperationFailedException("${EDIT_MODE_IN_USE}" + currentOwner.readableGuiIdentifier);
                }
            }
            // Also reached when editMode is false, which releases edit mode for this session.
            emi.editMode = editMode;
            emi.lastUpdate = new Date().getTime();

            // Update readableGuiId in the project
            Collection<EditModeInfo> values = editModeInfos.values();
            // The project gets the readable id of the first edit-mode entry the map yields. If no
            // entry is in edit mode, the project keeps its previous value.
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

    /**
     * The special maps (new devices, unused devices, undo and rogue devices) are reported to
     * clients as ordinary container ids through project.getId.
     */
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

    /**
     * Clears the 'Project.fileName' entry of the kernel properties file, then removes the database
     * through the model's connection.
     */
    public void emptyProject() {
        DbConnection conn = HiVisionModel.instance().getDbConnection();
        PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), "Project.fileName", "");
        LOGGER.info("Removing database");
        conn.removeDb();
    }

    /**
     * Returns only the success flag of the project's check. true means this address and SNMP port
     * pair is already used, which is how setIpMacAddr reads it.
     */
    public boolean isIpAddrInProject(java.lang.String ipAddr, int snmpPort, boolean checkRealDevices, boolean checkUserGeneratedDevices) {
    	return project.isIpAddrInProject( ipAddr, snmpPort, checkRealDevices, checkUserGeneratedDevices ).success;
    }

    public void snmpConfigChanged() {
    	HiVisionModel.instance().snmpConfigChanged( project.getAgentList() );
    }

    /**
     * A lookup that returns null gives IllegalArgumentException. The finally block still releases
     * the lock.
     */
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

    /**
     * Creates a connection container under the parent, attaches it, connects its two end points
     * and returns its new id. A null result from createContainer becomes OperationFailedException
     * with a translation token.
     */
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

            // The connection is added to the parent before its end points are set.
            parentGc.add(connection, true);

            ConnectionManager.setEndPoints(project, connection, startGc, endGc, true);

            // Status determination is switched off and then on once the end points exist, so the
            // container ends up with determination enabled.
            connection.setDetermineStatus(false);
            connection.setDetermineStatus(true);
            connection.setLabel(label);

            return project.getId(connection);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Connections and folders use the same helper; the last flag true makes a connection instead
     * of a folder.
     */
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

    /**
     * The same helper as createFolder, with -1 for both coordinates instead of caller coordinates.
     */
    public int createContainer(int parent) throws OperationFailedException {
        return RemoteProjectUtils.createContainer(project, parent, null, -1, -1, false);
    }

    /**
     * Creates a container under the parent that refers to the target container. The write lock
     * covers both the target lookup and the creation.
     */
    public int createLink(int parent, int target) throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gciTarget = project.getGuiContainer(target);
            return RemoteProjectUtils.createContainer(project, parent, gciTarget, -1, -1, false);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Negative ids are refused with the 'INVALID_ROOTNODE' message. No project lock is taken here.
     */
    public void cancelAutoTopology(int folder) throws OperationFailedException {
        if (folder < 0) {
            throw new OperationFailedException("INVALID_ROOTNODE");
        }
        project.cancelAutoTopology(project.getGuiContainer(folder));
    }

    /**
     * Looks up or creates the progress and message senders for the caller's registration ids, so
     * the client can poll receiveGuiProgressData and receiveGuiMessages with the same ids while
     * discovery runs. No project lock is held here, and exporting is refreshed after the project
     * call returns.
     */
    public void autoTopology(int folder, String progressRegId, String msgRegId, TopologyUpdateMethod updateMethod,
                             boolean completeNetwork, boolean unmanagedNodes, boolean autoLayout, boolean recursive) throws OperationFailedException {
        if (folder < 0) {
            throw new OperationFailedException("INVALID_ROOTNODE");
        }

        // ensureCallbackSender reuses a sender already stored under the id, so a client that
        // started polling first still gets the queue that discovery writes to.
        CallbackSender progressSender = ensureCallbackSender(guiProgressSenders, progressRegId);
        CallbackSender messageSender = ensureCallbackSender(guiMessageSenders, msgRegId);
        GuiContainerImpl rootNode = project.getGuiContainer(folder);
        project.autoTopology(rootNode, progressSender, messageSender, updateMethod, completeNetwork, unmanagedNodes, autoLayout, recursive);
        project.updateExporting();
    }

    /**
     * Lays out the children of the folder through TopologyLayout under the write lock; a negative
     * id fails with 'INVALID_ROOTNODE'.
     */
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

    /**
     * Only the device lookup runs under the read lock. The trap destination check runs after the
     * lock is released, and any exception there gives false.
     */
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

    /**
     * A container without a device is replaced by null, so the signaler is only called for device
     * containers. The signal call runs outside the lock and its failures are only logged.
     */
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

    /**
     * Any failure, such as an unknown id or a missing model container, is logged and yields false.
     */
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


    /**
     * Returns false for containers without a model container and for any exception; otherwise the
     * helper inspects the model container.
     */
    @Override
    public boolean hasPollingChild(final int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return false;
            }
            return RemoteProjectUtils.hasPollingChild(mc);
        } catch (final Exception e) {
            return false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Starts with every flag false and ORs in what each end point offers, so a flag is true when
     * either end has it. For example, a wired port at one end and a WLAN port at the other set
     * both hasLAN and hasWLAN.
     */
    @Override
    public ConnectionEndPointPollInfo getConnectionEndPointPollInfo(final int guiContainer1,
            final int guiContainer2) {
        final ConnectionEndPointPollInfo ret = new ConnectionEndPointPollInfo(false, false, false, false, false);
        final Lock lock = getProjectReadLock();
        try {
            // If the first lookup throws, the second end is never examined, and the flags
            // collected so far are returned after the error is printed.
            addConnectionEndPointPollInfo(guiContainer1, ret);
            addConnectionEndPointPollInfo(guiContainer2, ret);
        } catch (final Exception e) {
            System.err.println("e: " + e);
        } finally {
            lock.unlock();
        }
        return ret;
    }


    @Override
    public void addUsageLogEntry(final String action, final String[] params) {
        UsageDataManager.instance().addUsageLogEntry(action, params);
    }


    /**
     * Only ever sets flags to true, which lets the caller merge both end points into one result.
     * The caller holds the read lock.
     */
    private void addConnectionEndPointPollInfo(final int gci, final ConnectionEndPointPollInfo pollInfo) {
        final GuiContainerImpl gc = project.getGuiContainer(gci);
        if (gc != null) {
            final ModelContainer mc = gc.getModelContainer();
            if (mc != null) {
                // The presence of each child container decides its flag, not the child's value.
                if (mc.getContainer("PortLink") != null) {
                    pollInfo.hasLink = true;
                }
                if ((mc.getContainer("PortInLoad") != null) || (mc.getContainer("PortOutLoad") != null)) {
                    pollInfo.hasLoad = true;
                }
                if (mc.getContainer("PortRedundancy") != null) {
                    pollInfo.hasPortRedundancy = true;
                }
                // WLAN is tested first, so a WLAN port is not also counted as LAN.
                if (mc.isWlanPort()) {
                    pollInfo.hasWLAN = true;
                } else if (mc.isPort()) {
                    pollInfo.hasLAN = true;
                }
            }
        }
    }


    @Override
    public ConnectionListInfo getConnectionListInfo(final int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            return RemoteProjectUtils.getConnectionListInfo(project, guiContainer);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Collects ConnectionListInfo for visible non-link connections among the children and, when
     * recursive is set, for every visible child subtree. The child list is copied into an array
     * first, so the loop works on a snapshot.
     */
    @Override
    public ConnectionListInfo[] getConnectionInfoList(final int guiContainer, final boolean recursive) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            final List<ConnectionListInfo> infos = new ArrayList<>();
            for (final GuiContainerImpl gc : childList) {
                if (project.isVisibleContainer(gc)) {
                    final int id = project.getId(gc);
                    // Links are skipped; only the connection container itself is reported.
                    if (!gc.isLink() && gc.isConnection()) {
                        final ConnectionListInfo cli = RemoteProjectUtils.getConnectionListInfo(project, id);
                        if (cli != null) {
                            infos.add(cli);
                        }
                    }
                    if (recursive) {
                        // Recursion goes into every visible child, connection or not, so
                        // connections in nested folders are found as well.
                        infos.addAll(Arrays.asList(getConnectionInfoList(id, recursive)));
                    }
                }
            }
            return infos.toArray(new ConnectionListInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Builds the device description from port parameters of the model container and fills gaps. An
     * EtherNet/IP product name replaces an empty or generic chassis, an EtherNet/IP serial number
     * fills an empty serial number, and the device MAC replaces an empty or all-zero agent
     * interface MAC.
     */
    @Override
    public DeviceInfo getDeviceInfo(final int guiContainer) throws NoSuchGuiContainerException {
        final Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = null;
            // Catch exception to avoid calling code with invalid id!
            try {
                gci = project.getGuiContainer(guiContainer);
            } catch (final Exception e) {
                // Do nothing
            }
            if (gci == null) {
                // Throw exception to say that this device doesn't exist - it's
                // not the error of the calling code!
                throw new NoSuchGuiContainerException(guiContainer);
            }
            final ModelContainer mc = gci.getModelContainer();
            final String product = mc.getPortParameter("Product", true);
            String chassis = mc.getPortParameter("Chassis", true);
            final String sysContact = mc.getPortParameter("SystemContact", true);
            final String sysName = mc.getPortParameter("SystemName", true);
            final String sysLocation = mc.getPortParameter("SystemLocation", true);
            final String swVersion = mc.getPortParameter("Agent;FirmwareVersion", true);
            final String chassisName = mc.getPortParameter("ChassisName", true);
            String serialNumber = mc.getPortParameter("ChassisSerialNumber", true);
            String agentIfMacAddress = mc.getPortParameter("Agent;Interface;MacAddress", true);
            final String configSignature = mc.getPortParameter("ConfigurationSignature", true);
            final String image = gci.getImage();
            final String symbol = gci.getSymbol();
            // The container must belong to a device. Otherwise this line throws, and the exception
            // reaches the caller after the lock is released.
            final boolean needsRebuild = mc.getDevice().isNeedsRebuild();
            final String eipRevision = mc.getPortParameter("EthernetIp;EthernetIpRevision", true);

            final String eipChassis = mc.getPortParameter("EthernetIp;EthernetIpProductName", true);
            // For example, a chassis of 'Switch' with an EtherNet/IP product name is reported
            // under that product name, while a more specific chassis is kept.
            if (!eipChassis.isEmpty()
                    && (chassis.isEmpty() || chassis.equals("Switch") || chassis.equals("PC"))) {
                chassis = eipChassis;
            }

            // Only an empty serial number is replaced; an existing one is kept even when an
            // EtherNet/IP serial also exists.
            if (serialNumber.isEmpty()) {
                serialNumber = mc.getPortParameter("EthernetIp;EthernetIpSerialNumber", true);
            }

            // The all-zero MAC is treated the same as a missing value.
            if (agentIfMacAddress.isEmpty() || agentIfMacAddress.equals("00:00:00:00:00:00")) {
                agentIfMacAddress = mc.getDevice().getMacAddr();
            }

            return new DeviceInfo(RemoteProjectUtils.getObjectInfo(project, gci, guiContainer, false),
                    gci.getIpAddr(), gci.getSnmpPort(), product, chassis, sysContact, sysName, sysLocation, swVersion,
                    chassisName, serialNumber, image, symbol, agentIfMacAddress, configSignature, needsRebuild,
                    eipRevision);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Collects the distinct PSM names of visible typed properties below the container. A child
     * without a property type is searched recursively, while a typed property ends the descent
     * along its branch.
     */
    @Override
    public String[] getPsms(final int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final Set<String> psmNames = new HashSet<>();
            for (final GuiContainerImpl gc : gci.getChildList()) {
                if (!project.isVisibleContainer(gc)) {
                    continue;
                }
                final ModelContainer mc = gc.getModelContainer();
                if ((mc != null) && (mc.getPropertyType() != null)) {
                    final Psm psm = mc.getPropertyType().getPsm();
                    // A HashSet removes duplicates across children, so the order of the returned
                    // names is not defined.
                    psmNames.add(psm.getName());
                    continue;
                }
                final int id = project.getId(gc);
                final String[] subPsmNames = getPsms(id);
                psmNames.addAll(Arrays.asList(subPsmNames));
            }
            return psmNames.toArray(new String[psmNames.size()]);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns DeviceInfo for visible IP devices that match the PSM name, skipping links and
     * connections. Other children are searched only when recursive is set, and IP devices
     * themselves are never descended into.
     */
    @Override
    public DeviceInfo[] getDeviceInfoList(final int guiContainer, final String psmName, final boolean recursive) {
        final Lock lock = getProjectReadLock();
        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final List<DeviceInfo> infos = new ArrayList<>();
            for (final GuiContainerImpl gc : gci.getChildList()) {
                if (!project.isVisibleContainer(gc) || gc.isLink() || gc.isConnection()) {
                    continue;
                }
                final int id = project.getId(gc);
                if (gc.isIpDevice()) {
                	try {
                    final DeviceInfo di = getDeviceInfo(id);
                    boolean fitsPsm = false;
                    try {
                    	// An empty psmName matches every device, and PSM names are compared
                    	// ignoring case. A device without a PSM throws NullPointerException here,
                    	// and that counts as a match.
                    	fitsPsm = (gc.getDevice().getPsm().getName().equalsIgnoreCase(psmName)) || (psmName.equals("")) ? true : false;
                    }
                    catch (final NullPointerException npe) {
                    	fitsPsm = true; //Component without psm will be always shown
                	}
                    // Devices that are not visible are left out even when they match.
                    if ((di != null) && gc.getDevice().isVisible() && fitsPsm) {
                        infos.add(di);
                    }
                	}
                	catch (final NoSuchGuiContainerException nsgc) {
                		//do nothing
                	}
                	catch(final Exception ex){
                		LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                	}
                } else if (recursive) {
                    infos.addAll(Arrays.asList(getDeviceInfoList(id, psmName, recursive)));
                }
            }
            return infos.toArray(new DeviceInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }


    // Group flags: 1 = port, 2 = module, 4 = device
    private int findCategoryGroupForProp(final ConfigurationCategoryProperty p) {
        // A module id without a port id gives a module group (2). Any port id gives a port group
        // (1), even together with a module id, and neither gives a device group (4). For example,
        // module '3' with port '' gives 2, and module '3' with port '5' gives 1.
        if (!"".equals(p.moduleId) && "".equals(p.portId)) {
            return 2;
        } else if (!"".equals(p.portId)) {
            return 1;
        }
        return 4;
    }


    /**
     * Groups the flat property list by device, port and module. The key ignores parentObjectInfo
     * in equals and hashCode, so properties of the same port share one list even when their parent
     * infos differ.
     */
    private Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> aggregateCategoryPropertiesList(
            final ConfigurationCategoryProperty[] list) {

        final Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> devicePropertiesMap = new HashMap<>();

        for (final ConfigurationCategoryProperty prop : list) {

            final ConfigCategoryPropKey keyProp = new ConfigCategoryPropKey(prop.device, prop.portId, prop.moduleId,
                    prop.parentObjectInfo);
            List<ConfigurationCategoryInfo> devicePropertiesList = devicePropertiesMap.get(keyProp);
            final ConfigurationCategoryInfo info = new ConfigurationCategoryInfo(prop.objectInfo, prop.category,
                    prop.device, prop.propertyname, prop.propertylabel, prop.value, prop.pollingActive, prop.description);
            if (devicePropertiesList == null) {
                devicePropertiesList = new ArrayList<>();
            }
            devicePropertiesList.add(info);

            // When an equal key is already present, the map keeps the first key object. The
            // parentObjectInfo of the first property in a group is therefore the one the later
            // stages use.
            devicePropertiesMap.put(keyProp, devicePropertiesList);
        }
        return devicePropertiesMap;
    }


    /**
     * Builds an empty group record for one key: it resolves the device DeviceInfo through the
     * parent container's device, and leaves all text fields and all three property lists empty for
     * filterCategoryPropertiesList to fill.
     */
    private ConfigurationCategoryProperty createConfigurationCategoryProperty(final int category,
            final ObjectInfo parentObjInfo, final String port, final String module) {

        // find device info ip, mac, symbol, image
        final GuiContainerImpl propGuiContainer = project.getGuiContainer(parentObjInfo.guiContainer);
        final GuiContainerImpl deviceGuiContainer = propGuiContainer.getDevice().getDeviceGuiContainer();
        DeviceInfo deviceInfo = null;
		try {
			// Lookup failures leave deviceInfo null and are not rethrown.
			deviceInfo = getDeviceInfo(project.getId(deviceGuiContainer));
		} catch (final NoSuchGuiContainerException ex1) {
			//do nothing
		}
		catch(final Exception ex2){
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex2));
		}

        final ConfigurationCategoryProperty confCategoryProperty = new ConfigurationCategoryProperty();
        // The group's own object info is the parent container of its properties (port, module or
        // device). parentObjectInfo becomes an empty placeholder with id -1.
        confCategoryProperty.objectInfo = parentObjInfo;
        confCategoryProperty.parentObjectInfo = new ObjectInfo(-1, new int[0], -1, "", false, "", new int[0]);
        confCategoryProperty.category = category;
        confCategoryProperty.device = "";
        confCategoryProperty.deviceInfo = deviceInfo;
        confCategoryProperty.propertyname = "";
        confCategoryProperty.propertylabel = "";
        confCategoryProperty.value = "";
        confCategoryProperty.description = "";
        confCategoryProperty.portId = port;
        confCategoryProperty.moduleId = module;
        confCategoryProperty.portPropertyList = new ConfigurationCategoryInfo[0];
        confCategoryProperty.modulePropertyList = new ConfigurationCategoryInfo[0];
        confCategoryProperty.devicePropertyList = new ConfigurationCategoryInfo[0];
        return confCategoryProperty;
    }


    /**
     * Bit tests on the grouping mask: port is bit 1, module bit 2 and device bit 4. For example, 3
     * asks for port and module grouping.
     */
    private boolean isGroupByPort(final int filter) {
        return (filter & 1) == 1;
    }


    private boolean isGroupByModule(final int filter) {
        return (filter & 2) == 2;
    }


    private boolean isGroupByDevice(final int filter) {
        return (filter & 4) == 4;
    }


    /**
     * Turns each non-empty group into a record and sorts it into the port, module or device list,
     * but only when the mask asks for that kind. With filter 2, for example, port and device
     * groups are dropped. The three lists are then combined by prepareCategoryPropertiesResult.
     */
    private ConfigurationCategoryProperty[] filterCategoryPropertiesList(
            final Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> devicePropertiesMap, final int filter,
            final int category) {

        final List<ConfigurationCategoryProperty> ports = new ArrayList<>();
        final List<ConfigurationCategoryProperty> modules = new ArrayList<>();
        final List<ConfigurationCategoryProperty> devices = new ArrayList<>();

        for (final ConfigCategoryPropKey prop : devicePropertiesMap.keySet()) {

            final List<ConfigurationCategoryInfo> propsList = devicePropertiesMap.get(prop);

            if (propsList.size() > 0) {

                // create devConfigProp structure from prop list
                final ConfigurationCategoryProperty confCategoryProperty = createConfigurationCategoryProperty(
                        category, prop.parentObjectInfo, prop.port, prop.module);

                // The kind comes from the port and module ids that the new record copied from the
                // key.
                final int propType = findCategoryGroupForProp(confCategoryProperty);
                if (isGroupByPort(filter) && (propType == 1)) {
                    confCategoryProperty.portPropertyList = propsList
                            .toArray(new ConfigurationCategoryInfo[propsList.size()]);
                    ports.add(confCategoryProperty);
                } else if (isGroupByModule(filter) && (propType == 2)) {
                    confCategoryProperty.modulePropertyList = propsList
                            .toArray(new ConfigurationCategoryInfo[propsList.size()]);
                    modules.add(confCategoryProperty);
                } else if (isGroupByDevice(filter) && (propType == 4)) {
                    confCategoryProperty.devicePropertyList = propsList
                            .toArray(new ConfigurationCategoryInfo[propsList.size()]);
                    devices.add(confCategoryProperty);
                }
            }
        }
        return prepareCategoryPropertiesResult(ports, modules, devices, filter);
    }


    /**
     * Fills objectInfo.gcs with the container ids of every property in the record: device
     * properties first, then module, then port. For example, 1 device, 2 module and 3 port
     * properties give 6 ids in that order. The array is replaced, not appended to.
     */
    private void completeGuiContainersArray(final ConfigurationCategoryProperty prop) {

        int j = 0;
        final int guiContainersLength = (prop.devicePropertyList.length + prop.modulePropertyList.length
                + prop.portPropertyList.length);
        prop.objectInfo.gcs = new int[guiContainersLength];

        for (final ConfigurationCategoryInfo categoryInfo : prop.devicePropertyList) {
            prop.objectInfo.gcs[j] = categoryInfo.objectInfo.guiContainer;
            j++;
        }
        for (final ConfigurationCategoryInfo categoryInfo : prop.modulePropertyList) {
            prop.objectInfo.gcs[j] = categoryInfo.objectInfo.guiContainer;
            j++;
        }
        for (final ConfigurationCategoryInfo categoryInfo : prop.portPropertyList) {
            prop.objectInfo.gcs[j] = categoryInfo.objectInfo.guiContainer;
            j++;
        }
    }


    /**
     * A mask with one bit returns that list unchanged. Masks with device and module bits (6 or 7)
     * merge device properties into the modules of the same device, and devices without a module
     * become entries of their own. Mask 3 copies module properties into ports of the same device
     * and module. Any other mask, such as 5 or 0, gives an empty array.
     */
    private ConfigurationCategoryProperty[] prepareCategoryPropertiesResult(
            final List<ConfigurationCategoryProperty> ports, final List<ConfigurationCategoryProperty> modules,
            final List<ConfigurationCategoryProperty> devices, final int filter) {

        if (filter == 1) {
            return ports.toArray(new ConfigurationCategoryProperty[ports.size()]);
        } else if (filter == 2) {
            return modules.toArray(new ConfigurationCategoryProperty[modules.size()]);
        } else if (filter == 4) {
            return devices.toArray(new ConfigurationCategoryProperty[devices.size()]);
        } else if (isGroupByDevice(filter) && isGroupByModule(filter)) {
            for (final ConfigurationCategoryProperty devProp : devices) {
                boolean found = false;
                for (final ConfigurationCategoryProperty modProp : modules) {
                    // Modules match by device id string. A device's properties are copied into
                    // every module of that device, and gcs is recomputed for each of those
                    // modules.
                    if (modProp.deviceInfo.device.equals(devProp.deviceInfo.device)) {
                        modProp.devicePropertyList = devProp.devicePropertyList;
                        found = true;

                        completeGuiContainersArray(modProp);
                    }
                }
                if (!found) {

                    completeGuiContainersArray(devProp);

                    // Adding to modules is safe here because the inner loop over modules has
                    // already finished for this device.
                    modules.add(devProp);
                }
            }
            return modules.toArray(new ConfigurationCategoryProperty[modules.size()]);
        } else if (isGroupByPort(filter) && isGroupByModule(filter)) {
            for (final ConfigurationCategoryProperty portProp : ports) {
                for (final ConfigurationCategoryProperty moduleProp : modules) {
                    // A port takes the module properties of the module with the same device and
                    // module id; if several match, the last one wins.
                    if (moduleProp.deviceInfo.device.equals(portProp.deviceInfo.device)
                            && moduleProp.moduleId.equals(portProp.moduleId)) {
                        portProp.modulePropertyList = moduleProp.modulePropertyList;
                    }
                }
                // Called for every port, matched or not, so each port's gcs lists the ids of its
                // own properties.
                completeGuiContainersArray(portProp);
            }
            return ports.toArray(new ConfigurationCategoryProperty[ports.size()]);
        }
        return new ConfigurationCategoryProperty[0];
    }


    /**
     * Runs in three stages: collect the matching properties of the category in the subtree, group
     * them by device, port and module, then shape the groups according to the mask (1 port, 2
     * module, 4 device, combinations as in prepareCategoryPropertiesResult). The collection stage
     * holds the read lock; grouping takes it only inside getDeviceInfo.
     */
    @Override
    public ConfigurationCategoryProperty[] getConfigurationCategoryPropertiesList(final int guiContainer,
            final String psmName, final int category, final boolean recursive, final int propertiesGroupedBy) {

        final ConfigurationCategoryProperty[] list = collectCategoryProperties(guiContainer, psmName, category,
                recursive);

        final Map<ConfigCategoryPropKey, List<ConfigurationCategoryInfo>> aggregatedList = aggregateCategoryPropertiesList(list);

        return filterCategoryPropertiesList(aggregatedList, propertiesGroupedBy, category);
    }


    /**
     * Walks the visible non-link children. Each property of the requested category, and of the
     * requested PSM if one is given, becomes a flat record that names its device and the port or
     * module it belongs to, with the nearest such container as parent. When recursive is set,
     * every child is descended into, whether it matched or not.
     */
    private ConfigurationCategoryProperty[] collectCategoryProperties(final int guiContainer, final String psmName,
            final int category, final boolean recursive) {

        final Lock lock = getProjectReadLock();

        try {
            final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            final GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            final List<ConfigurationCategoryProperty> confCategoryinfos = new ArrayList<>();

            for (final GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                final int id = project.getId(gc);
                if (gc.isProperty()) {
                    final ModelContainer mc = gc.getModelContainer();
                    // Properties whose root device has no device gui container are skipped,
                    // because the device id below is derived from that container.
                    if (mc.getRootDevice().getDeviceGuiContainer() == null) {
                        continue;
                    }
                    final PropertyType gcPropertyType = mc.getPropertyType();
                    String gcPsmName = gcPropertyType.getPsm().getName();
                    // User-defined properties report the PSM of their parent, not the PSM of their
                    // base property type.
                    if (mc.isUserDefined()) {
                        gcPsmName = mc.getParentPsm().getName();
                    }
                    // A null or empty psmName matches all PSMs; the category must always match.
                    if (((psmName == null) || (psmName.length() == 0) || psmName.equals(gcPsmName))
                            && (gcPropertyType.getCategory() == category)) {
                        int parentGcId = -1;
                        String portNumber = "";
                        String moduleNumber = "";

                        final ModelContainer portModelContainer = mc.getPortContainer();
                        final ModelContainer moduleModelContainer = mc.getModuleContainer();
                        // A port, if there is one, is the preferred parent, and its instance
                        // string becomes the port number.
                        if ((portModelContainer != null) && (portModelContainer.getInstance() != null)) {
                            portNumber = portModelContainer.getInstance();
                            final GuiContainerImpl portGci = portModelContainer.getFirstGuiContainer();
                            parentGcId = project.getId(portGci);
                        }
                        if ((moduleModelContainer != null) && (moduleModelContainer.getInstance() != null)) {
                            moduleNumber = moduleModelContainer.getInstance();
                            // The module becomes the parent only when no port was found. Its
                            // instance is still recorded as module number either way.
                            if (parentGcId < 0) {
                                final GuiContainerImpl moduleGci = moduleModelContainer.getFirstGuiContainer();
                                parentGcId = project.getId(moduleGci);
                            }
                        } else if (gcPropertyType.getCategory() == 2) {

                            // Category 2 properties without a module instance use the PoE parent
                            // container as parent, and take the module number from its instance or
                            // from a PoeInstance child.
                            final ModelContainer poeContainer = mc.getParentModelContainer();

                            if (parentGcId < 0) {
                                final GuiContainerImpl poeGci = poeContainer.getFirstGuiContainer();

                                parentGcId = project.getId(poeGci);
                            }

                            // A FixedModulePoeContainer gives its own instance as module number.
                            if (poeContainer.getPropertyType().isContainerType()
                                    && (poeContainer.getPropertyType().getName()
                                            .equals("FixedModulePoeContainer"))
                                    && (poeContainer.getInstance() != null)) {
                                moduleNumber = poeContainer.getInstance();
                            }

                            else if (poeContainer.getPropertyType().isContainerType()
                                    && (poeContainer.getPropertyType().getName()
                                            .equals("PortPoeContainer"))) {

                                // For a PortPoeContainer, the value of a PoeInstance child
                                // overrides the container's instance. With several such children,
                                // the last non-null value wins.
                                final List<ModelContainer> list = poeContainer.getChildrenList();

                                if (poeContainer.getInstance() != null) {
                                    moduleNumber = poeContainer.getInstance();
                                }

                                for (final ModelContainer c : list) {
                                    if (c.getPropertyType().getName().equals("PoeInstance")) {
                                        if (c.getValue() != null) {
                                            moduleNumber = c.getValue();
                                        }
                                    }
                                }

                            }

                        }
                        // With no port, module or PoE parent found, the device container itself
                        // becomes the parent.
                        if (parentGcId < 0) {
                            final GuiContainerImpl deviceGci = mc.getRootDevice().getDeviceGuiContainer();
                            parentGcId = project.getId(deviceGci);
                        }

                        final PropertyInfo pi = RemoteProjectUtils.getPropertyInfo(project, id);
                        final ObjectInfo objectInfo = RemoteProjectUtils.getObjectInfo(project, gc, id, false);
                        final ObjectInfo parentObjectInfo = RemoteProjectUtils.getObjectInfo(project, gc, parentGcId,
                                false);
                        // deviceInfo here is an empty DeviceInfo; the grouping stage fetches the
                        // real one. The device field is the device container id as a string and
                        // becomes part of the grouping key.
                        final ConfigurationCategoryProperty confCategoryProperty = new ConfigurationCategoryProperty(
                                objectInfo, parentObjectInfo, category,
                                String.valueOf(project.getId(mc.getRootDevice().getDeviceGuiContainer())),
                                new DeviceInfo(), gcPropertyType.getName(), gcPropertyType.getLabel(),
                                gcPropertyType.getDescription(), pi.value, mc.getPolling(), portNumber, moduleNumber,
                                null, null, null);
                        confCategoryinfos.add(confCategoryProperty);
                    }
                }
                if (recursive) {
                    confCategoryinfos
                            .addAll(Arrays.asList(collectCategoryProperties(id, psmName, category, recursive)));
                }
            }
            return confCategoryinfos.toArray(new ConfigurationCategoryProperty[confCategoryinfos.size()]);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public PortInfo getPortInfo(final int guiContainer) throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getPortInfo(project, guiContainer);
    }


    /**
     * The same walk as getConnectionInfoList, but for ports: visible non-link children, ports
     * reported, and recursion into every visible child when requested.
     */
    @Override
    public PortInfo[] getPortInfoList(int guiContainer, boolean recursive) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<PortInfo> infos = new ArrayList<PortInfo>();
            for (GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isPort()) {
                    PortInfo pi = RemoteProjectUtils.getPortInfo(project, id);
                    if (pi != null) {
                        infos.add(pi);
                    }
                }
                if (recursive) {
                    infos.addAll(Arrays.asList(getPortInfoList(id, recursive)));
                }
            }
            return infos.toArray(new PortInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Removes duplicates from the raw list by category, PSM module id and property type name. Each
     * kept entry's parentLabel becomes the token '${label}', and the parent labels of later
     * duplicates are appended with ', '. For example, parent labels 'Port' and 'Module' for one
     * type give '${Port}, ${Module}'.
     */
    @Override
    public PropertyTypeInfo[] getPropertyTypeInfoList(int guiContainer, boolean recursive) {
        PropertyTypeInfo[] ret = getPropertyTypeInfoListRaw(guiContainer, recursive);
        List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
        for (PropertyTypeInfo p : ret) {
            PropertyTypeInfo found = null;
            for (PropertyTypeInfo pti : list) {
                if (pti.category.equals(p.category) && pti.psmModuleId.equals(p.psmModuleId)
                        && pti.propertyTypeName.equals(p.propertyTypeName)) {
                    found = pti;
                    break;
                }
            }
            String newLabel = p.parentLabel.isEmpty() ? "" : "${" + p.parentLabel + "}";
            if (found != null) {
                // contains is a substring test, so a label already in the text is not added twice.
                // An empty label is always counted as present.
                if (!found.parentLabel.contains(newLabel)) {
                    found.parentLabel += ", " + newLabel;
                }
            } else {
                p.parentLabel = newLabel;
                list.add(p);
            }
        }
        ret = list.toArray(new PropertyTypeInfo[list.size()]);
        return ret;
    }


    /**
     * Unlike the other walks, visibility is judged only by the device's isVisible flag. Both
     * properties and plain containers contribute a PropertyTypeInfo.
     */
    private PropertyTypeInfo[] getPropertyTypeInfoListRaw(int guiContainer, boolean recursive) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<PropertyTypeInfo> infos = new ArrayList<PropertyTypeInfo>();
            for (GuiContainerImpl gc : childList) {
                ModelContainer mc = gc.getModelContainer();
                Device dev = null;
                // The assignment inside the condition fetches the device once. Containers without
                // a model container or without a device are kept.
                if (((mc != null) && ((dev = mc.getDevice()) != null)) && !dev.isVisible()) {
                    continue;
                }
                if (gc.isLink()) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isProperty() || gc.isContainer()) {
                    PropertyTypeInfo info = RemoteProjectUtils.getPropertyTypeInfo(project, id);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                if (recursive) {
                    infos.addAll(Arrays.asList(getPropertyTypeInfoListRaw(id, recursive)));
                }
            }
            return infos.toArray(new PropertyTypeInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public PropertyTypeInfo getPropertyTypeInfo(int guiContainer) {
        return RemoteProjectUtils.getPropertyTypeInfo(project, guiContainer);
    }


    @Override
    public PropertyInfo getPropertyInfo(int guiContainer) throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getPropertyInfo(project, guiContainer);
    }


    /**
     * Returns PropertyInfo for visible property or container children whose type name equals
     * propertyTypeName and whose PSM matches; a null or empty psmName matches all PSMs. Recursion
     * goes into each visible child when requested.
     */
    @Override
    public PropertyInfo[] getPropertyInfoList(int guiContainer, String psmName, String propertyTypeName,
            boolean recursive) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<PropertyInfo> infos = new ArrayList<PropertyInfo>();
            for (GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isProperty() || gc.isContainer()) {
                    ModelContainer mc = gc.getModelContainer();
                    PropertyType gcPropertyType = mc.getPropertyType();
                    String gcPsmName = gcPropertyType.getPsm().getName();
                    if (mc.isUserDefined()) {
                        gcPsmName = mc.getParentPsm().getName();
                    }
                    String gcPropertyTypeName = mc.getPropertyTypeName();
                    // propertyTypeName must not be null, since equals is called on it.
                    if (((psmName == null) || (psmName.length() == 0) || psmName.equals(gcPsmName))
                            && propertyTypeName.equals(gcPropertyTypeName)) {
                        PropertyInfo pi = RemoteProjectUtils.getPropertyInfo(project, id);
                        if (pi != null) {
                            infos.add(pi);
                        }
                    }
                }
                if (recursive) {
                    infos.addAll(Arrays.asList(getPropertyInfoList(id, psmName, propertyTypeName, recursive)));
                }
            }
            return infos.toArray(new PropertyInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public GuiContainerConnectionInfo[] getChildGuiConnectionInfos(int guiContainer)
            throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getChildGuiConnectionInfos(project, guiContainer);
    }


    @Override
    public GuiContainerConnectionInfo getGuiConnectionInfo(int parent, int connection)
            throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getGuiConnectionInfo(project, parent, connection);
    }


    /**
     * Any failure throws away the partial list and returns an empty array, so one bad id hides the
     * results for all the others.
     */
    @Override
    public GuiContainerConnectionsElsewhereInfo[] getGuiConnectionsElsewhereInfos(int[] guiContainers) {
        Lock lock = getProjectReadLock();
        try {
            List<GuiContainerConnectionsElsewhereInfo> infos1 = new ArrayList<GuiContainerConnectionsElsewhereInfo>();
            int i = 0;
            for (i = 0; i < guiContainers.length; ++i) {
                GuiContainerImpl gci = project.getGuiContainer(guiContainers[i]);
                GuiContainerConnectionsElsewhereInfo info = RemoteProjectUtils.getGuiConnectionsElsewhereInfo(project,
                        gci);
                if (info != null) {
                    infos1.add(info);
                }
            }
            return infos1.toArray(new GuiContainerConnectionsElsewhereInfo[infos1.size()]);
        } catch (Exception e) {
            return new GuiContainerConnectionsElsewhereInfo[0];
        } finally {
            lock.unlock();
        }
    }


    /**
     * Unknown ids and containers without user model status are logged and give false, the same
     * convention as the neighbouring boolean getters.
     */
    @Override
    public boolean getDetermineStatus(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getUserModelStatus().getDetermineStatus();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public boolean isDetermineStatusEnabled(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getUserModelStatus().isDetermineStatusEnabled();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public boolean getForwardStatus(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getForwardStatus();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * A user-defined property type takes precedence over the base property type. A container with
     * neither gives false.
     */
    @Override
    public boolean getUserEnteredValue(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            UserDefPropertyType udpt = project.getGuiContainer(guiContainer).getModelContainer()
                    .getUserDefPropertyType();
            if (udpt != null) {
                return udpt.getUserEnteredValue();
            }
            PropertyType pt = project.getGuiContainer(guiContainer).getModelContainer().getPropertyType();
            if (pt == null) {
                return false;
            }
            return pt.isUserEnteredValue();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public boolean getIsText(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getIsText();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * For an IP device, only that device is managed or unmanaged. For any other container, each
     * direct IP-device child is, without recursion. Each success writes an audit entry; the first
     * failure stops the loop, is logged, and writes one failure entry.
     */
    @Override
    public void manageDevice(int guiContainer, boolean manage) {
        Lock lock = getProjectWriteLock();
        Device device = null;
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            if (gc.isIpDevice()) {
                device = gc.getDevice();
                project.manageDevice(device, manage);
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                        System.getProperty("user.name"), "", "",
                        "Device " + (manage ? "managed" : "unmanaged") + " successfully with IP: " + device.getIpAddr());
            } else {
                System.err.println("manageDevice(): guiContainer: " + guiContainer + ", manage: " + manage);
                for (GuiContainerImpl gcChild : gc.getChildList()) {
                    if (gcChild.isIpDevice()) {
                        device = gcChild.getDevice();
                        project.manageDevice(device, manage);
                        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                                System.getProperty("user.name"), "", "",
                                "Device " + (manage ? "managed" : "unmanaged") + " successfully with IP: "
                                        + device.getIpAddr());
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            // device holds the last device reached, which is the one that failed. Its IP is empty
            // in the entry if the failure came before any device was found.
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    System.getProperty("user.name"), "", "", "Device could not be "
                            + (manage ? "managed" : "unmanaged") + " with IP: " + (device != null ? device.getIpAddr() : ""));
        } finally {
            lock.unlock();
        }
    }


    @Override
    public int getNumHistoryValueEntries(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            ModelContainer mc = project.getGuiContainer(guiContainer).getModelContainer();
            return mc.getHistoryValueList().size();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return 0;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns up to num entries starting at idx, as converted by the helper. On failure the empty
     * array after the finally block is returned.
     */
    @Override
    public HistoryValueEntry[] getHistoryValueEntries(int guiContainer, int idx, int num) {
        Lock lock = getProjectReadLock();
        try {
            ModelContainer mc = project.getGuiContainer(guiContainer).getModelContainer();
            return RemoteProjectUtils.hvList2hveArray(mc.getHistoryValueList(), mc, idx, num);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        } finally {
            lock.unlock();
        }
        return new HistoryValueEntry[0];
    }


    @Override
    public HistoryValueEntry[] getHistoryForProperty(int gcProperty) {
        Lock lock = getProjectReadLock();
        try {
            ModelContainer mc = project.getGuiContainer(gcProperty).getModelContainer();
            return RemoteProjectUtils.hvList2hveArray(mc.getHistoryValueList(), mc);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        } finally {
            lock.unlock();
        }
        return new HistoryValueEntry[0];
    }


    @Override
    public String getIpAddr(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getIpAddr();
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns the text form of the SNMP entry in the device's stored credentials, or an empty
     * string when the container, the device or the credentials cannot be resolved.
     */
    @Override
    public String getSnmpConfigEntry(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            Device d = gci.getDevice();
            DeviceCredentialsEntry snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(d, true)
                    .getSnmpConfigurationEntry();
            return snmpConfig.toString();
        } catch (Exception e) {
            return "";
        } finally {
            lock.unlock();
        }
    }


    @Override
    public int getSnmpPortNo(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getSnmpPort();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public boolean isUserGenerated(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.isUserGenerated();
        } finally {
            lock.unlock();
        }
    }


    /**
     * Sets the device name and, only if that succeeded, the port names, then returns the ordinal
     * of the final result. A container without a device gives the ordinal of ERROR. The naming
     * runs after the read lock is released.
     */
    @Override
    public int nameDevice(int guiContainer) {
        HiVisionModel.Success success = HiVisionModel.Success.ERROR;

        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            device = gci.getModelContainer().getDevice();
        } finally {
            lock.unlock();
        }
        if (device != null) {
            success = HiVisionModel.instance().setDeviceName(device, true);
            if (success == HiVisionModel.Success.SUCCESS) {
                success = HiVisionModel.instance().setPortNames(device, true);
            }
        }
        return success.ordinal();
    }


    /**
     * Containers whose id cannot be resolved are dropped, so the returned array can be shorter
     * than the helper's list.
     */
    @Override
    public int[] getAllObjectsForInventory() {
        Lock lock = getProjectReadLock();
        try {
            List<GuiContainerImpl> ret = RemoteProjectUtils.getAllObjectsForInventory(project.getRootMap());
            List<Integer> gcList = new ArrayList<Integer>();
            for (GuiContainerImpl gc : ret) {
                try {
                    gcList.add(project.getId(gc));
                } catch (Exception e) {
                }
            }
            int gcs[] = new int[gcList.size()];
            for (int i = 0; i < gcList.size(); ++i) {
                gcs[i] = gcList.get(i);
            }
            return gcs;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public String getHiConfigUrl(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            Device device = gci.getModelContainer().getDevice();
            if (device == null) {
                return "";
            }
            return device.getHiConfigUrl();
        } finally {
            lock.unlock();
        }
    }


    /**
     * Builds the locale from its three parts and picks the export format by file extension. The
     * whole inventory runs under the read lock.
     */
    @Override
    public InventoryData inventory(int guiContainer, String language, String country, String variant,
            String formatExtension) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ExportFormat exf = ExportFormat.getExportFormatByExtension(formatExtension);
            return HiVisionModel.instance().inventory(gci, new Locale(language, country, variant), exf);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public String getUserLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getUserLabel();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public String getMacAddr(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getMacAddr();
        } finally {
            lock.unlock();
        }
    }


    /**
     * Changes the address, MAC and SNMP port of a container after checking that the new address
     * and port pair is not already in the project. It then moves the stored device credentials
     * from the old pair to the new one and refreshes a default label. When the pair is taken, it
     * returns success false with the project's info text.
     */
    @Override
    public SuccessAndInfo setIpMacAddr(int guiContainer, String ipAddr, String macAddr, int snmpPort) {
        SuccessAndInfo ret = new SuccessAndInfo();
        ret.success = false;
        ret.info = "";
        Lock lock = getProjectWriteLock();
        String oldDefaultLabel = "";
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            String oldIpAddr = gci.getIpAddr();
            int oldSnmpPort = gci.getSnmpPort();
            if (ipAddr.length() > 0 && !ipAddr.equals("0.0.0.0") && !ipAddr.equals(oldIpAddr) || snmpPort != oldSnmpPort) {
                ret = project.isIpAddrInProject(ipAddr, snmpPort, true, true);
                // A success from the check means the pair is already used, so it is turned into a
                // failure and returned together with its info.
                if (ret.success) {
                    ret.success = false;
                    return ret;
                }
            }
            // The old default label is 'ip:port' only for a non-default port; with the default
            // port it stays empty.
            if (oldSnmpPort != Agent.DEFAULT_SNMP_PORT) {
                oldDefaultLabel = oldIpAddr + ":" + oldSnmpPort;
            }
            gci.setSnmpPort(snmpPort);
            gci.setIpAddr(ipAddr);
            gci.setMacAddr(macAddr);
            DeviceCredentialsUtils.moveDeviceCredentials(oldIpAddr, oldSnmpPort, ipAddr, snmpPort);
            String label = gci.getLabel();
            if ((label == null) || label.isEmpty() || label.equals(oldDefaultLabel)) {
                label = "";
                if (snmpPort != Agent.DEFAULT_SNMP_PORT) {
                    label = ipAddr + ":" + snmpPort;
                }
                gci.setLabel(label);
            }
            // The placeholder label '${NEW_DEVICE}' is cleared once a real address is assigned.
            if (label.equals("${NEW_DEVICE}") && !ipAddr.equals("0.0.0.0")) {
                gci.setLabel("");
            }
            ret.success = true;
            return ret;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public boolean checkNewIpAddr(int guiContainer, String ipAddr) {
        Lock lock = getProjectReadLock();
        int snmpPort = Agent.DEFAULT_SNMP_PORT;
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            String oldIpAddr = gci.getIpAddr();
            if ((ipAddr.length() > 0) && !ipAddr.equals("0.0.0.0") && !ipAddr.equals(oldIpAddr)
                    && project.isIpAddrInProject(ipAddr, snmpPort, true, true).success) {
                return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns false for an unknown container or one without a device. Otherwise the model changes
     * the SNMP v3 credentials under the write lock and its result is returned.
     */
    @Override
    public boolean changeSnmpV3Access(int guiContainer, String oldUser, String oldAuthPw, String oldPrivPw,
            String user, String auth, String authPw, String priv, String privPw) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            if (gci == null) {
                return false;
            }
            Device device = gci.getModelContainer().getDevice();
            if (device == null) {
                return false;
            }
            return HiVisionModel.instance().changeSnmpV3Access(device, oldUser, oldAuthPw, oldPrivPw, user, auth,
                    authPw, priv, privPw);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public GuiContainerAttributes getAttributes(int guiContainer) throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getAttributes(project, guiContainer);
    }


    /**
     * Reads a per-folder setting from the user preferences under the key '<key>_<database id>',
     * e.g. 'zoom_42', and builds it with the String constructor of clazz. Returns the default when
     * nothing is stored, and null when the stored text cannot be converted.
     */
    private Object getFolderProperty(int guiContainer, String key, Class clazz, Object defaultValue) {
        StringListProperties props = UserPrefs.instance().getMapProperty(UserPrefs.PROPERTY_DEFAULT_FOLDER_SETTINGS);
        if (props == null) {
            return defaultValue;
        }
        // Unknown containers get database id -1, so they all share the key suffix '_-1'.
        long dbid = getGuiContainerDBId(guiContainer);
        String val = props.getAttribute(key + "_" + dbid);
        if (val == null) {
            return defaultValue;
        }
        Object ret = null;
        try {
            Constructor cs = clazz.getConstructor(new Class[] { String.class });
            ret = cs.newInstance(val);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        return ret;
    }


    /**
     * Writes the value under the same '<key>_<database id>' key and saves the whole property list
     * back as one string. A missing list starts empty.
     */
    public void setFolderProperty(int guiContainer, String key, Object val) {
        StringListProperties props = UserPrefs.instance().getMapProperty(UserPrefs.PROPERTY_DEFAULT_FOLDER_SETTINGS);
        if (props == null) {
            props = new StringListProperties();
        }
        long dbid = getGuiContainerDBId(guiContainer);
        props.setAttribute(key + "_" + dbid, val);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_FOLDER_SETTINGS, props.toString());
    }



	/**
	 * Returns the default tab for the device with the given guiContainerId if the
	 * given tab shall be opened after opening the project, with respect to the given tab
	 * preset.
	 * 
	 * @param guiContainerId
	 *            the id of the guiContainer.
	 * @param presetType
	 *            the type which determines whether the network- or the device details tab
	 *            shall be displayed.
	 * @return 0 if the network tab shall be displayed, 1 for the device details, -1 none.
	 */
	@Override
	public int getDefaultTab(final int guiContainerId, final TabPresets presetType) {
		int ret = 0;
		final GuiContainerImpl gci =
				project.getGuiContainer(guiContainerId);

		try {
			// Containers inside an IP device and aggregations default to the device details tab
			// (1); everything else defaults to the network tab (0). Exceptions leave 0.
			if (gci.getModelContainer().isInIpDevice()
					|| gci.isAggregation()) {
				ret = 1;
			}
		} catch (Exception e) {
			// do nothing
		}

		// TAB_PRESET_NONE always gives -1. TAB_PRESET_SAVED replaces the computed default with the
		// saved tab when one exists, and any other preset keeps the computed default.
		if (presetType == TabPresets.TAB_PRESET_NONE) {
			ret = -1;
		} else {
			Integer i = ret;
			if (presetType == TabPresets.TAB_PRESET_SAVED) {
				// The computed default is passed as fallback, so a folder with no saved tab gets 0
				// or 1.
				i = (Integer) getFolderProperty(guiContainerId, "tab",
						Integer.class, i);
			}
			ret = i;
		}
		return ret;
	}


	/**
	 * Returns the default zoom-rate, 1.0 if none is saved.
	 * 
	 * @param guiContainerId
	 * 		the id of the guiContainer.
	 * @return the default zoom-rate.
	 */
	@Override
	public double getDefaultZoom(final int guiContainerId) {
		Double i = 1d;
				
		i = (Double) getFolderProperty(guiContainerId, "zoom",
						Double.class, i);
		return i;
	}


	/**
	 * Saves the currently chosen tab of the top level folder for
	 * the device with the given id.
	 * 
	 * @param guiContainerId
	 *            is the id of the guiContainer.
	 */
	@Override
	public void setDefaultTab(final int guiContainerId, final int tab) {
		setFolderProperty(guiContainerId, "tab", tab);
	}


	/**
	 * Saves the current zoom level for the subnet with the given id.
	 * 
	 * @param guiContainerId
	 * 			the id of the guiContainer
	 */
	@Override
	public void setDefaultZoom(final int guiContainerId, final double zoom) {
		setFolderProperty(guiContainerId, "zoom", zoom);
	}


	/**
	 * @param guiContainerList	A list mapping a row of the display to the guiContainer ID.
	 * @return A list of attributes corresponding to an input gui containers. It is used to fill
	 * 		   the grid tables with attributes provided by external programs or devices.
	 */
	@Override
	public GuiContainerAttributes[] getAttributeList(final int[] guiContainerList){

		return RemoteProjectUtils.getAttributeList(project, guiContainerList);

	}


	/** 
	 * @param guiContainerId The id of the guiContainer.
	 * @return True if the main polling switch and polling enabling is both on. If the guicontainer 
	 * 		   or the modelContainer is null, this return false.
	 */
	@Override
	public boolean isPollingEnabled(final int guiContainerId) {
		final Lock readLock = getProjectReadLock();
		try {
			return project.getGuiContainer(guiContainerId)
									.getModelContainer().isPollingEnabled();
		} catch (Exception ex) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
		} finally {
			readLock.unlock();
		}
		return false;
	}

	
	/** 
	 * @param guiContainerId The id of the guiContainer.
	 * @return True if polling for the modelContainer is set to true. 
	 * 		   If modelContainer is null, this return false.
	 */
	@Override
	public boolean getPolling(final int guiContainerId) {
		final Lock readLock = getProjectReadLock();
		try {
			return project.getGuiContainer(guiContainerId)
										.getModelContainer().getPolling();
		} catch (Exception ex) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
		} finally {
			readLock.unlock();
		}
		return false;
	}

	
	/**
	 * Returns a list of pollingInfos related to the guiContainer represented by the given id.
	 * If this id corresponds to a folder, it returns a list of pollingInfos
	 * for all contained children.
	 * For getting the reasons of the device status, if the children or itself
	 * where it is an operational container, are only collected.
	 *
	 * @param guiContainerId the id of the GuiContainer.
	 * @param forStatusReasonList if true this methods returns only the needed polling
	 *                            information for getting the reasons of an operational
	 *                            status, otherwise it returns a melted list with all
	 *                            polling information.
	 * @return the array
	 */
	@Override
	public PollingInfo[] getPollingInfoList(final int guiContainerId,
			final boolean forStatusReasonList) {
		final Lock readLock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);

			// A link is replaced by the container it finally points to, so its polling data is the
			// target's.
			if (gci.isLink()) {
				GuiContainerImpl tmpGci = gci.getFinalLinkedGuiContainer();
				gci = tmpGci;
			}

			List<GuiContainerImpl> childList;

			// For a connection only its direct children are taken. Children that are links are
			// expanded into all descendants of their target.
			if (gci.isConnection()) {
				childList = new ArrayList<GuiContainerImpl>();
				final Enumeration<GuiContainerImpl> e = gci.children();
				while (e.hasMoreElements()) {
					final GuiContainerImpl gc = e.nextElement();
					if (gc.isLink()) {
						final GuiContainerImpl linkedGc = gc.getLinkedGuiContainerImpl();
						final List<GuiContainerImpl> linkedChildren =
								linkedGc.getAllChildrenRecursive();
						childList.addAll(linkedChildren);
					} else {
						childList.add(gc);
					}
				}
			} else {
				// Other containers use the recursive child list, and the status-reason flag is
				// passed on to it.
				childList = gci.getAllChildrenRecursive(forStatusReasonList);
			}

			final List<PollingInfo> list = new ArrayList<PollingInfo>();
			for (final GuiContainerImpl gc : childList) {
				final PropertyType pt = gc.getPropertyTypeObject();
				final ModelStatus ms = gc.getModelStatus();
				final Device device = gc.getDevice();

				// For the status-reason list, only non-container properties with a model status
				// above 2 on an operational device are kept.
				if (forStatusReasonList) {
					if (pt == null || pt.isContainerType() || ms == null
							|| ms.status <= 2 || !device.isOperational()) {
						continue;
					}
				}

				final PollingInfo pi = gc.getPollingInfo();
				if (pi != null) {
					list.add(pi);
				}
			}
			return list.toArray(new PollingInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * Returns a list of PsmPropertyInfo containing data of basic Properties out from the PSMs
	 * where a default status configuration exists. This list shall be delivered to plugins for
	 * handling the possibility of diplaying status or polling values even as single property
	 * for each configured property collected automatic.
	 *
	 * @return the array
	 */
	@Override
	public PsmPropertyInfo[] getPsmPropertyInfoList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PsmPropertyInfo> list = new ArrayList<PsmPropertyInfo>();
			final List<Psm> psmList = project.getPsmList();

			for (final Psm psm : psmList) {
				final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

				for (final PropertyType pt : propertyTypeList) {
					// A property type qualifies when its default status configuration has at least
					// one entry and the type is visible and not a container type.
					if (pt.getDefaultStatusConfiguration() != null) {
						final StatusConfiguration sc = pt.getDefaultStatusConfiguration();
						final int numOfConfig = sc.getStatusConfigEntryList().size();
						if (numOfConfig > 0) {
							if (pt.getIsVisible() && !pt.isContainerType()) {
								// The PSM label is converted into a translatable label relative to
								// its PSM before it is sent.
								final String psmLabel = LabelUtils.getTranslatableLabel(
																psm.getLabel(), psm);
								final PsmPropertyInfo temp = new PsmPropertyInfo(psm.getPsmId(),
											pt.getPropertyTypeId(), psmLabel,
											psm.getModuleIdentifier(), pt.getLabel(),
											pt.getParentLabel(), pt.getName(),
											pt.getType(), sc.toTranslatableString(pt));
								list.add(temp);
							}
						}
					}
				}
			}
			return list.toArray(new PsmPropertyInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * Returns a list of PsmPropertyInfo containing data of basic Properties out from the PSM
	 * with the given name and where a default status configuration exists. This list shall be
	 * delivered to plugins for handling the possibility of displaying status or polling values
	 * even as single property for each configured property collected automatic.
	 *
	 * @return the array
	 */
	public PsmPropertyInfo[] getPsmPropertyInfoListForPsm(final String psmName) {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PsmPropertyInfo> list = new ArrayList<PsmPropertyInfo>();
			final List<Psm> psmList = project.getPsmList();

			// The name match is exact and case-sensitive, and several PSMs with the same name all
			// contribute.
			for (final Psm psm : psmList) {
				// only check for wanted PSM
				if (psm.getName().equals(psmName)) {
					final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

					for (final PropertyType pt : propertyTypeList) {
						if (pt.getDefaultStatusConfiguration() != null) {
							final StatusConfiguration sc = pt.getDefaultStatusConfiguration();
							final int numOfConfig = sc.getStatusConfigEntryList().size();
							if (numOfConfig > 0 && pt.getIsVisible() && !pt.isContainerType()) {
								final String psmLabel = LabelUtils.getTranslatableLabel(
																psm.getLabel(), psm);
								final PsmPropertyInfo temp = new PsmPropertyInfo(psm.getPsmId(),
											pt.getPropertyTypeId(), psmLabel,
											psm.getModuleIdentifier(), pt.getLabel(),
											pt.getParentLabel(), pt.getName(),
											pt.getType(), sc.toTranslatableString(pt));
								list.add(temp);
							}
						}
					}
				}
			}
			return list.toArray(new PsmPropertyInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}



	/**
	 * @return
	 * 		A list of all UserDefPropertyTypeInfos that exists in the project. 
	 */
	@Override
	public UserDefPropertyTypeInfo[] getUserDefPropertyTypeInfoList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<UserDefPropertyTypeInfo> list =
										new ArrayList<UserDefPropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();
			// The checker gathers every model container once, so the usage count and status
			// configuration lookups for all types scan the same set.
			final HiVisionModelChecker checker = new HiVisionModelChecker(HiVisionModel.instance());
			final Set<ModelContainer> mcList = checker.getAllModelContainer();

			for (final Psm psm : psmList) {
				final List<UserDefPropertyType> udptList = psm.getUserDefPropertyTypeList();

				for (final UserDefPropertyType udpt : udptList) {
					String name = udpt.getPropertyType().getName();
					// Every user-defined enum base type, whatever its suffix, is reported under
					// the single name 'EnumString'.
					if (name.startsWith("UserDefEnum")) {
						name = "EnumString";
					}
					final UserDefPropertyTypeInfo temp =
							new UserDefPropertyTypeInfo(udpt.getDbId(), udpt.getName(),
									udpt.getLabel(),
									udpt.getMibVariable(), udpt.getInstance(),
									name, udpt.getParentPropertyType(),
									psm.getPsmDir(), udpt.getIsUserdefined(),
									usageCount(mcList, udpt), hasStatusConfig(mcList, udpt),
									udpt.getMapping(),
									udpt.getFactor(), udpt.getOffset(), udpt.getImage(),
									udpt.getSymbol(), udpt.getUserEnteredValue());
					list.add(temp);
				}
			}

			return list.toArray(new UserDefPropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * @param removedList List of all removed User-Defined Properties
	 * @param changedList List of all changed User-Defined Properties
	 * @param addedList List of all added User-Defined Properties
	 */
	@Override
	public void changeUserDefPropertyTypes(final UserDefPropertyTypeInfo[] removedList,
								final UserDefPropertyTypeInfo[] changedList,
								final UserDefPropertyTypeInfo[] addedList) {
		System.err.println("remove: " + removedList.length + ", change: " + changedList.length
											+ ", add: " + addedList.length);

		// Removals, changes and additions are applied to the kernel PSM only, in that order and
		// all under the write lock. The PSM is written to the database once at the end.
		final Lock writeLock = getProjectWriteLock();
		try {
			// get kernel PSM
			final Psm psm = project.getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);
			// Without a kernel PSM nothing is changed or written; the method returns after
			// printing a message.
			if (psm == null) {
				System.err.println("kernel PSM not found!");
				return;
			}

			for (final UserDefPropertyTypeInfo pt : removedList) {
				final List<UserDefPropertyType> udptList = psm.getUserDefPropertyTypeList();
				for (final UserDefPropertyType userDefPropertyType : udptList) {
					// Matching is by database id. Ids that match no type are ignored.
					if (userDefPropertyType.getDbId() == pt.id) {
						psm.removeUserDefType(userDefPropertyType);
						break;
					}
				}
			}

			for (final UserDefPropertyTypeInfo udpti : changedList) {
				final List<UserDefPropertyType> udptList = psm.getUserDefPropertyTypeList();
				for (final UserDefPropertyType userDefPropertyType : udptList) {
					if (userDefPropertyType.getDbId() == udpti.id) {
						// The mapping change is measured before the setters below overwrite the
						// mapping.
						final boolean mappingChanged = !userDefPropertyType.getMapping().equals(
																				udpti.mapping);
						userDefPropertyType.setName(udpti.name);
						userDefPropertyType.setLabel(udpti.label);
						userDefPropertyType.setMibVariable(udpti.mibVariable);
						userDefPropertyType.setInstance(udpti.instance);
						userDefPropertyType.setParentPropertyType(udpti.parentPropertyType);
						userDefPropertyType.setPropertyType(psm.getPropertyType(udpti.propertyType));
						userDefPropertyType.setMapping(udpti.mapping);
						userDefPropertyType.setFactor(udpti.factor);
						userDefPropertyType.setOffset(udpti.offset);
						userDefPropertyType.setImage(udpti.image);
						userDefPropertyType.setSymbol(udpti.symbol);
						// When the mapping changed, the updated type is removed and added again
						// through addUserType, so it is recreated rather than edited in place.
						if (mappingChanged) {
							final PropertyType pt = userDefPropertyType.getPropertyType();
							if (pt != null) {
								psm.removeUserDefType(userDefPropertyType);
								psm.addUserType(udpti.name, udpti.label, udpti.mibVariable,
										udpti.instance,
										udpti.propertyType, udpti.parentPropertyType,
										true, udpti.mapping, udpti.factor, udpti.offset,
										udpti.image, udpti.symbol, false, false);
							}
						}
						break;
					}
				}
			}

			// Added types have no id yet; addUserType creates them with the user-defined flag set.
			for (final UserDefPropertyTypeInfo pt : addedList) {
				psm.addUserType(pt.name, pt.label, pt.mibVariable, pt.instance,
						pt.propertyType, pt.parentPropertyType,
						true, pt.mapping, pt.factor, pt.offset, pt.image, pt.symbol, false, false);
			}

			HiVisionModel.instance().getDbConnection().writeDbPsmAll(psm);
		} finally {
			writeLock.unlock();
		}
	}


	/**
	 * @param mcList list of all model containers
	 * @param udpt property type
	 * @return the usage count of a property type
	 */
	private int usageCount(final Set<ModelContainer> mcList, final UserDefPropertyType udpt) {
		// Counts by identity (==), so only containers that hold this very type object are counted.
		int ret = 0;
		for (final ModelContainer modelContainer : mcList) {
			if (modelContainer.getUserDefPropertyType() == udpt) {
				ret++;
			}
		}

		return ret;
	}


	/**
	 * 
	 * @param mcList list of all model containers
	 * @param udpt property type
	 * @return true if the property type has a status configuration
	 */
	private boolean hasStatusConfig(final Set<ModelContainer> mcList,
																final UserDefPropertyType udpt) {
		// true as soon as any container using the type has any model status with a status
		// configuration.
		for (final ModelContainer modelContainer : mcList) {
			if (modelContainer.getUserDefPropertyType() == udpt) {
				for (final ModelStatus ms : modelContainer.getModelStatusList()) {
					if (ms.getStatusConfiguration() != null) {
						return true;
					}
				}
			}
		}

		return false;
	}


	/**
	 * Returns a list of PropertyTypes containing categories and parentProperties for using with
	 * the UserdDefPropertyTypes.
	 *
	 * @return the array
	 */
	@Override
	public PropertyTypeInfo[] getPropertyTypeListForUserDefPropertyTypeList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();

			for (final Psm psm : psmList) {
				if (psm.getDefType() == Psm.DefinedTypes.kernel) {
					final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

					for (final PropertyType pt : propertyTypeList) {
						// Only kernel PSM types whose image path contains 'userproperty' are
						// offered as bases for user-defined types, and all of them get the first
						// category label.
						if (pt.getImage().contains("userproperty")) {
							list.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(),
									psm.getModuleIdentifier(),
									pt.getName(), pt.getLabel(), pt.getParentLabel(),
									PropertyTypeConstants.CATEGORY_LABEL[0]));
						}
					}
				}
			}

			return list.toArray(new PropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * Returns a list of PropertyTypes containing categories and parentProperties for using with
	 * the ContainerPropertyTypes.
	 *
	 * @return the array
	 */
	@Override
	public PropertyTypeInfo[] getContainerPropertyTypeList(final boolean getAll) {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();
			final HashSet<String> hashSet = new HashSet<String>();

			for (final Psm psm : psmList) {
				final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

				for (final PropertyType pt : propertyTypeList) {
					if (pt.isContainerType() && pt.getIsVisible()) {
						// With getAll false, hashSet.add returns false for a name already seen, so
						// only the first PSM's type of each name is listed. With getAll true,
						// every PSM's type is listed.
						if (getAll || hashSet.add(pt.getName())) {
							list.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(),
									psm.getModuleIdentifier(),
									pt.getName(), pt.getLabel(), pt.getParentLabel(),
									PropertyTypeConstants.CATEGORY_LABEL[0]));
						}
					}
				}
			}

			return list.toArray(new PropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * Returns a list of PropertyTypes containing categories and parentProperties for using with
	 * the InstancePropertyType.
	 *
	 * @return the array
	 */
	@Override
	public PropertyTypeInfo[] getInstancePropertyTypeList() {
		final Lock readLock = getProjectReadLock();
		try {
			final List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
			final List<Psm> psmList = project.getPsmList();
			final HashSet<String> hashSet = new HashSet<String>();

			for (final Psm psm : psmList) {
				final List<PropertyType> propertyTypeList = psm.getPropertyTypeList();

				// Instance properties are recognised as invisible non-container types. Duplicates
				// by name are dropped, and the category label is looked up by the type's category
				// index.
				for (final PropertyType pt : propertyTypeList) {
					// only instance properties
					if (!pt.isContainerType() && !pt.getIsVisible()) {
						if (hashSet.add(pt.getName())) {
							list.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(),
									psm.getModuleIdentifier(),
									pt.getName(), pt.getLabel(), pt.getParentLabel(),
									PropertyTypeConstants.CATEGORY_LABEL[pt.getCategory()]));
						}
					}
				}
			}

			return list.toArray(new PropertyTypeInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * @param propertyTypeId targeted property type
	 * @return default status configuration entries
	 */
	@Override
	public com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] getDefaultStatusConfigEntries(
			final long propertyTypeId) {
		// An unknown id, or a type without a default configuration, gives an empty array. Each
		// entry carries the enum label of its reference value.
		final Lock readLock = getProjectReadLock();
		try {
			// find property type in all PSMs
			final PropertyType pt = project.getPsmPool().getPopertyType(propertyTypeId);

			final List<com.renvaza.ihivision.model.corba.project.StatusConfigEntry> list =
					new ArrayList<com.renvaza.ihivision.model.corba.project.StatusConfigEntry>();
			if (pt != null) {
				final StatusConfiguration sc = pt.getDefaultStatusConfiguration();
				if (sc != null) {
					for (final StatusConfigEntry entry : sc.getStatusConfigEntryList()) {
						final com.renvaza.ihivision.model.corba.project.StatusConfigEntry newEntry =
								new com.renvaza.ihivision.model.corba.project.StatusConfigEntry();
						newEntry.refValue = entry.getRefValue();
						newEntry.refValueLabel = pt.getEnumLabel(entry.getRefValue());
						newEntry.op = entry.getOperator();
						newEntry.status = entry.getStatus();
						list.add(newEntry);
					}
				}
			}

			return list.toArray(new com.renvaza.ihivision.model.corba.project.StatusConfigEntry[0]);
		} finally {
			readLock.unlock();
		}
	}



	/**
	 * @param propertyTypeIds target property type id's
	 * @param defaultStatusConfig default status configuration
	 * @param overwriteProperties true if also non-default configurations are overwritten
	 */
	@Override
	public void setMultiDefaultStatusConfigEntries(final long[] propertyTypeIds,
			final com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] defaultStatusConfig,
			final boolean overwriteProperties) {
		// The outer write lock covers all ids, and each call below takes the write lock again for
		// its own type.
		final Lock writeLock = getProjectWriteLock();
		try {
			for (int i = 0; i < propertyTypeIds.length; i++) {
				setDefaultStatusConfigEntries(propertyTypeIds[i], defaultStatusConfig,
						overwriteProperties);
			}
		} finally {
			writeLock.unlock();
		}
	}


	/**
	 * @param propertyTypeId target property type id
	 * @param defaultStatusConfig default status configuration
	 * @param overwriteProperties true if also non-default configurations are overwritten
	 */
	private void setDefaultStatusConfigEntries(final long propertyTypeId,
			final com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] defaultStatusConfig,
			final boolean overwriteProperties) {
		final Lock writeLock = getProjectWriteLock();
		try {
			// find property type in all PSMs
			final PropertyType pt = project.getPsmPool().getPopertyType(propertyTypeId);

			if (pt != null) {
				// Synchronizing on the property type keeps two updates of the same type from
				// interleaving.
				synchronized (pt) {
					final StatusConfiguration dsc = pt.getDefaultStatusConfiguration();

					// Types without a default configuration are left unchanged; new entries are
					// applied only when one exists.
					if (dsc != null) {
						final StatusConfiguration newConfig = new StatusConfiguration();
						for (final com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce
								: defaultStatusConfig) {
							newConfig.add(new com.renvaza.ihivision.model
									.StatusConfigEntry(sce.refValue, sce.op, sce.status));
						}

						// Every model status that uses this type is checked. A status is updated
						// when overwriteProperties is set or when its configuration still equals
						// the old default, so customised configurations survive unless overwriting
						// is forced.
						final List<ModelStatus> allModelStatusList = project
								.getModelStatusWithPropertyId(pt);
						for (final ModelStatus ms : allModelStatusList) {
							final StatusConfiguration sc = ms.getStatusConfiguration();
							if (sc != null) {
								// The comparison uses dsc before dsc itself is replaced below.
								// Replacing it first would make every still-default status look
								// customised.
								if (overwriteProperties || sc.isSameConfiguration(dsc)) {
									sc.setConfiguration(newConfig);
									// save status configuration for this modelContainer
									HiVisionModel.instance().getDbConnection()
											.writeDbStatusConfiguration(sc);
									// recalculate status
									ms.calcStatus(true);
								}
							}
						}
						dsc.setConfiguration(newConfig);
						HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(dsc);
					}
				}
			}
		} finally {
			writeLock.unlock();
		}
	}


	/**
	 * @param propertyTypeId which property type
	 * @return the type of the property type, 0 if it is not found
	 */
	@Override
	public int getPropertyTypeFromID(final long propertyTypeId) {
		final Lock readLock = getProjectReadLock();
		try {
			// find property type in all PSMs
			final PropertyType pt = project.getPsmPool().getPopertyType(propertyTypeId);
			if (pt == null) {
				return 0;
			}

			return pt.getType();
		} finally {
			readLock.unlock();
		}
	}



	/**
	 * List of all IP and MAC addresses of the object represented by 'guiCont'
	 * and all children.
	 * Depending on addArpEntries this also contains ARP entries (if available).
	 * @param guiContainer of interest
	 * @param addArpEntries if true also add ARP entries
	 * @return the IP/MAC address infos
	 */
	 @Override
	 public IpMacAddrInfo[] getIpMacAddrInfoList(final int guiContainer,
										final boolean addArpEntries) {
		 return project.getIpMacAddrInfoList(guiContainer, addArpEntries);
	}


	 /**
	  * Set the list of IP/MAC address pairs in the device of the given GUI container 
	  * id.
	  * 
	  * @param guiContainer
	  * 			the GUI container id of the device 
	  * @param macIpAddrList
	  * 			the list of IP/MAC address pairs
	  */
	@Override
	public void setIpMacAddrInfoList(final int guiContainer, 
										final IpMacAddrInfo[] macIpAddrList) {
		// -1 stands for no container and returns at once. Otherwise the helper for the container's
		// device stores the list, without a project lock.
		if (guiContainer == -1) return;
		final GuiContainerImpl gci = project.getGuiContainer(guiContainer);
		
		final Device device = gci.getModelContainer().getDevice();
		final IpMacAddrListHelper helper = 
					new IpMacAddrListHelper(device);
		helper.setIpMacAddrInfoList(macIpAddrList);
	}


	/**
	 * Reads the IP/MAC address list from the device and stores the device.
	 *
	 * @param guiContainer the GUI container id of the device
	 * @return success value, i.e. end code
	 */
	@Override
	public int reloadIpMacAddrList(final int guiContainer) {
		// Reads the list from the device through the model, stores the device row, and returns the
		// result ordinal. -1 or any exception gives the ordinal of NO_SCRIPT.
		final Lock writeLock = getProjectWriteLock();
		try {
			if (guiContainer != -1) {
				final GuiContainerImpl gci = project.getGuiContainer(guiContainer);

				final ModelContainer device = gci.getModelContainer();
				final Device d = device.getDevice();
				final ScriptStarter.Success ret = HiVisionModel.instance().readMacIpAddrList(d);
				HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(d);
				return ret.ordinal();
			}
			return ScriptStarter.Success.NO_SCRIPT.ordinal();
		} catch (Exception e) {
			return ScriptStarter.Success.NO_SCRIPT.ordinal();
		} finally {
			writeLock.unlock();
		}
	}


	/**
	 * This method returns an array with an entry for each protocol.
	 *
	 * @param guiContainerId The id of the guiContainer
	 * @return the information about the protocols
	 */
	@Override
	public ProtocolInfo[] getProtocolInfoList(final int guiContainerId) {
		final Lock readLock = getProjectReadLock();

		try {
			final GuiContainerImpl guiContainerImpl =
					project.getGuiContainer(guiContainerId);

			final List<ProtocolInfo> list = new ArrayList<ProtocolInfo>();

			final ModelContainer mc = guiContainerImpl.getModelContainer();

			if (mc != null) {
				// Each 'Protocol' child with both a discovered and a reachability property becomes
				// one entry. Its index in the child list is the entry id, so ids can have gaps.
				final List<ModelContainer> protocols = mc.getPropertyList("Protocol");
				for (int i = 0; i < protocols.size(); i++) {
					final ModelContainer p = protocols.get(i);
					final ModelContainer protocolSupport = p.getProperty("ProtocolDiscovered");
					final ModelContainer protocolIsReachable = p.getProperty("ProtocolReachability");
					final ModelContainer protocolAccess = p.getProperty("ProtocolAccess");

					if ((protocolSupport != null) && (protocolIsReachable != null)) {
						// Supported means the ProtocolDiscovered value is exactly 'Yes'.
						final boolean isSupported = protocolSupport.getValue().equals("Yes");
						final String protocol = p.getInstance();

						String access = "-";

						if (protocolAccess != null) {
							access = protocolAccess.getValueLabel();
						}

						boolean editable = false;

						// Only SNMP V1, SNMP V3 and EtherNet/IP can be editable, and only when
						// supported and the access value is 'ReadWrite'. Access shows '-' when
						// there is no access property.
						if ((protocol.equals("SNMP V1") || protocol.equals("SNMP V3")
								|| protocol.equals("EtherNet/IP")) && isSupported) {
							if (protocolAccess != null) {
								final String acc = protocolAccess.getValue();
								editable = acc.equals("ReadWrite");
							}
						}
						list.add(new ProtocolInfo(i, protocol,
								isSupported, access, editable));
					}
				}
			}

			return list.toArray(new ProtocolInfo[list.size()]);
		} finally {
			readLock.unlock();
		}
	}


	/**
	 * Rescan Protocols
	 */
	@Override
	public void rescanProtocols(int guiContainer) {
		Lock lock = getProjectWriteLock();

		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			Device dev = gci.getModelContainer().getDevice();
			if (dev != null) {
				HiVisionModel.instance().rescanProtocols(dev);
			}
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns polling interval for given gc.
	 * 
	 * @param guiContainer
	 */
	@Override
	public int getPollingInterval(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPollingInterval();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns polling interval for given port and given property.
	 * 
	 * @param portId
	 * @param propertyType
	 * @return the polling interval, or 0 if it cannot be determined
	 */
	@Override
	public int getPollIntForProperty(int portId, String propertyType) {
		// Follows the link to its final target, finds the named port property there and returns
		// its interval. Any missing step throws, and the result is 0.
		Lock lock = getProjectReadLock();
		try {
			ModelContainer pollInterval = project.getGuiContainer(portId)
					.getFinalLinkedGuiContainer().findPortProperty(propertyType)
					.getModelContainer();
			return pollInterval.getPollingInterval();
		} catch (Exception e) {
			return 0;
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Retrieve the id of the specific Port property, linked with Port.
	 * 
	 * @param guiContainerId
	 *            the representative port
	 * @param propertyName
	 *            the name of the PortProperty you are looking for
	 * @return the Id of the PortProperty or -1 if not found
	 */
	@Override
	public int getPortProperty(int guiContainerId, String propertyName) {
		// The link is resolved first, so asking through a link finds the property of the real
		// port. Each missing step returns -1.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			if (gci == null)
				return -1;
			gci = gci.getFinalLinkedGuiContainer();
			if (gci == null)
				return -1;
			gci = gci.findPortProperty(propertyName);
			if (gci == null)
				return -1;
			return project.getId(gci);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Given a containing gc, find gc for given property.
	 * 
	 * @param guiContainer
	 * @param property
	 *            - the name of the property you're searching for
	 * @return a gc for given property or -1 if there is no property with the
	 *         given name
	 */
	@Override
	public int getProperty(int guiContainer, String property) {
		// Returns the first direct child of the link target that is a property of the given type.
		// The child list is copied, so the loop works on a snapshot.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci = gci.getFinalLinkedGuiContainer();
			for (GuiContainerImpl gc : new ArrayList<GuiContainerImpl>(
					gci.getChildList())) {
				ModelContainer mc = gc.getModelContainer();
				if (mc == null)
					continue;
				if (!mc.isProperty())
					continue;
				if (!mc.getType().equals(property))
					continue;
				return project.getId(gc);
			}
			return -1; // obviously not found
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Sets lineThickness. If set to true, the lineWidth depends on the
	 * connection speed.
	 * 
	 * @param linkId
	 *            guiContainer Id
	 * @param lineThicknessSpeed
	 *            true for speed dependent line widths, false for fix width
	 */
	@Override
	public void setLineThicknessSpeed(int linkId, boolean lineThicknessSpeed) {
		// Stored on the container as the persistent attribute 'lineWidthSpeed'.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			gci.setPersistentAttribute("lineWidthSpeed", lineThicknessSpeed,
					true);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Get the numeric property type of a gc.
	 * 
	 * @param guiContainer
	 *            Id of gc
	 */
	@Override
	public int getPropertyType(final int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyType();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Get the label of the property type of a gc.
	 * 
	 * @param guiContainer
	 *            Id of gc
	 */
	@Override
	public String getPropertyTypeLabel(final int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyTypeLabel();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Get the description of the property type of a gc.
	 * 
	 * @param guiContainer
	 *            Id of gc
	 */
	@Override
	public String getPropertyTypeDescription(final int guiContainer) {
		// A container without a property type throws NullPointerException to the caller.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyTypeObject().getDescription();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Check if property type is list type.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isList(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			// A container without a property type counts as not a list. isEnum, isNumeric and
			// getIsVariable follow the same rule.
			return pt == null ? false : pt.isList();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Check if property type is enum type
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isEnum(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			return pt == null ? false : pt.isEnumType();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * If property is enum: get possible values of enum
	 * 
	 * @param guiContainerId
	 */
	@Override
	public String[] getEnumValues(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			// Non-enum types give an empty array. Names and labels come from the same list in the
			// same order, so index i of getEnumValues matches index i of getEnumLabels.
			if (pt == null || !pt.isEnumType())
				return new String[0];
			List<String> ret = new ArrayList<String>();
			for (EnumType et : pt.getEnumTypeList())
				ret.add(et.getName());
			return ret.toArray(new String[ret.size()]);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * If property is enum: get possible labels of enum
	 * 
	 * @param guiContainerId
	 */
	@Override
	public String[] getEnumLabels(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			if (pt == null || !pt.isEnumType())
				return new String[0];
			List<String> ret = new ArrayList<String>();
			for (EnumType et : pt.getEnumTypeList())
				ret.add(LabelUtils.getTranslatableLabel(et.getLabel(), pt
						.getPsm()));
			return ret.toArray(new String[ret.size()]);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Check if property type is numeric.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isNumeric(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			return pt == null ? false : pt.isNumberType();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * True, if the property (behind modelcontainer of gc) can be updated over
	 * time. False for static information.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean getIsVariable(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			PropertyType pt = gci.getPropertyTypeObject();
			return pt == null ? false : pt.getIsVariable();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * True, if user should be able to write to property.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean getIsWritable(int guiContainerId) {
		return project.getIsWritable(guiContainerId);
	}


	/**
	 * Returns size of ringbuffer in gc.getModelContainer().
	 * 
	 * @param guiContainerId
	 */
	@Override
	public int getRecordHistoryRingbufferSize(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			return gci.getRecordHistoryRingbufferSize();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Get a path from the node up to the device, by type labels of the parent
	 * modelcontainer elements.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public String[] getModelContainerPathToDevice(int guiContainerId) {
		// The walk starts at the parent, so the node's own label is not included, and the first
		// entry is the nearest parent. It stops at the first container without a parent.
		Lock lock = getProjectReadLock();
		try {
			List<String> ret = new ArrayList<String>();
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelContainer mc = gci.getModelContainer();
			while ((mc = mc.getParentModelContainer()) != null)
				ret.add(mc.getTypeLabel());
			return ret.toArray(new String[0]);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Get BubbleHelpPropagationLevel for a certain gc.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public int getBubbleHelpPropagationLevel(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelContainer mc = gci.getModelContainer();
			return mc.getBubbleHelpPropagationLevel();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Set BubbleHelpPropagationLevel for a certain gc.
	 * 
	 * @param guiContainerId
	 * @param bubbleHelpPropagationLevel
	 */
	@Override
	public void setBubbleHelpPropagationLevel(int guiContainerId,
			int bubbleHelpPropagationLevel) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelContainer mc = gci.getModelContainer();
			mc.setBubbleHelpPropagationLevel(bubbleHelpPropagationLevel);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Get StatusConfigurationtable for a certain gc.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] getStatusConfigEntries(int guiContainerId) {
		// A container without user model status or configuration throws before the first entry,
		// which gives an empty array.
		List<com.renvaza.ihivision.model.corba.project.StatusConfigEntry> v = new ArrayList<com.renvaza.ihivision.model.corba.project.StatusConfigEntry>();
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			ModelStatus ms = gci.getUserModelStatus();
			StatusConfiguration sc = ms.getStatusConfiguration();
			PropertyType pt = gci.getPropertyTypeObject();
			for (StatusConfigEntry entry : sc.getStatusConfigEntryList()) {
				com.renvaza.ihivision.model.corba.project.StatusConfigEntry newEntry = new com.renvaza.ihivision.model.corba.project.StatusConfigEntry();
				newEntry.refValue = entry.getRefValue();
				newEntry.refValueLabel = pt.getEnumLabel(entry.getRefValue());
				newEntry.op = entry.getOperator();
				newEntry.status = entry.getStatus();
				v.add(newEntry);
			}
		} catch (Exception e) {
			// return the entries collected so far
		} finally {
			lock.unlock();
		}

		return v.toArray(new com.renvaza.ihivision.model.corba.project.StatusConfigEntry[0]);
	}


	/**
	 * Set Default StatusConfig for the gc represented by {@code guiContainerId}
	 * 
	 * @param guiContainerId
	 *            - id of the gc, for which the default status config will be
	 *            set
	 */
	@Override
	public void setDefaultStatusConfig(int guiContainerId) {
		// Failures are swallowed, so the caller cannot tell whether the default configuration was
		// applied.
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl ggci = project.getGuiContainer(guiContainerId);
			ggci.getUserModelStatus().setDefaultStatusConfig();
		} catch (Exception e) {
			// ignored
		} finally {
			lock.unlock();
		}

	}


	/**
	 * Get timestamp of gc.getModelContainer in form of a long.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public long getTimestampAsTime(int guiContainerId) {
		// Milliseconds since the epoch of the model container's timestamp.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			return gci.getModelContainer().getTimestamp().getTime();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns the (unique) path to the root element of the project, representing
	 * the given modelcontainer by one GuiContainerTreeInfo element. We do this bottom up,
	 * so only the nodes on the path to the root are transferred.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public GuiContainerTreeInfo getTreePath(int guiContainerId)
			throws NoSuchGuiContainerException {
		// Builds the tree from the node upward. The node's own one-level info is placed, in turn,
		// into each ancestor's one-level info in place of the matching child entry, so the result
		// is the root's info with only the path down to the node expanded.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = null;
			try {
				gci = project.getGuiContainer(guiContainerId);
			} catch (Exception e) {
				// Be safe: If we do not get the container, do not try.
				throw new NoSuchGuiContainerException(
						"GuiContainer no longer valid", guiContainerId);
			}
			GuiContainerTreeInfo info = RemoteProjectUtils.getTreeInfo(project,
					gci, 1, true, true);

			List<GuiContainerImpl> path = new ArrayList<GuiContainerImpl>();
			// Ancestors are collected nearest first, so the loop below climbs toward the root.
			while (gci.getParentGuiContainer() != null) {
				gci = gci.getParentGuiContainer();
				path.add(gci);
			}

			for (GuiContainerImpl node : path) {
				try {
					GuiContainerTreeInfo newInfo = RemoteProjectUtils
							.getTreeInfo(project, node, 1, true, true);
					boolean found = false;
					for (int i = 0; i < newInfo.children.length; ++i) {
						if (newInfo.children[i].guiContainer == info.guiContainer) {
							newInfo.children[i] = info;
							found = true;
							break;
						}
					}

					// An ancestor whose children do not include the current info throws and is
					// skipped. The info built so far is then offered to the next ancestor.
					if (!found) {
						throw new IllegalArgumentException(
								"Path to root incomplete");
					}

					info = newInfo;

				} catch (Exception e) {
					// skip this node and go on with its parent
				}
			}
			return info;
		} finally {
			lock.unlock();
		}
	}


	/**
	 * 
	 * @param guiContainerId
	 * @param depth
	 *            depth up to which we fetch objects
	 * @param withProperties
	 *            fetch properties?
	 * @param withDrawingElements
	 *            fetch drawing elements?
	 * @throws NoSuchGuiContainerException
	 */
	@Override
	public GuiContainerTreeInfo getTreeInfo(int guiContainerId, int depth,
			boolean withProperties, boolean withDrawingElements)
			throws NoSuchGuiContainerException {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			if (gci == null)
				throw new NoSuchGuiContainerException(
						"GuiContainer no longer in project", guiContainerId);
			return RemoteProjectUtils.getTreeInfo(project, gci, depth,
					withProperties, withDrawingElements);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Check if there are status config entries for a certain gc.
	 * 
	 * @param guiContainerId
	 * @return true if there are status config entries.
	 */
	@Override
	public boolean hasStatusConfiguration(int guiContainerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainerId);
			return gci.hasStatusConfiguration();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns true when signal data is provided by the node. false otherwise.
	 * 
	 * @param guiContainerId
	 */
	@Override
	public boolean isSignalPossible(int guiContainerId) {
		// The container is looked up under the lock; the signal check itself runs after the lock
		// is released, and failures give false.
		GuiContainerImpl gci = null;
		Lock lock = getProjectReadLock();
		try {
			gci = project.getGuiContainer(guiContainerId);
		} finally {
			lock.unlock();
		}
		try {
			return RemoteProjectUtils.isSignalPossible(gci);
		} catch (Exception e) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
			return false;
		}
	}


	/**
	 * Create a userDefined property. Throws an exception if {@code propertyName}
	 * is not a valid userdefined property for {@code psmName} in the container
	 * {@code containerId} or there is a problem with the creation of the property.
	 * 
	 * @param containerId the container, in which we want to add the property
	 * @param psmName name of the psm of the property
	 * @param propertyName the property name
	 * @return the id of the container, which holds the property, or -1 if the
	 *         container has no modelcontainer
	 * @throws OperationFailedException if cannot add any property with the given data
	 */
	@Override
	public int createProperty(int containerId, String psmName,
			String propertyName) throws OperationFailedException {
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(containerId);
			// A link is followed to its final target, so the property is created on the real
			// container.
			if (gci.isLink())
				gci = gci.getFinalLinkedGuiContainer();
			ModelContainer mc = gci.getModelContainer();
			if (mc == null)
				return -1;
			for (UserDefPropertyType pt : mc.getPossibleUserDefinedPropertyTypeList()) {
				// Both the PSM name and the type name must match one of the allowed user-defined
				// types.
				if (pt.getPsm().getName().equals(psmName) && pt.getName().equals(propertyName)) {
					// Can Create it
					ModelContainer pMc = HiVisionModel.instance().addUserDefPropertyType(mc, pt);
					if (pMc == null)
						throw new OperationFailedException("${CANNOT_CREATE_PROPERTY}");
					// The new model container may have several gui containers; the one returned is
					// the one directly under the requested container.
					for (Object o : pMc.getGuiContainerList()) {
						GuiContainerImpl ngci = (GuiContainerImpl) o;
						if (ngci.getParentGuiContainer() == gci) {
							return project.getId(ngci);
						}
					}
				}
			}
			// Also reached when a property was created but none of its gui containers sits under
			// gci.
			throw new OperationFailedException("${PROPERTY_NOT_ALLOWED_HERE}");
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Create a new property under a given gc.
	 * 
	 * Use this method only if you can be sure that the status of the
	 * monitor-references didn't change during your operation (i.e. only for
	 * undo). Else: Possible data loss.
	 * 
	 * @param containerId
	 *            the container, in which we want to add the property
	 * @param psmName
	 *            name of the psm of the property
	 * @param propertyName
	 *            the property name
	 * @param valueMonitoredId
	 * @param statusMonitoredId
	 * @return the id of the container, which holds the property
	 */
	@Override
	public int createPropertyWhileUndo(int containerId, String psmName,
			String propertyName, final long valueMonitoredId,
			final long statusMonitoredId) throws OperationFailedException {
		// through special undo, we already know which monitors will be started
		// by creation
		int gc = createProperty(containerId, psmName, propertyName);
		// Runs after createProperty has released its write lock, so the monitor references are
		// attached without the project lock held.
		GuiContainerImpl gci = project.getGuiContainer(gc);

		project.updateMonitoredRefsForUserDefinedProp(gci, valueMonitoredId,
				statusMonitoredId);

		return gc;
	}


	/**
	 * Get creatable userdefined properties for a given gc.
	 * 
	 * @param containerId
	 * @return one info per creatable property, or an empty array on failure
	 */
	@Override
	public UserDefPropertyInfo[] getPossibleUserDefProperties(int containerId) {
		Lock lock = getProjectReadLock();
		try {
			try {
				GuiContainerImpl gci = project.getGuiContainer(containerId);
				ModelContainer mc = gci.getModelContainer();
				List props = mc.getPossibleUserDefinedPropertyTypeList();
				UserDefPropertyInfo[] res = new UserDefPropertyInfo[props.size()];
				for (int i = 0; i < props.size(); ++i) {
					UserDefPropertyType pt = (UserDefPropertyType) props.get(i);
					final PropertyType bpt = pt.getPropertyType();
					final Psm psm = pt.getPsm();
					res[i] = new UserDefPropertyInfo(psm.getName(), psm
							.getLabel(), psm.getModuleIdentifier(), pt.getName(),
							pt.getLabel(), bpt.getName(), bpt.getLabel(),
							-1L, -1L);
				}
				return res;
			} catch (Exception e) {
				return new UserDefPropertyInfo[0];
			}
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Checks whether or not the given container is a userdefined property.
	 * 
	 * @param containerId
	 */
	@Override
	public boolean isUserDefProperty(int containerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(containerId);
			ModelContainer mc = gci.getModelContainer();
			return mc != null && mc.getUserDefPropertyType() != null;
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns the info of the userdefined property of the given container.
	 * 
	 * @param containerId
	 */
	@Override
	public UserDefPropertyInfo getUserDefPropertyInfo(int containerId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(containerId);
			ModelContainer mc = gci.getModelContainer();
			PropertyType pt = mc.getPropertyType();
			UserDefPropertyType udpt = mc.getUserDefPropertyType();
			Psm psm = pt.getPsm();

			// References are looked up:
			List<MonitoredProperty> monitored = project
					.getMonitoredPropertyList();
			// All monitored properties of this container are scanned. Type 1 gives the status
			// monitor id and every other type the value monitor id, and -1 means none. If several
			// match, the last one wins.
			long valueMonitoredId = -1L;
			long statusMonitoredId = -1L;
			for (MonitoredProperty mp : monitored) {
				if (gci.equals(mp.getGuiContainer()))
					if (mp.getType() == 1)
						statusMonitoredId = mp.getDbId();
					else
						valueMonitoredId = mp.getDbId();
			}

			return new UserDefPropertyInfo(psm.getName(), psm.getLabel(), psm
					.getModuleIdentifier(), udpt.getName(), udpt.getLabel(), pt
					.getName(), pt.getLabel(), valueMonitoredId,
					statusMonitoredId);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Set the MediaType of a connection.
	 * 
	 * @param ggci
	 * @param mediaType
	 */
	@Override
	public void setMediaType(int ggci, MediaType mediaType) {
		// Stores the enum value of the media type as text in the persistent attribute
		// 'lineTerminationSymbol'.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(ggci);
			gci.setPersistentAttribute(
					"lineTerminationSymbol", String
							.valueOf(mediaType.value()), true);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Saves thresholds for given Link.
	 * 
	 * @param linkId
	 * @param lower
	 * @param upper
	 */
	@Override
	public void setThresholds(final int linkId, final boolean lower,
			final boolean upper) {
		// Stored as 'lower;upper', e.g. 'true;false'. getLowerThreshold and getUpperThreshold
		// split this text.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			gci.setPersistentAttribute("Threshold", ""
					+ lower + ";" + upper, true);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns the lowerThreshold for given Link.
	 * 
	 * @param linkId
	 */
	@Override
	public boolean getLowerThreshold(final int linkId) {
		// A missing attribute means false; otherwise the first field is parsed, so 'true;false'
		// gives true.
		Lock lock = getProjectReadLock();
		String ths;
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			ths = gci.getPersistentAttribute("Threshold");
		} finally {
			lock.unlock();
		}
		if (ths == null)
			return false;
		return Boolean.parseBoolean(ths.split(";")[0]);
	}


	/**
	 * Returns the upperThreshold for given Link.
	 * 
	 * @param linkId
	 */
	@Override
	public boolean getUpperThreshold(final int linkId) {
		// Reads the second field, so 'true;false' gives false.
		Lock lock = getProjectReadLock();
		String ths;
		try {
			GuiContainerImpl gci = project.getGuiContainer(linkId);
			ths = gci.getPersistentAttribute("Threshold");
		} finally {
			lock.unlock();
		}
		if (ths == null)
			return false;
		return Boolean.parseBoolean(ths.split(";")[1]);
	}


	/**
	 * Returns the lowerThresholdValue for given node, identified by psm String.
	 * 
	 * @param psmName
	 */
	@Override
	public double getLowerThresholdValue(final String psmName) {
		// nothing found indicator
		double lowerThreshold = -1;
		// get psm names and ids of given node
		PsmPropertyInfo[] ppiList = getPsmPropertyInfoListForPsm(psmName);
		// Only the first PortInLoad or PortOutLoad property of the PSM is consulted; the loop ends
		// after it whether or not a value was found.
		for (PsmPropertyInfo ppi : ppiList) {
			if (ppi.propertyName.equals("PortInLoad")
					|| ppi.propertyName.equals("PortOutLoad")) {
				long id = ppi.propertyId;
				com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfig = getDefaultStatusConfigEntries(id);
				if (statusConfig != null) {
					for (int j = 0; j < statusConfig.length; j++) {
						com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce = statusConfig[j];
						// The lower value is read only from the first entry, and only when its
						// operator is 5. For example, a first entry with operator 5 and reference
						// '20' gives 20.0.
						if ((sce.op == 5) && (j == 0)) {
							lowerThreshold = Double
									.parseDouble(sce.refValue);
						}
					}
				}
				break;
			}
		}
		return lowerThreshold;
	}


	/**
	 * Returns the upperThresholdValue for given node, identified by its psm String.
	 * 
	 * @param psmName
	 */
	@Override
	public double getUpperThresholdValue(final String psmName) {
		// nothing found indicator
		double upperThreshold = -1;
		// get psm names and ids of given node
		PsmPropertyInfo[] ppiList = getPsmPropertyInfoListForPsm(psmName);
		for (PsmPropertyInfo ppi : ppiList) {
			if (ppi.propertyName.equals("PortInLoad")
					|| ppi.propertyName.equals("PortOutLoad")) {
				long id = ppi.propertyId;
				com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfig = getDefaultStatusConfigEntries(id);
				if (statusConfig != null) {
					for (int j = 0; j < statusConfig.length; j++) {
						com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce = statusConfig[j];
						// The upper value comes from the second entry with operator 5 or the third
						// entry with operator 4. If both hold, the third entry wins because it is
						// read later.
						if ((sce.op == 5) && (j == 1)) {
							upperThreshold = Double
									.parseDouble(sce.refValue);
						}
						if ((sce.op == 4) && (j == 2)) {
							upperThreshold = Double
									.parseDouble(sce.refValue);
						}
					}
				}
				break;
			}
		}
		return upperThreshold;
	}


	/**
	 * Deletes the container.
	 * 
	 * @param gci
	 * @param deleteFinal
	 */
	@Override
	public void deleteContainer(final int gci, final boolean deleteFinal)
			throws OperationFailedException {
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl ggci = project.getGuiContainer(gci);
			project.deleteContainer(ggci, deleteFinal, gci);
		} finally {
			lock.unlock();
		}
	}


    @Override
    /**
     * Checks if copying devices to the container 'Unused devices' is possible
     * @param gcList The list of gui container ids to check
     * @return True if copying is possible, else false
     */
    public boolean getDevicesToUnusedDevicesPossible(int[] gcList) {
        // Returns true as soon as one selected IP device, not a link and not already in the unused
        // devices map, either has one place outside the undo map or has all such places in the
        // selection. Otherwise returns false.
        Lock lock = getProjectReadLock();
        try {
            List<GuiContainerImpl> guiContainerList = new ArrayList<GuiContainerImpl>();
            for (int i = 0; i < gcList.length; ++i) {
                guiContainerList.add(project.getGuiContainer(gcList[i]));
            }
            for(GuiContainerImpl gc : guiContainerList) {
                if (gc != null && gc.isIpDevice() && !gc.isLink()
                        && gc.getParentGuiContainer() != project.getTrashMap()) {
                    ModelContainer mc = gc.getModelContainer();
                    List<GuiContainerImpl> origList = mc.getGuiContainerList();
                    List<GuiContainerImpl> l = new ArrayList<GuiContainerImpl>();
                    for (GuiContainerImpl gci : origList) {
                        if (gci.getParentGuiContainer() != project.getUndoMap()) {
                            l.add(gci);
                        }
                    }
                    
                    // One occurrence outside the undo map is enough to allow the move.
                    if (l.size() == 1) {
                        return true;
                    }
                    // With several occurrences, each one must be in the selection. For example, a
                    // device shown in two maps needs both containers selected.
                    if (l.size() > 1) {
                        boolean foundAll = true;
                        for(GuiContainerImpl _gc : l) {
                            if (!guiContainerList.contains(_gc)) {
                                foundAll = false;
                            }
                        }
                        if (foundAll) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Deletes in two passes inside one database transaction: first the connections, then every
     * other container the project allows to delete, so connections are gone before the objects
     * they join. The first error is kept and rethrown after the transaction ends, and later items
     * are still processed.
     */
    @Override
    public void deleteContainers(int[] gc, boolean deleteFinal) throws
    OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            OperationFailedException error = null;
            try {
                /* begin of transaction */
                HiVisionModel.instance().getDbConnection().transactionBegin();

                // Two-phase deletion: the first run deletes all connections,
                // the second run all other objects.
                // One container list is built and used for both runs; elements
                // that don't belong to the current run are skipped.
                GuiContainerImpl[] gcList = new GuiContainerImpl[gc.length];
                for (int n = 0; n < 2; n++) {
                    for (int i = 0; i < gc.length; ++i) {
                        try {
                            if (n == 0) {
                                // Containers are looked up once in the first pass and reused in
                                // the second. A handled entry is set to null so the second pass
                                // skips it.
                                gcList[i] = project.getGuiContainer(gc[i]);
                            }
                            if (gcList[i] != null) {
                                boolean isConn = gcList[i].isConnection();
                                boolean isDevice = gcList[i].isIpDevice();
                                boolean isUserDefproperty = gcList[i].isUserDefinedProperty();
                                // Connections are always handled in the first pass; other
                                // containers only in the second, and only when
                                // isDeletableContainer allows it.
                                if ((n == 0 && isConn == true)
                                    || (n != 0 && isConn == false)) {
                                    // In the second run only deletable containers are removed
                                    if (n == 0 || (n != 0 && project.isDeletableContainer(gcList[i]))) {
                                        // User defined properties are deleted, devices are
                                        // moved to the unused devices map unless deleted finally,
                                        // everything else is moved to the undo map.
                                        if (isUserDefproperty) {
                                            this.deleteContainer(gc[i],
                                                    deleteFinal);
                                        } else {
                                            if (isDevice && !deleteFinal) {
                                                // Without deleteFinal a device goes to the unused
                                                // devices map, otherwise to the undo map. Both go
                                                // through move, which takes the write lock again.
                                                this.move(getUnusedDevicesMap(), new int[] {gc[i] });
                                            } else {
                                                this.move(getUndoMap(), new int[] {gc[i] });
                                            }
                                            if (isDevice) {
                                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                                        Category.EC_USER_ACTIVITY,
                                                        System.getProperty("user.name"), //$NON-NLS-1$
                                                        "", //$NON-NLS-1$
                                                        "", //$NON-NLS-1$
                                                        "Device " + gcList[i].getDisplayLabel() + " is deleted."); //$NON-NLS-1$ //$NON-NLS-2$
                                            }
                                        }
                                        // Nulling marks the entry as handled, so it is not touched
                                        // in the second pass.
                                        gcList[i] = null;
                                    }
                                }
                            }
                        } catch (OperationFailedException e) {
                            if (error == null) {
                                error = e;
                            }
                            // The entry is still set here, because it is only nulled after a
                            // successful delete or move.
                            if (gcList[i].isIpDevice()) {
                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                        Category.EC_USER_ACTIVITY,
                                        System.getProperty("user.name"), //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "Device " + gcList[i].getDisplayLabel() + " could not be deleted" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        } catch (Exception e) {
                            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                            if (error == null) {
                                // Other exceptions are wrapped in OperationFailedException with a
                                // translation token prefix, and only the first one is kept.
                                error = new OperationFailedException(
                                        "${COULD_NOT_DELETE_CONTAINER} " + e.getMessage()); //$NON-NLS-1$
                            }
                            if (gcList[i] != null && gcList[i].isIpDevice()) {
                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                                        Category.EC_USER_ACTIVITY,
                                        System.getProperty("user.name"), //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "", //$NON-NLS-1$
                                        "Device " + gcList[i].getDisplayLabel() + " could not be deleted" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                    }
                }
            } finally {
                /* end of transaction */
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }
            if (error != null) {
                throw error;
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * -1 for a container without a parent, such as the root.
     */
    @Override
    public int getParentGuiContainer(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl parent = gci.getParentGuiContainer();
            if (parent == null) {
                return -1;
            }
            return project.getId(parent);
        } finally {
            lock.unlock();
        }
    }


    /**
     * The old address is read from the device and passed along with the new one. Failures are
     * logged and swallowed.
     */
    @Override
    public void ipAddrChanged(int guiContainer, String ipAddr) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            Device device = mc.getDevice();
            HiVisionModel.instance().changeIpAddr(device, device.getIpAddr(), ipAddr);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return;
        } finally {
            lock.unlock();
        }
    }


    /**
     * The device lookup runs under the read lock. The SNMP save action runs after the lock is
     * released, and only a non-null result flagged as success counts.
     */
    @Override
    public boolean saveConfigOnDevice(int guiContainer) {
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return false;
            }
            device = mc.getDevice();
            if (device == null) {
                return false;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            ActionParamsSaveConfigMgmt params = new ActionParamsSaveConfigMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsSaveConfigMgmt.Command.SaveConfig);
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), params);
            if (retVals != null && retVals.isSuccess()) {
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * Sends the given read and write community strings to the device through an SNMP action,
     * outside the project lock.
     */
    @Override
    public boolean setSnmpV1Config(int guiContainer, String getCommunity, String setCommunity) {
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return false;
            }
            device = mc.getDevice();
            if (device == null) {
                return false;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            ActionParamsSnmpConfigMgmt params = new ActionParamsSnmpConfigMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsSnmpConfigMgmt.Command.SetConfigSnmpV1);
            params.setGetCommunity(getCommunity);
            params.setSetCommunity(setCommunity);
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), params);
            return  retVals != null && retVals.isSuccess();
        }
        return false;
    }


    /**
     * Maps the CORBA command onto the management command, runs it over SNMP, and copies the result
     * only when the action succeeded; otherwise the all-false default is returned. Every command
     * except IsTrapDest writes an audit entry with the outcome.
     */
    @Override
    public ActionRetValsTrapDest actionTrapDest(int guiContainer, ActionParamsTrapDest params) {
        ActionRetValsTrapDest ret = new ActionRetValsTrapDest(false, false, "", false);
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return ret;
            }
            device = mc.getDevice();
            if (device == null) {
                return ret;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            ActionParamsTrapDestMgmt paramsMgmt = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
            // An unknown command leaves the management command unset.
            if(params.command.value() == ActionParamsTrapDestCommand.IsTrapDest.value()) {
                paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.IsTrapDest);
            } else if(params.command.value() == ActionParamsTrapDestCommand.SetTrapDest.value()) {
                paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.SetTrapDest);
            } else if(params.command.value() == ActionParamsTrapDestCommand.RemoveTrapDest.value()) {
                paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.RemoveTrapDest);
            }           
            paramsMgmt.setIpAddress(params.ipAddress);
            paramsMgmt.setName(params.name);
            
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), paramsMgmt);
            if (retVals != null && retVals.isSuccess()) {
                // A successful trap destination action must return trap destination values for
                // this cast.
                ActionRetValsTrapDestMgmt rv = (ActionRetValsTrapDestMgmt) retVals;
                ret = new ActionRetValsTrapDest(rv.isSuccess(), rv.isIsTrapDest(), rv.getTrapDestList(), rv.isCheckTrapReception());
            }
            if(params.command.value() != ActionParamsTrapDestCommand.IsTrapDest.value()) {
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    System.getProperty("user.name"), //$NON-NLS-1$
                    "", //$NON-NLS-1$
                    "", //$NON-NLS-1$
                    "Trap Destination " + (ret.success ? "modified successfully" : "could not be modified") + " for Device with IP: " + device.getIpAddr()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return ret;
    }


    /**
     * Maps the protocol and the command onto the management parameters and runs the action; any
     * non-null result is copied back, even an unsuccessful one. For a successful SetIpParams that
     * changed the address, the project address is updated, the SystemName and Agent Interface
     * properties are reloaded, and an audit entry is written.
     */
    @Override
    public ActionRetValsIpParams actionIpParams(int guiContainer, ActionParamsIpParams params) {
        ActionRetValsIpParams ret = new ActionRetValsIpParams(false, "", "", "", "", "", "", "", false, false, false, false, false, false, ActionIpParamsProtocol.SNMP, false, false);
        Device device = null;
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return ret;
            }
            device = mc.getDevice();
            if (device == null) {
                return ret;
            }
        } finally {
            lock.unlock();
        }

        if (device != null) {
            String oldIpAddr = device.getIpAddr();
            String newIpAddr = params.ipAddress;
            boolean setIpAddr = false;

            ActionProtocolMgmt protocol = ActionProtocolMgmt.Unknown;
            if(params.usedProtocol == ActionIpParamsProtocol.SNMP) {
                protocol = ActionProtocolMgmt.SNMP;     
            } else if(params.usedProtocol == ActionIpParamsProtocol.HiDiscovery) {
                protocol = ActionProtocolMgmt.HiDiscovery;
            }
            
            ActionParamsIpParamsMgmt paramsMgmt = new ActionParamsIpParamsMgmt(protocol);
            if(params.command.value() == ActionParamsIpParamsCommand.GetIpParams.value()) {
                paramsMgmt.setCommand(ActionParamsIpParamsMgmt.Command.GetIpParams);
            } else if(params.command.value() == ActionParamsIpParamsCommand.SetIpParams.value()) {
                paramsMgmt.setCommand(ActionParamsIpParamsMgmt.Command.SetIpParams);
                setIpAddr = true;
            }           
            paramsMgmt.setIpAddress(params.ipAddress);
            paramsMgmt.setNetMask(params.netMask);
            paramsMgmt.setGatewayIpAddress(params.gatewayIpAddress);
            paramsMgmt.setStationName(params.stationName);
            
            
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), paramsMgmt);
            if(retVals != null) {
                ActionRetValsIpParamsMgmt rv = (ActionRetValsIpParamsMgmt) retVals;
                
                ActionIpParamsProtocol p = rv.getUsedProtocol() == ActionProtocolMgmt.SNMP ?
                    ActionIpParamsProtocol.SNMP : ActionIpParamsProtocol.HiDiscovery;
                
                ret = new ActionRetValsIpParams(rv.isSuccess(),
                        rv.getMacAddress(), rv.getIpAddress(), rv.getNetMask(), rv.getGatewayIpAddress(), rv.getStationName(),
                        rv.getProductName(), rv.getVendorName(), rv.isWritabe(), rv.isIpAddrChanged(), rv.isErrorStationName(),
                        rv.isErrorIpAddress(), rv.isErrorNetMask(), rv.isErrorGatewayIpAddress(), p, rv.isRouterModeEagle(), rv.isRouterMode());
                if (setIpAddr && rv.isSuccess() && rv.isIpAddrChanged() == true) {
                    ModelContainer modelDevice = device.getDevice();
                    if (oldIpAddr.equals("")) {
                        oldIpAddr = "0.0.0.0";
                    }
                    if (newIpAddr == null || newIpAddr.isEmpty()) {
                        newIpAddr = "0.0.0.0";
                    }
                    HiVisionModel.instance().changeIpAddr(device, oldIpAddr, newIpAddr);
                    ModelContainer mc = modelDevice.getContainer("SystemName");
                    if (mc != null) {
                        HiVisionModel.instance().reloadProperties(mc);
                    }
                    mc = modelDevice.getContainer("Agent");
                    if (mc != null) {
                        mc = mc.getContainer("Interface");
                        if (mc != null) {
                            HiVisionModel.instance().reloadProperties(mc);
                        }
                    }
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO,
                            Category.EC_USER_ACTIVITY,
                            System.getProperty("user.name"), //$NON-NLS-1$
                            "", //$NON-NLS-1$
                            "", //$NON-NLS-1$
                            "IP Configuration " + (ret.success ? "changed successfully" : "could not be changed") + " for Device with IP: " + device.getIpAddr()); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return ret;
    }


    @Override
    public void setAdjustTrap(int guiContainer, boolean adjustTrap) {
        Lock lock = getProjectReadLock();
        try {
        	GuiContainerImpl gci = project.getGuiContainer(guiContainer);
        	gci.getModelContainer().setAdjustTrap(adjustTrap);
        } catch (Exception e) {
            return;
		} finally {
            lock.unlock();
        }
	}

    
    @Override
    public void setBackgroundImage(int guiContainer, String backgroundImage) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setBackgroundImage(backgroundImage);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void setDetermineStatus(int guiContainer, boolean determinsStatus) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setDetermineStatus(determinsStatus);
            // if determination of new status is turned on, also ensure, that polling of children will be enabled
            if (determinsStatus) {
                ModelContainer mc = gci.getModelContainer();
                if (mc != null) {
                    mc.setPollingTemporarilyDisabled(false);
                }
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public ConnectionInfo getConnectionInfo(int guiContainer) throws
    NoSuchGuiContainerException {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return project.getConnectionInfo(gci);
        } finally {
            lock.unlock();
        }
    }


    /**
     * A negative id passes null for that end point.
     */
    @Override
    public void setConnectionEndPoints(int connection, int newPoint1, int newPoint2) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl connectionGci = project.getGuiContainer(connection);
            GuiContainerImpl newPoint1Gci = null;
            if (newPoint1 >= 0) {
                newPoint1Gci = project.getGuiContainer(newPoint1);
            }
            GuiContainerImpl newPoint2Gci = null;
            if (newPoint2 >= 0) {
                newPoint2Gci = project.getGuiContainer(newPoint2);
            }
            project.setConnectionEndPoints(connectionGci, newPoint1Gci, newPoint2Gci);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void monitorConnection(int guiContainer, MonitorConnectionData monitorData, int element1, int element2) {
        RemoteProjectUtils.manageConnection(project, guiContainer, monitorData, element1, element2, false);
    }


    /**
     * searchCriteria is an index into the SearchType values. The searcher fills a map from each
     * matching container to its matched text, and each result shows the container's value label,
     * or the matched text when that label is empty. The map is a HashMap, so the result order is
     * not defined.
     */
    @Override
    public GuiContainerSearchResult[] search(int rootGuiContainer, int searchCriteria,
            String searchString, boolean matchCase, String language, String country, String variant) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl rootGci = project.getGuiContainer(rootGuiContainer);
            Locale locale = new Locale(language, country, variant);
            GuiTreeSearcherFactory.SearchType searchType = GuiTreeSearcherFactory.SearchType.values()[searchCriteria];
            GuiTreeSearcher searcher = GuiTreeSearcherFactory.getSearcher(searchType);

            Map<GuiContainerImpl, String> searchResults = new HashMap<GuiContainerImpl, String>();
            searcher.search(rootGci, searchResults, searchString, matchCase, locale);
            GuiContainerSearchResult[] infos = new GuiContainerSearchResult[searchResults.size()];
            int idx = 0;

            for (Iterator<GuiContainerImpl> it = searchResults.keySet().iterator(); it.hasNext(); ) {
                GuiContainerImpl gci = it.next();
                String value = gci.getValueLabel();
                if (value == null || value.length() == 0) {
                    value = searchResults.get(gci);
                }
                GuiContainerSearchResult res = new GuiContainerSearchResult(
                        gci.getDescriptionLabel(),
                        gci.getImage(),
                        value,
                        gci.getStatus(),
                        gci.getStatusReason(),
                        project.getId(gci));
                infos[idx] = res;
                ++idx;
            }
            return infos;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void setForwardStatus(int guiContainer, boolean forwardStatus) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setForwardStatus(forwardStatus);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void setImage(int guiContainer, String imagePath) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            gci.setImage(imagePath);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Switching polling on also lifts a temporary polling disable; switching it off leaves that
     * disable unchanged.
     */
    @Override
    public void setPolling(int guiContainer, boolean polling) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ModelContainer mc = gci.getModelContainer();
            if (mc != null) {
                mc.setUserPolling(polling);
                if (polling) {
                    mc.setPollingTemporarilyDisabled(false);
                }
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Each polling info is applied to every descendant whose hashCode equals its propertyId. The
     * work is synchronized on the top container.
     */
    @Override
    public void setPollingInfoList(int guiContainer, PollingInfo[] pollingInfoList) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            synchronized (gci) {
                for (Enumeration e = gci.getAllChildrenRecursive().elements(); e.hasMoreElements();) {
                    GuiContainerImpl gc = (GuiContainerImpl) e.nextElement();
                    // check, if polling info for current property exists
                    // and set it
                    for (PollingInfo pi : pollingInfoList) {
                        if (pi.propertyId == gc.hashCode()) {
                            gc.setPollingInfo(pi);
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }


	@Override
	public void setPollingInterval(int guiContainer, int pollingInterval) {
		// directly modify value and return immediately
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			mc.setPollingInterval(pollingInterval);
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void setRecordHistoryRingbufferSize(int guiContainer,
			int recordHistoryRingbufferSize) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			mc.setRecordHistoryRingbufferSize(recordHistoryRingbufferSize);
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void deleteHistory(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			mc.deleteHistory();
		} finally {
			lock.unlock();
		}
	}


	@Override
	public int reloadValue(int guiContainer) {
		return project.reloadValue(guiContainer);
	}


	/**
	 * Polls each id once through the poller. Ids that fail are skipped, and no project lock is
	 * taken.
	 */
	@Override
	public void reloadValues(int[] guiContainerIds) {
		for (int id : guiContainerIds) {
			try {
				GuiContainerImpl gci = project.getGuiContainer(id);
				ModelContainer mc = gci.getModelContainer();
				Poller.getPoller().pollOnce(mc, true);
			} catch (Exception ex) {
				// skip this id
			}
		}
	}


	@Override
	public int setValue(int guiContainer, String value) {
		return project.setValue(guiContainer, value);
	}


	/**
	 * true when the timestamp is older than interval seconds. For example, interval 60 with a
	 * timestamp 90 s old gives true. Failures give false.
	 */
	@Override
	public boolean needsReload(int guiContainer, int interval) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			Calendar cal = Calendar.getInstance();
			return gci.getModelContainer().getTimestamp().getTime() < cal
					.getTime().getTime()
					- interval * 1000;
		} catch (Exception e) {
			// no such container or not a property
		} finally {
			lock.unlock();
		}
		return false;
	}


	/**
	 * Under the read lock, collects the direct children whose variable property values are older
	 * than interval seconds. It then reloads them on a new thread once the lock is released, and
	 * the thread stops at the first reload that returns false.
	 */
	@Override
	public void reloadMapIfNeeded(int guiContainer, int interval) {
		// Filled before the thread starts and not changed afterwards, so the worker thread can
		// read it safely.
		List<ModelContainer> mcsToReload = new ArrayList<ModelContainer>();
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			Calendar cal = Calendar.getInstance();
			long refTime = cal.getTime().getTime() - interval * 1000;

			for (GuiContainerImpl child : gci.getChildList()) {
				ModelContainer mc = child.getModelContainer();
				if (mc.isProperty() && mc.getPropertyType().getIsVariable()
						&& mc.getTimestamp().getTime() < refTime) {
					mcsToReload.add(mc);
				}
			}
		} catch (Exception e) {
			// no such container or not a map
		} finally {
			lock.unlock();
		}

		// Reload in an extra thread, stop at the first failed reload
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (ModelContainer mc : mcsToReload) {
					if (mc == null)
						continue;
					if (HiVisionModel.instance().reloadProperties(mc) == false)
						break;
				}
			}
		});
		thread.start();
	}


	/**
	 * Returns whether the specific node has a property type object
	 * 
	 * @param guiContainer
	 *            the gui container id
	 */
	@Override
	public boolean isProperty(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return gci.getPropertyTypeObject() != null;
		} catch (Exception ex) {
			return false;
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns whether the specific node is a special container of the project
	 * 
	 * @param guiContainer
	 *            the gui container id
	 */
	@Override
	public boolean isSpecialContainer(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			return project.isSpecialContainer(gci);
		} catch (Exception ex) {
			// assume no
			return false;
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Reloads the properties below the specific node. Returns true if the node
	 * has no model container.
	 * 
	 * @param guiContainer
	 *            the gui container id
	 */
	@Override
	public boolean reloadTreeValues(int guiContainer) {
		ModelContainer modelContainer = null;
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			modelContainer = gci.getModelContainer();
		} finally {
			lock.unlock();
		}

		if (modelContainer == null) {
			return true;
		}

		HiVisionModel model = HiVisionModel.instance();
		return model.reloadProperties(modelContainer);
	}


	/**
	 * reloadConnection
	 * 
	 * Start a task that checks and refreshes the connection property value
	 * 
	 * @param guiContainer
	 */
	@Override
	public void reloadConnection(int guiContainer) {
		// Only connections start a background reload of their 'PortDuplex' property; other
		// containers are ignored.
		GuiContainerImpl gci;
		Lock lock = getProjectReadLock();
		try {
			gci = project.getGuiContainer(guiContainer);
		} finally {
			lock.unlock();
		}

		if (gci == null) {
			return;
		}

		if (gci.isConnection()) {
			// reload connection input port value in separate task
			ConnectionManager.triggerReloadPropertyTask(gci, "PortDuplex");
		}
	}


	/**
	 * Requests a structure reload for the device of each direct child that has one.
	 */
	@Override
	public void reloadDevicesOfChassis(int guiContainer) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			for (GuiContainerImpl child : gci.getChildList()) {
				ModelContainer mc = child.getModelContainer();
				if (mc != null) {
					Device device = mc.getDevice();
					if (device != null) {
						HiVisionModel.instance().runReloadStructure(device,
								false);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Initiate a reloadStructure of the device of the gui container
	 * 
	 * @param guiContainer
	 */
	@Override
	public void reloadDevice(int guiContainer) {
		// No lock and no feedback: any failure is swallowed.
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			ModelContainer mc = gci.getModelContainer();
			Device device = mc.getDevice();
			HiVisionModel model = HiVisionModel.instance();
			model.runReloadStructure(device, false);
		} catch (Exception ex) {
			// do nothing
		}
	}


	/**
	 * set the default icon for a device
	 * 
	 * @param guiContainer
	 */
	@Override
	public void setDefaultDeviceSymbols(int guiContainer) {
		// Applies the image first and then the symbol, in the order getDefaultDeviceSymbols
		// returns them. An empty array leaves both unchanged, and no project lock is taken.
		String[] symbols = getDefaultDeviceSymbols(guiContainer);
		HiVisionModel.instance();
		GuiContainerImpl gci = project.getGuiContainer(guiContainer);
		// Make sure to keep the apply device symbols in the same order
		// as below.
		if (symbols != null) {
			if (symbols.length > 0) {
				gci.setImage(symbols[0]);
				if (symbols.length > 1)
					gci.setSymbol(symbols[1]);
			}
		}
	}


	/**
	 * Calculate the default icon for a device
	 * 
	 * @param guiContainer
	 * @return An array with the image name and the symbol name
	 */
	@Override
	public String[] getDefaultDeviceSymbols(int guiContainer) {

		// Returns [image, symbol], [image] when the symbol is empty, or an empty array when there
		// is no image or anything fails.
		try {
			HiVisionModel model = HiVisionModel.instance();
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);

			ModelContainer mc = gci.getModelContainer();
			HiVisionModel.GuiInfo gi = model.getDefaultDeviceIcon(mc);

			String image = gi.getImageName();
			String symbol = gi.getSymbolName();
			if (image != null && image.length() > 0) {
				if (symbol != null && symbol.length() > 0)
					return new String[] { image, symbol };
				else
					return new String[] { image };
			}
		} catch (Exception e) {
			// do nothing
		}
		return new String[0];
	}


	/**
	 * Queues a structure reload with the given numbers of ports, modules and ports per module;
	 * failures are swallowed.
	 */
	@Override
	public void generateDevice(int guiContainer, int numPorts, int numModules,
			int numPortsPerModule) {
		try {
			HiVisionModel model = HiVisionModel.instance();

			GuiContainerImpl gc = project.getGuiContainer(guiContainer);
			Device device = gc.getDevice();

			model.getDeviceDiscovery().runReloadStructureQueued(device, false,
					true, numPorts, numModules, numPortsPerModule, false);
		} catch (Exception ex) {
			// do nothing
		}
	}


	/**
	 * Applies the client's entries to the user status configuration. With the same number of
	 * entries, they are updated in place field by field; with a different number, all old entries
	 * are deleted from the database and recreated. Only when something changed is the
	 * configuration written, an event logged unless the IP device was deleted, and the status
	 * recalculated.
	 */
	@Override
	public void setStatusConfigEntries(int guiContainer,
			com.renvaza.ihivision.model.corba.project.StatusConfigEntry[] statusConfigEntryList,
			String username, String sessionId) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			synchronized (gci) {
				boolean diff = false;
				ModelStatus ms = gci.getUserModelStatus();
				if (ms == null) {
					return;
				}
				StatusConfiguration sc = ms.getStatusConfiguration();
				if (sc == null) {
					return;
				}
				List<com.renvaza.ihivision.model.StatusConfigEntry> scel = sc
						.getStatusConfigEntryList();
				// With the same length, position i of the old list is compared with position i of
				// the new one, so reordering counts as a change.
				if (scel.size() == statusConfigEntryList.length) {
					for (int i = 0; i < scel.size(); i++) {
						com.renvaza.ihivision.model.StatusConfigEntry entry = scel
								.get(i);
						com.renvaza.ihivision.model.corba.project.StatusConfigEntry newEntry = statusConfigEntryList[i];
						if (!entry.getRefValue().equals(newEntry.refValue)) {
							entry.setRefValue(newEntry.refValue);
							diff = true;
						}
						if (entry.getOperator() != newEntry.op) {
							entry.setOperator(newEntry.op);
							diff = true;
						}
						if (entry.getStatus() != newEntry.status) {
							entry.setStatus(newEntry.status);
							diff = true;
						}
					}
				} else {
					// Delete the old entries and create the new ones
					for (com.renvaza.ihivision.model.StatusConfigEntry sce : sc
							.getStatusConfigEntryList()) {
						HiVisionModel.instance().getDbConnection()
								.deleteDbStatusConfigEntry(sce);
					}
					sc.clearStatusConfigList();
					// Write empty status configuration list into the database
					HiVisionModel.instance().getDbConnection()
							.writeDbStatusConfiguration(sc);

					for (com.renvaza.ihivision.model.corba.project.StatusConfigEntry sce : statusConfigEntryList) {
						sc.add(HiVisionModel.instance().newStatusConfigEntry(
								sce.refValue, sce.op, sce.status));
					}
					diff = true;
				}
				if (diff) {
					// If there is a difference in user StatusConfiguration
					// write it into the database
					HiVisionModel.instance().getDbConnection()
							.writeDbStatusConfiguration(sc);
					// Add an EventLog entry on changes unless the IP device
					// was deleted
					String sourceLabel = gci.getSourceDeviceCopyInfo();
					if (!EventManager.isIPDeviceDeleted(gci)) {
						EventManager.instance().addEvent(Severity.ES_INFO,
								Category.EC_USER_ACTIVITY, username,
								sourceLabel, sessionId,
								"${EVENT_STATUSCONFIG_CHANGED}");
					}
					// recalculate status
					ms.calcStatus();
				}
			}
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void setSymbol(int guiContainer, String symbolPath) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci.setSymbol(symbolPath);
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void setUserLabel(int guiContainer, String label) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci.setLabel(label);
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void setXY(int guiContainer, int x, int y) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			gci.setXY(x, y);
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void lineupObjects(int yOffset, int guiContainer) {
		Lock lock = getProjectWriteLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			project.lineUpObjects(yOffset, gci);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Moves the listed nodes by (dx, dy) and shifts the points of listed connections whose start
	 * or end was moved, either directly or as a descendant of a moved node. All database writes
	 * share one transaction, and objects that fail are skipped one at a time.
	 */
	@Override
	public void moveObjects(int[] objects, int dx, int dy) {
		Lock lock = getProjectReadLock();
		try {
			try {
				// Avoid multiple commits of change actions in the database.
				HiVisionModel.instance().getDbConnection().transactionBegin();
				List<GuiContainerImpl> nodeList = new ArrayList<GuiContainerImpl>();
				List<GuiContainerImpl> connectionList = new ArrayList<GuiContainerImpl>();
				for (int gc : objects) {
					try {
						GuiContainerImpl gci = project.getGuiContainer(gc);
						// Nodes and connections are separated first, so all nodes have moved
						// before the connections check their end points.
						if (gci.isConnection()) {
							connectionList.add(gci);
						} else {
							nodeList.add(gci);
						}
					} catch (Throwable ex) {
						// ignore this object
					}
				}
				for (GuiContainerImpl node : nodeList) {
					try {
						int x = node.getX();
						int y = node.getY();
						node.setXY(x + dx, y + dy);
					} catch (Throwable ex) {
						// ignore this point
					}
				}
				for (GuiContainerImpl connection : connectionList) {
					try {
						GuiContainerImpl start = getConnectionEndPoint(
								connection, 0);
						GuiContainerImpl end = getConnectionEndPoint(connection,
								1);
						// A listed connection whose ends both stayed in place keeps its points.
						if (wasMoved(nodeList, start) || wasMoved(nodeList, end)) {
							connection.movePoints(dx, dy);
						}
					} catch (Throwable ex) {
						// ignore this point
						ex.printStackTrace(System.err);
					}
				}
			} finally {
				// Commit all changes in the database
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}
		} finally {
			lock.unlock();
		}
	}


	/**
	 * true when the end point is one of the moved nodes or lies below one. A null end point
	 * throws, and the caller catches it.
	 */
	private static boolean wasMoved(List<GuiContainerImpl> nodeList,
			GuiContainerImpl endPoint) {
		for (GuiContainerImpl gc : nodeList) {
			// return true if the end point was moved
			if (gc == endPoint) {
				return true;
			}
			// return true if the end is in a sub tree of the moved node
			if (endPoint.hasParent(gc)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Index 0 is the start and index 1 the end in the connection's child list. That child is a
	 * link, and its target is returned. An index out of range gives null.
	 */
	private GuiContainerImpl getConnectionEndPoint(
			GuiContainerImpl connection, int idx) {
		// NB: the caller must hold the read lock
		try {
			GuiContainerImpl link = connection
					.getConnectionChildList().get(idx);
			if (link == null) {
				return null;
			}
			link = link.getLinkedGuiContainerImpl();
			return link;
		} catch (Exception ex) {
			return null;
		}
	}


	/**
	 * A connection point id that cannot be resolved is passed on as null without logging.
	 */
	@Override
	public GuiContainerTreeInfo getPortTreeInfo(int guiContainer,
			int connectionPointGc, GCPTI_SearchFilter filter,
			boolean showSymbols) {
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(guiContainer);
			if (gci == null) {
				return null;
			}
			GuiContainerImpl connGc = null;
			if (connectionPointGc >= 0) {
				try {
					connGc = project.getGuiContainer(connectionPointGc);
				} catch (Exception ex) {
					// don't log error here
				}
			}
			return RemoteProjectUtils.getPortTreeInfo(project, gci, connGc,
					filter, showSymbols);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Returns true if the tree node is a port tree node
	 * 
	 * @param guiContainerDbId
	 *            The database id of the gui container to proceed.
	 * @param filter
	 *            The search filter.
	 * @return True if port tree node.
	 */
	@Override
	public boolean isPortTreeNodeType(long guiContainerDbId,
			GCPTI_SearchFilter filter) {
		// Takes a database id and turns it into a gui id by searching from the root map first.
		Lock lock = getProjectReadLock();
		try {
			GuiContainerImpl gci = project.getGuiContainer(RemoteProjectUtils
					.findGuiContainerDbId(project, project.getRootMap(),
							guiContainerDbId));
			if (gci == null) {
				return false;
			}
			return RemoteProjectUtils.isPortTreeNodeType(gci, filter);
		} finally {
			lock.unlock();
		}
	}


	/**
	 * Turns container insert or remove events into RemoteGuiContainerEvents for the GUI event
	 * queue. Invisible containers, and anything moved into, out of or below the undo map, are
	 * skipped, so deletions do not show up in client trees.
	 */
	public void processContainerEvents(ContainerEvent[] events, boolean inserted) {
		// The read lock is taken straight from the project lock, without the permission check of
		// getProjectReadLock.
		Lock lock = project.getLock().readLock();

		GuiContainerImpl undoMap = project.getUndoMap();
		try {
			RemoteGuiContainerEventAction action = inserted ? RemoteGuiContainerEventAction.RGC_INSERT
					: RemoteGuiContainerEventAction.RGC_REMOVE;
			for (ContainerEvent event : events) {
				GuiContainerImpl guiContainer = (GuiContainerImpl) event
						.getContainer();
				if (guiContainer.isInvisibleGuiContainer()) {
					continue;
				}

				GuiContainerImpl parent = (GuiContainerImpl) event.getParent();
				int parentId = project.getId(parent);
				int id = project.getId(guiContainer);

				String propertyTypeName = guiContainer.getRawPropertyTypeName();

				// Stays empty for containers that are not properties.
				String psmName = "";
				try {
					psmName = guiContainer.getModelContainer()
							.getPropertyType().getPsm().getName();
				} catch (Exception e) {
					// container is not a property
				}

				// skip containers moved into or below the undo map
				if ((inserted && guiContainer.hasParent(undoMap))
						|| (!inserted && parent == undoMap)
						|| parent.hasParent(undoMap)) {
					continue;
				}

				// The path sent starts with the container id, followed by the parent's path to the
				// root. For example, if the helper gives [3, 1] for parent 3, container 7 is sent
				// with [7, 3, 1].
				int[] orgPath = RemoteProjectUtils.getPathToRoot(project,
						parent, false);
				int[] path = new int[orgPath.length + 1];
				path[0] = id;
				System.arraycopy(orgPath, 0, path, 1, orgPath.length);

				boolean isProperty = guiContainer.isProperty();
				boolean isDrawingElement = guiContainer.getDrawingElement();

				RemoteGuiContainerEvent re = new RemoteGuiContainerEvent(
						action, parentId, id, isProperty, isDrawingElement,
						event.getIndex(), path, propertyTypeName, psmName);
				RemoteGuiEvent remEvt = new RemoteGuiEvent();
				remEvt.containerEvent(re);
				guiEventSender.sendCB(remEvt);
			}
		} finally {
			lock.unlock();
		}
	}


	@Override
	public void containersReleased(ContainerEvent[] evts) {
		// not interesting
	}


	@Override
	public void containersInserted(ContainerEvent[] events) {
		processContainerEvents(events, true);
	}


	@Override
	public void containersRemoved(ContainerEvent[] events) {
		processContainerEvents(events, false);
	}


	/**
	 * Returns -1 for null and for containers outside the project tree, instead of letting
	 * IllegalArgumentException escape.
	 */
	private int simpleGetId(GuiContainerImpl gc) {
		if (gc == null) {
			// no container, no id
			return -1;
		}
		int source = -1;
		try {
			source = project.getId(gc);
		} catch (IllegalArgumentException iae) {
			// ignore GuiContainer which is not part of project GC tree
		}
		return source;
	}


	/**
	 * Forwards a project-level FREE_MODE change with the fixed source id -100 instead of a
	 * container id. Errors are swallowed.
	 */
	private void sendFreeMode(PropertyChangeEvent propertyChangeEvent) {
		try {
			Any anyOld = _orb().create_any();
			Any anyNew = _orb().create_any();
			Object oldVal = propertyChangeEvent.getOldValue();
			Object newVal = propertyChangeEvent.getNewValue();

			AnyHelper.setAny(anyOld, oldVal);
			AnyHelper.setAny(anyNew, newVal);
			RemotePropertyChangeEvent event = new RemotePropertyChangeEvent(
					-100, propertyChangeEvent.getPropertyName(), anyOld, anyNew);
			RemoteGuiEvent remEvt = new RemoteGuiEvent();
			remEvt.propertyChangeEvent(event);
			guiEventSender.sendCB(remEvt);

		} catch (Exception ex) {

		}

	}


	/**
	 * Handles FREE_MODE on its own and ignores sources that are not gui containers in the project
	 * tree. It informs the project node listener of status, status reason, changed-flag and label
	 * changes of the root node, then passes every change to the export listener and queues it as a
	 * RemotePropertyChangeEvent for GUI clients.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

		if (propertyChangeEvent.getPropertyName().equals("FREE_MODE")) {
			sendFreeMode(propertyChangeEvent);
			return;
		}

		if (propertyChangeEvent.getSource() instanceof GuiContainerImpl == false) {
			return;
		}

		GuiContainerImpl sourceGC = (GuiContainerImpl) propertyChangeEvent
				.getSource();

		int source = simpleGetId(sourceGC);
		if (source < 0) {
			// ignore GuiContainer which is not part of project GC tree
			return;
		}

		int rootNodeId = getRootNode();
		if (source == rootNodeId && prjNodeChListener != null) {
			switch (propertyChangeEvent.getPropertyName()) {
			case "ModelStatus.status":
				prjNodeChListener.projectStatusChanged(
						(Integer) propertyChangeEvent.getOldValue(),
						(Integer) propertyChangeEvent.getNewValue());
				break;
			case "GuiContainer.statusReason":
				prjNodeChListener.projectStatusReasonChanged(
						(String) propertyChangeEvent.getOldValue(),
						(String) propertyChangeEvent.getNewValue());
				break;
			case "ModelStatus.statusChanged":
				prjNodeChListener.projectStatusChangedFlagChanged(
						(Boolean) propertyChangeEvent.getOldValue(),
						(Boolean) propertyChangeEvent.getNewValue());
				break;
			case "GuiContainer.label":
				prjNodeChListener.projectLabelChanged(
						(String) propertyChangeEvent.getOldValue(),
						(String) propertyChangeEvent.getNewValue());
				break;
			default:
				break;
			}
		}

		try {
			Any anyOld = _orb().create_any();
			Any anyNew = _orb().create_any();
			Object oldVal = propertyChangeEvent.getOldValue();
			Object newVal = propertyChangeEvent.getNewValue();

			// parent containers are sent as their ids
			if (propertyChangeEvent.getPropertyName().equals(
					"GuiContainer.parent")) {
				// Parent changes are sent as container ids, -1 for null, rather than as container
				// objects.
				oldVal = simpleGetId((GuiContainerImpl) oldVal);
				newVal = simpleGetId((GuiContainerImpl) newVal);
			}

			AnyHelper.setAny(anyOld, oldVal);
			AnyHelper.setAny(anyNew, newVal);

			// The export listener receives the original event with container objects, not the
			// id-converted values.
			this.exportListener.propertyChange(propertyChangeEvent);

			RemotePropertyChangeEvent event = new RemotePropertyChangeEvent(
					source, propertyChangeEvent.getPropertyName(), anyOld,
					anyNew);
			RemoteGuiEvent remEvt = new RemoteGuiEvent();
			remEvt.propertyChangeEvent(event);
			guiEventSender.sendCB(remEvt);

		} catch (Exception ex) {
		}
	}


    /**
     * Supplied by the concrete subclass. checkSession uses it to find sessions and to remove
     * sessions that lost the Login right.
     */
    protected abstract IAuthorizationService getAuthorizationService();


    /**
     * Returns the project file name handed to the availability encoder.
     * This implementation returns an empty string.
     */
    protected String getProjectFilename() {
        return "";
    }


    /**
     * Copies the containers under the new parent with the given offset and returns one id per
     * copy, -1 where the project made no copy. OperationFailedException passes through; any other
     * Throwable is logged and becomes a generic copy failure.
     */
    @Override
    public int[] copy(int newParent, int[] guiContainers, int offsetX, int offsetY,
                      boolean allowCopyUserDefDevices)
            throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            // default: no copies created
            int[] guiContainerCopies = new int[0];
            try {

                GuiContainerImpl[] gcs = new GuiContainerImpl[guiContainers.length];
                for (int i = 0; i < guiContainers.length; i++) {
                    gcs[i] = project.getGuiContainer(guiContainers[i]);
                }

                GuiContainerImpl[] copies =
                        project.copy(project.getGuiContainer(newParent), gcs,
                                     offsetX, offsetY, false, allowCopyUserDefDevices);
                guiContainerCopies = new int[copies.length];
                for (int i = 0; i < copies.length; i++) {
                    // if the corresponding element is null (this is the case
                    // if no COPY has been created), return -1 instead.
                    if (copies[i] == null) {
                        guiContainerCopies[i] = -1;
                    } else {
                        guiContainerCopies[i] = project.getId(copies[i]);
                    }
                }

                return guiContainerCopies;

            } catch (Throwable t) {
                if (t instanceof OperationFailedException) {
                    throw (OperationFailedException) t;
                }
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
                throw new OperationFailedException("${COULD_NOT_COPY_OBJECTS}");
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Creates one link per source under the parent inside one database transaction. The parent
     * must accept children, and no source may sit in the unused devices map. Slots stay -1 until
     * their link is made, but any failure throws, so the caller never gets a partial array.
     */
    @Override
    public int[] link(int newParent, int[] guiContainers, int offsetX, int offsetY)
            throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            int[] guiContainerLinks = new int[guiContainers.length];
            for (int i = 0; i < guiContainerLinks.length; i++) {
                guiContainerLinks[i] = -1;
            }

            HiVisionModel.instance().getDbConnection().transactionBegin();
            try {

                // The parent is checked once, before any link is created.
                GuiContainerImpl parent = project.getGuiContainer(newParent);
                // sanity check
                if (!project.canAddChildren(parent)) {
                    throw new OperationFailedException("${CANNOT_ADD_LINK_TO_PARENT} " + parent.getDisplayLabel());
                }

                for (int i = 0; i < guiContainers.length; i++) {
                    int id = guiContainers[i];
                    GuiContainerImpl gc =
                            project.getGuiContainer(id);

                    // check parent of source
                    GuiContainerImpl gcParent = gc.getParentGuiContainer();
                    // The unused devices map is the trash map, so sources stored there cannot be
                    // linked.
                    if (gcParent == project.getTrashMap()) {
                        throw new OperationFailedException("${CANNOT_LINK_FROM_TRASH}");
                    }

                    // actually create the link now
                    GuiContainerImpl newGc = HiVisionModel.instance().newGuiContainerLink(gc);

                    // set relative coordinates, only if the source has valid ones
                    int x = gc.getX();
                    int y = gc.getY();
                    // The offset is applied only when the source has non-negative coordinates;
                    // otherwise the link keeps the position it was created with.
                    if (x >= 0 && y >= 0) {
                        newGc.setXY(x + offsetX, y + offsetY);
                    }

                    // and paste the link to the current map.
                    parent.add(newGc, true);

                    // now we can setup the db stuff to the new link
                    HiVisionModel.instance().getDbConnection().writeDbGuiContainerOnly(newGc);

                    // all things done; fill array
                    guiContainerLinks[i] = project.getId(newGc);
                }

            } catch (Throwable t) {
                if (t instanceof OperationFailedException) {
                    throw (OperationFailedException) t;
                }
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
                throw new OperationFailedException("${COULD_NOT_LINK_OBJECTS}");
            } finally {
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }

            return guiContainerLinks;

        } finally {
            lock.unlock();
        }
    }


    /**
     * All ids are resolved first, so an unknown id fails before anything moves.
     */
    @Override
    public void move(int newParent, int[] guiContainers) throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl[] gcs = new GuiContainerImpl[guiContainers.length];
            for (int i = 0; i < guiContainers.length; i++) {
                gcs[i] = project.getGuiContainer(guiContainers[i]);
            }
            project.move(project.getGuiContainer(newParent), gcs);
        } catch (Throwable t) {
            if (t instanceof OperationFailedException) {
                throw (OperationFailedException) t;
            }
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
            throw new OperationFailedException("${COULD_NOT_MOVE_OBJECTS}");
        } finally {
            lock.unlock();
        }
    }


    //<editor-fold defaultstate="collapsed" desc="Clipboard">
    @Override
    public boolean containsSpecialFolder(int[] guiContainers)
            throws NoSuchGuiContainerException {
        // true when any id is a special container or lies inside one. An id the project rejects
        // with IllegalArgumentException becomes NoSuchGuiContainerException.
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gc;
            for (int i = 0; i < guiContainers.length; i++) {
                gc = project.getGuiContainer(guiContainers[i]);
                if (project.isSpecialContainer(gc)
                        || project.isInSpecialContainer(gc)) {
                    return true;
                }
            }

            return false;
        } catch (IllegalArgumentException ex) {
            throw new NoSuchGuiContainerException();
        } finally {
            lock.unlock();
        }
    }


    /**
     * A set merges links shared by several inputs, so each link id appears once, in no defined
     * order.
     */
    @Override
    public int[] getAllGuiContainerLinks(int[] guiContainers) {
        Lock lock = getProjectWriteLock();
        try {
            Set<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
            GuiContainerImpl gci;
            for (int i = 0; i < guiContainers.length; i++) {
                gci = project.getGuiContainer(guiContainers[i]);

                set.addAll(gci.getAllGuiContainerLinkList(true));
            }

            int[] guiContainerLinks = new int[set.size()];
            Iterator<GuiContainerImpl> it = set.iterator();
            GuiContainerImpl gc;
            for (int i = 0; i < guiContainerLinks.length && it.hasNext(); i++) {
                gc = it.next();

                guiContainerLinks[i] = project.getId(gc);
            }

            return guiContainerLinks;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public String getGuiComponentLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            return gc.getComponentLabel();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public String getModelComponentLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            ModelContainer mc = gc.getModelContainer();
            if (mc == null) {
                return "";
            }

            return mc.getComponentLabel();
        } finally {
            lock.unlock();
        }
    }


    /**
     * Clears the stored connection attributes, then sets each segment's bend offset and, from the
     * second segment on, its edge point. All of these calls pass false, and only the final
     * setPersistentAttributes call passes true.
     */
    @Override
    public void setLineSegments(int guiContainer, LineSegment[] segments) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            gc.removePersistentConnectionAttributes(false);
            for (int i = 0; i < segments.length; i++) {
                gc.setBendOffset(i, segments[i].bendOffset, false);

                //x y only for segment 1 on
                if (i != 0) {
                    gc.setEdge(i, new Point(segments[i].x, segments[i].y),
                               false);
                }
            }
            String attr = gc.getPersistentAttributes();
            gc.setPersistentAttributes(attr, true);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Falls back to 'ST_UNKNOWN' when no calculator or method name exists for the container's
     * method number.
     */
    @Override
    public String getStatusCalculatorMethodLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            int statusCalculatorMethod = gc.getStatusCalculatorMethod();
            StatusCalculator sc = StatusCalculatorFactory.getStatusCalculator(statusCalculatorMethod);
            if (sc == null || sc.getMethodName() == null) {
                return "ST_UNKNOWN";
            } else {
                return sc.getMethodName();
            }
        } finally {
            lock.unlock();
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Action handling">

    @Override
    public int launchAction(String actionName, String userInput,
                            String userName, String sessionId,
                            int guiContainer)
            throws OperationFailedException {
        // The parameters are built under the read lock and the action is launched after that. An
        // IOException from the launch becomes 'EXTAPP_LAUNCH_ERROR'.
        try {
            String[] params = buildParameterString(actionName, userInput, guiContainer);
            return ActionLauncher.launchKernelAction(actionName, userName, sessionId, params);
        } catch (IOException ex) {
            throw new OperationFailedException("EXTAPP_LAUNCH_ERROR");
        }
    }


    @Override
    public void cancelAction(int actionLaunchId) {
        ActionLauncher.cancelKernelAction(actionLaunchId);
    }


    @Override
    public ActionLaunchResult getActionState(int actionLaunchId)
            throws OperationFailedException {
        // A null state from the launcher is reported as 'EXTAPP_TERMINATED'.
        ActionLaunchResult result = ActionLauncher.getActionState(actionLaunchId);
        if (result == null) {
            throw new OperationFailedException("EXTAPP_TERMINATED");
        }
        return result;
    }


    @Override
    public String[] buildParameterString(String actionName, String userInput, int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            return ActionLauncher.buildParameterString(actionName, userInput,
                                                       gc, translator);
        } finally {
            lock.unlock();
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Modify components">

    private CallbackSender ensureCallbackSender(Map<String, CallbackSender> senderPool, String registrationId) {
        // Synchronizes on the map itself, the same monitor Collections.synchronizedMap uses, so
        // the get-then-put cannot create two senders for one id.
        synchronized (senderPool) {
            CallbackSender sender = senderPool.get(registrationId);
            if (sender == null) {
                sender = new CallbackSender();
                senderPool.put(registrationId, sender);
            }
            return sender;
        }
    }


    /**
     * Removes the sender first, so a later receive creates a fresh sender for the id, and then
     * unregisters the receiver from the old one.
     */
    private void stopCallbackSender(
            Map<String, CallbackSender> senderPool, String registrationId) {
        CallbackSender sender = senderPool.get(registrationId);
        if (sender != null) {
            senderPool.remove(registrationId);
            sender.unregisterCallbackReceiver(registrationId);
        }
    }


    /**
     * Converts each model-level precondition error into the CORBA type with the container id, an
     * empty token instead of null, and whether the container is a connection.
     */
    @Override
    public AvailabilityErrorInfo[] checkAvailabilityPreconditions(
            int folderGc, int startGc, int endGc) throws OperationFailedException {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl folder = project.getGuiContainer(folderGc);
            GuiContainerImpl start = project.getGuiContainer(startGc);
            GuiContainerImpl end = project.getGuiContainer(endGc);
            XmlEncoder xmlEncoder = new XmlEncoder();

            Collection<com.renvaza.ihivision.model.availability.AvailabilityErrorInfo> errors =
                    xmlEncoder.checkPreconditions(folder, start, end);
            AvailabilityErrorInfo[] errorInfos = new AvailabilityErrorInfo[errors.size()];
            int i = 0;
            for (com.renvaza.ihivision.model.availability.AvailabilityErrorInfo aei : errors) {
                int gcid = project.getId(aei.guiContainer);
                errorInfos[i] =
                        new AvailabilityErrorInfo(gcid,
                                                  aei.errorToken == null ? "" : aei.errorToken,
                                                  aei.useDefaults, aei.guiContainer.isConnection());
                i++;
            }
            return errorInfos;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Encodes the folder between start and end as XML under the read lock and finds the calculator
     * executable in the kernel service parameters, or by searching for 'availability.exe'. It
     * starts the executable, writes the XML to its stdin and returns. Results arrive later on
     * stdout and are queued for receiveAvailabilityResult under availReqId.
     */
    @Override
    public void calcAvailability(int folderGc, int startGc, int endGc,
                                 final String availReqId) throws OperationFailedException {
        Lock lock = getProjectReadLock();
        String xml = null;
        try {
            GuiContainerImpl folder = project.getGuiContainer(folderGc);
            GuiContainerImpl start = project.getGuiContainer(startGc);
            GuiContainerImpl end = project.getGuiContainer(endGc);
            XmlEncoder xmlEncoder = new XmlEncoder();
            xml = xmlEncoder.toXml(folder, start, end, getProjectFilename());
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(xml);
            }
        } finally {
            lock.unlock();
        }

        String exePath = null;
        String xmlFile = null;
        String[] args;

        ServiceParameterInfo[] sps = KernelControlImpl.instance().getServiceParameterInfos();
        for (ServiceParameterInfo spi : sps) {
            // This service's parameters supply the executable path and a test XML file name; the
            // file name is only used in the error message below.
            if (spi.serviceName.equals("IHVKernel")) {
                for (ServiceParameter sp : spi.parameters) {
                    switch (sp.name) {
                        case "AvailabilityExecutable":
                            exePath = sp.value.value;
                            break;
                        case "AvailabilityTestXml":
                            xmlFile = sp.value.value;
                            break;
                    }
                }
            }
        }

        if (exePath == null) {
            // Try to find the absolute pathname of the availability executable
            File exeFile = FileSystemHelper.findFile("availability.exe");
            if (exeFile == null) {
                throw new OperationFailedException("Executable path not set");
            }
            exePath = exeFile.getAbsolutePath();
        }
        // outside Windows the executable is run through mono
        if (LookAndFeelHelper.isWindows()) {
            args = new String[]{exePath };
        } else {
            args = new String[]{"mono", exePath };
        }

        // Execute the calculator
        StdInOutExeLauncher launcher = new StdInOutExeLauncher(args);
        try {
            launcher.start();
        } catch (IOException ex) {
            throw new OperationFailedException("Cannot launch executable: " + ex.getMessage());
        }
        // Buffers stdout lines from an opening '<ProgressMessage>' or '<Resultset>' line up to the
        // closing line, then sends the joined block as one string.
        launcher.setStdoutLinePrintWriter(new LinePrintWriter() {

            private final List<String> resultXml = new ArrayList<>();
            private final String[] results = new String[]{"ProgressMessage",
                "Resultset"
            };

            @Override
            public void println(String line) {
                // Collecting starts at an opening or closing tag and continues while the buffer is
                // non-empty, and a closing tag flushes the buffer. For example, '<Resultset>', two
                // data lines and '</Resultset>' give one four-line string.
                if ((resultXml.size() > 0) || (matchesResultElement(line, "")) || (matchesResultElement(line, "/"))) {
                    resultXml.add(line);
                    if (matchesResultElement(line, "/")) {
                        // send a string containing the full xml
                        String resultString = new String();
                        for (String s : resultXml) {
                            resultString = resultString + s + "\n";
                        }
                        resultXml.clear();
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.fine(resultString);
                        }
                        // The sender is looked up for each block, so one already created by an
                        // early receiveAvailabilityResult call is reused.
                        ensureCallbackSender(
                                guiAvailabilityResultSenders, availReqId).
                                sendCB(resultString);
                    }
                }
            }

            private boolean matchesResultElement(String line, String endModifier) {
                for (String element : results) {
                    // A tag must match the whole line exactly, with no surrounding spaces.
                    if (line.equals("<" + endModifier + element + ">")) {
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            launcher.getStdin().print(xml);
        } catch (Exception ex) {
            throw new OperationFailedException("Cannot copy file " + xmlFile + " to exe's stdin: " + ex.getMessage());
        }
        // Closing stdin marks the end of the input for the calculator.
        launcher.closeStdin();
    }


    /**
     * Applied only to connections and to containers that are not properties; setMttr uses the same
     * rule.
     */
    @Override
    public void setMtbf(int guiContainer, int mtbf) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            if (gc.isConnection() || !gc.isProperty()) {
                // TODO unitmodel korrekt geändert?
                gc.setMtbf(mtbf);
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void setMttr(int guiContainer, int mttr) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            if (gc.isConnection() || !gc.isProperty()) {
                // TODO unit model korrekt?
                gc.setMttr(mttr);
            }
        } finally {
            lock.unlock();
        }
    }

    //</editor-fold>

    @Override
    public HostFileInfo getHostFileInfo() {
        // A missing hosts file is flagged in the display name with the '${FILE_NOT_FOUND}' token.
        UserPrefs up = UserPrefs.instance();
        String hostFileName = up.getIndHiVisionHostsFileName();
        boolean exists = up.hostsFileExists();
        String hostFileDisplayName = hostFileName;
        if (!exists) {
            hostFileDisplayName += " (${FILE_NOT_FOUND})";
        }
        return new HostFileInfo(hostFileName, hostFileDisplayName, exists);
    }


    /**
     * Creates the sender if needed, so polling may start before the calculator sends anything. An
     * interruption or NullPointerException gives an empty array, and aged-out or unregistered
     * receivers become the matching CORBA exceptions.
     */
    @Override
    public String[] receiveAvailabilityResult(String registrationId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            CallbackSender<String> sender =
                    ensureCallbackSender(guiAvailabilityResultSenders, registrationId);
            return sender.receiveCB(registrationId).toArray(new String[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new String[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }


    @Override
    public void stopAvailabilityResultReceiver(String registrationId) {
        stopCallbackSender(guiAvailabilityResultSenders, registrationId);
    }


    /**
     * All clients share one GUI event sender and are told apart by registration id.
     */
    @Override
    public RemoteGuiEvent[] receiveGuiEvents(String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            return guiEventSender.receiveCB(registrationId).toArray(new RemoteGuiEvent[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new RemoteGuiEvent[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }


    @Override
    public void stopGuiEvents(String registrationId) {
        guiEventSender.unregisterCallbackReceiver(registrationId);
    }


    @Override
    public RemoteMessage[] receiveGuiMessages(String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            CallbackSender<RemoteMessage> sender =
                    ensureCallbackSender(guiMessageSenders, registrationId);
            return sender.receiveCB(registrationId).toArray(new RemoteMessage[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new RemoteMessage[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }


    @Override
    public void stopGuiMessages(String registrationId) {
        stopCallbackSender(guiMessageSenders, registrationId);
    }


    @Override
    public RemoteProgressData[] receiveGuiProgressData(
            String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            CallbackSender<RemoteProgressData> sender =
                    ensureCallbackSender(guiProgressSenders, registrationId);
            return sender.receiveCB(registrationId).toArray(new RemoteProgressData[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new RemoteProgressData[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }


    @Override
    public void stopGuiProgressData(String registrationId) {
        stopCallbackSender(guiProgressSenders, registrationId);
    }


    /**
     * @return the callsForwarder
     */
    public CallsForwarder getCallsForwarder() {
        return callsForwarder;
    }


    /**
     * @param callsForwarder the callsForwarder to set
     */
    public void setCallsForwarder(CallsForwarder callsForwarder) {
        this.callsForwarder = callsForwarder;
    }


	/**
	 * Rejects the whole request if any property is already monitored with the same container and
	 * type. It then stores the new properties, finds the stored objects again to get their ids,
	 * and pushes them to the monitoring service, undoing the project change if the push fails.
	 * Finally it notifies the containers of their new monitored state and makes each one poll at
	 * least as often as requested.
	 */
	@Override
	public void addPropertiesToMonitoring(MonitoredPropertyCorba[] properties)
			throws OperationFailedException {
		MonitoredProperty[] mp = Model2CorbaTranslator
				.monitoredPropertyCorba2Model(project, properties);
		// check that elements are not allready added to monitoring
		List<MonitoredProperty> alreadyMonitored = project
				.getMonitoredPropertyList();
		// The project monitor guards iteration over its monitored property list, here and in the
		// other monitoring methods.
		synchronized (project) {
			for (MonitoredProperty monProp : alreadyMonitored) {
				if (monProp.getGuiContainer() == null) {
					continue;
				}
				for (MonitoredProperty toBeAdded : mp) {
					if (monProp.getGuiContainer().getDbId() == toBeAdded
							.getGuiContainer().getDbId()
							&& monProp.getType() == toBeAdded.getType()) {
						int guiId = getGuiContainerId(monProp.getGuiContainer()
								.getDbId());
						throw new OperationFailedException("GuiContainer with ID = "
								+ guiId + " already added to monitoring");
					}
				}
			}
		}
		project.addPropertiesToMonitoring(mp);
		List<MonitoredProperty> allMonitored = project
				.getMonitoredPropertyList();

		List<long[]> addedInfo = new ArrayList<long[]>();
		for (MonitoredProperty current : mp) {
			// Each added property is keyed by its container's database id and its type, to find
			// the stored objects in the list.
			addedInfo.add(new long[] { current.getGuiContainer().getDbId(),
					current.getType() });
		}
		List<MonitoredProperty> addedList = new ArrayList<MonitoredProperty>();
		synchronized (project) {
			for (MonitoredProperty current : allMonitored) {
				for (long[] info : addedInfo) {
					GuiContainerImpl currentGuiCont = current.getGuiContainer();
					int currentType = current.getType();
					if (currentGuiCont == null) {
						continue;
					}
					if (currentGuiCont.getDbId() == info[0]
							&& currentType == info[1]) {
						addedList.add(current);
						// The matched key is removed and the loop breaks, so one stored property
						// cannot satisfy two requests.
						addedInfo.remove(info);
						break;
					}
				}
			}
		}

		// add on kernel
		MonitoredProperty[] added = addedList
				.toArray(new MonitoredProperty[addedList.size()]);
		MonitoredPropertyCorba[] mpc = Model2CorbaTranslator
				.monitoredPropertyModel2Corba(project, added);
		// add to monitoring service
		try {
			((MonitoringCallsForwarder) getCallsForwarder()).addPropertiesToMonitoring(mpc);
		} catch (OperationFailedException ofe) {
			// The stored properties are deleted again so the project matches the service after the
			// failed push.
			project.deleteMonitoredProperties(added);
			throw new OperationFailedException(
					"Failed while adding to monitoring. Exception while pushing monitored proeprties to Monitoring Service. "
							+ ofe.getMessage());
		}
		// update all other gui components that can be affected
		notifyGuiAboutNewAddedContainersMonitoredStateChanged(addedList);

		// check polling
		for (MonitoredPropertyCorba property : properties) {
			int gc = (int)property.guiContainer;
			try {
				// If polling is already on, the interval drops to the smaller of current and
				// requested, e.g. 30 and 10 give 10. If polling is off, it is switched on with the
				// requested interval.
				if (isPollingEnabled(gc)) {
					int currentPolling = getPollingInterval(gc);
					setPollingInterval(gc,
							Math.min(currentPolling, property.interval));
				} else {
					setPolling(gc, true);
					setPollingInterval(gc, property.interval);
				}
			} catch (Exception e) {
				// an exception was catched. this means the polling could not
				// be set. aggregator will be notified using event registration
				// try to find the property that generated the exception
				MonitoredProperty[] translated = Model2CorbaTranslator
						.monitoredPropertyCorba2Model(project,
								new MonitoredPropertyCorba[] { property });
				// A failure to set polling is reported as a PollingCouldNotBeSet kernel event
				// instead of failing the call.
				project.raiseReportingKernelEvent(translated[0],
						KernelReportingEventSelector.MonitoringEventType.PollingCouldNotBeSet, null);
			}
		}
	}


	/**
	 * method that returns an array holding, for each entry of the list, the
	 * number of monitored properties of its container, and the list of
	 * indices of entries without a container. this is a helper method to be
	 * used for notifications(monitored state events)
	 * 
	 * @param monitoredList the properties to count for
	 * @return the counts array at index 0 and the ignored indices at index 1
	 */
	private Object[] howManyTimesMonitored(List<MonitoredProperty> monitoredList) {
		// For each entry, counts all monitored properties that share its container's database id.
		// Entries without a container are listed by index and keep a count of 0.
		int[] newStateInfo = new int[monitoredList.size()];
		List<Integer> ignoreNotification = new ArrayList<Integer>();
		for (int i = 0; i < monitoredList.size(); i++) {
			GuiContainerImpl currentAddedGuiCont = monitoredList.get(i)
					.getGuiContainer();
			if (currentAddedGuiCont == null) {
				ignoreNotification.add(i);
			} else {
				long addedId = currentAddedGuiCont.getDbId();
				List<MonitoredProperty> allMonitored = project
						.getMonitoredPropertyList();
				synchronized (project) {
					for (MonitoredProperty currentMonitored : allMonitored) {
						GuiContainerImpl currentMonitoredGuiCont = currentMonitored
								.getGuiContainer();
						if (currentMonitoredGuiCont == null) {
							continue;
						}
						long monitoredId = currentMonitoredGuiCont.getDbId();
						if (addedId == monitoredId) {
							newStateInfo[i]++;
						}
					}
				}
			}
		}
		Object[] ret = new Object[2];
		ret[0] = newStateInfo;
		ret[1] = ignoreNotification;
		return ret;
	}


	/**
	 * Derives the old and new monitored state from the count. 1 means only the added type is
	 * monitored, so the container went from not monitored to monitored for that type; 2 means the
	 * other type was already monitored, so it is now fully monitored. Other counts leave both
	 * states null.
	 */
	private void notifyGuiAboutNewAddedContainersMonitoredStateChanged(
			List<MonitoredProperty> addedList) {
		// perform notification to every affected gc
		Object[] temp = howManyTimesMonitored(addedList);
		int[] newStateInfo = (int[]) temp[0];
		@SuppressWarnings("unchecked")
		List<Integer> ignoreNotification = (List<Integer>) temp[1];
		// old state
		MonitoredState[] oldState = new MonitoredState[addedList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 1:
					oldState[i] = MonitoredState.MS_NOT_MONITORED;
					break;
				case 2:
					// Type 1 is the status monitor, as in getUserDefPropertyInfo. An added type 0
					// with count 2 therefore means status was monitored before.
					if (addedList.get(i).getType() == 0) {
						oldState[i] = MonitoredState.MS_STATUS_MONITORED;
					} else {
						oldState[i] = MonitoredState.MS_VALUE_MONITORED;
					}
				default:
					break;
				}
			}
		}
		// new state
		MonitoredState[] newState = new MonitoredState[addedList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 1:
					// 1 - newly added property, so old was not monitored for
					// this value type
					if (addedList.get(i).getType() == 0) {
						newState[i] = MonitoredState.MS_VALUE_MONITORED;
					} else {
						newState[i] = MonitoredState.MS_STATUS_MONITORED;
					}
					break;
				case 2:
					// 2 - newly added property, so old was monitored for the
					// other value type
					newState[i] = MonitoredState.MS_ALL_MONITORED;
				default:
					break;
				}
			}
		}
		// notify about new state
		for (int i = 0; i < newState.length; i++) {
			if (!ignoreNotification.contains(i)) {
				GuiContainerImpl gc = addedList.get(i).getGuiContainer();
				if (gc != null) {
					gc.monitoredStatusChanged(oldState[i], newState[i]);
				}
			}
		}

	}


	/**
	 * Counts are taken after deletion. 0 means the container is no longer monitored at all, and 1
	 * means the other type remains, so the state moves from fully monitored to that type.
	 */
	private void notifyGuiAboutDeletedContainersMonitoredStateChanged(
			List<MonitoredProperty> deleteddList) {
		// perform notification to every affected gc
		Object[] temp = howManyTimesMonitored(deleteddList);
		int[] newStateInfo = (int[]) temp[0];
		@SuppressWarnings("unchecked")
		List<Integer> ignoreNotification = (List<Integer>) temp[1];
		// old state
		MonitoredState[] oldState = new MonitoredState[deleteddList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 0:
					if (deleteddList.get(i).getType() == 1) {
						oldState[i] = MonitoredState.MS_STATUS_MONITORED;
					} else {
						oldState[i] = MonitoredState.MS_VALUE_MONITORED;
					}
					break;
				case 1:
					// 1 - one deleted property, so old whas in all monitored
					oldState[i] = MonitoredState.MS_ALL_MONITORED;
				default:
					break;
				}
			}
		}
		// new state
		MonitoredState[] newState = new MonitoredState[deleteddList.size()];
		for (int i = 0; i < newStateInfo.length; i++) {
			if (!ignoreNotification.contains(i)) {
				switch (newStateInfo[i]) {
				case 0:
					// 0 - deleted property, so now is not monitored for
					// this value type
					newState[i] = MonitoredState.MS_NOT_MONITORED;
					break;
				case 1:
					// 1 - one deleted state, so now only other state is on
					// monitoring
					if (deleteddList.get(i).getType() == 1) {
						newState[i] = MonitoredState.MS_VALUE_MONITORED;
					} else {
						newState[i] = MonitoredState.MS_STATUS_MONITORED;
					}
				default:
					break;
				}
			}
		}
		// notify about new state
		for (int i = 0; i < newState.length; i++) {
			if (!ignoreNotification.contains(i)) {
				GuiContainerImpl gc = deleteddList.get(i).getGuiContainer();
				if (gc != null) {
					gc.monitoredStatusChanged(oldState[i], newState[i]);
				}
			}
		}
	}


	/**
	 * ret[i] is true when any report definition contains monitored property ids[i]. The scan stops
	 * once every id has been found; for example, ids [5, 9] both found in the first report end it
	 * there.
	 */
	@Override
	public boolean[] areMonitoredPropertiesUsedInReports(long[] ids)
			throws OperationFailedException {
		int retLength = ids.length;
		boolean[] ret = new boolean[retLength];
		project.getPropertyList(ids);
		List<ReportDefinition> defs = project.getReportDefinitionList();
		int counter = 0;
		for (ReportDefinition def : defs) {
			List<MonitoredProperty> currentProp = def.getPropertyList();
			for (MonitoredProperty monProp : currentProp) {
				for (int i = 0; i < retLength; i++) {
					if (ids[i] == monProp.getDbId() && ret[i] != true) {
						ret[i] = true;
						counter++;
						// every id was found, no need to look further
						if (counter == retLength) {
							return ret;
						}
					}
				}
			}
		}
		return ret;
	}


	@Override
	public MonitoredPropertyCorba[] getMonitoredProperties() {
		return Model2CorbaTranslator.monitoredPropertyModel2Corba(
				project, project.getMonitoredPropertyArray());
	}


	/**
	 * An interval of 0 means delete, and any other interval means update. The request is rejected
	 * if a property to update no longer resolves. Otherwise all changes are pushed to the
	 * monitoring service first and then applied to the project; if the project step fails, the
	 * service is reset to the snapshot taken before. Deletions then notify the GUI, and updated
	 * containers get their polling adjusted as in addPropertiesToMonitoring.
	 */
	@Override
	public void updateMonitoredProperties(MonitoredPropertyCorba[] properties)
			throws OperationFailedException {
		// first keep track of possible ids that are not valid anymore on
		// kernel
		Object[] temp = Model2CorbaTranslator
				.monitoredPropertyCorba2ModelNoException(project, properties);
		MonitoredProperty[] mp = (MonitoredProperty[]) temp[0];

		@SuppressWarnings("unchecked")
		List<long[]> ids = (List<long[]>) temp[1];
		//filter modified ids(modified with interval != 0)
		List<long[]> changedOnly = new ArrayList<long[]>();
		// Only ids to be updated block the request when they no longer resolve; deletions of such
		// ids pass.
		for (MonitoredProperty currentProp : mp) {
			if (currentProp.getInterval() != 0) {
				for (long[] entry : ids) {
					if (currentProp.getDbId() == entry[0]) {
						changedOnly.add(entry);
					}
				}
			}
		}
		if (!changedOnly.isEmpty()) {
			throw new OperationFailedException(
					"Changes could not be applied on properties that became not valid:  ids should be included here");
		}
		// update to monitoring service
		try {
			((MonitoringCallsForwarder) getCallsForwarder()).setMonitoredProperties(properties);
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while performing changes to monitoring. Exception while pushing changes to Monitoring Service. "
							+ ofe.getMessage());
		}
		// backup database state for current project
		// backup list is the list that includes delete list and updated
		// list
		List<MonitoredProperty> currentList = project
				.getMonitoredPropertyList();
		MonitoredProperty[] current;
		// The snapshot is taken after the service push but before any project change, so it holds
		// the state to restore.
		synchronized (project) {
			current = currentList
					.toArray(new MonitoredProperty[currentList.size()]);
		}
		// perform the corresponding operations to project
		List<MonitoredProperty> modifiedList;
		List<MonitoredProperty> deletedList;
		try {
			modifiedList = new ArrayList<MonitoredProperty>();
			deletedList = new ArrayList<MonitoredProperty>();
			// divide properties in a list that stores the deleted and
			// changed entries
			for (MonitoredProperty currentProp : mp) {
				if (currentProp.getInterval() == 0) {
					deletedList.add(currentProp);
				} else {
					modifiedList.add(currentProp);
				}
			}
			if (!modifiedList.isEmpty()) {
				MonitoredProperty[] modified = modifiedList
						.toArray(new MonitoredProperty[modifiedList
								.size()]);
				project.updateMonitoredProperties(modified);
			}
			if (!deletedList.isEmpty()) {
				MonitoredProperty[] deleted = deletedList
						.toArray(new MonitoredProperty[deletedList.size()]);
				project.deleteMonitoredProperties(deleted);
			}

		} catch (OperationFailedException ofe) {
			// in case of failure revert changes in monitoring service
			try {
				((MonitoringCallsForwarder) getCallsForwarder()).setMonitoredProperties(Model2CorbaTranslator
						.monitoredPropertyModel2Corba(project, current));
			} catch (OperationFailedException e) {
				// ignore
			}
			throw new OperationFailedException(
					"Failed while performing changes to monitoring. Exception while persisting changes to internal Kernel DB. "
							+ ofe.getMessage());
		}
		// arrived here only if db operations were ok
		if(!deletedList.isEmpty()) {
			notifyGuiAboutDeletedContainersMonitoredStateChanged(deletedList);
		}
		if (!modifiedList.isEmpty()) {
			// check polling
			for (MonitoredPropertyCorba corbaProperty : properties) {
				for (MonitoredProperty property : modifiedList) {
					if (corbaProperty.monitoredPropertyID == property
							.getDbId()) {
						int gc = (int)corbaProperty.guiContainer;
						try {
							if (isPollingEnabled(gc)) {
								int currentPolling = getPollingInterval(gc);
									setPollingInterval(
											gc,
											Math.min(currentPolling,
													corbaProperty.interval));
							} else {
								setPolling(gc, true);
								setPollingInterval(gc,
										corbaProperty.interval);
							}
						} catch (Exception e) {
							// an exception was catched. this means the polling could not
							// be set. aggregator will be notified using event 
							// registration
							project.raiseReportingKernelEvent(property,
									KernelReportingEventSelector.MonitoringEventType.PollingCouldNotBeSet, null);
						}
					}
				}
			}
		}

	}


	@Override
	public ReportDefinitionCorba[] getReportDefinitions()
			throws OperationFailedException {
			List<ReportDefinition> reportDefinitionList = project
					.getReportDefinitionList();
			return Model2CorbaTranslator
					.reportDefinitionModel2Corba(reportDefinitionList);
	}


	/**
	 * Saves the definitions in the project first. New ones, with reportID 0, then get their stored
	 * ids by name, and the list is sent to the reporting service. If the service refuses, all
	 * stored definitions are deleted and the snapshot taken before is written back.
	 */
	@Override
	public void updateReportDefinitions(ReportDefinitionCorba[] definitions)
			throws OperationFailedException {
		// before update, get db state
		ReportDefinitionCorba[] beforeUpdateReports = getReportDefinitions();
		// update on db
		try {
			updateReportDefinitionsDB(definitions);
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while updating report definitions. Exception while persisting changes to internal Kernel DB. "
			+ ofe.getMessage());
		}
		// at this point if there where insertions
		// in db, set remote proxies ids
		List<ReportDefinition> updatedReportDefinitionList = project
				.getReportDefinitionList();
		for (ReportDefinitionCorba def : definitions) {
			// Matching is by report name; if several stored definitions share the name, the last
			// match's id is used.
			if (def.reportID == 0) {
				for (ReportDefinition updated : updatedReportDefinitionList) {
					if (updated.getName().equals(def.reportName)) {
						def.reportID = updated.getDbId();
					}
				}
			}
		}
		// update to reporting service
		try {
			((ReportingCallsForwarder) getCallsForwarder()).updateReportDefinitions(definitions);
		} catch (OperationFailedException ofe) {
			// restore db
			try {
				clearReportDefinitionsDB();
				updateReportDefinitionsDB(beforeUpdateReports);
			} catch (OperationFailedException e) {
				// ignore
			}
			throw new OperationFailedException(
					"Failed while updating report definitions. Exception while pushing changes to Reporting Service. "
							+ ofe.getMessage());
		}
	}


	/**
	 * use this with care because it does not perform database backup.
	 * 
	 * @param corbaDefs
	 * @throws OperationFailedException
	 */
	private void updateReportDefinitionsDB(
			ReportDefinitionCorba[] corbaDefs)
			throws OperationFailedException {
		// Id 0 adds a definition, an empty property list deletes it, and any other definition is
		// updated only if a stored one has the same id.
		ReportDefinition[] defs = Model2CorbaTranslator
				.reportDefinitionCorba2Model(corbaDefs, project);
		List<ReportDefinition> current = project.getReportDefinitionList();
		for (ReportDefinition reportDefinition : defs) {
			if (reportDefinition.getDbId() == 0) {
				project.addReportDefinition(reportDefinition);
			} else if (reportDefinition.getPropertyList().isEmpty()) {
				project.deleteReportDefinition(reportDefinition);
			} else {
				for (ReportDefinition rd : current) {
					if (rd.getDbId() == reportDefinition.getDbId()) {
						project.updateReportDefinition(reportDefinition);
					}
				}
			}
		}
	}


	/**
	 * delete all report definitions from DB
	 * 
	 * @throws OperationFailedException
	 */
	private void clearReportDefinitionsDB() throws OperationFailedException {
		// remove all
		List<ReportDefinition> reportDefinitionList = project
				.getReportDefinitionList();
		ReportDefinition[] definitions = reportDefinitionList
				.toArray(new ReportDefinition[reportDefinitionList.size()]);
		for (ReportDefinition def : definitions) {
			project.deleteReportDefinition(def);
		}
	}


	@Override
	public ReportScheduleCorba[] getReportSchedules() throws OperationFailedException {
		List<ReportSchedulingData> rsdList = project
				.getReportSchedulingDataList();
		return Model2CorbaTranslator.reportSchedulingModel2Corba(rsdList);
	}


	/**
	 * Uses the same add, delete and update rule as report definitions, except that a start time of
	 * 0 marks deletion. After saving, the full schedule list from the project is sent to the
	 * reporting service, and the error message says whether the database was already changed.
	 */
	@Override
	public void updateReportSchedules(ReportScheduleCorba[] schedules)
			throws OperationFailedException {
		// update in db
		boolean changesPersisted = false;
		try {
			ReportSchedulingData[] schedulesData = Model2CorbaTranslator
					.reportSchedulingCorba2Model(schedules, project);
			List<ReportSchedulingData> current = project
					.getReportSchedulingDataList();
			for (ReportSchedulingData schedule : schedulesData) {
				if (schedule.getDbId() == 0) {
					project.addReportScheduling(schedule);
				} else if (schedule.getReportTrigger().getStartTime().getTime() == 0) {
					project.deleteReportSchedulingData(schedule);
				} else if (!current.isEmpty()) {
					for (ReportSchedulingData rsd : current) {
						if (rsd.getDbId() == schedule.getDbId()) {
							project.updateReportScheduling(schedule);
						}
					}
				}
			} 
					// Set before the push, so a failure there is reported as saved but not
					// delivered.
					changesPersisted = true;
					((ReportingCallsForwarder) getCallsForwarder()).updateReportSchedules(Model2CorbaTranslator
							.reportSchedulingModel2Corba(project
									.getReportSchedulingDataList()));
		} catch (OperationFailedException ofe) {
			if(changesPersisted) {
				throw new OperationFailedException(
						"Report Schedules changes was persisted but could not be pushed to the service because: "
								+ ofe.reason + ". Please restart kernel for assuring service and database consistence");
			} else {
				throw new OperationFailedException(
						"Failed while updating schedule definitions. Exception while persisting changes to internal Kernel DB. "
								+ ofe.reason);
			}
		}
	}


	@Override
	public String getReportsFolder() {
		return ((ReportingCallsForwarder) getCallsForwarder()).getReportsFolder();
	}


	@Override
	public byte[] createReport(String reportName, ReportDataInterval interval,
			ReportLocale locale) throws OperationFailedException {
		return ((ReportingCallsForwarder) getCallsForwarder()).createReport(reportName, interval, locale);
	}


	@Override
	public void deleteReportFile(String path) throws OperationFailedException {
		((ReportingCallsForwarder) getCallsForwarder()).deleteReportFile(path);
	}


	@Override
	public byte[] loadReportFile(String path) throws OperationFailedException {
		return ((ReportingCallsForwarder) getCallsForwarder()).loadReportFile(path);
	}


	@Override
	public ReportFile[] getAvailableReports() throws OperationFailedException {
		return ((ReportingCallsForwarder) getCallsForwarder()).getAvailableReports();
	}


	/**
	 * register a project node changed listener, replacing the current one
	 * 
	 * @param listener the listener to register
	 */
	public void addProjectNodesChangedListener(ProjectNodeChangeListener listener) {
		this.prjNodeChListener = listener;
	}


	/**
	 * clears the current <b>ProjectNodeChangeListener</b>
	 */
	public void removeProjectNodeChangedListener() {
		this.prjNodeChListener = null;
	}


	@Override
	public ScriptCorba[] getScripts() throws OperationFailedException {
		return Model2CorbaTranslator.scriptModel2Corba(project.getScripts());
	}


	/**
	 * Id 0 adds a script, empty content deletes it, and otherwise an existing script with the same
	 * id is updated. Nothing is pushed to a service.
	 */
	@Override
	public void updateScripts(ScriptCorba[] scripts)
			throws OperationFailedException {
		try {
			// save them on db
			Script[] scriptData = Model2CorbaTranslator
					.scriptsCorba2Model(scripts);
			List<Script> current = project.getScriptList();
			for (Script script : scriptData) {
				if (script.getDbId() == 0)
					project.addScript(script);
				else if (script.getContent().isEmpty())
					project.deleteScript(script);
				else {
					for (Script sd : current) {
						if (sd.getDbId() == script.getDbId()) {
							project.updateScript(script);
						}
					}
				}
			}
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while updating scripts. Exception while persisting changes to internal Kernel DB. "
							+ ofe.getMessage());
		}
	}


	@Override
	public String getTaskResultsFolder() {
		return ((TaskExecutorCallsForwarder) getCallsForwarder()).getResultsFolderPath();
	}


	@Override
	public TaskDefinitionCorba[] getTaskDefinitions()
			throws OperationFailedException {
		return Model2CorbaTranslator.taskDefinitionModel2Corba(project.getTaskDefinitions());
	}


	/**
	 * Id 0 adds a task definition, device id 0 deletes it, and otherwise an existing definition
	 * with the same id is updated.
	 */
	@Override
	public void updateTaskDefinitions(TaskDefinitionCorba[] tasks)
			throws OperationFailedException {
		try {
			// save them on db
			TaskDefinition[] taskData = Model2CorbaTranslator
					.taskDefinitionCorba2Model(tasks);
			List<TaskDefinition> current = project.getTaskDefinitionList();
			for (TaskDefinition task : taskData) {
				if (task.getDbId() == 0)
					project.addTaskDefinition(task);
				else if (task.getDeviceId() == 0)
					project.deleteTaskDefinition(task);
				else {
					for (TaskDefinition td : current) {
						if (td.getDbId() == task.getDbId()) {
							project.updateTaskDefinition(task);
						}
					}
				}
			}
		} catch (OperationFailedException ofe) {
			throw new OperationFailedException(
					"Failed while updating task definitions. Exception while persisting changes to internal Kernel DB. "
							+ ofe.getMessage());
		}
	}


	@Override
	public TaskScheduleCorba[] getTaskSchedules()
			throws OperationFailedException {
		return Model2CorbaTranslator.taskScheduleModel2Corba(project.getTaskSchedules());
	}


    /**
     * An empty task name marks deletion. Each add, delete and modify writes an audit entry, and
     * after saving, the complete schedule list is sent to the task executor service.
     */
    @Override
    public void updateTaskSchedules(TaskScheduleCorba[] schedules) throws OperationFailedException {
        boolean changesPersisted = false;
        try {
            TaskSchedule[] schedulesData = Model2CorbaTranslator.taskScheduleCorba2Model(schedules);
            List<TaskSchedule> current = project.getTaskSchedulesList();
            for (TaskSchedule schedule : schedulesData) {
                if (schedule.getDbId() == 0) {
                    project.addTaskSchedule(schedule);
                    EventManager
                            .instance()
                            .addAuditTrailEvent(
                                    Severity.ES_INFO,
                                    Category.EC_SCHEDULER,
                                    System.getProperty("user.name"),
                                    "",
                                    "",
                                    "Task Schedule " + schedule.getTaskName() + " is added.");
                } else {
                    if (schedule.getTaskName().isEmpty()) {
                        project.deleteTaskSchedule(schedule);
                        EventManager
                                .instance()
                                .addAuditTrailEvent(
                                        Severity.ES_INFO,
                                        Category.EC_SCHEDULER,
                                        System.getProperty("user.name"),
                                        "",
                                        "",
                                        "Task Schedule " + schedule.getTaskName() + " is deleted.");
                    } else {
                        for (TaskSchedule td : current) {
                            if (td == null) {
                                continue;
                            }
                            if (td.getDbId() == schedule.getDbId()) {
                                project.updateTaskSchedule(schedule);
                                EventManager
                                        .instance()
                                        .addAuditTrailEvent(
                                                Severity.ES_INFO,
                                                Category.EC_SCHEDULER,
                                                System.getProperty("user.name"),
                                                "",
                                                "",
                                                "Task Schedule " + td.getTaskName() + " is modified.");
                            }
                        }
                    }
                }
            }
            changesPersisted = true;
            ((TaskExecutorCallsForwarder) getCallsForwarder()).updateTaskSchedules(Model2CorbaTranslator.taskScheduleModel2Corba(project.getTaskSchedules()));
        } catch (OperationFailedException ofe) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_SCHEDULER, System.getProperty("user.name"), "", "",
                    "Task Schedules could not be updated, error is "+ofe.reason);
            if (changesPersisted) {
                throw new OperationFailedException(
                        "Task Schedules changes was persisted but could not be pushed to the service because: "
                                + ofe.reason + ". Please restart kernel for assuring service and database consistence");
            }
            throw new OperationFailedException("Failed while updating schedule definitions. Exception while persisting changes to internal Kernel DB. "+ofe.reason);
        }
    }


    /**
     * Looks up each result's output file path, asks the task executor to delete the files, then
     * deletes the results from the project. An id that matches no result leaves a null file name
     * in its slot.
     */
    @Override
    public void deleteTaskResults(long[] resultIds) throws OperationFailedException {
        List<TaskResult> currentResults = new ArrayList<TaskResult>(Arrays.asList(project.getTaskResults()));
        String[] fileNames = new String[resultIds.length];
        for (int i = 0; i < resultIds.length; i++) {
            ListIterator<TaskResult> iter = currentResults.listIterator();
            while (iter.hasNext()) {
                TaskResult current = iter.next();
                if (current.getDbId() == resultIds[i]) {
                    fileNames[i] = current.getOutputFilePath();
                    iter.remove();
                    break;
                }
            }
        }
        ((TaskExecutorCallsForwarder) getCallsForwarder()).deleteResultFiles(fileNames);
        for (int i = 0; i < resultIds.length; i++) {
            project.deleteTaskResult(resultIds[i]);
        }
    }


    @Override
    public byte[] getResultFileContent(String file) throws OperationFailedException {
        return ((TaskExecutorCallsForwarder) getCallsForwarder()).getResultFileContent(file);
    }


    @Override
    public TaskResultCorba[] getResults() throws OperationFailedException {
        return Model2CorbaTranslator.taskResultModel2Corba(project.getTaskResults());
    }


    /**
     * Builds one record per non-deleted device, keyed by IP address, then attaches the admin port
     * rows from the whole tree. Each row has four fields: field 2 is the device address and field
     * 3 the PoE flag. The record stores [field 1, field 0] for every port, and again in the PoE
     * list when the flag is 'true'.
     */
    @Override
    public SchedulerDeviceTaskCorba[] getSchedulerDeviceTasks() throws OperationFailedException {
        List<Device> devices = project.getDeviceList();
        List<String[]> portList = getAdminPortData(project.getRootNode());
        Map<String, SchedulerDeviceTaskData> data = new HashMap<String, SchedulerDeviceTaskData>();
        for (Device device : devices) {
            if (device.isDeleted()) {
                continue;
            }
            data.put(device.getIpAddr(),
                    new SchedulerDeviceTaskData(device.getDeviceId(), device.getIpAddr(), device
                            .supportsConfigRetreival()));
        }
        for (String[] portInfo : portList) {
            SchedulerDeviceTaskData record = data.get(portInfo[2]);
            if (record == null) {
                continue;
            }
            record.adminPortData.add(new String[] { portInfo[1], portInfo[0] });
            if (portInfo[3].equals("true")) {
                record.poePortData.add(new String[] { portInfo[1], portInfo[0] });
            }
        }
        return Model2CorbaTranslator.schedulerDeviceTaskModel2Corba(data.values());
    }


    /**
     * Recurses into every visible non-link child, whatever its type. Each port with data adds one
     * row.
     */
    private List<String[]> getAdminPortData(int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<String[]> result = new ArrayList<String[]>();
            for (GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isPort()) {
                    String[] pd = RemoteProjectUtils.getAdminPortData(project, id);
                    if (pd != null) {
                        result.add(pd);
                    }
                }
                result.addAll(getAdminPortData(id));
            }
            return result;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Deleted means below the undo map. An id that cannot be resolved also counts as deleted.
     */
    @Override
    public boolean isNodeDeleted(int guiContainer) {
        final Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.hasParent(project.getUndoMap());
        } catch (Exception ex) {
            return true;
        } finally {
            lock.unlock();
        }
    }


    /**
     * null for containers that are not IP devices and on any failure.
     */
    @Override
    public String getQRCodeContents(int guiConatenerGuiId) {
        final Lock lock = getProjectReadLock();
        String qrCode = null;

        try {
            GuiContainerImpl guiContainer = project.getGuiContainer(guiConatenerGuiId);

            if (guiContainer.isIpDevice()) {
                Device device = guiContainer.getModelContainer().getDevice();
                qrCode = device.getQrCodeContents();
            }
        } catch (Exception e) {
            return qrCode;
        } finally {
            lock.unlock();
        }
        return qrCode;
    }


    /**
     * Empty when the container has no device, or the device has no 'GPSCoordinates' property.
     */
    @Override
    public String getGPSCoordinates(int guiConatenerGuiId) {
        final Lock lock = getProjectReadLock();
        String gpsCordinates = "";

        try {
            GuiContainerImpl guiContainer = project.getGuiContainer(guiConatenerGuiId);
            Device device = guiContainer.getDevice();
            if (device != null) {
                ModelContainer prop = device.getDevice().getProperty(
                        "GPSCoordinates");
                if (prop != null) {
                    gpsCordinates = prop.getValue();
                }
            }
        } catch (Exception e) {
            return gpsCordinates;
        } finally {
            lock.unlock();
        }
        return gpsCordinates;
    }


    @Override
    public void setDomainUserLabel(String label) {
        project.setDomainUserLabel(label);
    }


    @Override
    public String createFile(String destination, String[] content, boolean forceUnique) {
        return KernelControlImpl.instance().createFile(destination, content, forceUnique);
    }


    /**
     * Grouping key for category properties. Equality and hash use only device, port and module,
     * never parentObjectInfo, so properties with the same three strings fall into one group.
     */
    private class ConfigCategoryPropKey {
        public String device = "";
        public String port = "";
        public String module = "";
        public ObjectInfo parentObjectInfo;

        public ConfigCategoryPropKey(String device, String port, String module,
                ObjectInfo parentObjInfo) {
            this.device = device;
            this.port = port;
            this.module = module;
            this.parentObjectInfo = parentObjInfo;
        }

        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ConfigCategoryPropKey)) {
                return false;
            }
            final ConfigCategoryPropKey other = (ConfigCategoryPropKey) obj;

            if (device != null && !device.equals(other.device)) {
                return false;
            }
            if (port != null && !port.equals(other.port)) {
                return false;
            }
            if (module != null && !module.equals(other.module)) {
                return false;
            }

            return true;
        }

        public int hashCode() {
            // Combines the non-null fields with the usual 17 and 31 factors; a null field adds no
            // term.
            int result = 17;

            if (device != null) {
                result = 31 * result + device.hashCode();
            }
            if (port != null) {
                result = 31 * result + port.hashCode();
            }
            if (module != null) {
                result = 31 * result + module.hashCode();
            }
            return result;
        }
    }


    /**
     * Builds display info for each event source container, given by database id. This covers the
     * device name and copy suffix, the connection at the port above the source if there is one
     * (name, suffix, images, forward status), and the display chain from the source up to its
     * device. Sources that are unknown or inside the undo map are marked as from a deleted device
     * with empty fields.
     */
    @Override
    public EventCompleteCorbaInfo[] getEventCompleteInfo(long[] guiContainers) {
        long t0 = System.currentTimeMillis();

        final Lock lock = project.getLock().readLock();
        try {
            EventCompleteCorbaInfo[] result = new EventCompleteCorbaInfo[guiContainers.length];
            for (int i = 0; i < guiContainers.length; i++) {
                boolean fromDeletedDevice = true;
                int connectionId = -1;
                String deviceName = "";
                String deviceNameSuffix = "";
                String connectionName = "";
                String connectionNameSuffix = "";
                String[] connectionImageResources = {};
                boolean connectionPropForwardsStatus = false;
                EventDisplayCorbaInfo[] parentInfo = {};

                GuiContainerImpl eventSourceGci = getValidEvtSourceGuiContainer(guiContainers[i]);
                if (eventSourceGci != null) {
                    fromDeletedDevice = false;
                    deviceName = RemoteProjectUtils.getNameForParentDeviceOfGc(project,
                            eventSourceGci);
                    deviceNameSuffix = getNameSuffixForParentDevice(eventSourceGci);

                    Object[] conInfo = getConnectionInfoForPropertyGuiContainer(eventSourceGci);
                    try {
                        // conInfo[0] is null when no connection was found. getId then throws, and
                        // connectionId stays -1.
                        connectionId = project.getId(((GuiContainerImpl) conInfo[0]));
                    } catch (Exception e) {
                    }
                    if (connectionId == -1) {
                        parentInfo = getDisplayInfoForEventParentsUntilDevice(eventSourceGci);
                    } else {
                        GuiContainerConnectionInfo ginfo = getGuiConnectionInfo(
                                getParentGuiContainer(connectionId), connectionId);
                        if (ginfo != null) {
                            connectionName = ginfo.label;
                        }
                        connectionNameSuffix = getNameSuffixForConnection(((GuiContainerImpl) conInfo[0]));

                        connectionImageResources = (String[]) conInfo[1];
                        connectionPropForwardsStatus = eventSourceGci.forwardStatus;
                        parentInfo = getDisplayInfoForEventParentsUntilDevice(eventSourceGci);
                    }
                }
                result[i] = new EventCompleteCorbaInfo(fromDeletedDevice, deviceName,
                        deviceNameSuffix, connectionId, connectionName, connectionNameSuffix,
                        connectionImageResources, connectionPropForwardsStatus, parentInfo);
            }

            long t1 = System.currentTimeMillis();
            LOGGER.log(Level.INFO, "getEventCompleteInfo execution time: {0} msec for {1} entries",
                    new Object[] { Long.valueOf(t1 - t0), Integer.valueOf(guiContainers.length) });

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return new EventCompleteCorbaInfo[0];
    }


    /**
     * null when the database id is unknown or the container lies in the undo map.
     */
    private GuiContainerImpl getValidEvtSourceGuiContainer(long gcId) {
        final Lock lock = project.getLock().readLock();
        try {
            try {
                int id = getGuiContainerId(gcId);
                if (id == -1) {
                    return null;
                }

                GuiContainerImpl gci = project.getGuiContainer(id);
                if (!project.getUndoMap().isObjectInTree(gci)) {
                    return gci;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
        return null;
    }


    /**
     * Returns {connection, [image, symbol or image]} for a connection outside the undo map that
     * has a child linked to the port above gci, or {null, empty array} when there is none. If
     * several connections match, the last one found wins.
     */
    private Object[] getConnectionInfoForPropertyGuiContainer(GuiContainerImpl gci) {
        Object[] result = { null, new String[0] };
        try {
            GuiContainerImpl parentPort = RemoteProjectUtils.getParentPortContainer(project, gci);
            if (parentPort != null) {
                List<GuiContainerImpl> connections = project.getAllConnections();
                for (GuiContainerImpl connection : connections) {
                    if (HiVisionModel.instance().isConnectionInUndoMap(connection)) {
                        continue;
                    }

                    List<GuiContainerImpl> children = connection.getChildList();
                    for (GuiContainerImpl child : children) {
                        GuiContainerImpl linked = child
                                .getLinkedGuiContainerImpl();
                        if (linked.getDbId() == parentPort.getDbId()) {
                            result[0] = connection;
                            result[1] = new String[] {
                                    connection.imageName,
                                    connection.symbolName != null && !connection.symbolName.isEmpty() ? connection.symbolName
                                            : connection.imageName };
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Adds image, symbol and sort info for gci and each ancestor up to and including the first IP
     * device. If the root is reached without a device, or anything fails, an empty array is
     * returned.
     */
    private EventDisplayCorbaInfo[] getDisplayInfoForEventParentsUntilDevice(GuiContainerImpl gci) {
        final Lock lock = project.getLock().readLock();
        try {
            List<EventDisplayCorbaInfo> allEventSortInfo = new ArrayList<EventDisplayCorbaInfo>();

            int gc;
            do {
                gc = project.getId(gci);
                GuiContainerAttributes gca = RemoteProjectUtils.getAttributes(project, gc);
                allEventSortInfo.add(new EventDisplayCorbaInfo(new String[] { gci.imageName,
                        gci.symbolName == null ? "" : gci.symbolName }, gca.sortInfos));

                if (!gci.isIpDevice()) {
                    gci = gci.getParentGuiContainer();
                } else {
                    return allEventSortInfo.toArray(new EventDisplayCorbaInfo[allEventSortInfo
                            .size()]);
                }
            } while (gci != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return new EventDisplayCorbaInfo[0];
    }


    /**
     * Only a model container with several model statuses, meaning several copies of the device,
     * gets a suffix. Each copy outside the undo map is mapped from its database id to its cleaned
     * description and folder name, and the helper builds the suffix from that map.
     */
    private String getNameSuffixForParentDevice(GuiContainerImpl gci) {
        final Lock lock = project.getLock().readLock();
        try {
            ModelContainer mc = gci.getModelContainer();
            if (mc == null) {
                return "";
            }
            List<ModelStatus> allStatuses = mc.getModelStatusList();
            if (allStatuses.size() == 1) {
                return "";
            }

            Map<Long, String[]> idToNameMapping = new HashMap<Long, String[]>();
            for (ModelStatus ms : allStatuses) {
                GuiContainerImpl copyGc = ms.getGuiContainerList().get(0);
                if (project.getUndoMap().isObjectInTree(copyGc)) {
                    continue;
                }
                idToNameMapping.put(
                        copyGc.getDbId(),
                        new String[] {
                                Device.removeIpAddressFromEventDeviceDescription(copyGc
                                        .getSourceDeviceCopyInfo()),
                                RemoteProjectUtils.getFolderNameForParentDeviceOfGc(project, copyGc) });
            }
            return RemoteProjectUtils.buildNameSuffix(gci.getDbId(), idToNameMapping);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return "";
    }


    /**
     * The same suffix scheme for connections: each connection outside the undo map maps its
     * database id to its own label and its parent's label.
     */
    private String getNameSuffixForConnection(GuiContainerImpl connectionGci) {
        final Lock lock = project.getLock().readLock();
        try {
            Map<Long, String[]> idToNameMapping = new HashMap<Long, String[]>();
            List<GuiContainerImpl> connections = project.getAllConnections();
            for (GuiContainerImpl connection : connections) {
                if (HiVisionModel.instance().isConnectionInUndoMap(connection)) {
                    continue;
                }
                idToNameMapping
                        .put(connection.getDbId(), new String[] { connection.getDisplayLabel(),
                                connection.getParentGuiContainer().getDisplayLabel() });
            }

            return RemoteProjectUtils.buildNameSuffix(connectionGci.getDbId(), idToNameMapping);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return "";
    }


    /**
     * For each database id, returns the database ids of the other copies of the same device.
     * Unknown ids, containers without a model container and devices with a single status get an
     * empty row, and rows keep the input order.
     */
    @Override
    public long[][] getDeviceCopyInfo(long[] guiContainers) {
        List<List<Long>> result = new ArrayList<List<Long>>();
        final Lock lock = project.getLock().readLock();
        try {
            try {
                for (int i = 0; i < guiContainers.length; i++) {
                    int id = getGuiContainerId(guiContainers[i]);
                    if (id == -1) {
                        result.add(new ArrayList<Long>());
                        continue;
                    }

                    GuiContainerImpl gci = project.getGuiContainer(id);
                    ModelContainer mc = gci.getModelContainer();
                    if (mc == null) {
                        result.add(new ArrayList<Long>());
                        continue;
                    }

                    List<ModelStatus> allStatuses = mc.getModelStatusList();
                    if (allStatuses.size() == 1) {
                        result.add(new ArrayList<Long>());
                        continue;
                    }

                    List<Long> copiesIds = new ArrayList<Long>();
                    for (ModelStatus ms : allStatuses) {
                        GuiContainerImpl copyGc = ms.getGuiContainerList().get(0);
                        if (copyGc.equals(gci)) {
                            continue;
                        }
                        copiesIds.add(Long.valueOf(copyGc.getDbId()));
                    }
                    result.add(copiesIds);
                }

                long[][] arrayResult = new long[result.size()][];
                Long[] blankArray = new Long[0];
                for (int i = 0; i < result.size(); i++) {
                    // ArrayUtils.toPrimitive unboxes the Long list into a long array for the CORBA
                    // result.
                    arrayResult[i] = ArrayUtils.toPrimitive(result.get(i).toArray(blankArray));
                }

                return arrayResult;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
        return new long[0][0];
    }


    @Override
    public CopyDeviceInfo[] getCopyDeviceList(int[] guiContainers) {
        return CopyDeviceManager.getCopyDeviceList(project, guiContainers);
    }


    @Override
    public CopyDeviceInfo[] checkForUsedOrMultipleIpAddresses(CopyDeviceInfo[] copyDeviceInfos) {
        return CopyDeviceManager
                .checkForUsedOrMultipleIpAddresses(HiVisionModel.instance(), copyDeviceInfos);
    }


    @Override
    public boolean deepCopyGuiContainer(CopyGuiContainerInfo[] copyGuiContainerInfos,
            CopyDeviceInfo[] copyDeviceInfos, DeepCopyParams params) {
        CallsForwarder cf = getCallsForwarder();
        return CopyDeviceManager.deepCopyGuiContainer(HiVisionModel.instance(),
                copyGuiContainerInfos, copyDeviceInfos, params, cf);
    }


    @Override
    public void launchTestAction(DummyEventAction eventActionTest) {
        ((EventActionTestCallsForwarder) getCallsForwarder()).launchEventActionTest(eventActionTest);
    }


    /**
     * Any exception is logged and becomes 'CANNOT_RETRIEVE_EXPORT_POLICY'.
     */
    @Override
    public CategoryInfo[] getExportCategoryInfoList() throws OperationFailedException {
        try {
            return Model2CorbaTranslator.category2CategoryInfo(project.getExportPolicy()
                    .getCategories());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while retrieving export policy", e);
            throw new OperationFailedException("CANNOT_RETRIEVE_EXPORT_POLICY");
        }
    }


    /**
     * Updates the policy, refreshes exporting and resets the exporter's schedule registration; the
     * exporter must be an ExportInfrastructure. Runtime failures become
     * 'CANNOT_UPDATE_EXPORT_POLICY'.
     */
    @Override
    public void updateExportPolicy(CategoryUpdate[] categoryUpdates)
            throws OperationFailedException {
        try {
            project.getExportPolicy().update(categoryUpdates);
            project.updateExporting();
            ((ExportInfrastructure) exportListener.getExporter()).getScheduleRegistrar()
                    .resetRegistration();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while updating export policy", e);
            throw new OperationFailedException("CANNOT_UPDATE_EXPORT_POLICY");
        }
    }


    /**
     * The exporter set here is the one updateExportPolicy reads back from the export listener.
     */
    public void setExporter(Exporter exporter) {
        exportListener.setExporter(exporter);
    }

}
