/*
 * Serves remote model requests by checking the caller's permission through
 * AuthenticationInterceptor and then handing the work to the HiVisionModel singleton, the kernel,
 * the Poller or the agent protocol statistics, copying results into transport structures. Two
 * pieces of state are shared between calls: the network scan percentage and a single wizard back
 * end. The wizard flow runs in order: startWizardBackEnd creates and prepares the back end,
 * startWizardScan needs it to exist, and progress polling or stopWizardBackEnd releases it. Scan
 * starts reset the percentage to 0, and configuration or interruption sets it to 100.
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
import com.renvaza.ihivision.userauthorization.permission.Permission2;
import com.renvaza.network.snmp.Message;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Most methods require EditMode for changes and Login for reads. test, isPersistent, hasDbError,
 * isStatic and setNetworkScanProgress run without a permission check.
 */
public class ModelImpl extends ModelPOA {

    /**
     * When this is null, the scan methods return false and startWizardBackEnd does nothing, so
     * callers get a result without a kernel.
     */
    public IndHiVisionKernel   kernel           = null;
    public final static String COSNAME_MODEL    = IndHiVisionConstants.COSNAME_PREFIX + "Model";

    /**
     * Starts at 100 so a client that polls before any scan sees nothing running. Scan starts set
     * it to 0, and the scan reports later values through setNetworkScanProgress.
     */
    private double networkScanProgress = 100;   // [%] in range [0.0...100.0]

    /**
     * Holds at most one back end. startWizardBackEnd overwrites it, and it is set to null by
     * stopWizardBackEnd or once getWizardBackEndProgress sees discovery reach 100.
     */
    private WizardKernelBackEnd wizardKernelBackEnd;

    /**
     * Constructor.
     */
    public ModelImpl(IndHiVisionKernel aKernel) {
        kernel = aKernel;
    }

    @Override
    public void test() {
    }

    // ##############################################################
    // ##                  public methods                          ##
    // ##############################################################

    @Override
    public void reloadDevice(String ipAddress, int port, boolean reloadMainConfigFile) {
        // An address and port that match no device are ignored without error, so the caller cannot
        // tell a reload from a miss.
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        HiVisionModel model = HiVisionModel.instance();
        Device device = model.getDeviceWithIpAddr(ipAddress, port);
        if (device == null) {
            return;
        }
        // The reloadMainConfigFile flag is passed through unchanged; the model decides what the
        // reload covers.
        model.runReloadStructure(device, reloadMainConfigFile);
    }


    @Override
    public void checkPsmForDevice(String ipAddress, int port, boolean discoverAllPsms) {
        // Same lookup rule as reloadDevice: an unknown address and port pair silently does
        // nothing.
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        HiVisionModel model = HiVisionModel.instance();
        Device device = model.getDeviceWithIpAddr(ipAddress, port);
        if (device != null) {
            model.checkPsmForDevice(device, discoverAllPsms);
        }
    }

    /**
     * Get the wizard progress.
     */
    @Override
    public WizardBackEndProgress getWizardBackEndProgress() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        // The null case covers both "never started" and "already released", and reports both as
        // fully done with no messages.
        if (wizardKernelBackEnd == null) {
            // If this method is called after the wizard has been finished
            // => return default object
            return new WizardBackEndProgress(100, 100, new RemoteMessage[0]);
        }

        WizardBackEndProgress ret = wizardKernelBackEnd.getWizardKernelBackEndProgress();
        // Releasing here means the call that first sees discovery at 100 still returns the real
        // final progress, and every later call gets the default object from the branch above.
        if (ret.discoveryPercent >= 100) {
            // after wizard has finished release the single available kernel back end for a new wizard
            wizardKernelBackEnd = null;
        }
        return ret;
    }

    /**
     * Get the Network Scan Progress.
     */
    @Override
    public double getNetworkScanProgress() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        return networkScanProgress;
    }

    /**
     * set new value for networkScanProgress
     * 
     * @param percentage double in range [0.0...100.0]
     */
    public void setNetworkScanProgress(double percentage) {
        // Forwarding keeps the wizard's progress equal to the value getNetworkScanProgress returns
        // while a wizard is active.
        networkScanProgress = percentage;

        if (wizardKernelBackEnd != null) {
            wizardKernelBackEnd.setNetworkScanProgress(percentage);
        }
    }

    /**
     * configure the Network Scan
     */
    @Override
    public boolean configureNetworkScan() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        if (kernel != null) {
            // Set before the kernel call, so pollers read 100 during configuration and never see a
            // stale partial value.
            networkScanProgress = 100.0;  // report Scan 100% during configuration
            kernel.configureNetworkScan();
            return true;
        } else {
            return false;
        }
    }

    /**
     * start the Network Scan
     */
    @Override
    public boolean startNetworkScan() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        if (kernel != null) {
            // Reset to 0 before starting, so a client polling right after this returns sees a scan
            // in progress rather than the previous 100.
            networkScanProgress = 0;
            kernel.startNetworkScan();
            return true;
        } else {
            return false;
        }
    }

    /**
     * start the (user defined) Network Range Scan
     */
    @Override
    public boolean startNetworkRangeScan(IpRange[] ipRanges) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        if (kernel != null) {
            networkScanProgress = 0;

            // Each IpRange maps one to one onto a ScanRange with the same start, end and netmask.
            // For example, two ranges give a two element array, and an empty array gives an empty
            // scan list.
            ScanRange[] scanRanges = new ScanRange[ipRanges.length];
            for (int i = 0; i < ipRanges.length; i++) {
                IpRange ipRange = ipRanges[i];
                scanRanges[i] = new ScanRange();
                scanRanges[i].setFirstIpAddr(ipRange.startIp);
                scanRanges[i].setLastIpAddr(ipRange.endIp);
                scanRanges[i].setNetMask(ipRange.netmask);
            }

            kernel.startNetworkScan(scanRanges, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * interrupt current Scan started by startNetworkScan or startNetworkRangeScan
     */
    @Override
    public boolean interruptCurrentScan() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        if (kernel != null) {
            // Sends the interrupt and waits 100 ms. It then forces 100 through
            // setNetworkScanProgress rather than the field, so an active wizard back end also sees
            // the scan as finished.
            kernel.interruptCurrentScan();
            
            try {
                // If the sleep is interrupted, the exception is dropped and the progress is still
                // set to 100 below.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            setNetworkScanProgress(100.0);
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * Start the Wizard back end.
     */
    @Override
    public void startWizardBackEnd(boolean discoveryEnabled, boolean networkScanEnabled) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        if (kernel != null) {
            // Replaces any earlier field value with a fresh back end built from the two flags.
            wizardKernelBackEnd = new WizardKernelBackEnd(kernel, discoveryEnabled, networkScanEnabled);
            // prepareWizard runs before this method returns, so the back end is ready when the
            // client calls startWizardScan.
            wizardKernelBackEnd.prepareWizard();
        }
    }

    /**
     * Stop the Wizard back end.
     */
    @Override
    public void stopWizardBackEnd() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // The check and the clear happen under the lock on this instance, so finishWizard is
        // called once per back end among stop callers.
        synchronized (this) {
            if (wizardKernelBackEnd != null) {
                // finishWizard runs before the field is cleared; afterwards
                // getWizardBackEndProgress returns its default object.
                wizardKernelBackEnd.finishWizard();
                wizardKernelBackEnd = null;
            }
        }
    }

    /**
     * Start the Wizard network scan.
     */
    @Override
    public void startWizardScan() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        // Expects startWizardBackEnd to have run first, since the back end is used without a null
        // check. The percentage is reset to 0 before the scan is delegated.
        networkScanProgress = 0.0;
        wizardKernelBackEnd.startNetworkScan();
    }

    /**
     * hidiscoverySendHello
     */
    @Override
    public boolean hidiscoverySendHello() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        if (kernel != null) {
            // Any exception from sending the hello is turned into false, as is a missing kernel,
            // so the caller only sees success or failure.
            boolean success = true;
            try {
                kernel.hidiscoverySendHello();
            } catch (Exception e) {
                success = false;
            }
            return success;
        } else {
            return false;
        }
    }

    /**
     * is the model persitent connected
     */
    @Override
    public boolean isPersistent() {
        // Answers straight from the model singleton without a permission check.
        return HiVisionModel.instance().isPersistent();
    }

    /**
     * has the persitent connection an error
     */
    @Override
    public boolean hasDbError() {
        // Reports the error flag of the model's database connection without a permission check.
        return HiVisionModel.instance().getDbConnection().hasDbError();
    }

    /**
     * return status values for trap configuration
     */
    @Override
    public TrapInfo getTrapInfo() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        // The structure is filled from three model getters for the trap source port and the socket
        // and service flags.
        TrapInfo info = new TrapInfo();

        HiVisionModel model = HiVisionModel.instance();
        info.trapSourceSocketPort = model.getTrapSourceSocketPort();
        info.isTrapSourceSocket = model.getIsTrapSourceSocket();
        info.isTrapSourceService = model.getIsTrapSourceService();

        return info;
    }

    /**
     * return status values for polling
     */
    @Override
    public PollingInfo getPollingInfo() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        PollingInfo info = new PollingInfo();

        HiVisionModel model = HiVisionModel.instance();
        // Poller values are read one at a time from the singleton, so the figures are separate
        // snapshots, not one consistent view.
        Poller poller = Poller.getPoller();

        info.numDevicesInDiscoveryQueue = model.getDeviceDiscoveryQueueSize();
        info.deviceDiscoveryQueueThreadPoolSize = model.getDeviceDiscoveryQueueThreadPoolSize();
        info.numPollingProperties = poller.getPollingProperties();
        info.numHistoryProducingProperties = poller.getHistoryProducingProperties();
        info.numPollingPropertiesPerDay = poller.calcPollRequestsPerDay();
        info.numPollingPropertiesLastMin = poller.getPollingOpsLastMin();
        info.numDroppedPollingPropertiesLastMin = poller.getDroppedPollingOpsLastMin();
        info.numHistoryEntriesConfigured = poller.getHistoryEntriesConfigured();
        info.numHistoryEntriesSystem = poller.getHistoryEntriesSystem();

        // Three queues, NORMAL, URGENT and REACHABILITY, are each reported for thread pool size,
        // active and sleeping queue lengths, and completed tasks.
        info.tasksThreadPoolNormal = poller.getExecutorSize(Poller.Queue.NORMAL);
        info.tasksThreadPoolUrgent = poller.getExecutorSize(Poller.Queue.URGENT);
        info.tasksThreadPoolReachability = poller.getExecutorSize(Poller.Queue.REACHABILITY);

        // The boolean argument picks the active (true) or sleeping (false) count, matching the
        // fields it fills.
        info.numPollingQueueActiveNormal = poller.getQueueSize(Poller.Queue.NORMAL, true);
        info.numPollingQueueActiveUrgent = poller.getQueueSize(Poller.Queue.URGENT, true);
        info.numPollingQueueActiveReachability = poller.getQueueSize(Poller.Queue.REACHABILITY, true);
        info.numPollingQueueSleepingNormal = poller.getQueueSize(Poller.Queue.NORMAL, false);
        info.numPollingQueueSleepingUrgent = poller.getQueueSize(Poller.Queue.URGENT, false);
        info.numPollingQueueSleepingReachability = poller.getQueueSize(Poller.Queue.REACHABILITY, false);

        info.completedPollTasksNormal = poller.getPollTasksCompleted(Poller.Queue.NORMAL);
        info.completedPollTasksUrgent = poller.getPollTasksCompleted(Poller.Queue.URGENT);
        info.completedPollTasksReachability = poller.getPollTasksCompleted(Poller.Queue.REACHABILITY);

        return info;
    }

    /**
     * return status values for project
     */
    @Override
    public com.renvaza.ihivision.model.corba.model.ProjectInfo getProjectInfo() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        HiVisionModel model = HiVisionModel.instance();
        // The checker is used only to count history values further down.
        HiVisionModelChecker mc = new HiVisionModelChecker(model);
        Project project = model.getProject();

        com.renvaza.ihivision.model.corba.model.ProjectInfo info = new com.renvaza.ihivision.model.corba.model.ProjectInfo();

        info.devicesTotal = model.getNumOfDevicesTotal();
        info.devicesUnmanaged = model.getNumOfDevicesUnmanaged();
        // Numeric status codes 2, 3, 4 and 0 fill the OK, warning, error and no-status counts.
        info.devicesOK = model.getDevicesWithStatus(2);
        info.devicesWarning = model.getDevicesWithStatus(3);
        info.devicesError = model.getDevicesWithStatus(4);
        info.devicesNoStatus = model.getDevicesWithStatus(0);
        // Protocols are picked by display name, so these strings must equal the names the model
        // stores; HiDiscovery takes its name from a constant.
        info.devicesSupportPing = model.getDevicesSupportsProtocol("Ping");
        info.devicesSupportSnmpV1 = model.getDevicesSupportsProtocol("SNMP V1");
        info.devicesSupportSnmpV3 = model.getDevicesSupportsProtocol("SNMP V3");
        info.devicesSupportHiDiscovery = model.getDevicesSupportsProtocol(IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
        info.devicesSupportEthernetIp = model.getDevicesSupportsProtocol("EtherNet/IP");

        info.devicesReachablePing = model.getDevicesProtocolReachable("Ping");
        info.devicesReachableSnmpV1 = model.getDevicesProtocolReachable("SNMP V1");
        info.devicesReachableSnmpV3 = model.getDevicesProtocolReachable("SNMP V3");
        info.devicesReachableHiDiscovery = model.getDevicesProtocolReachable(IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
        info.devicesReachableEthernetIp = model.getDevicesProtocolReachable("EtherNet/IP");

        // Folder, connection and image counts are the sizes of the collections returned at call
        // time.
        info.numFolders = project.getAllMaps().size();
        info.numConnections = project.getAllConnections().size();
        info.numImages = Iconkit.instance().getAllImageNames().size();
        info.numBGImages = -1;
        info.numHistoryValues = mc.getNumHistoryValue();

        List<Event> allEventsList = EventManager.instance().getAllEventsList();
        info.numEventsAll = allEventsList.size();
        // Counts acknowledged events by adding to the field of the new structure, which starts at
        // 0. An empty event list leaves both counts at 0.
        for (int i = 0; i < allEventsList.size(); i++) {
            if (allEventsList.get(i).acknowledged) {
                info.numEventsAcknowledged++;
            }
        }

        // The possible event count is the configured maximum from the user preferences, not a
        // count of stored events.
        info.numEventsPossible = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS);

        return info;
    }

    /**
     * return the property type infos of all PSMs
     */
    @Override
    public PropertyTypeInfo[] getPropertyTypeInfos(boolean visibleOnly, boolean variableOnly) {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        HiVisionModel model = HiVisionModel.instance();

        // Iterates over copies of the PSM list and each PSM's type list, so the loops run on a
        // snapshot taken at call time.
        List psms = new ArrayList(model.getPsmList());

        List typeInfosList = new ArrayList();

        for (Iterator iter = psms.iterator(); iter.hasNext();) {
            Psm psm = (Psm) iter.next();
            List types = new ArrayList(psm.getPropertyTypeList());

            for (Iterator iterator = types.iterator(); iterator.hasNext();) {
                PropertyType type = (PropertyType) iterator.next();

                // The two filters combine. With both flags true, a type is kept only if it is both
                // visible and variable; with both false, every type of every PSM is returned.
                if (visibleOnly && !type.getIsVisible()) {
                    continue;
                }

                if (variableOnly && !type.getIsVariable()) {
                    continue;
                }

                // Each kept type becomes one entry carrying its PSM's name and label, so two PSMs
                // with two kept types each give four entries.
                PropertyTypeInfo typeInfo = new PropertyTypeInfo(psm.getName(), psm.getLabel(), type.getName(), type.getLabel());

                typeInfosList.add(typeInfo);
            }
        }

        return ((PropertyTypeInfo[]) typeInfosList.toArray(new PropertyTypeInfo[typeInfosList.size()]));
    }

    /**
     * return number of devices to rescan
     */
    @Override
    public int getNumberOfDevicesToRescan() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        return HiVisionModel.instance().getNumberOfDevicesToRescan();
    }

    /**
     * return the protocol statistics
     */
    @Override
    public ProtocolStatisticsInfo[] getProtocolStatistics() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        // The array always has two entries: index 0 holds SNMP statistics and index 1 holds ICMP
        // statistics.
        ProtocolStatisticsInfo[] statInfos = new ProtocolStatisticsInfo[2];
        statInfos[0] = getProtocolStatisticsInfo(Agent.SNMP_STATISTICS.getStatistics());
        statInfos[1] = getProtocolStatisticsInfo(Agent.ICMP_STATISTICS.getStatistics());
        return statInfos;
    }

    /**
     * reset the protocol statistics
     */
    @Override
    public void resetProtocolStatistics() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);

        // Resets both protocol statistics at once; there is no way to reset just one.
        Agent.SNMP_STATISTICS.getStatistics().reset();
        Agent.ICMP_STATISTICS.getStatistics().reset();
    }

    /**
     * return the protocol statistics specific data
     */
    private ProtocolStatisticsInfo getProtocolStatisticsInfo(ProtocolStatistics statistics) {
        // Checks Login again although getProtocolStatistics already checked it, so callers of this
        // helper need Login.
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        ProtocolStatisticsInfo statInfo = new ProtocolStatisticsInfo();
        statInfo.protocolName = statistics.getProtocolName();

        List agentStatisticInfos = new ArrayList();

        HiVisionModel m = HiVisionModel.instance();

        // Iterates over a copy of the key set. A key is either an InetAddress for ping statistics
        // or an SnmpTAddress for SNMP statistics.
        for (Iterator iterator = new ArrayList(statistics.getStatistics().keySet()).iterator(); iterator.hasNext();) {
            Object target = iterator.next();
            AgentProtocolStats agentStatisticInfo = new AgentProtocolStats();
            AgentProtocolStatistics agentStatistics = (AgentProtocolStatistics) statistics.getStatistics().get(target);
            // Ping keys are shown as the host address, and addresses with no device in the model
            // are left out of the result.
            if (target instanceof InetAddress) {
                agentStatisticInfo.agent = ((InetAddress) target).getHostAddress();
                Device device = m.getDeviceWithIpAddr(agentStatisticInfo.agent);
                if (device == null) {
                    continue;
                }
                // Reachability comes from the agent assigned to the device, not from the
                // statistics themselves.
                com.renvaza.ihivision.psm.Agent agent = m.getProject().getAgentList().getAgentForDevice(device);
                agentStatisticInfo.protocol = "Ping";
                agentStatisticInfo.protocolReachable = agent.getPingReachability(device.getDevice());
            } else if (target instanceof SnmpStatistics.SnmpTAddress) {
                SnmpStatistics.SnmpTAddress snmpTAddress = (SnmpStatistics.SnmpTAddress) target;

                // The device is matched by host address together with the transport domain, which
                // is passed as the port, as in the two argument lookup in reloadDevice.
                Device device = m.getDeviceWithIpAddr(snmpTAddress.address.getTransportAddress().getHostAddress(),
                        snmpTAddress.address.getTransportDomain());

                if (device == null) {
                    continue;
                }
                com.renvaza.ihivision.psm.Agent agent = m.getProject().getAgentList().getAgentForDevice(device);
                // Filter statistics for this version; configured version 1 is counted as 0
                int version = Integer.parseInt(agent.getSnmpConfig().getVersion());
                // The configured version text is parsed, and 1 is mapped to 0 before comparing.
                // For example, a configured "1" keeps entries whose version is 0, "3" keeps
                // entries with version 3, and other entries for the device are skipped.
                if (version == 1) {
                    version = 0;
                }
                if (version != snmpTAddress.version) {
                    continue;
                }
                // With transport domain 161 the agent is shown as the bare host address; any other
                // value uses the address's own toString(true) form.
                if (snmpTAddress.address.getTransportDomain() == 161) {
                    agentStatisticInfo.agent = snmpTAddress.address.getTransportAddress().getHostAddress();
                } else {
                    agentStatisticInfo.agent = snmpTAddress.address.toString(true);
                }
                agentStatisticInfo.protocol = "SNMP " + Message.getReadableVersion(snmpTAddress.version);
                boolean reachable = false;
                // The device counts as reachable only when a protocol property exists for the
                // agent's configured SNMP version and its value is exactly "Yes". A missing
                // container or a null value gives false.
                ModelContainer container = ModelContainer.getProtocolProperty(device.getDevice(), agent.getConfiguredSnmpVersion());
                if (container != null) {
                    String value = container.getValue();
                    reachable = (value != null ? value.equals("Yes") : false);
                }
                agentStatisticInfo.protocolReachable = reachable;
            }
            // Counters are copied for every key not skipped above. A key of neither type skips
            // both branches, so its entry keeps the structure's default agent and protocol fields.
            agentStatisticInfo.requests = agentStatistics.getNumRequests();
            agentStatisticInfo.responses = agentStatistics.getNumResponses();
            agentStatisticInfo.errors = agentStatistics.getNumErrors();
            agentStatisticInfo.packetLossRate = agentStatistics.getPacketLoss();
            agentStatisticInfo.minResponseTime = agentStatistics.getMinResponseTime();
            agentStatisticInfo.maxResponseTime = agentStatistics.getMaxResponseTime();
            agentStatisticInfo.avgResponseTime = agentStatistics.getAvgResponseTime();
            agentStatisticInfo.movAvgResponseTime = agentStatistics.getMovingAverageResponseTime();
            agentStatisticInfo.stdDeviation = agentStatistics.getStdDeviation();
            agentStatisticInfo.timeouts = agentStatistics.getNumTimeouts();

            // Retry counts are ordered by ascending retry key. For example, keys {2, 0, 1} with
            // counts {4, 9, 1} become retries [9, 1, 4]; the keys themselves are not sent, so only
            // the order carries them.
            agentStatisticInfo.retries = new long[agentStatistics.getNumRetries().size()];
            List keyList = new ArrayList(agentStatistics.getNumRetries().keySet());
            Collections.sort(keyList);
            int i = 0;
            for (Iterator iter = keyList.iterator(); iter.hasNext();) {
                Integer key = (Integer) iter.next();
                Integer value = (Integer) agentStatistics.getNumRetries().get(key);
                agentStatisticInfo.retries[i] = value.intValue();
                i++;
            }
            agentStatisticInfos.add(agentStatisticInfo);
        }

        statInfo.agentStatistics = ((AgentProtocolStats[]) agentStatisticInfos.toArray(new AgentProtocolStats[agentStatisticInfos.size()]));
        return statInfo;
    }

    /**
     * return is model static or not
     */
    @Override
    public boolean isStatic() {
        // Reports the model's static mode without a permission check.
        return HiVisionModel.instance().isStaticMode();
    }

    /**
     * return the actual number of devices that are finished with identification
     */
    @Override
    public int getDeviceIdentificationProgress() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        // This value and getDeviceIdentificationMaximum read the same discovery progress object.
        // For example, 3 reloaded devices out of 10 triggered means 30% identified.
        return HiVisionModel.instance().getDeviceDiscoveryQueue().getDiscoveryProgress().getReloadedDevices();
    }

    /**
     * return the maximum number of devices that are waiting for identification
     */
    @Override
    public int getDeviceIdentificationMaximum() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);

        // The maximum is the number of device reloads triggered so far, so it can grow while
        // identification is still running.
        return HiVisionModel.instance().getDeviceDiscoveryQueue().getDiscoveryProgress().getDevicesReloadTriggered();
    }

}
