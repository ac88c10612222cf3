/*
 * Exposes the model to remote clients as a CORBA servant, since the class extends ModelPOA and
 * answers each call from the HiVisionModel singleton, the kernel, the Poller or the static agent
 * statistics, copying results into plain transfer structs. Most public methods first call
 * AuthenticationInterceptor.checkPermission, with Login for reads and EditMode for changes;
 * isPersistent, hasDbError, isStatic, setNetworkScanProgress and test skip it. The methods share
 * two pieces of instance state, networkScanProgress and the wizard back end. startWizardBackEnd
 * must run before startWizardScan, and getWizardBackEndProgress or stopWizardBackEnd later drop
 * the back end again.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.statistics.AgentProtocolStatistics;
import com.renvaza.common.utils.statistics.ProtocolStatistics;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.model.AgentProtocolStats;
import com.renvaza.ihivision.model.corba.model.IpRange;
import com.renvaza.ihivision.model.corba.model.ModelPOA;
import com.renvaza.ihivision.model.corba.model.PollingInfo;
import com.renvaza.ihivision.model.corba.model.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.model.ProtocolStatisticsInfo;
import com.renvaza.ihivision.model.corba.model.TrapInfo;
import com.renvaza.ihivision.model.corba.model.WizardBackEndProgress;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.SnmpStatistics;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.network.snmp.Message;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Methods backed by the kernel return false or do nothing when it is null, so a servant built with
 * a null kernel can still answer read queries.
 */
public class ModelImpl extends ModelPOA {

    /**
     * Set once by the constructor and read by the scan, wizard and HiDiscovery methods; a null
     * value turns those methods into no-ops that report false.
     */
    public IndHiVisionKernel kernel = null;

    public final static String COSNAME_MODEL = IndHiVisionConstants.COSNAME_PREFIX + "Model";

    public ModelImpl(IndHiVisionKernel k) {
        kernel = k;
    }

    /**
     * Empty and unguarded: it performs no permission check and touches no state.
     */
    public void test() {
    }

    /**
     * Will re-discover the device with the given ipAddress
     * @param ipAddr the ip address
     * @param snmpPortNo the snmp port number
     * @param generateEvent whether an event is generated
     */
    public void reloadDevice(String ipAddr, int snmpPortNo, boolean generateEvent) {
        // The permission check runs before the lookup, so a caller without EditMode is rejected
        // even for an unknown address.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        HiVisionModel model = HiVisionModel.instance();
        Device device = model.getDeviceWithIpAddr(ipAddr, snmpPortNo);
        // An address and port pair with no matching device is silently ignored; the caller gets no
        // error and no reload happens.
        if (device == null) {
            return;
        }
        model.runReloadStructure(device, generateEvent);
    }

    /**
     * Checks the PSM for the device with the given ip address.
     * @param ipAddr the ip Address
     * @param snmpPortNo the snmp port
     * @param generateEvent whether an event is generated
     */
    public void checkPsmForDevice(String ipAddr, int snmpPortNo, boolean generateEvent) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        HiVisionModel model = HiVisionModel.instance();
        Device device = model.getDeviceWithIpAddr(ipAddr, snmpPortNo);
        // As in reloadDevice, an unknown device is a silent no-op rather than an error.
        if (device != null) {
            model.checkPsmForDevice(device, generateEvent);
        }
    }

    //
    // Stuff for WizardKernelBackEnd
    //

    private WizardKernelBackEnd wizardKernelBackEnd;

    /**
     * With no back end it reports 100.0 for both values and no messages, so a client polling for
     * completion sees the wizard as finished.
     */
    public WizardBackEndProgress getWizardBackEndProgress() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        if (wizardKernelBackEnd == null) {
            return new WizardBackEndProgress(100.0, 100.0, new RemoteMessage[0]);
        }
        WizardBackEndProgress wizardProgress = wizardKernelBackEnd.getWizardKernelBackEndProgress();
        // Once discovery reaches 100 percent the back end is released; the progress just read is
        // still returned, and every later call gets the default 100/100 answer.
        if (wizardProgress.discoveryPercent >= 100.0) {
            wizardKernelBackEnd = null;
        }
        return wizardProgress;
    }

    /**
     * Starts at 100.0, meaning no scan is running; the start methods drop it to 0.0, and
     * configureNetworkScan and interruptCurrentScan put it back to 100.0.
     */
    private double networkScanProgress = 100.0;

    public double getNetworkScanProgress() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return networkScanProgress;
    }

    /**
     * Sets the network scan progress and passes it on to the wizard back end, if one is running.
     * @param networkScanProgress the network scan progress
     */
    public void setNetworkScanProgress(double networkScanProgress) {
        this.networkScanProgress = networkScanProgress;
        if (wizardKernelBackEnd != null) {
            wizardKernelBackEnd.setNetworkScanProgress(networkScanProgress);
        }
    }

    public boolean configureNetworkScan() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (kernel != null) {
            // Progress is reset to the idle value before the kernel is told to reconfigure, so a
            // client never sees a stale partial percentage afterwards.
            networkScanProgress = 100.0;
            kernel.configureNetworkScan();
            return true;
        }
        return false;
    }

    public boolean startNetworkScan() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (kernel != null) {
            // Progress is set to 0.0 before the scan starts, so a client polling straight after
            // this call already sees a running scan and not the previous 100.0.
            networkScanProgress = 0.0;
            kernel.startNetworkScan();
            return true;
        }
        return false;
    }

    public boolean startNetworkRangeScan(IpRange[] ranges) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (kernel != null) {
            networkScanProgress = 0.0;
            // Each IpRange becomes one ScanRange at the same index. For example, two ranges give a
            // two-element array whose first entry copies startIp, endIp and netmask of ranges[0].
            // An empty input still starts a scan with an empty range array.
            ScanRange[] scanRanges = new ScanRange[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                IpRange range = ranges[i];
                scanRanges[i] = new ScanRange();
                scanRanges[i].setFirstIpAddr(range.startIp);
                scanRanges[i].setLastIpAddr(range.endIp);
                scanRanges[i].setNetMask(range.netmask);
            }
            kernel.startNetworkScan(scanRanges, true);
            return true;
        }
        return false;
    }

    public boolean interruptCurrentScan() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (kernel != null) {
            // After asking the kernel to stop, the method waits about 100 ms before marking the
            // scan as finished. An InterruptedException only cuts the wait short, and progress is
            // still set.
            kernel.interruptCurrentScan();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                //do nothing
            }
            // The setter is used instead of a plain field write, so a running wizard back end also
            // receives the 100.0.
            setNetworkScanProgress(100.0);
            return true;
        }
        return false;
    }

    /**
     * Creates and prepares the wizard back end.
     * @param setTrapDestination whether the trap destination is set
     * @param saveConfiguration whether the configuration is saved
     */
    public void startWizardBackEnd(boolean setTrapDestination, boolean saveConfiguration) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (kernel != null) {
            // Any previous back end reference is replaced here without finishWizard being called
            // on it. prepareWizard runs straight away, before any scan is started.
            wizardKernelBackEnd = new WizardKernelBackEnd(kernel, setTrapDestination, saveConfiguration);
            wizardKernelBackEnd.prepareWizard();
        }
    }

    public void stopWizardBackEnd() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        // The finish and the reset happen under the instance lock, so the back end is finished
        // once and then cleared in one step.
        synchronized (this) {
            if (wizardKernelBackEnd != null) {
                wizardKernelBackEnd.finishWizard();
                wizardKernelBackEnd = null;
            }
        }
    }

    /**
     * Requires a back end created by startWizardBackEnd that has not since been cleared by
     * stopWizardBackEnd or by getWizardBackEndProgress. Otherwise the call on the null field
     * throws a NullPointerException after progress was already set to 0.0.
     */
    public void startWizardScan() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        networkScanProgress = 0.0;
        wizardKernelBackEnd.startNetworkScan();
    }

    /**
     * Returns false when there is no kernel or when sending throws any Exception, and true
     * otherwise; the exception itself is dropped.
     */
    public boolean hidiscoverySendHello() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (kernel == null) {
            return false;
        } else {
            boolean availabled = true;
            try {
                kernel.hidiscoverySendHello();
            } catch (Exception e) {
                availabled = false;
            }
            return availabled;
        }
    }

    /**
     * Neither this nor hasDbError checks a permission; both read straight from the model
     * singleton.
     */
    public boolean isPersistent() {
        return HiVisionModel.instance().isPersistent();
    }

    public boolean hasDbError() {
        return HiVisionModel.instance().getDbConnection().hasDbError();
    }

    public TrapInfo getTrapInfo() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // Copies the three trap-source settings from the model into a fresh struct on each call.
        TrapInfo ret = new TrapInfo();
        HiVisionModel model = HiVisionModel.instance();
        ret.trapSourceSocketPort = model.getTrapSourceSocketPort();
        ret.isTrapSourceSocket = model.getIsTrapSourceSocket();
        ret.isTrapSourceService = model.getIsTrapSourceService();
        return ret;
    }

    public PollingInfo getPollingInfo() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // Each figure is read by a separate call, so the struct is a set of individual readings,
        // not one consistent snapshot of the poller.
        PollingInfo ret = new PollingInfo();
        HiVisionModel model = HiVisionModel.instance();
        Poller poller = Poller.getPoller();

        ret.numDevicesInDiscoveryQueue = model.getDeviceDiscoveryQueueSize();
        ret.deviceDiscoveryQueueThreadPoolSize = model.getDeviceDiscoveryQueueThreadPoolSize();
        ret.numPollingProperties = poller.getPollingProperties();
        ret.numHistoryProducingProperties = poller.getHistoryProducingProperties();
        ret.numPollingPropertiesPerDay = poller.calcPollRequestsPerDay();
        ret.numPollingPropertiesLastMin = poller.getPollingOpsLastMin();
        ret.numDroppedPollingPropertiesLastMin = poller.getDroppedPollingOpsLastMin();
        ret.numHistoryEntriesConfigured = poller.getHistoryEntriesConfigured();
        ret.numHistoryEntriesSystem = poller.getHistoryEntriesSystem();

        // Executor sizes, queue sizes and completed task counts are each read once for every one
        // of the three poller queues: NORMAL, URGENT and REACHABILITY.
        ret.tasksThreadPoolNormal = poller.getExecutorSize(Poller.Queue.NORMAL);
        ret.tasksThreadPoolUrgent = poller.getExecutorSize(Poller.Queue.URGENT);
        ret.tasksThreadPoolReachability = poller.getExecutorSize(Poller.Queue.REACHABILITY);

        // The boolean picks the count: true fills the Active fields and false the Sleeping ones.
        ret.numPollingQueueActiveNormal = poller.getQueueSize(Poller.Queue.NORMAL, true);
        ret.numPollingQueueActiveUrgent = poller.getQueueSize(Poller.Queue.URGENT, true);
        ret.numPollingQueueActiveReachability = poller.getQueueSize(Poller.Queue.REACHABILITY, true);
        ret.numPollingQueueSleepingNormal = poller.getQueueSize(Poller.Queue.NORMAL, false);
        ret.numPollingQueueSleepingUrgent = poller.getQueueSize(Poller.Queue.URGENT, false);
        ret.numPollingQueueSleepingReachability = poller.getQueueSize(Poller.Queue.REACHABILITY, false);

        ret.completedPollTasksNormal = poller.getPollTasksCompleted(Poller.Queue.NORMAL);
        ret.completedPollTasksUrgent = poller.getPollTasksCompleted(Poller.Queue.URGENT);
        ret.completedPollTasksReachability = poller.getPollTasksCompleted(Poller.Queue.REACHABILITY);
        return ret;
    }

    public com.renvaza.ihivision.model.corba.model.ProjectInfo getProjectInfo() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        HiVisionModel model = HiVisionModel.instance();
        // The checker is created only to supply the history value count further down.
        HiVisionModelChecker checker = new HiVisionModelChecker(model);
        Project project = model.getProject();

        com.renvaza.ihivision.model.corba.model.ProjectInfo ret = new com.renvaza.ihivision.model.corba.model.ProjectInfo();
        ret.devicesTotal = model.getNumOfDevicesTotal();
        ret.devicesUnmanaged = model.getNumOfDevicesUnmanaged();
        // Status codes 2, 3, 4 and 0 fill the OK, warning, error and no-status counts, in that
        // order.
        ret.devicesOK = model.getDevicesWithStatus(2);
        ret.devicesWarning = model.getDevicesWithStatus(3);
        ret.devicesError = model.getDevicesWithStatus(4);
        ret.devicesNoStatus = model.getDevicesWithStatus(0);
        // Support and reachability are looked up by protocol name string; HiDiscovery takes its
        // name from the shared constant instead of a literal.
        ret.devicesSupportPing = model.getDevicesSupportsProtocol("Ping");
        ret.devicesSupportSnmpV1 = model.getDevicesSupportsProtocol("SNMP V1");
        ret.devicesSupportSnmpV3 = model.getDevicesSupportsProtocol("SNMP V3");
        ret.devicesSupportHiDiscovery = model.getDevicesSupportsProtocol(IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
        ret.devicesSupportEthernetIp = model.getDevicesSupportsProtocol("EtherNet/IP");
        ret.devicesReachablePing = model.getDevicesProtocolReachable("Ping");
        ret.devicesReachableSnmpV1 = model.getDevicesProtocolReachable("SNMP V1");
        ret.devicesReachableSnmpV3 = model.getDevicesProtocolReachable("SNMP V3");
        ret.devicesReachableHiDiscovery = model.getDevicesProtocolReachable(IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
        ret.devicesReachableEthernetIp = model.getDevicesProtocolReachable("EtherNet/IP");

        ret.numFolders = project.getAllMaps().size();
        ret.numConnections = project.getAllConnections().size();
        ret.numImages = Iconkit.instance().getAllImageNames().size();
        // The background image count is not computed and is reported as -1.
        ret.numBGImages = -1;
        ret.numHistoryValues = checker.getNumHistoryValue();
        // Acknowledged events are counted in one linear pass. For example, a list of 5 events with
        // 2 acknowledged gives numEventsAll 5 and numEventsAcknowledged 2.
        List eventList = EventManager.instance().getAllEventsList();
        ret.numEventsAll = eventList.size();
        for (int i = 0; i < eventList.size(); i++) {
            Event event = (Event) eventList.get(i);
            if (event.acknowledged) {
                ret.numEventsAcknowledged++;
            }
        }
        // The maximum comes from the user preferences, not from the event list.
        ret.numEventsPossible = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS);
        return ret;
    }

    public PropertyTypeInfo[] getPropertyTypeInfos(boolean onlyVisible, boolean onlyVariable) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        HiVisionModel model = HiVisionModel.instance();
        // The loop walks copies of the model's PSM list and of each property type list, so changes
        // to those lists made during the loop do not affect it.
        List<Psm> psms = new ArrayList<Psm>(model.getPsmList());
        List properties = new ArrayList();
        for (Psm psm : psms) {
            List<PropertyType> propertyTypes = new ArrayList<PropertyType>(psm.getPropertyTypeList());
            for (PropertyType pt : propertyTypes) {
                // With both flags false every type is kept. Setting one flag drops the types
                // lacking that attribute, and setting both keeps only types that are visible and
                // variable.
                if ((onlyVisible && !pt.getIsVisible()) || (onlyVariable && !pt.getIsVariable())) {
                    continue;
                }
                properties.add(new PropertyTypeInfo(psm.getName(), psm.getLabel(), pt.getName(), pt.getLabel()));
            }
        }
        return (PropertyTypeInfo[]) properties.toArray(new PropertyTypeInfo[properties.size()]);
    }

    public int getNumberOfDevicesToRescan() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return HiVisionModel.instance().getNumberOfDevicesToRescan();
    }

    public com.renvaza.ihivision.model.corba.model.ProtocolStatisticsInfo[] getProtocolStatistics() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // The result always has two entries: SNMP statistics at index 0 and ICMP statistics at
        // index 1.
        ProtocolStatisticsInfo[] protos = new ProtocolStatisticsInfo[2];
        protos[0] = getProtocolStatisticsInfo(Agent.SNMP_STATISTICS.getStatistics());
        protos[1] = getProtocolStatisticsInfo(Agent.ICMP_STATISTICS.getStatistics());
        return protos;
    }

    public void resetProtocolStatistics() {
        // Both counters are cleared under EditMode; later reads start from the reset state.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        Agent.SNMP_STATISTICS.getStatistics().reset();
        Agent.ICMP_STATISTICS.getStatistics().reset();
    }

    /**
     * Builds one row per agent key that maps to a known device. An InetAddress key becomes a Ping
     * row, and an SnmpTAddress key becomes an SNMP row. Keys of any other type get no agent or
     * protocol fields but still contribute a counters-only row.
     */
    private com.renvaza.ihivision.model.corba.model.ProtocolStatisticsInfo getProtocolStatisticsInfo(ProtocolStatistics stats) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        ProtocolStatisticsInfo info = new ProtocolStatisticsInfo();
        info.protocolName = stats.getProtocolName();
        List<AgentProtocolStats> statisticsList = new ArrayList<AgentProtocolStats>();
        HiVisionModel model = HiVisionModel.instance();
        // The key set is copied, so the loop walks a fixed list of agent ids even if the
        // statistics map changes while it runs.
        for (Object agentId : new ArrayList<Object>(stats.getStatistics().keySet())) {
            AgentProtocolStats agentStats = new AgentProtocolStats();
            AgentProtocolStatistics statistics = (AgentProtocolStatistics) stats.getStatistics().get(agentId);
            if (agentId instanceof InetAddress) {
                agentStats.agent = ((InetAddress) agentId).getHostAddress();
                Device device = model.getDeviceWithIpAddr(agentStats.agent);
                // Statistics for addresses with no matching device are left out of the result.
                if (device == null) {
                    continue;
                }
                Agent agent = model.getProject().getAgentList().getAgentForDevice(device);
                agentStats.protocol = "Ping";
                agentStats.protocolReachable = agent.getPingReachability(device.getDevice());
            } else if (agentId instanceof SnmpStatistics.SnmpTAddress) {
                SnmpStatistics.SnmpTAddress addr = (SnmpStatistics.SnmpTAddress) agentId;
                Device device = model.getDeviceWithIpAddr(addr.address.getTransportAddress().getHostAddress(), addr.address.getTransportDomain());
                if (device == null) {
                    continue;
                }
                Agent agent = model.getProject().getAgentList().getAgentForDevice(device);
                // A configured version of "1" is mapped to 0 before being compared with the
                // address version, so config "1" with addr.version 0 is kept. Any other configured
                // value is compared unchanged. A non-numeric version string makes parseInt throw
                // NumberFormatException.
                int agentSnmpVersion = Integer.parseInt(agent.getSnmpConfig().getVersion());
                if (agentSnmpVersion == 1) {
                    agentSnmpVersion = 0;
                }
                // Rows whose transport version differs from the agent's configured version are
                // skipped, which leaves one SNMP row per device.
                if (agentSnmpVersion != addr.version) {
                    continue;
                }
                // On the default SNMP port the row shows only the host address; on any other port
                // it uses the address's toString(true) form.
                if (addr.address.getTransportDomain() == Agent.DEFAULT_SNMP_PORT) {
                    agentStats.agent = addr.address.getTransportAddress().getHostAddress();
                } else {
                    agentStats.agent = addr.address.toString(true);
                }
                agentStats.protocol = "SNMP " + Message.getReadableVersion(addr.version);
                boolean snmpReachable = false;
                // Reachability counts only when the protocol property value equals "Yes"; a null
                // property or a null value counts as unreachable.
                ModelContainer propertyModelContainer = ModelContainer.getProtocolProperty(device.getDevice(), agent.getConfiguredSnmpVersion());
                // a missing protocol property counts as not reachable
                if (propertyModelContainer != null) {
                    String v = propertyModelContainer.getValue();
                    snmpReachable = (v != null ? v.equals("Yes") : false);
                }
                agentStats.protocolReachable = snmpReachable;
            }
            agentStats.requests = statistics.getNumRequests();
            agentStats.responses = statistics.getNumResponses();
            agentStats.errors = statistics.getNumErrors();
            agentStats.packetLossRate = statistics.getPacketLoss();
            agentStats.minResponseTime = statistics.getMinResponseTime();
            agentStats.maxResponseTime = statistics.getMaxResponseTime();
            agentStats.avgResponseTime = statistics.getAvgResponseTime();
            agentStats.movAvgResponseTime = statistics.getMovingAverageResponseTime();
            agentStats.stdDeviation = statistics.getStdDeviation();
            agentStats.timeouts = statistics.getNumTimeouts();
            // The retry map's keys are sorted in ascending order, and only their counts are copied
            // into the array in that order. For example, a map {2:4, 0:10, 1:3} gives retries [10,
            // 3, 4]; the retry keys themselves are not sent.
            int numRetries = statistics.getNumRetries().size();
            agentStats.retries = new long[numRetries];
            List<Integer> retriesList = new ArrayList<Integer>(statistics.getNumRetries().keySet());
            Collections.sort(retriesList);
            int idx = 0;
            for (Integer retry : retriesList) {
                int num = statistics.getNumRetries().get(retry);
                agentStats.retries[idx] = num;
                idx++;
            }
            statisticsList.add(agentStats);
        }
        // Rows are returned in the order of the copied key set; skipped agents leave no gaps in
        // the array.
        info.agentStatistics = statisticsList.toArray(new AgentProtocolStats[statisticsList.size()]);
        return info;
    }

    /**
     * Unguarded like isPersistent; it reports the model's static mode flag.
     */
    public boolean isStatic() {
        return HiVisionModel.instance().isStaticMode();
    }

    public int getDeviceIdentificationProgress() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        HiVisionModel model = HiVisionModel.instance();
        // Pairs with getDeviceIdentificationMaximum. For example, 3 reloaded out of 10 triggered
        // gives progress 3 against a maximum of 10, and a client can show 30 percent.
        return model.getDeviceDiscoveryQueue().getDiscoveryProgress().getReloadedDevices();
    }

    public int getDeviceIdentificationMaximum() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        HiVisionModel model = HiVisionModel.instance();
        // Both values come from the same discovery progress object but are read in separate calls,
        // so they can be slightly out of step.
        return model.getDeviceDiscoveryQueue().getDiscoveryProgress().getDevicesReloadTriggered();
    }

}
