/*
 * Finds wireless links by matching the MAC addresses each WLAN port reports (its associated
 * stations and access points) against the MAC addresses of known ports and IP devices.
 * discoverTopology first builds lookup maps under the root node's read lock through preparePorts.
 * It then reads every WLAN port's lists over the network via addStationList. Only then does it
 * resolve each reported MAC to one destination, which lets findReverseMac consult the lists of
 * other ports. Each resolved pair becomes a connection with trust level 1, and the run stops early
 * whenever isAborted() turns true.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Discovery class that creates topology connection information for WLAN
 * clients.
 * Uses the WlanPortStations and WlanPortAccessPoints properties of
 * ports to find connected ports.
 */
public class TopologyDiscoveryWlan extends TopologyDiscovery {

    /**
     * Trust value attached to every connection this discovery creates.
     */
    private static final int WLAN_CONNECTION_TRUST_LEVEL = 1;

    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryWlan.class.getName());

    private static final String STATION_LIST_PROPERTY = "WlanPortStations";
    private static final String ACCESS_POINT_LIST_PROPERTY = "WlanPortAccessPoints";

    @Override
    protected void discoverTopology(GuiContainerImpl rootNode, Topology topology) {
        // MAC to every port or IP-device entry that owns it; several entries under one MAC make
        // the match ambiguous.
        Map<String, List<TopologyPort>> wlanPortsByMacAddress = new HashMap<String, List<TopologyPort>>();
        Map<TopologyPort, String> wlanMacAddressByPort = new HashMap<TopologyPort, String>();
        // Port to the IP-device entry of the same device, used as a fallback when several ports
        // share a MAC.
        Map<TopologyPort, TopologyPort> wlanDeviceByPort = new HashMap<TopologyPort, TopologyPort>();
        Map<Device, TopologyDeviceInfo> deviceInfoByDevice = new HashMap<Device, TopologyDeviceInfo>();

        prepareDevices(topology.getDeviceInfoList(), deviceInfoByDevice);
        preparePorts(rootNode, topology.getPortList(),
                wlanPortsByMacAddress, wlanMacAddressByPort, wlanDeviceByPort);

        // With no ports there is nothing to scan and setProgress is never called.
        if (topology.getPortList().size() > 0) {
            // Only WLAN ports whose lists were read without an exception get an entry here.
            Map<TopologyPort, List<String>> userListPerPort = new HashMap<TopologyPort, List<String>>();
            for (TopologyPort tp : topology.getPortList()) {
                //Get all lists before processing

                if (isAborted()) {
                    return;
                }
                if (tp.mc.isWlanPort()) {
                    try {
                        List<String> macs = new ArrayList<String>();
                        ModelContainer wlanUserListMc = tp.mc.getProperty(STATION_LIST_PROPERTY);
                        if (wlanUserListMc != null) {
                            // Station and access-point MACs go into one list, so a peer found
                            // through either is treated the same.
                            addStationList(tp.device, wlanUserListMc, macs);
                        }
                        if (isAborted()) {
                            return;
                        }
                        wlanUserListMc = tp.mc.getProperty(ACCESS_POINT_LIST_PROPERTY);
                        if (wlanUserListMc != null) {
                            addStationList(tp.device, wlanUserListMc, macs);
                        }
                        userListPerPort.put(tp, macs);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Matching runs as a second pass so the reverse check can see the lists of ports that
            // come later in the list.
            for (TopologyPort tp : topology.getPortList()) {
                if (isAborted()) {
                    return;
                }
                if (tp.mc.isWlanPort()) {
                    try {
                        // A WLAN port missing from userListPerPort fails in the loop below, and
                        // the catch skips only that port.
                        List<String> macs = userListPerPort.get(tp);
                        for (String mac : macs) {
                            // The lookup keys were upper-cased in preparePorts, so reported MACs
                            // must be upper-cased too.
                            mac = mac.toUpperCase();

                            List<TopologyPort> destList =
                                    wlanPortsByMacAddress.get(mac);
                            if (destList == null) {
                                continue;
                            }

                            TopologyPort dest = null;

                            if (destList.size() == 1) {
                                dest = destList.get(0);
                            }
                            // Example: ports A and B both carry MAC M. If only A lists this port's
                            // own MAC, A is chosen. If neither or both list it, the code warns and
                            // falls back to their IP-device entries. When both belong to switch S,
                            // it connects to S.
                            if (destList.size() > 1) {
                                // several ports share this MAC: keep those that see this port's MAC in return
                                String ma = wlanMacAddressByPort.get(tp);
                                // When this port has no MAC of its own, the reverse check is
                                // impossible and dest stays null, so no connection is added.
                                if (ma != null) {
                                    List<TopologyPort> candidates =
                                            findReverseMac(destList, userListPerPort, ma);
                                    if (candidates.size() != 1) {
                                        LOGGER.log(Level.FINE, "Reverse search ambiguous: {0} seen by {1} ports", new Object[]{ma, candidates.size()});
                                        addMessage(tp.device, RemoteMessageSeverity.RMS_WARNING,
                                                "${MAC_ADDRESS_AMBIGUOUS}: " + mac);
                                    }
                                    if (candidates.size() == 1) {
                                        dest = candidates.get(0);
                                    } else {
                                        List<TopologyPort> deviceCandidates =
                                                getDevicesForPorts(destList, wlanDeviceByPort);
                                        if (deviceCandidates.size() == 1) {
                                            dest = deviceCandidates.get(0);
                                        } else {
                                            dest = null;
                                            addMessage(tp.device, RemoteMessageSeverity.RMS_WARNING,
                                                    "${MAC_ADDRESS_IN_MULTIPLE_DEVICES}: " + mac);
                                        }
                                    }
                                }
                            }
                            if (dest != null) {
                                addConnection(new TopologyConnectionInfo(tp, dest,
                                        getDiscoveryMethodName(),
                                        WLAN_CONNECTION_TRUST_LEVEL));
                                LOGGER.log(Level.FINE, "Connection {0} -- {1}", new Object[]{tp, dest});
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Progress is reported for every port, WLAN or not.
                setProgress("${TOPOLOGY_READING_DEVICE}: ", tp.device);
            }
        }
    }

    /**
     * Go through a list of ports and return all that have macAddress in their user list
     */
    private List<TopologyPort> findReverseMac(List<TopologyPort> portList,
            Map<TopologyPort, List<String>> userListPerPort, String macAddress) {
        // Ports with no stored list (non-WLAN, or reading failed) are never candidates; matching
        // ignores case.
        List<TopologyPort> candidates = new ArrayList<TopologyPort>();
        // Result keeps the order of portList; the break adds each port at most once.
        for (TopologyPort p : portList) {
            List<String> users = userListPerPort.get(p);
            if (users == null) {
                continue;
            }
            for (String user : users) {
                if (macAddress.equalsIgnoreCase(user)) {
                    candidates.add(p);
                    break;
                }
            }
        }
        return candidates;
    }

    /**
     * Appends the MACs read from one list property to macs; on any failure it returns without
     * appending.
     */
    private void addStationList(Device device, ModelContainer wlanUserListMc, List<String> macs) {
        try {
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            // Devices already marked unreachable for their configured SNMP version are skipped
            // without a request.
            if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
                return;
            }
            if (wlanUserListMc == null) {
                LOGGER.fine("TopologyDiscoveryWlan.addStationList: wlanUserListMc is null");
                return;
            }
            ScriptStarter.Success ret;

            // Fetches the current value of the property from the device.
            ret = HiVisionModel.instance().runGetValue(wlanUserListMc, null, true);
            if (ret == ScriptStarter.Success.TIMEOUT) {
                // A timeout marks the device unreachable, so later calls for it return at the
                // reachability check instead of waiting again.
                TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
                return;
            } else if (ret != ScriptStarter.Success.SUCCESS) {
                return;
            }
            String wlanUserList = wlanUserListMc.getValue();
            // The fetched value is parsed into separate MAC strings.
            StringList macList = new StringList(wlanUserList);
            macs.addAll(macList);
        } catch (Exception mex) {
            // Exceptions are swallowed; the stack trace is printed only when FINE logging is on.
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Exception caught {0}", mex);
                mex.printStackTrace();
            }
        }
    }

    @Override
    public String getDescription() {
        return "${TOPOLOGY_DISCOVERY_WLAN}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "AUTOTOPOLOGY_WLAN";
    }

    /**
     * Get-or-create: the list returned is the one stored in the map, so callers add to it
     * directly.
     */
    private List<TopologyPort> getPortListForMacAddress(String macAddress,
            Map<String, List<TopologyPort>> portsByMacAddress) {
        List<TopologyPort> pl = portsByMacAddress.get(macAddress);
        if (pl == null) {
            pl = new ArrayList<TopologyPort>();
            portsByMacAddress.put(macAddress, pl);
        }
        return pl;
    }

    /**
     * Returns the distinct IP-device entries of the given ports in first-seen order, ignoring
     * ports that have none.
     */
    private List<TopologyPort> getDevicesForPorts(List<TopologyPort> ports,
            Map<TopologyPort, TopologyPort> devicesByPort) {
        List<TopologyPort> devices = new ArrayList<TopologyPort>();
        for (TopologyPort tp : ports) {
            TopologyPort device = devicesByPort.get(tp);
            if (device != null && !devices.contains(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Find the IP device entry belonging to the device of the given port.
     */
    private TopologyPort getDeviceForPort(TopologyPort port, List<TopologyPort> portList) {
        // Devices are compared by identity, and the first IP-device entry for that device wins;
        // null when the list has none.
        Device device = port.mc.getRootContainer().getDevice();
        for (TopologyPort tp : portList) {
            if (tp.mc.isIpDevice()) {
                if (tp.device == device) {
                    return tp;
                }
            }
        }
        return null;
    }

    private void prepareDevices(List<TopologyDeviceInfo> deviceInfoList,
            Map<Device, TopologyDeviceInfo> deviceInfoByDevice) {
        for (final TopologyDeviceInfo deviceInfo : deviceInfoList) {
            deviceInfoByDevice.put(deviceInfo.device, deviceInfo);
        }
    }

    /**
     * Indexes every port-type entry by the MAC of its interface, then adds the MACs of IP-device
     * entries that no port already claimed.
     */
    private void preparePorts(GuiContainerImpl rootNode, List<TopologyPort> portList, Map<String, List<TopologyPort>> portsByMacAddress, Map<TopologyPort, String> macAddressByPort, Map<TopologyPort, TopologyPort> deviceByPort) {// fill the list with mac addresses from portList
        //lock devices
        Lock lock = rootNode.readLock();
        try {
            for (TopologyPort tp : portList) {
                // Only port containers are indexed here; IP devices are handled in the second
                // loop.
                if (tp.mc.isPort()) {
                    Device d = tp.mc.getRootContainer().getDevice();
                    int ifIndex;
                    try {
                        ModelContainer ifIndexMc = tp.mc.getProperty("PortIfIndex");
                        if (ifIndexMc == null) {
                            // Falls back to the parent container when the port itself carries no
                            // ifIndex property.
                            ifIndexMc = tp.mc.getParentModelContainer().getProperty("PortIfIndex");
                        }
                        // A missing ifIndex property ends in an exception here, and the port is
                        // then left out of all three maps.
                        ifIndex = ifIndexMc.getIntValue();
                        String macAddress = d.getMacAddr(ifIndex).toUpperCase();
                        List<TopologyPort> portListForrMacAddress = getPortListForMacAddress(macAddress, portsByMacAddress);
                        portListForrMacAddress.add(tp);
                        // For ports, port to MAC is one-to-one; IP devices may overwrite their
                        // entry below.
                        macAddressByPort.put(tp, macAddress);
                        LOGGER.log(Level.FINE, "Port {0} = {1}", new Object[]{macAddress, tp});
                        // Scans the whole port list once for each port, so this pass grows with
                        // the square of the list size.
                        TopologyPort device = getDeviceForPort(tp, portList);
                        if (device != null) {
                            deviceByPort.put(tp, device);
                        }
                    } catch (Exception ex) {
                        if (LOGGER.isLoggable(Level.FINE)) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // put IP devices in list
            for (TopologyPort tp : portList) {
                if (!tp.mc.isIpDevice()) {
                    continue;
                }
                // Iterates over a copy of the device's address list rather than the list the
                // device returns.
                List<IpMacAddr> ipMacList = new ArrayList<IpMacAddr>(tp.device.getIpMacAddrList());
                for (IpMacAddr ipm : ipMacList) {
                    String mac = ipm.getMacAddr().toUpperCase();
                    // MACs already owned by a port stay with that port, so port matches take
                    // precedence over device matches.
                    if (!portsByMacAddress.containsKey(mac)) {
                        List<TopologyPort> portListForMacAddress = getPortListForMacAddress(mac, portsByMacAddress);
                        portListForMacAddress.add(tp);
                        // A device with several new MACs keeps only the last one as its own MAC
                        // for the reverse check.
                        macAddressByPort.put(tp, mac);
                        LOGGER.log(Level.FINE, "Device {0} = {1}", new Object[]{mac, tp});
                    }
                }
            }
        } finally {
            // Runs in finally so the read lock is released even when an exception escapes a loop.
            lock.unlock();
        }
    }
}
