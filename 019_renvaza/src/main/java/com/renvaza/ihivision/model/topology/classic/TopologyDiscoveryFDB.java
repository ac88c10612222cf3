package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.snmp.SnmpException;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds links from switch forwarding databases (FDBs) in two passes: management MACs first, with
 * low trust, then terminals, with high trust.
 */
public class TopologyDiscoveryFDB extends TopologyDiscovery {

    /**
     * Connections found by locating management MAC addresses get the low level (1); connections
     * found from terminal FDB entries get the high level (2).
     */
    private static final int FDB_CONNECTION_TRUST_LEVEL_LOW = 1;
    private static final int FDB_CONNECTION_TRUST_LEVEL_HIGH = 2;

    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryFDB.class.getName());

    //  Minimum time between two keep-alive contacts to the same device.
    private static final long MAX_AGING_TIME = 10000;

    //  We prefer a fixed thread pool for sending keep-alive requests.
    private static final int NUM_KEEP_ALIVE_THREADS = 10;
    /**
     * Upper bound in milliseconds for the pre-ping loop in locateManagementMacAddresses. It is
     * read once from the system property "ihv.topology.fdb.preping" and defaults to 5000.
     */
    private static final int PRE_PING_DURATION = SystemPropertyHelper.getSystemPropertyIntValue("ihv.topology.fdb.preping", 5000);

    /**
     * Static, so every instance shares these threads. keepAlive only queues work here and returns
     * before the device is contacted.
     */
    private static final ExecutorService aliveKeeper = Executors.newFixedThreadPool(NUM_KEEP_ALIVE_THREADS);

    public TopologyDiscoveryFDB() {
        super();
    }

    @Override
    protected String getDescription() {
        return "${TOPOLOGY_DISCOVERY_FDB}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "FDB";
    }

    @Override
    public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
        // An empty device list returns before any step count is set.
        if (deviceInfoList.isEmpty()) {
            return;
        }
        // prepare data
        Map<Device, TopologyPort> devicePortsByDevice = prepareDevices(portList);
        Map<MacAddress, Device> deviceByMac = null;
        try {
            deviceByMac = buildDeviceIndexByMacAddress(deviceInfoList);
        } catch (EthernetException ee) {
            ee.printStackTrace();
            return;
        }
        Map<MacAddress, TopologyPort> portsByMac = buildPortIndexByMacAddress(portList);
        // Two steps per device, sized for two passes over the device list.
        setNumSteps(2 * deviceInfoList.size());
        try {
            // Management MACs run first, so their low-trust connections are added before the
            // high-trust terminal ones.
            locateManagementMacAddresses(portList, deviceInfoList, devicePortsByDevice, portsByMac);
            locateTerminals(portList, deviceInfoList, deviceByMac, devicePortsByDevice, portsByMac);
        } catch (TopologyAbortedException e) {
            return;
        }

    }

    /**
     * Reads the FDB of each device and connects ports that see the MAC addresses of only one device.
     */
    private void locateTerminals(List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList, Map<MacAddress, Device> deviceByMac, Map<Device, TopologyPort> devicePortsByDevice, Map<MacAddress, TopologyPort> portsByMac) throws TopologyAbortedException {
        //  Maintain a map of time stamps for last time this device was contacted. This is done by sending an 
        //  SNMP request or ICMP echo to each of the devices to keep the connection "warm" (some switches age connections out really
        //  fast and maintain statistics for devices with traffic only), so we need to keep the connections alive while
        //  we work with it rather than before doing SNMP requests with a device.
        final Map<Device, Long> lastContact = Collections.synchronizedMap(new HashMap<Device, Long>());
        SyncPingPool spp = getPingPool();
        for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
            if (isAborted()) {
                throw new TopologyAbortedException();
            }
            // pre-ping known devices
            for (Device pingDevice : devicePortsByDevice.keySet()) {
                keepAlive(pingDevice, spp, lastContact);
            }
            Device device = deviceInfo.device;
            LOGGER.log(Level.FINE, "Querying FDB of device {0}", device.getDescriptionString());
            Map<Integer, List<MacAddress>> fdb = readFDB("${TOPOLOGY_FDB_READING_MAC_ADDRESSES}:", deviceInfo);
            // A null FDB means the device has none to read, so it adds nothing.
            if (fdb == null) {
                LOGGER.log(Level.FINEST, "   has no FDB");
                continue;
            }
            LOGGER.log(Level.FINE, "Processing FDB of device {0}", device.getDescriptionString());
            for (int port : fdb.keySet()) {
                List<MacAddress> macs = fdb.get(port);
                boolean onlyOneDevice = macsBelongToOneDevice(macs, deviceByMac);
                LOGGER.log(Level.FINER, "   Port {0} has {1} macs, from only one device: {2}", new Object[]{port, macs.size(), onlyOneDevice});
                // A port is kept only if it sees exactly one MAC, or all its MACs map to one known
                // device. For example, three MACs of device X are kept, but MACs of X and Y are
                // skipped. A single MAC is kept even if no device is known for it.
                if (macs.size() != 1 && !(onlyOneDevice)) {
                    continue; // wild guessing disabled
                }
                TopologyPort destPort = findContainer(device, portList, "PortDot1dPortNumber", port);
                LOGGER.log(Level.FINER, "      Topology end point for destination: {0}", destPort);
                if (destPort != null && destPort.mc.isWlanPort()) {
                    LOGGER.log(Level.FINER, "         is a WLAN port, skipping");
                    continue;
                }
                // Only the first MAC is used. When there are several, they all map to the same
                // device.
                MacAddress terminalMac = macs.get(0);
                // The port that owns this exact MAC is preferred. Otherwise the IP-device entry of
                // the device owning the MAC is used.
                TopologyPort sourcePort = portsByMac.get(terminalMac);
                if (sourcePort == null) {
                    Device sourceDevice = deviceByMac.get(terminalMac);
                    sourcePort = devicePortsByDevice.get(sourceDevice);
                }
                LOGGER.log(Level.FINER, "      Topology end point for source: {0}", sourcePort);
                if (sourcePort != null && sourcePort.mc.isWlanPort()) {
                    LOGGER.log(Level.FINER, "         is a WLAN port, skipping");
                    continue;
                }
                // Skips links with a missing end and links from a port to itself.
                if ((sourcePort != null) && (destPort != null && destPort != sourcePort)) {
                    addConnection(new TopologyConnectionInfo(sourcePort,
                            destPort, getDiscoveryMethodName(), FDB_CONNECTION_TRUST_LEVEL_HIGH));
                }
            }
        }
    }

    /**
     * For each device, asks every other SNMP switch which of its ports sees the device's
     * management MAC, and links those ports to the device.
     */
    private void locateManagementMacAddresses(final List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList, Map<Device, TopologyPort> devicePortByDevice, Map<MacAddress, TopologyPort> portsByMac) throws TopologyAbortedException {
        //  Maintain a map of time stamps for last time this device was contacted. This is done by sending an 
        //  SNMP request or ICMP echo to each of the devices to keep the connection "warm" (some switches age connections out really
        //  fast and maintain statistics for devices with traffic only), so we need to keep the connections alive while
        //  we work with it rather than before doing SNMP requests with a device.
        SyncPingPool spp = getPingPool();
        final Map<Device, Long> lastContact = Collections.synchronizedMap(new HashMap<Device, Long>());
        long start = System.currentTimeMillis();
        LOGGER.log(Level.FINEST, "Starting to pre-ping");
        for (final TopologyDeviceInfo deviceInfo : deviceInfoList) {
            keepAlive(deviceInfo.device, spp, lastContact);
            // limit the time spent pre-pinging
            long now = System.currentTimeMillis();
            // The check comes after each call, so at least one device is always queued. Because
            // keepAlive only queues, this limits the time spent in the loop, not the time the
            // pings take.
            if (now - start > PRE_PING_DURATION) {
                LOGGER.log(Level.FINEST, "Max pre-ping time reached");
                break;
            }
        }


        for (final TopologyDeviceInfo deviceInfo : deviceInfoList) {
            if (isAborted()) {
                throw new TopologyAbortedException();
            }
            final Device device = deviceInfo.device;
            setProgress("${TOPOLOGY_FDB_LOCATING_MAC_ADDRESSES}: ", device);
            LOGGER.log(Level.FINE, "Trying to locate device {0}", device.getDescriptionString());
            
            //  The management MAC address of the device is the one we look for in the FDBs of the other devices.
            MacAddress deviceMac = deviceInfo.getManagementMacAddress();
            //  Find the topology port owning the MAC address, falling back to the device's own entry.
            TopologyPort devPort = portsByMac.get(deviceMac);
            if (devPort == null)
                devPort = devicePortByDevice.get(device);
            LOGGER.log(Level.FINE,"    MAC:{0}, Device:{1}", new Object[]{deviceMac, devPort});
            //
            //  If the device has no ICMP functionality, we try to see if there is only one management port. If there is
            //  only one then it doesn't matter(?) that it is not the one with the ICMP service. Research in network neighbor
            //  discovery must be carried out to remove this assumtion.
            //
            if (devPort != null && !devPort.mc.isPort() && deviceInfo.getPortInfo().getManagementPorts().size() == 1) {
                devPort = deviceInfo.getPortInfo().getManagementPorts().keySet().iterator().next();
                LOGGER.log(Level.FINE,"       Device has only 1 MgmtPort:{0}", devPort);
            }
            final TopologyPort devicePort = devPort;

            // Devices without a port, or with a null MAC or a null-address MAC, cannot be searched
            // for in the FDBs.
            if (devicePort == null || deviceMac == null || deviceMac.isNullAddress()) {
                continue;
            }
            if (devicePort.mc.isWlanPort()) {
                LOGGER.log(Level.FINER, "         is a WLAN port, skipping");
                continue;
            }

            // Create the MacLocator runnable
            Parallelizer.Runnable locator = new Parallelizer.Runnable() {

                // Runs once for each entry of deviceInfoList, which includes the device being
                // located. That entry is rejected below.
                public void run(Object o) {
                    if (isAborted()) {
                        return;
                    }
                    TopologyDeviceInfo switchDeviceInfo = (TopologyDeviceInfo) o;

                    if (switchDeviceInfo.device.getPsm() == null || switchDeviceInfo.device.getPsm().getSupportsSnmp() == false) {
                        return; //  We can't ask non-snmp devices for their fdb, we can't get in
                    }

                    // Keeps the device being located warm, not the switch, so its MAC stays in the
                    // switch FDB. Many tasks call this in parallel, but the 10 s rule in keepAlive
                    // limits real contacts.
                    keepAlive(device, spp, lastContact);

                    Device switchDevice = switchDeviceInfo.device;
                    if (switchDevice == device) {
                        return;
                    }
                    LOGGER.log(Level.FINE, "       Querying FDB of device {0}", switchDevice);

                    // query device for management-ports, 
                    Agent switchAgent = device.getProject().getAgentList().getAgentForDevice(switchDevice);

                    // check for reachability 
                    if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(switchAgent, switchDevice.getDevice())) {
                        LOGGER.log(Level.FINE, "       Device {0} indicates SNMP timeout and will be skipped", switchDevice);
                        return;
                    }
                    try {
                        Map<TopologyPort, MacAddress> destPorts = new HashMap<TopologyPort, MacAddress>();
                        List<MacAddress> macAddresses = new ArrayList<MacAddress>();
                        macAddresses.add(deviceMac);

                        if (switchDeviceInfo.getFdbInfo() != null) {
                            destPorts.putAll(queryManagementPortsForSwitch(switchDevice, switchAgent, switchDeviceInfo.getFdbInfo(), macAddresses, portList));
                        }
                        // The router query runs only when the FDB query yields no port.
                        if (destPorts.isEmpty()) {
                            //if there are no port we will check, if the switch has a router
                            destPorts.putAll(queryManagementPortsForRouter(switchDevice, switchAgent, macAddresses, portList));
                        }

                        if (destPorts.size() > 0) {
                            for (TopologyPort destPort : destPorts.keySet()) {
                                LOGGER.log(Level.FINE, "         Device {0}/Port {1} sees {2}", new Object[]{switchDevice.getIpAddr(), destPort, device.getDescriptionString()});

                                if (destPort != null && destPort.mc.isWlanPort()) {
                                    LOGGER.log(Level.FINER, "            is a WLAN port, skipping");
                                    continue;
                                }

                                // The switch port is the source and the located device's port is
                                // the destination.
                                TopologyConnectionInfo connection = new TopologyConnectionInfo(
                                        destPort,
                                        devicePort,
                                        getDiscoveryMethodName(),
                                        FDB_CONNECTION_TRUST_LEVEL_LOW);
                                addConnection(connection);
                            }
                        }
                    } catch (SnmpException ex) {
                        // Marks the switch unreachable for the rest of discovery, both here and in
                        // keepAlive.
                        TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(switchAgent, switchDevice.getDevice(), false);
                        return;
                    } catch (TopologyAbortedException e) {
                        return;
                    }
                }
            };

            List<TopologyDeviceInfo> devicesToAsk = new ArrayList<TopologyDeviceInfo>();

            for (TopologyDeviceInfo switchDeviceInfo : deviceInfoList) {
                devicesToAsk.add(switchDeviceInfo);
            }

            // A new Parallelizer is made for each located device, and the abort check runs after
            // the fan-out.
            Parallelizer executor = new Parallelizer(getMaxParallelTasks());
            executor.execute(devicesToAsk, locator);
            if (isAborted()) {
                throw new TopologyAbortedException();
            }

        }


    }

    /**
     * Queues a refresh of the device, either an SNMP read or an ICMP echo. A device is contacted
     * at most once per MAX_AGING_TIME for a given lastContact map.
     */
    private void keepAlive(final Device device, final SyncPingPool spp, final Map<Device, Long> lastContact) {
        Runnable task = new Runnable() {

            public void run() {
                LOGGER.log(Level.FINEST, "   Checking last access to device {0}", device.getDescriptionString());
                long now = System.currentTimeMillis();
                // The check and the timestamp update share one lock, so two threads cannot both
                // contact the same device. The time is stored before contact, so a failed contact
                // still counts as fresh for 10 s.
                synchronized (lastContact) {
                    Long last = lastContact.get(device);
                    if (last != null && now - last < MAX_AGING_TIME) {
                        LOGGER.log(Level.FINEST, "      device needs no refresh");
                        return; // fresh enough
                    }
                    // Devices without a PSM are never recorded, so they are logged again on every
                    // call.
                    if (device.getPsm() == null) {
                        LOGGER.log(Level.SEVERE, "      device has no PSM");
                        return;
                    }
                    lastContact.put(device, now);
                }

                if (device.getPsm().getSupportsSnmp()) {
                    Agent agent = device.getProject()
                            .getAgentList()
                            .getAgentForDevice(device);

                    // check for reachability 
                    if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(
                            agent, device.getDevice())) {
                        return;
                    }
                    try {
                        // Any SNMP request refreshes the device, so the result is discarded.
                        TopologyIO.instance().getDataSource().getSnmpTable(agent, "sysObjectID");
                        LOGGER.log(Level.FINEST, "      SNMP refresh");
                    } catch (SnmpException ex) {
                        TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(
                                agent, device.getDevice(), false);
                        return;
                    }
                } else {
                    // ping
                    InetAddress deviceIp;
                    try {
                        deviceIp = InetAddress.getByName(device.getIpAddr());
                    } catch (UnknownHostException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    try {
                        TopologyIO.instance().getDataSource().keepAlive(spp, deviceIp, 1000, 1);
                        LOGGER.log(Level.FINEST, "      ICMP refresh");
                    } catch (SocketException ex) {
                        return;
                    }
                }
            }
        };
        aliveKeeper.execute(task);
    }

    /**
     * Only IP-device entries are indexed. If a device has several such entries, the last one in
     * portList wins.
     */
    private Map<Device, TopologyPort> prepareDevices(List<TopologyPort> portList) {
        Map<Device, TopologyPort> devicesByDevice = new HashMap<Device, TopologyPort>();
        for (Iterator<TopologyPort> it = portList.iterator(); it.hasNext();) {
            TopologyPort tp = it.next();
            if (!tp.mc.isIpDevice()) {
                continue;
            }
            // index by device
            devicesByDevice.put(tp.device, tp);
        }
        return devicesByDevice;
    }

    /**
     * An empty list, or MACs that map to no known device, gives false. Unknown MACs before the
     * first known one are ignored, but an unknown MAC after it gives false.
     */
    private boolean macsBelongToOneDevice(List<MacAddress> macs, Map<MacAddress, Device> devicesByMac) {
        LOGGER.log(Level.FINEST, "Checking whether all {0} belong to one device", macs.size());
        Device device = null;
        for (MacAddress mac : macs) {
            Device d = devicesByMac.get(mac);
            if (device == null) {
                device = d;
            } else if (device != d) {
                LOGGER.finest("   no, they belong to multiple devices");
                return false;
            }
        }
        LOGGER.log(Level.FINEST, "   all belong to {0}", device == null ? "null" : device.getDescriptionString());
        return device != null;
    }

}
