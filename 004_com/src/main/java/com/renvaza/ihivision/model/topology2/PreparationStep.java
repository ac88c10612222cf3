/*
 * Prepares per-device data for the later topology steps in a fixed order. Ports are attached to
 * each DeviceEntry, virtual IPs are recorded, the usable forwarding-database MIB is probed, a MAC
 * lookup index is built, and finally the port leading to the management station and each device's
 * own MAC address are found. The two SNMP-heavy passes, checkFdbAccess and detectManagementPorts,
 * run their per-device work through a Parallelizer and share state only through synchronized
 * collections and the DeviceEntry objects. A cancellation in either pass surfaces as
 * CancelledException after its parallel run and skips the remaining steps.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gathers information about the devices, such as ports, active management
 * port, IP addresses, MAC addresses etc.
 *
 */
public class PreparationStep extends TopologyDiscoveryTask {

    /** Logger for this class. */
    private static final Logger LOG = Logger.getLogger(PreparationStep.class.getName());

    @Override
    public void discover(GuiContainerImpl rootContainer, List<DevicePort> devicePorts, List<DeviceEntry> infos) {
        // The progress budget is three units per device; checkFdbAccess and detectManagementPorts
        // each report once per device.
        startProgress(infos.size() * 3);
        try {
            // collect ports for all devices
            linkPorts(devicePorts, infos);

            // Virtual addresses are recorded before detectManagementPorts, which maps traceroute
            // hops back to devices through DeviceEntry.ownsAddress.
            assignVirtualIps(infos);

            // check which FDB MIB is accessible via SNMP
            checkFdbAccess(infos);

            // build lookup table for devices
            buildMacDeviceIndex(infos);

            // Must follow checkFdbAccess, because the chosen Dot1Type decides whether the FDB is
            // read for each device.
            detectManagementPorts(infos, devicePorts);

            // debug output
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("--- devices ---");
                for (Iterator iter = infos.iterator(); iter.hasNext();) {
                    DeviceEntry info = (DeviceEntry) iter.next();
                    try {
                        LOG.fine(info.toString());
                    } catch (Exception ex) {
                        LOG.severe(ex.getClass().getName());
                    }
                }
            }
        } catch (CancelledException e) {
            // discovery was cancelled
        } catch (EthernetException ex) {
            LOG.log(Level.SEVERE, "{0}\n{1}", new Object[] {ex.getClass().getName(),
                            ExceptionUtilities.getStackTraceString(ex)});
        }
    }

    /**
     * Decides per SNMP device which forwarding-database MIB answers: dot1d when present, else
     * dot1q with its FDB ids; a device where neither answers keeps no Dot1Type.
     */
    private void checkFdbAccess(List<DeviceEntry> infos) throws CancelledException {
        Parallelizer.Runnable parallelRun = new Parallelizer.Runnable() {
            @Override
            public void run(Object item) {
                // Each worker checks cancellation itself; the exception is thrown only after the
                // whole parallel run has ended.
                if (isCancelled()) {
                    return;
                }
                DeviceEntry entry = (DeviceEntry) item;
                Device device = entry.device;
                reportDeviceProgress("${TOPOLOGY_PREPARATION_CHECKING_FDB_MIB}: ", device);
                // Devices without SNMP, and SNMP devices already known to be dead, are left
                // without a Dot1Type.
                if (device.getPsm() != null && device.getPsm().getSupportsSnmp()) {
                    LOG.log(Level.FINE, "Checking FDB access for device {0}", device.getDescriptionString());
                    Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

                    if (!DiscoveryHolder.getInstance().getDiscovery().isAlive(agent, device.getDevice())) {
                        LOG.finer("   is not alive");
                        return;
                    }

                    MibVariable var;
                    try {
                        LOG.fine("   checking dot1d");
                        // A GETNEXT on the subtree root returns the first variable below it, or a
                        // variable outside the subtree when the table is empty; hence the
                        // beginsWith check below.
                        var = DiscoveryHolder.getInstance().getDiscovery().getNextVariable(agent, Dot1Type.DOT1D_OID);
                        String value = var.getValue();

                        if (value.length() > 0 && var.getOid().beginsWith(Dot1Type.DOT1D_OID)) {
                            LOG.log(Level.FINE, "      dot1d ok, first entry = {0}/{1}", new Object[] {var.getOid(),
                                            value});
                            // dot1d needs no FDB ids, so the id list is null.
                            entry.setDot1Type(new Dot1Type(Dot1Type.DOT1D_OID, null));
                            return;
                        }

                        LOG.fine("   checking dot1q");
                        List dot1qIds = readDot1qIds(agent);
                        // An empty dot1qFdbDynamicCount table means no usable FDB, so the entry is
                        // left unset rather than given an empty id list.
                        if (dot1qIds.size() > 0) {
                            LOG.log(Level.FINE, "      dot1q ok, ids = {0}", new Integer(dot1qIds.size()));
                            entry.setDot1Type(new Dot1Type(Dot1Type.DOT1Q_OID, dot1qIds));
                        }
                    } catch (TimeoutPduException ex) {
                        // A timeout marks the configured SNMP version unreachable; other SNMP
                        // errors only print the exception.
                        agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
                    } catch (SnmpException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // Worker count comes from getMaxParallelTasks; execute is followed directly by the
        // cancellation check.
        Parallelizer parallelizer = new Parallelizer(getMaxParallelTasks());
        parallelizer.execute(infos, parallelRun);

        if (isCancelled()) throw new CancelledException();
    }

    /**
     * Assigns ports ({@link DevicePort} instances) to the {@link DeviceEntry} instances
     * that are passed in the <tt>infos</tt> parameter.
     *
     * <p>After execution, every port from list <tt>devicePorts</tt> has been added to the
     * device-info for the matching device. Devices that need a management port also get
     * their IP device port.
     */
    private void linkPorts(List<DevicePort> devicePorts, List<DeviceEntry> infos) {

        Map deviceMap = new HashMap();
        Map mgmtPorts = new HashMap();

        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            DeviceEntry info = (DeviceEntry) iter.next();
            deviceMap.put(info.device, info);
        }

        for (Iterator iter = devicePorts.iterator(); iter.hasNext();) {
            DevicePort port = (DevicePort) iter.next();
            if (port.container.isPort()) {

                DeviceEntry info = (DeviceEntry) deviceMap.get(port.device);
                info.getPortInfo().addPort(port);

            } else if (port.container.isIpDevice()) {
                mgmtPorts.put(port.device, port);
            }
        }

        // Only devices whose port info asks for a management port receive the device-level
        // container, and only if one was found.
        for (Iterator iter = deviceMap.keySet().iterator(); iter.hasNext();) {
            Device device = (Device) iter.next();
            DeviceEntry info = (DeviceEntry) deviceMap.get(device);
            if (info.getPortInfo().needsManagementPort()) {
                DevicePort mgmtPort = (DevicePort) mgmtPorts.get(device);
                if (mgmtPort != null) {
                    info.getPortInfo().addPort(mgmtPort);
                }
            }
        }
    }

    /**
     * Collects the FDB ids of the dot1q table.
     */
    private List<Integer> readDot1qIds(Agent agent) throws SnmpException {
        List result = new ArrayList();

        MibTable table = DiscoveryHolder.getInstance().getDiscovery().walkTable(agent, "dot1qFdbDynamicCount");
        List varLists = table.getMibVarLists();
        for (Iterator iterator = varLists.iterator(); iterator.hasNext();) {
            MibVariableList list = (MibVariableList) iterator.next();
            Oid oid = list.getOid(0);
            // The first node of the row index is the FDB id, e.g. a row indexed 3 gives id 3; the
            // long node value is narrowed to int.
            int id = (int) oid.getNodeAt(0);
            result.add(new Integer(id));
        }

        return result;
    }

    /**
     * Tries to detect the management ports for every device listed in <tt>deviceEntries</tt>
     * by querying every device for the MAC addresses found on the actual management station.
     *
     * @param ports A collection of {@link DevicePort} instances
     * @throws CancelledException Thrown if the discovery process is cancelled.
     */
    private void detectManagementPorts(List<DeviceEntry> deviceEntries, List<DevicePort> ports)
                    throws CancelledException {
        // Synchronized collections, because every worker below reads them and getRouterMacs and
        // failedRouters are filled from several threads.
        final List localMacs = Collections.synchronizedList(new ArrayList());
        final Map routerMacCache = Collections.synchronizedMap(new HashMap());
        final Map routerAgents = Collections.synchronizedMap(new HashMap());
        final Map localMacMap = Collections.synchronizedMap(new HashMap());
        final List localIps = Collections.synchronizedList(new ArrayList());

        try {
            // obtain local interfaces and IP/MAC addresses
            localMacMap.putAll(getIpToMacMap());
            // build a list of local MAC addresses
            localMacs.clear();
            for (Iterator iterator = localMacMap.values().iterator(); iterator.hasNext();) {
                MacAddress mac = (MacAddress) iterator.next();
                if (!localMacs.contains(mac)) {
                    localMacs.add(mac);
                }
            }
            // build a list of local IP addresses
            for (Iterator iterator = localMacMap.keySet().iterator(); iterator.hasNext();) {
                InetAddress address = (InetAddress) iterator.next();
                if (!localIps.contains(address)) {
                    localIps.add(address);
                }
            }
        } catch (EthernetException ex) {
            ex.printStackTrace();
            return;
        }

        final SyncPingPool pingPool = getPingPool();
        // A missing ping pool also ends the pass before any device is examined.
        if (pingPool == null) return;

        final Traceroute traceroute = new Traceroute();

        // Router addresses as strings in a set, so each failing router is warned about once after
        // the run, however many devices sit behind it.
        final Set failedRouters = Collections.synchronizedSet(new HashSet());

        Parallelizer.Runnable parallelRun = new Parallelizer.Runnable() {
            @Override
            public void run(Object item) {
                try {
                    if (isCancelled()) {
                        return;
                    }
                    DeviceEntry entry = (DeviceEntry) item;
                    Device device = entry.device;
                    LOG.log(Level.FINE, "Checking {0}", device.getDescriptionString());
                    reportDeviceProgress("${TOPOLOGY_FDB_DETECTING_MGMT_PORTS}: ", device);

                    InetAddress deviceAddr = null;
                    MacAddress mgmtStationMac = null;
                    InetAddress routerAddress = null;
                    try {
                        // A device IP that cannot be resolved ends the work for that device,
                        // leaving its MAC unset.
                        deviceAddr = InetAddress.getByName(device.getIpAddr());
                    } catch (UnknownHostException ex) {
                        ex.printStackTrace();
                        return;
                    }

                    // A device whose address is one of the local host's own addresses is flagged
                    // as directly routed.
                    if (localIps.contains(deviceAddr)) {
                        // device has same IP as the local host
                        entry.setDirectRoute(true);
                    }

                    // get the MAC addresses for the current management station
                    List mgmtMacAddresses = localMacs;
                    try {
                        List traceInfo = DiscoveryHolder.getInstance().getDiscovery().traceRoute(traceroute, deviceAddr);
                        LOG.log(Level.FINE, "   hops = {0}", new Integer(traceInfo.size() - 1));
                        if (traceInfo != null && traceInfo.size() > 0) {
                            // The last address of the trace is taken as the router;
                            // findPhysicalAddress swaps a virtual address for the primary IP of
                            // the device that owns it.
                            InetAddress routerAddr = (InetAddress) traceInfo.get(traceInfo.size() - 1);
                            LOG.log(Level.FINER, "   checking if {0} is a virtual IP", routerAddr.getHostAddress());

                            routerAddress = findPhysicalAddress(deviceEntries, routerAddr);
                            // findPhysicalAddress falls back to its argument, so any non-empty
                            // trace sets routerAddress and switches to the router's MAC list.
                            if (routerAddress != null) {
                                LOG.log(Level.FINE, "   {0} maps to physical IP {1}", new Object[] {
                                                routerAddr.getHostAddress(), routerAddress.getHostAddress()});

                                LOG.log(Level.FINE, "   is behind router {0}", routerAddress);
                                mgmtMacAddresses = getRouterMacs(routerAddress, routerMacCache, routerAgents);
                                // A router whose MACs could not be read is remembered for the
                                // warning, and this device's FDB search has no MACs to look for.
                                if (mgmtMacAddresses.isEmpty()) {
                                    failedRouters.add(routerAddress.getHostAddress());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // no route information, the local MAC addresses are used
                    }

                    // if the current device is SNMP enabled, we check the FDB address table for the
                    // MAC addresses in order to find out which port leads to the management station.

                    if (device.getPsm() != null && device.getPsm().getSupportsSnmp()) {
                        LOG.fine("   supports SNMP");
                        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

                        if (!DiscoveryHolder.getInstance().getDiscovery().isAlive(agent, device.getDevice())) {
                            // A dead agent ends this device's work before the FDB or MAC lookups.
                            return;
                        }

                        Dot1Type dot1Type = entry.getDot1Type();

                        try {
                            Map foundPorts = new HashMap();
                            if (mgmtMacAddresses.size() > 0) {
                                if (LOG.isLoggable(Level.FINE)) {
                                    LOG.fine("   mgmt MAC addresses:");
                                    for (Iterator iterator = mgmtMacAddresses.iterator(); iterator.hasNext();) {
                                        MacAddress mgmtMac = (MacAddress) iterator.next();
                                        LOG.log(Level.FINE, "      MAC:{0}", mgmtMac);
                                    }
                                }

                                // try to find the management station via the devices FDB address
                                // table
                                if (dot1Type != null) {
                                    LOG.fine("   reading FDB");
                                    // The FDB path runs only when checkFdbAccess found a MIB; it
                                    // yields a map of port to the matching management MAC.
                                    foundPorts.putAll(resolvePortMacsDot1d(device, agent, dot1Type, mgmtMacAddresses, ports));
                                }

                                // The interface-index path is tried only when the FDB gave
                                // nothing, as a fallback for devices without a usable FDB.
                                if (foundPorts.isEmpty()) {
                                    LOG.fine("   reading ARP-Cache");
                                    foundPorts.putAll(resolvePortMacsByIfIndex(device, agent, mgmtMacAddresses, ports));
                                }

                                if (!foundPorts.isEmpty()) {
                                    LOG.log(Level.FINE, "   found management port: {0}", new Integer(foundPorts.size()));

                                    // Ports whose MAC maps to a known device are preferred; if
                                    // none maps, every found port is recorded with whatever
                                    // getDeviceByMac returns, possibly null, so a found port is
                                    // never dropped.
                                    int found = 0;
                                    for (Iterator iterator = foundPorts.keySet().iterator(); iterator.hasNext();) {
                                        DevicePort port = (DevicePort) iterator.next();
                                        MacAddress mac = (MacAddress) foundPorts.get(port);
                                        Device mgmtStation = getDeviceByMac(mac);

                                        if (mgmtStation != null) {
                                            LOG.log(Level.FINE, "      port: {0} mgmt-station: {1}", new Object[] {
                                                            port, mgmtStation == null ? "null"
                                                                            : mgmtStation.getDescriptionString()});
                                            entry.getPortInfo().setManagementStation(port, mgmtStation);
                                            found++;
                                        }
                                    }
                                    if (found == 0) {
                                        for (Iterator iterator = foundPorts.keySet().iterator(); iterator.hasNext();) {
                                            DevicePort port = (DevicePort) iterator.next();
                                            MacAddress mac = (MacAddress) foundPorts.get(port);
                                            Device mgmtStation = getDeviceByMac(mac);
                                            LOG.log(Level.FINE, "      port: {0} mgmt-station: {1}", new Object[] {
                                                            port, mgmtStation == null ? "null" : mgmtStation
                                                                            .getDescriptionString()});

                                            entry.getPortInfo().setManagementStation(port, mgmtStation);
                                        }
                                    }
                                }
                            }

                            // no management ports found, so we send a simple SNMP request

                            if (foundPorts.isEmpty()) {
                                LOG.fine("   no mgmt-ports found, sending simple SNMP request");
                                DiscoveryHolder.getInstance().getDiscovery().walkTable(agent, "sysObjectID");
                            }
                        } catch (SnmpException ex) {
                            agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
                            return;
                        }
                    } else {
                        // device has no SNMP, so we try to get MAC address via ping
                        LOG.fine("   no SNMP, sending Ping");
                        try {
                            // Devices without SNMP get their MAC from a single ping reply (timeout
                            // 1000, count 1); SNMP devices never set mgmtStationMac here, so they
                            // always fall through to the lookups below.
                            mgmtStationMac = DiscoveryHolder.getInstance().getDiscovery()
                                            .pingOnce(pingPool, deviceAddr, 1000, 1).getMacAddress();
                        } catch (SocketException ex) {
                            ex.printStackTrace();
                        }
                    }

                    LOG.log(Level.FINE, "   device MAC address = {0}", mgmtStationMac);

                    // A missing or null MAC triggers a fallback: through the router's ARP data
                    // when the device is behind a router, otherwise through the local ARP cache
                    // and then the local interfaces.
                    if (mgmtStationMac == null || mgmtStationMac.isNullAddress()) {
                        // we have no address for the device itself, so try the router or the local
                        // ARP cache

                        List ipList = listIpAddresses(device);
                        if (routerAddress != null) {
                            LOG.log(Level.FINE, "   querying router {0}", routerAddress);
                            // The router agent was stored by getRouterMacs while this or an
                            // earlier worker read that router's MACs.
                            Agent routerAgent = (Agent) routerAgents.get(routerAddress);
                            try {
                                mgmtStationMac = DiscoveryHolder.getInstance().getDiscovery().resolveMacViaRouter(HiVisionModel.instance().getDeviceDiscovery(), routerAgent, ipList);
                            } catch (SnmpException ex) {
                                // failed to get MAC address via router
                            }
                            // A failed router lookup is reported through failedRouters as well.
                            if (mgmtStationMac == null || mgmtStationMac.isNullAddress()) {
                                failedRouters.add(routerAddress.getHostAddress());
                            }
                        } else {
                            LOG.fine("   checking local ARP cache");
                            // Each of the device's addresses is tried in turn, stopping at the
                            // first non-null MAC.
                            for (Iterator iterator = ipList.iterator(); iterator.hasNext()
                                            && (mgmtStationMac == null || mgmtStationMac.isNullAddress());) {
                                InetAddress addr = (InetAddress) iterator.next();
                                mgmtStationMac = DiscoveryHolder.getInstance().getDiscovery().lookupArpMac(addr);
                            }
                            if (mgmtStationMac == null || mgmtStationMac.isNullAddress()) {
                                LOG.fine("   checking local interfaces");
                                // Covers the case where the device is the local host itself, whose
                                // MAC comes from its own interfaces.
                                MacAddress mac = (MacAddress) localMacMap.get(deviceAddr);
                                if (mac != null) {
                                    mgmtStationMac = mac;
                                }
                            }
                        }
                    }

                    // The entry's MAC is set only for a usable address; otherwise it keeps its
                    // previous value.
                    if (mgmtStationMac != null && !mgmtStationMac.isNullAddress()) {
                        // if we have got a MAC address for this device, let's assign it.

                        LOG.log(Level.FINE, "   mac address {0}", mgmtStationMac);
                        entry.setMacAddress(mgmtStationMac);
                    }

                } catch (CancelledException ex) {
                    return;
                }
            }
        };

        Parallelizer parallelizer = new Parallelizer(getMaxParallelTasks());
        parallelizer.execute(deviceEntries, parallelRun);

        // Warnings are issued after all workers have finished, once per distinct router address.
        for (Iterator iter = failedRouters.iterator(); iter.hasNext();) {
            String addr = (String) iter.next();
            reportMessage(addr, RemoteMessageSeverity.RMS_WARNING, "${ROUTER_MAC_ADDRESS_PROBLEM}");
            LOG.log(Level.INFO, "   MAC address resolution failed for router {0}", addr);
        }

        // Cancellation is rethrown so that discover skips the debug output and ends quietly.
        if (isCancelled()) {
            throw new CancelledException();
        }
    }

    /**
     * Returns the primary IP of the first entry owning the given address; if that IP cannot be
     * resolved the search continues, and when nothing matches the address is returned unchanged,
     * so the result is never null.
     */
    private InetAddress findPhysicalAddress(List<DeviceEntry> infos, InetAddress routerAddr) {
        for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
            DeviceEntry entry = (DeviceEntry) iterator.next();
            if (entry.ownsAddress(routerAddr)) {
                try {
                    return InetAddress.getByName(entry.device.getIpAddr());
                } catch (UnknownHostException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return routerAddr;
    }

    /**
     * Resolves each of the device's IP entries, skipping duplicates and addresses that fail to
     * resolve; the order of the device's list is kept, which decides the ARP lookup order above.
     */
    private List<InetAddress> listIpAddresses(Device aDevice) {
        List addrList = new ArrayList();
        LOG.log(Level.FINE, "   IP-Addresses for device {0}", aDevice.getDescriptionString());
        for (Iterator iterator = aDevice.getIpMacAddrList().iterator(); iterator.hasNext();) {
            IpMacAddr entry = (IpMacAddr) iterator.next();
            try {
                InetAddress address = InetAddress.getByName(entry.getIpAddr());
                if (!addrList.contains(address)) {
                    addrList.add(address);
                    LOG.log(Level.FINE, "      {0}", address.getHostAddress());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return addrList;
    }

    /**
     * Returns a list of MAC addresses for the specified router. This method will try to read the MAC
     * address table (ifPhysAddress) for the router via SNMP.
     *
     * @param routerAddr The IP address of the router in question.
     * @return A list of {@link MacAddress} instances (may be empty).
     */
    private List<MacAddress> getRouterMacs(InetAddress routerAddr, Map<InetAddress, List<MacAddress>> macCache,
                    Map<InetAddress, Agent> routerAgentMap) {
        // lookup the cache for existing mac addresses
        List macAddrList = (List) macCache.get(routerAddr);

        // Every router is cached after its first query, including an empty list after failure, so
        // later devices behind it reuse the result without SNMP traffic.
        if (macAddrList == null) {
            LOG.log(Level.FINE, "    mac addresses of router {0}", routerAddr);
            macAddrList = new ArrayList();
            // not in cache, so resolve the list via SNMP
            Agent routerAgent = DiscoveryHolder.getInstance().getDiscovery()
                            .findAgent(HiVisionModel.instance().getDeviceDiscovery(), routerAddr);
            // Without an agent for the router, an empty list is cached and no agent is stored,
            // which leaves the router path in detectManagementPorts without an agent.
            if (routerAgent != null) {
                routerAgentMap.put(routerAddr, routerAgent);

                try {
                    MibTable table = DiscoveryHolder.getInstance().getDiscovery().walkTable(routerAgent, "ifPhysAddress");
                    List ifList = table.getMibVarLists();
                    for (Iterator iterator = ifList.iterator(); iterator.hasNext();) {
                        MibVariableList list = (MibVariableList) iterator.next();

                        String address = list.getValue(0);
                        try {
                            MacAddress mac = new MacAddress(address);
                            // Null MACs and repeated interface addresses are skipped; values that
                            // fail to parse as MacAddress are ignored silently.
                            if (!mac.isNullAddress() && !macAddrList.contains(mac)) {
                                LOG.log(Level.FINE, "       {0}", mac);
                                macAddrList.add(mac);
                            }
                        } catch (Exception ex) {
                        }
                    }
                } catch (SnmpException ex) {
                    LOG.fine("       SNMP error");
                }
            }
            macCache.put(routerAddr, macAddrList);
        }
        return macAddrList;
    }

    /**
     * @see com.renvaza.ihivision.model.topology2.TopologyDiscoveryTask#getTitleKey()
     */
    @Override
    protected String getTitleKey() {
        return "${TOPOLOGY_DISCOVERY_PREPARATION}";
    }

    /**
     * @see com.renvaza.ihivision.model.topology2.TopologyDiscoveryTask#getVendorName()
     */
    @Override
    protected String getVendorName() {
        return "Preparation";
    }

    /**
     * Reads each device's "Agent;VirtualIpAddresses" parameter and records each resolvable address
     * as a virtual IP of the entry; an address that fails is printed and skipped, and any other
     * failure skips only that device.
     */
    private void assignVirtualIps(List<DeviceEntry> deviceEntries) {
        for (Iterator iter = deviceEntries.iterator(); iter.hasNext();) {
            DeviceEntry entry = (DeviceEntry) iter.next();
            try {
                String virtualAddrs = entry.device.getDevice().getPortParameter("Agent;VirtualIpAddresses", false);
                StringList vlist = new StringList(virtualAddrs);
                for (Iterator iterator = vlist.iterator(); iterator.hasNext();) {
                    String str = (String) iterator.next();
                    try {
                        InetAddress addr = InetAddress.getByName(str);
                        entry.addVirtualIp(addr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
