/*
 * Builds topology links from switch forwarding databases (FDBs) in two passes over the device
 * entries. discover first indexes each device's IP end point, each known MAC's device and each
 * known MAC's port. locateDevices then asks every other SNMP-capable entry's FDB which of its
 * ports learned an entry's own MAC, and links those ports to the entry's end point as primary
 * links. queryFdbs then reads each entry's whole FDB and links ports whose learned MACs belong to
 * a single device as secondary links. Throughout, refreshDevice sends throttled SNMP queries or
 * pings on a static thread pool, and a cancellation in either pass ends discovery.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FdbDiscovery extends TopologyDiscoveryTask {
    /**
     * Link kind for links made by locateDevices, where another device's FDB holds the located
     * entry's own MAC.
     */
    private static final int PRIMARY_LINK_KIND = 1;
    /**
     * Link kind for links made by queryFdbs from ports whose FDB entries all point to one device.
     */
    private static final int SECONDARY_LINK_KIND = 2;

    private static final Logger LOGGER = Logger.getLogger(FdbDiscovery.class.getName());

    /**
     * Minimum gap between two refreshes of the same device within one lastDeviceAccess map; calls
     * inside this window return without sending anything.
     */
    private static final long REFRESH_INTERVAL_MS = 10000;
    private static final int THREAD_POOL_SIZE = 10;
    /**
     * Time budget for the pre-ping loop in locateDevices, read from the system property
     * ihv.topology.fdb.preping with 5000 as the default.
     */
    private static final int PREPING_MAX_MS = SystemPropertyHelper.getSystemPropertyIntValue("ihv.topology.fdb.preping", 5000);

    /**
     * Executes the asynchronous device refreshes (SNMP query or ICMP ping).
     *
     * @see #THREAD_POOL_SIZE
     */
    private static final ExecutorService REFRESH_EXECUTOR = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    /**
     * Returns at once when there are no entries, and also when building the MAC index fails; in
     * both cases no progress is started.
     */
    @Override
    public void discover(GuiContainerImpl project, List<DevicePort> devicePorts, List<DeviceEntry> entries)
    {
        if (entries.isEmpty()) {
            return;
        }

        // device -> devicePort mapping
        Map<Device, DevicePort> devicePerPortMap = indexDevices(devicePorts);
        // Both passes need this MAC-to-device index, so an EthernetException while building it
        // aborts discovery after printing a stack trace.
        Map<MacAddress, Device> devicePerMacMap;
        try {
            devicePerMacMap = buildMacDeviceIndex(entries);
        } catch (EthernetException e1) {
            e1.printStackTrace();
            return;
        }

        // Both passes look up a MAC here first and fall back to the owning device's IP end point
        // from devicePerPortMap.
        Map<MacAddress, DevicePort> portPerMacMap = indexPortsByMac(devicePorts);

        // prepare for progress report
        startProgress(entries.size() * 2);
        // Progress above is sized at two units per entry, one for each pass. A cancellation inside
        // either pass ends discovery quietly, and links already passed to addTask are not
        // withdrawn here.
        try {
            locateDevices(devicePorts, entries, devicePerPortMap, portPerMacMap);

            queryFdbs(devicePorts, entries, devicePerMacMap, devicePerPortMap, portPerMacMap);
        } catch (CancelledException e) {
            return;
        }
    }

    private void queryFdbs(List<DevicePort> devicePorts,
            List<DeviceEntry> entries,
            Map<MacAddress, Device> devicePerMacMap,
            Map<Device, DevicePort> devicePerPortMap,
            Map<MacAddress, DevicePort> portPerMacMap) throws CancelledException
    {
        // This pass starts a fresh throttle map, so refresh times recorded in locateDevices do not
        // hold back refreshes here. The map is synchronized because refreshDevice updates it from
        // executor threads.
        final Map<Device, Long> lastDeviceAccess = Collections.synchronizedMap(new HashMap<Device, Long>());
        SyncPingPool pingPool = getPingPool();

        for (DeviceEntry entry : entries) {
            if (isCancelled()) {
                throw new CancelledException();
            }

            // Before each FDB read, every device with an IP end point is handed to refreshDevice.
            // Because of the 10 s throttle, only devices not touched in that window are refreshed.
            // The requests run asynchronously, so the read below does not wait for them.
            for (Device device : devicePerPortMap.keySet()) {
                refreshDevice(device, pingPool, lastDeviceAccess);
            }

            Device device = entry.device;
            LOGGER.log(Level.FINE, "Querying FDB of device {0}", device.getDescriptionString());
            Map<Integer, List<MacAddress>> dot1dFdb;

            // get FDB
            dot1dFdb = readFdb("${TOPOLOGY_FDB_READING_MAC_ADDRESSES}:", entry);
            // The FDB maps a port number, matched below against PortDot1dPortNumber, to the MACs
            // learned on it; null means the device gave no FDB, and the entry is skipped.
            if (dot1dFdb == null) {
                LOGGER.log(Level.FINEST, "   has no FDB");
                continue;
            }
            LOGGER.log(Level.FINE, "Processing FDB of device {0}", device.getDescriptionString());

            for (int port : dot1dFdb.keySet()) {
                List<MacAddress> macList = dot1dFdb.get(port);
                boolean allFromOneDevice = allMacsOnOneDevice(macList, devicePerMacMap);

                LOGGER.log(Level.FINER, "   Port {0} has {1} macs, from only one device: {2}",
                        new Object[] { port, macList.size(), allFromOneDevice });

                // A port qualifies when it learned exactly one MAC, or when all its MACs resolve
                // to one device, e.g. three MACs all belonging to device D. Ports holding MACs of
                // two devices are not linked by this pass.
                if (macList.size() == 1 || allFromOneDevice) {
                    // The destination is the queried device's port whose PortDot1dPortNumber
                    // parameter equals the FDB port number; it is null when no such port exists.
                    DevicePort destinationDevicePort = findPortByParameter(device, devicePorts, "PortDot1dPortNumber", port);
                    LOGGER.log(Level.FINER, "      Topology end point for destination: {0}", destinationDevicePort);

                    if (destinationDevicePort != null) {
                        if (destinationDevicePort.container.isWlanPort()) {
                            LOGGER.log(Level.FINER, "         is a WLAN port, skipping");
                            // This continue, and the one below, move on to the next FDB port, not
                            // to the next entry.
                            continue;
                        }
                    }

                    // use the first MAC
                    MacAddress mac = macList.get(0);
                    // look up device
                    DevicePort sourceDevicePort = portPerMacMap.get(mac);
                    // The source is found from the first MAC only, which the check above lets
                    // stand for the whole list. If no port owns that MAC, the owning device's IP
                    // end point is used; a MAC of no known device leaves the source null.
                    if (sourceDevicePort == null) {
                        Device sourceDevice = devicePerMacMap.get(mac);
                        sourceDevicePort = devicePerPortMap.get(sourceDevice);
                    }
                    LOGGER.log(Level.FINER, "      Topology end point for source: {0}", sourceDevicePort);

                    if (sourceDevicePort != null) {
                        if (sourceDevicePort.container.isWlanPort()) {
                            LOGGER.log(Level.FINER, "         is a WLAN port, skipping");
                            continue;
                        }
                    }

                    // A link needs both ends and never joins a port to itself. For example, a
                    // single unknown MAC passes the check above but yields no source, so no link
                    // is made.
                    if (sourceDevicePort != null && destinationDevicePort != null && destinationDevicePort != sourceDevicePort) {
                        TopologyLink link = new TopologyLink(sourceDevicePort, destinationDevicePort, getVendorName(), SECONDARY_LINK_KIND);
                        addTask(link);
                    }
                }

            }
        }
    }

    /**
     * For each entry with a usable MAC and end point, runs one parallel task per candidate entry;
     * each task asks that candidate's FDB which ports have learned the MAC and links them to the
     * located end point. Before the main loop, a pre-ping pass refreshes as many devices as the
     * time budget allows.
     */
    private void locateDevices(List<DevicePort> devicePorts,
            List<DeviceEntry> entries, Map<Device, DevicePort> devicePerPortMap,
            Map<MacAddress, DevicePort> portPerMacMap)
            throws CancelledException
    {
        SyncPingPool pingPool = getPingPool();
        // The pre-ping loop and all tasks of this pass share this map, so a device refreshed
        // during pre-ping is not refreshed again within 10 s.
        final Map<Device, Long> lastDeviceAccess = Collections.synchronizedMap(new HashMap<Device, Long>());

        // preping: ping as much as possible
        long startTime = System.currentTimeMillis();
        // The budget check below measures only the time spent handing devices to the executor,
        // because refreshDevice returns after queueing. Entries reached after the budget runs out
        // are not pre-pinged.
        LOGGER.log(Level.FINEST, "Starting to pre-ping");
        for (DeviceEntry entry : entries) {
            refreshDevice(entry.device, pingPool, lastDeviceAccess);

            if (System.currentTimeMillis() - startTime > PREPING_MAX_MS) {
                LOGGER.log(Level.FINEST, "Max pre-ping time reached");
                break;
            }
        }

        for (DeviceEntry entry : entries) {
            if (isCancelled()) {
                throw new CancelledException();
            }


            final Device device = entry.device;
            reportDeviceProgress("${TOPOLOGY_FDB_LOCATING_MAC_ADDRESSES}: ", device);

            LOGGER.log(Level.FINE, "Trying to locate device {0}", device.getDescriptionString());
            // Prefer the port that owns the entry's MAC, and fall back to the device's IP end
            // point.
            MacAddress mac = entry.getMac();
            DevicePort devPort = portPerMacMap.get(mac);
            if (devPort == null) {
                devPort = devicePerPortMap.get(device);
            }
            LOGGER.log(Level.FINE, "    MAC:{0}, Device:{1}", new Object[] { mac, devPort });

            // take the only one port
            if (devPort != null && !devPort.container.isPort() && entry.getManagement().getPortMap().size() == 1) {
                // When the end point found is not a port and the entry's management data lists
                // exactly one port, that port replaces it as the end point.
                devPort = entry.getManagement().getPortMap().keySet().iterator().next();
                LOGGER.log(Level.FINE, "       Device has only 1 MgmtPort:{0}", devPort);
            }

            // Copied into a final local so the anonymous task can use it.
            final DevicePort endPoint = devPort;

            // Entries with no end point, no MAC or the null MAC address cannot be located, so the
            // parallel search is skipped for them.
            if (endPoint == null || mac == null || mac.isNullAddress()) {
                continue;
            }

            if (devPort.container.isWlanPort()) {
                LOGGER.log(Level.FINER, "         is a WLAN port, skipping");
                continue;
            }

            // regard all device which can be 'access points' for this mac
            Parallelizer.Runnable runnable = new Parallelizer.Runnable() {
                // Each task receives one candidate destination entry. Its local entry shadows the
                // loop's entry, while device and mac still refer to the entry being located.
                @Override
                public void run(Object task)
                {
                    if (isCancelled()) {
                        return;
                    }

                    DeviceEntry entry = (DeviceEntry) task;
                    // Only SNMP-capable devices are asked for their FDB; a device without a PSM is
                    // skipped as well.
                    if (entry.device.getPsm() == null || !entry.device.getPsm().getSupportsSnmp()) {
                        return;
                    }

                    // refresh the device being located
                    refreshDevice(device, pingPool, lastDeviceAccess);

                    // Every task re-submits the located device for refresh, but the shared
                    // throttle map lets at most one refresh through per 10 s. A device never
                    // searches its own FDB for its own MAC.
                    final Device destDevice = entry.device;
                    if (destDevice == device) {
                        return;
                    }

                    LOGGER.log(Level.FINE, "       Querying FDB of device {0}", destDevice);

                    Agent destAgent = device.getProject().getAgentList().getAgentForDevice(destDevice);
                    // Devices the discovery reports as unreachable are skipped without any query.
                    if (!DiscoveryHolder.getInstance().getDiscovery().isReachable(destAgent, destDevice.getDevice())) {
                        LOGGER.log(Level.FINE, "       Device {0} indicates SNMP timeout and will be skipped", destDevice);
                        return;
                    }

                    try {
                        Map<DevicePort, Object> resolvedPortMacs = new HashMap<DevicePort, Object>();
                        // The expected list holds only the located entry's MAC.
                        List<MacAddress> expectedMacList = new ArrayList<MacAddress>();
                        expectedMacList.add(mac);

                        if (entry.getDot1dPorts() != null) {
                            // if possible, get dot1d port indices
                            resolvedPortMacs.putAll(resolvePortMacsDot1d(destDevice, destAgent, entry.getDot1dPorts(), expectedMacList, devicePorts));
                        }

                        // The ifIndex-based lookup runs only when the candidate had no dot1d ports
                        // or the dot1d lookup found nothing.
                        if (resolvedPortMacs.isEmpty()) {
                            resolvedPortMacs.putAll(resolvePortMacsByIfIndex(destDevice, destAgent, expectedMacList, devicePorts));
                        }

                        // add links, if any destination found
                        if (resolvedPortMacs.size() > 0) {
                            for (DevicePort destPort : resolvedPortMacs.keySet()) {
                                LOGGER.log(Level.FINE, "         Device {0}/Port {1} sees {2}",
                                        new Object[] { destDevice.getIpAddr(), destPort, device.getDescriptionString() });

                                if (destPort != null) {
                                    if (destPort.container.isWlanPort()) {
                                        LOGGER.log(Level.FINER, "            is a WLAN port, skipping");
                                        continue;
                                    }

                                }
                                // Each destination port that sees the MAC becomes a primary link
                                // to the located end point; WLAN ports are skipped above. An
                                // SnmpException below records an SNMP timeout for the candidate
                                // and ends this task.
                                TopologyLink link = new TopologyLink(destPort, endPoint, getVendorName(), PRIMARY_LINK_KIND);
                                addTask(link);
                            }
                        }
                    } catch (SnmpException ex) {
                        // setup timeout
                        DiscoveryHolder.getInstance().getDiscovery().setSnmpTimeout(destAgent, destDevice.getDevice(), false);
                        // skip this device
                        return;
                    }
                    catch (CancelledException e) {
                        // A cancellation from the resolve helpers ends only this task; the check
                        // after execute turns the cancel flag into CancelledException.
                        return;
                    }

                }
            };

            // do locate device
            List<DeviceEntry> discoveredDeviceList = new ArrayList<DeviceEntry>();
            // Every entry is a candidate, the located one included; the task itself skips the
            // located device.
            for (DeviceEntry destEntry : entries) {
                discoveredDeviceList.add(destEntry);
            }

            // A new Parallelizer is made for each located entry and runs at most
            // getMaxParallelTasks tasks at once.
            Parallelizer parallelizer = new Parallelizer(getMaxParallelTasks());
            parallelizer.execute(discoveredDeviceList, runnable);
            // Tasks only return when cancelled, so the flag is checked here to stop the outer
            // loop.
            if (isCancelled()) {
                throw new CancelledException();
            }
        }
    }

    /**
     * Queues one refresh of device on the static executor and returns at once. Inside the task,
     * the check and update of lastDeviceAccess happen under one lock, so concurrent calls for the
     * same device let only one refresh through per REFRESH_INTERVAL_MS. For example, calls at 0 ms
     * and 4000 ms give one refresh, and a call at 10000 ms gives another. The time is stored
     * before the query, so a failed refresh still counts for the interval. SNMP devices get a
     * sysObjectID query; all others get a ping.
     */
    private void refreshDevice(final Device device, final SyncPingPool pool, final Map<Device, Long> lastDeviceAccess)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                LOGGER.log(Level.FINEST, "   Checking last access to device {0}", device.getDescriptionString());

                // check, if refresh required
                long systemTime = System.currentTimeMillis();
                synchronized (lastDeviceAccess) {
                    Long lastAccess = lastDeviceAccess.get(device);
                    if (lastAccess != null && systemTime - lastAccess.longValue() < REFRESH_INTERVAL_MS) {
                        LOGGER.log(Level.FINEST, "      device needs no refresh");
                        return;
                    }
                    // A device without a PSM is never timestamped, so every later call logs this
                    // again.
                    if (device.getPsm() == null) {
                        LOGGER.log(Level.SEVERE, "      device has no PSM");
                        return;
                    }
                    // fix the lastDeviceAccess
                    lastDeviceAccess.put(device, systemTime);
                }

                if (device.getPsm().getSupportsSnmp()) {
                    // query the device
                    Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

                    // A device the discovery reports as unreachable gets no query.
                    if (!DiscoveryHolder.getInstance().getDiscovery().isReachable(agent, device.getDevice())) {
                        return;
                    }

                    try {
                        DiscoveryHolder.getInstance().getDiscovery().query(agent, "sysObjectID");
                        LOGGER.log(Level.FINEST, "      SNMP refresh");
                    } catch (SnmpException e) {
                        // A failed query records an SNMP timeout for the device with the
                        // discovery.
                        DiscoveryHolder.getInstance().getDiscovery().setSnmpTimeout(agent, device.getDevice(), false);
                        return;
                    }
                } else {
                    // ping the device
                    InetAddress destAddr;
                    try {
                        // Devices without SNMP need a resolvable IP address; a resolution failure
                        // ends the refresh after printing a stack trace.
                        destAddr = InetAddress.getByName(device.getIpAddr());
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    try {
                        DiscoveryHolder.getInstance().getDiscovery().ping(pool, destAddr, 1000, 1);
                        LOGGER.log(Level.FINEST, "      ICMP refresh");
                    } catch (SocketException e) {
                        // ignore it now
                    }
                }

            }
        };

        // The executor is static, so refreshes from all instances share its THREAD_POOL_SIZE
        // threads.
        REFRESH_EXECUTOR.execute(runnable);
    }

    /**
     * Maps each device to its IP-device end point and leaves out ports and other containers. If a
     * device has several IP-device items, the last one in the list wins.
     */
    private Map<Device, DevicePort> indexDevices(List<DevicePort> devicePorts)
    {
        Map<Device, DevicePort> result = new HashMap<Device, DevicePort>();
        for (DevicePort port : devicePorts) {
            if (!port.container.isIpDevice()) {
                continue;
            }
            // registers the IP device end point of each device
            result.put(port.device, port);
        }
        return result;
    }

    /**
     * Returns true only when at least one MAC maps to a known device and no later MAC maps
     * elsewhere. Unknown MACs before the first known one are passed over, but an unknown MAC after
     * it counts as a different device. So [unknown, D] gives true, [D, unknown] gives false, and
     * an empty or all-unknown list gives false.
     */
    private boolean allMacsOnOneDevice(List<MacAddress> macList, Map<MacAddress, Device> devicePerMacMap)
    {
        LOGGER.log(Level.FINEST, "Checking whether all {0} belong to one device", macList.size());
        Device device = null;
        for (MacAddress mac : macList) {
            Device nextDevice = devicePerMacMap.get(mac);
            if (device == null) {
                device = nextDevice;
                continue;
            } else if (device != nextDevice) {
                LOGGER.finest("   no, they belong to multiple devices");

                return false;
            }
        }
        LOGGER.log(Level.FINEST, "   all belong to {0}", device == null ? "null" : device.getDescriptionString());
        return device != null;
    }

    @Override
    protected String getTitleKey()
    {
        return "${TOPOLOGY_DISCOVERY_FDB}";
    }

    /**
     * The string returned here is passed as the vendor name on every link this class creates.
     */
    @Override
    protected String getVendorName()
    {
        return "FDB";
    }
}
