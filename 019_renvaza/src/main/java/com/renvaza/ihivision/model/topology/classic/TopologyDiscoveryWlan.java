/*
 * Finds wireless links by comparing the MAC addresses each WLAN port reports as stations or access
 * points against the MAC addresses known for the ports and devices in the port list.
 * discoverTopology first indexes the input: preparePorts builds three maps, from MAC to ports,
 * from port to MAC, and from port to the entry of its owning IP device. It then reads each WLAN
 * port's lists through addStationList and, in a second round, resolves every reported MAC to a
 * destination port or device entry. A MAC shared by several entries is settled by a reverse check
 * or a same-device fallback, or else a warning is added. Each match goes to addConnection, and
 * isAborted is polled between queries so a running discovery can stop early.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Topology discovery for Wlan devices
 */
public class TopologyDiscoveryWlan
    extends TopologyDiscovery {
    
    /**
     * Trust level attached to every connection found here. TopologyGraph compares this value
     * against other discovery methods when it drops conflicting, parallel or looping connections.
     */
    private static final int WLAN_CONNECTION_TRUST_LEVEL = 1;
    
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryWlan.class.getName());
    
    /** Name of the property containing the list of mac addresses seen as stations by the WLAN device */
    private static final String STATION_LIST_PROPERTY = "WlanPortStations";

    /** Name of the property containing the list of mac addresses seen as access points by the WLAN device */
    private static final String ACCESS_POINT_LIST_PROPERTY = "WlanPortAccessPoints";

    
    @Override
    public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
        // The keys of this map are upper-case MACs, and each value lists every port or device
        // entry carrying that MAC. More than one entry per key is what makes a match ambiguous
        // below.
        Map<String, List<TopologyPort>> wlanPortsByMacAddress = new HashMap<String, List<TopologyPort>>();
        Map<TopologyPort, String> wlanMacAddressByPort = new HashMap<TopologyPort, String>();
        Map<TopologyPort, TopologyPort> wlanDeviceByPort = new HashMap<TopologyPort, TopologyPort>();
        Map<Device, TopologyDeviceInfo> deviceInfoByDevice = new HashMap<Device, TopologyDeviceInfo>();
        
        prepareDevices(deviceInfoList, deviceInfoByDevice);
        // Must run before the two rounds below, which only read the maps it fills.
        preparePorts(rootNode, portList, wlanPortsByMacAddress, wlanMacAddressByPort, wlanDeviceByPort);
        
        
        // An empty port list yields no connections and no progress updates.
        if (portList.size() > 0) {
            // For each wlan port we read the station and access point lists from the device that owns the port.
            // These are the mac addresses of the clients currently associated with the device through the given port.
            // For each mac address in the list we check if it matches any of the previously
            // obtained mac addresses of other WLAN ports.
            // If so then the two ports form a connection.
            
            int count = 0;
            // In a first round of SNMP queries we collect the mac addresses for each port
            Map<TopologyPort, List<String>> userListPerPort = new HashMap<TopologyPort, List<String>>();
            for (TopologyPort tp: portList) {
                if (isAborted()) {
                    return;
                }
                
                // Only WLAN ports are queried. Other ports serve only as possible destinations
                // through the maps.
                if (tp.mc.isWlanPort()) {
                    try {
                        List<String> macs = new ArrayList<String>();
                        ModelContainer wlanUserListMc = tp.mc.getProperty(STATION_LIST_PROPERTY);
                        if (wlanUserListMc != null) {
                            // Station and access-point MACs go into the same list, so the matching
                            // round does not tell them apart.
                            addStationList(tp.device, wlanUserListMc, macs);
                        }
                        // Checked between the two reads because each read can start a remote
                        // query.
                        if (isAborted()) {
                            return;
                        }
                        wlanUserListMc = tp.mc.getProperty(ACCESS_POINT_LIST_PROPERTY);
                        if (wlanUserListMc != null) {
                            addStationList(tp.device, wlanUserListMc, macs);
                        }
                        // The list is stored even when empty. A port whose read threw has no entry
                        // in this map.
                        userListPerPort.put(tp, macs);
                    } catch (Exception ex) {
                        // A failure on one port is printed and the loop moves on to the next port.
                        ex.printStackTrace();
                    }
                }
                count++;
            }
            
            // In a second round we match the collected mac addresses against the known port mac addresses
            Iterator<TopologyPort> destIt = portList.iterator();
            while (destIt.hasNext()) {
                if (isAborted()) {
                    return;
                }
                TopologyPort tp = destIt.next();

                if (tp.mc.isWlanPort()) {
                    try {
                        List<String> macs = userListPerPort.get(tp);
                        Iterator<String> mit = macs.iterator();
                        while (mit.hasNext()) {
                            String mac = mit.next();
                            // Upper-cased because preparePorts stores every map key in upper case.
                            // Device lists are not normalised, so this is where case is made to
                            // agree.
                            mac = mac.toUpperCase();
                            
                            // A reported MAC that belongs to no known port or device produces no
                            // connection.
                            List<TopologyPort> destList = wlanPortsByMacAddress.get(mac);
                            if (destList == null) {
                                continue;
                            }
                            
                            TopologyPort dest = null;
                            if (destList.size() == 1) {
                                dest = destList.get(0);
                            }
                            // Example: port A reports MAC M, and both B and C carry M. If only B's
                            // collected list contains A's own MAC, B is chosen. If both or neither
                            // contain it, the device fallback decides.
                            if (destList.size() > 1) {
                                // more than one port has this mac address, this may be a stale entry.
                                // try to verify by checking the reverse direction
                                
                                String ma = wlanMacAddressByPort.get(tp);
                                // When the querying port has no MAC of its own, the reverse check
                                // cannot run, so dest stays null and no connection is made for
                                // this MAC.
                                if (ma != null) {
                                    // reverse search
                                    List<TopologyPort> candidates = findReverseMac(destList, userListPerPort, ma);
                                    
                                    // The warning is added for zero or several candidates, before
                                    // the fallback runs. A warning can therefore appear even when
                                    // the fallback then finds a single device.
                                    if (candidates.size() != 1) {
                                        LOGGER.log(Level.FINE, "Reverse search ambiguous: {0} seen by {1} ports", new Object[]{ma, candidates.size()});
                                        addMessage(tp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${MAC_ADDRESS_AMBIGUOUS}: " + mac);
                                    }
                                    
                                    if (candidates.size() == 1) {
                                        dest = candidates.get(0);
                                    } else {
                                        // if all ports with this mac address belong to the same device,
                                        // connect to that device instead of a single port.
                                        List<TopologyPort> deviceCandidates = getDevicesForPorts(destList, wlanDeviceByPort);
                                        
                                        // Example: if B and C both map to the entry of device D,
                                        // the list is [D] and the link goes to D itself. Ports
                                        // without a device entry are left out of this count.
                                        if (deviceCandidates.size() == 1) {
                                            dest = deviceCandidates.get(0);
                                        } else {
                                            dest = null;
                                            addMessage(tp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${MAC_ADDRESS_IN_MULTIPLE_DEVICES}: " + mac);
                                        }
                                    }
                                }
                            }
                            
                            if (dest != null) {
                                // One connection is added per matched MAC, with no duplicate check
                                // here. The same pair can be added again, from the other side or
                                // from both lists.
                                addConnection(new TopologyConnectionInfo(tp, dest, getDiscoveryMethodName(), WLAN_CONNECTION_TRUST_LEVEL));
                                LOGGER.log(Level.FINE, "Connection {0} -- {1}", new Object[]{tp, dest});
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Progress is reported once per port in the list, WLAN or not.
                setProgress("${TOPOLOGY_READING_DEVICE}: ", tp.device);
                count++;
            }
        }
    }

    /**
     * Returns, in list order, the ports whose collected user list contains macAddress, ignoring case.
     * Ports without a collected list are skipped.
     */
    private List<TopologyPort> findReverseMac(List<TopologyPort> portList, Map<TopologyPort, List<String>> userListPerPort, String macAddress) {
        List<TopologyPort> candidates = new ArrayList<TopologyPort>();
        Iterator<TopologyPort> it = portList.iterator();
        while (it.hasNext()) {
            TopologyPort p = it.next();
            List<String> users = userListPerPort.get(p);
            if (users == null) {
                continue;
            }
            boolean found = false;
            for (String user : users) {
                // Compared ignoring case because the collected lists hold the values exactly as
                // the devices reported them. Null entries are skipped.
                if (user != null && user.equalsIgnoreCase(macAddress)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                continue;
            }
            
            candidates.add(p);
        }
        return candidates;
    }

    /**
     * Refreshes the list property on the device, then appends its entries to macs. Nothing is
     * added when the device's configured SNMP version is already marked unreachable, or when the
     * refresh times out or fails. Any exception is logged only at FINE level.
     */
    private void addStationList(Device device, ModelContainer wlanUserListMc, List<String> macs) {
        // the property value is a list of mac addresses
        try {
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
                return;
            }

            if (wlanUserListMc == null) {
                LOGGER.fine("TopologyDiscoveryWlan.addStationList: wlanUserListMc is null");
                return;
            }
            try {
                ScriptStarter.Success ret = HiVisionModel.instance().runGetValue(wlanUserListMc, null, true);
                if (ret == ScriptStarter.Success.TIMEOUT) {
                    // A timeout marks the device unreachable, so later list reads for ports of the
                    // same device return at the reachability check without querying again.
                    TopologyIO.instance().getDataSource()
                              .setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
                    return;
                } else if (ret != ScriptStarter.Success.SUCCESS) {
                    return;
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
                LOGGER.severe("Exception while updating WLAN station list");
            }
            String wlanUserList = wlanUserListMc.getValue();
            StringList macList = new StringList(wlanUserList);
            // Entries are appended as parsed, without case normalisation.
            macs.addAll(macList);
        } catch (Exception mex) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Exception caught {0}", mex);
                mex.printStackTrace();
            }
        }
    }

    @Override
    protected String getDescription() {
        return "${TOPOLOGY_DISCOVERY_WLAN}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        // Stored as the discovery method on each TopologyConnectionInfo created by this class.
        return "WLAN";
    }
    
    /**
     * Get-or-create, so callers append to the same list object that the map holds.
     */
    private List<TopologyPort> getPortListForMacAddress(String macAddress, Map<String, List<TopologyPort>> portsByMacAddress) {
        List<TopologyPort> pl = portsByMacAddress.get(macAddress);
        if (pl == null) {
            pl = new ArrayList<TopologyPort>();
            portsByMacAddress.put(macAddress, pl);
        }
        return pl;
    }
    
    /**
     * Returns the distinct device entries of the given ports in first-seen order. Duplicates are
     * detected through TopologyPort.equals. Ports with no entry are skipped, so an empty or
     * unmapped input gives an empty list.
     */
    private List<TopologyPort> getDevicesForPorts(List<TopologyPort> ports, Map<TopologyPort, TopologyPort> devicesByPort) {
        List<TopologyPort> devices = new ArrayList<TopologyPort>();
        Iterator<TopologyPort> it = ports.iterator();
        while (it.hasNext()) {
            TopologyPort tp = it.next();
            TopologyPort device = devicesByPort.get(tp);
            if (device != null && !devices.contains(device)) {
                devices.add(device);
            }
        }
        return devices;
    }
    
    /**
     * Linear scan for the IP-device entry whose Device is the one owning the port's root
     * container. Returns null when the list holds no such entry. preparePorts calls this for each
     * port, which makes that pass quadratic in the list size.
     */
    private TopologyPort getDeviceForPort(TopologyPort port, List portList) {
        Device device = port.mc.getRootContainer().getDevice();
        Iterator it = portList.iterator();
        while (it.hasNext()) {
            TopologyPort tp = (TopologyPort) it.next();
            if (tp.mc.isIpDevice() && tp.device == device) {
                return tp;
            }
        }
        return null;
    }

    /**
     * If two infos share a device, the later one replaces the earlier in the map.
     */
    private void prepareDevices(List<TopologyDeviceInfo> deviceInfoList, Map<Device, TopologyDeviceInfo> deviceInfoByDevice) {
        Iterator<TopologyDeviceInfo> it = deviceInfoList.iterator();
        while (it.hasNext()) {
            TopologyDeviceInfo deviceInfo = it.next();
            deviceInfoByDevice.put(deviceInfo.device, deviceInfo);
        }
    }
    
    private void preparePorts(GuiContainerImpl rootNode, List<TopologyPort> portList, Map<String, List<TopologyPort>> portsByMacAddress, Map<TopologyPort, String> macAddressByPort, Map<TopologyPort, TopologyPort> deviceByPort) {
        // Released in the finally block, even when a pass throws.
        Lock lock = rootNode.readLock();
        try {
            // Collect the mac addresses of all ports and devices in the port list.
            // Connections are found later by matching the WLAN user lists
            // against these mac addresses.
            Iterator<TopologyPort> it = portList.iterator();
            while (it.hasNext()) {
                TopologyPort tp = it.next();
                if (tp.mc.isPort()) {
                    Device d = tp.mc.getRootContainer().getDevice();
                    try {
                        // The interface index is looked up on the port's own container first, then
                        // on its parent. If neither has it, getIntValue throws, and the port is
                        // skipped by the catch below.
                        ModelContainer ifIndexMc = tp.mc.getProperty("PortIfIndex");
                        if (ifIndexMc == null) {
                            ifIndexMc = tp.mc.getParentModelContainer().getProperty("PortIfIndex");
                        }
                        int ifIndex = ifIndexMc.getIntValue();
                        String macAddress = d.getMacAddr(ifIndex).toUpperCase();
                        List<TopologyPort> portListForrMacAddress = getPortListForMacAddress(macAddress, portsByMacAddress);
                        // Several ports can share one MAC. Those shared entries are the ones
                        // discoverTopology treats as ambiguous.
                        portListForrMacAddress.add(tp);
                        macAddressByPort.put(tp, macAddress);
                        LOGGER.log(Level.FINE, "Port {0} = {1}", new Object[] {macAddress, tp});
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

            // The second pass adds an IP device's MACs only where no port already claims them, so
            // port entries take precedence. For example, if port P already holds MAC M, the device
            // is not added under M.
            Iterator<TopologyPort> ipPortIt = portList.iterator();
            while (ipPortIt.hasNext()) {
                TopologyPort tp = ipPortIt.next();
                if (!tp.mc.isIpDevice()) {
                    continue;
                }
              
                // Iterates over a fresh copy of the device's address list.
                List<IpMacAddr> ipMacList =  new ArrayList<IpMacAddr>(tp.device.getIpMacAddrList());
                Iterator<IpMacAddr> mit = ipMacList.iterator();
                while (mit.hasNext()) {
                    IpMacAddr ipm = mit.next();
                    String mac = ipm.getMacAddr().toUpperCase();
                    if (!portsByMacAddress.containsKey(mac)) {
                        List<TopologyPort> portListForMacAddress = getPortListForMacAddress(mac, portsByMacAddress);
                        portListForMacAddress.add(tp);
                        // For a device with several unclaimed MACs, each put overwrites the last,
                        // so the map keeps the last one.
                        macAddressByPort.put(tp, mac);
                        LOGGER.log(Level.FINE, "Device {0} = {1}", new Object[] {mac, tp});
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }
    
}
