/*
 * Links wireless ports to the ports or devices of the stations and access points they report as
 * associated. discover first indexes every port and IP-device endpoint by MAC address, then reads
 * each WLAN port's station and access-point lists from the device. It then resolves each listed
 * MAC to a single endpoint and adds a link with vendor name WLAN. A MAC owned by several ports is
 * resolved by a reverse search: the port that lists this WLAN port's own MAC is chosen, or failing
 * that the one device those ports all belong to; otherwise a warning is reported and no link is
 * made. Both sides are upper-cased, so MAC matching ignores case.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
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
 * Discovers WLAN connections between devices and clients.
 */
public class WlanTopologyDiscovery extends TopologyDiscoveryTask {
    
    /**
     * Weight given to every WLAN link.
     */
    private static final int DEFAULT_WEIGHT = 1;
    private static final Logger LOG = Logger.getLogger(WlanTopologyDiscovery.class.getName());
    /**
     * Property names of the child containers whose values hold the associated MAC lists of a WLAN
     * port.
     */
    private static final String WLAN_PORT_STATIONS_KEY = "WlanPortStations";
    private static final String WLAN_PORT_ACCESS_POINTS_KEY = "WlanPortAccessPoints";
    
    @Override
    public void discover(GuiContainerImpl guiContainer, List<DevicePort> allPorts, List<DeviceEntry> selectedDevices) {
        // Endpoint to its own MAC, and MAC to every endpoint that owns it; more than one endpoint
        // for a MAC makes it ambiguous.
        Map<DevicePort, String> macPort = new HashMap<DevicePort, String>();
        Map<String, List<DevicePort>> portMac = new HashMap<String, List<DevicePort>>();
        
        // Maps intermediate device ports to the device itself
        Map<DevicePort, DevicePort> mapPorts = new HashMap<DevicePort, DevicePort>();
        
        indexByDevice(selectedDevices, new HashMap<Device, DeviceEntry>());
        
        
        // Done before any station list is read, because resolving a MAC needs all three maps.
        indexPortsByMac(guiContainer, allPorts, portMac, macPort, mapPorts);
        
        if (allPorts.size() > 0) {
            int index = 0;
            Map<DevicePort, List<String>> macList = new HashMap<DevicePort, List<String>>();
            for (DevicePort dp : allPorts) {
                if (isCancelled()) {
                    return;
                }
                if (!dp.container.isWlanPort()) {
                    // Process wireless ports only
                    index++;
                    continue;
                }
                
                try {
                    List<String> assocMacList = new ArrayList<String>();
                    ModelContainer mc = dp.container.getProperty(WLAN_PORT_STATIONS_KEY);
                    if (mc != null) {
                        addStationList(dp.device, mc, assocMacList);
                    }
                    if (isCancelled()) {
                        return;
                    }
                    
                    mc = dp.container.getProperty(WLAN_PORT_ACCESS_POINTS_KEY);
                    if (mc != null) {
                        addStationList(dp.device, mc, assocMacList);
                    }
                    
                    // Stored even when empty, so the second loop finds a list for every WLAN port
                    // whose reads did not throw.
                    macList.put(dp, assocMacList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index++;
            }
            
            for (DevicePort dp : allPorts) {
                if (isCancelled()) {
                    return;
                }
                // Process wireless ports only
                if (dp.container.isWlanPort()) {
                    try {
                        // If the first loop threw for this port the list is null; iterating it
                        // then throws, and the catch skips the port.
                        List<String> assocMacList = macList.get(dp);
                        for ( String mac : assocMacList ) {
                            // Upper-cased to match the keys that indexPortsByMac builds.
                            mac = mac.toUpperCase();
                            List<DevicePort> deviceList = portMac.get(mac);
                            if (deviceList == null) {
                                continue;
                            }
                            
                            DevicePort dpWlanPort = null;
                            if (deviceList.size() == 1) {
                                dpWlanPort = deviceList.get(0);
                            }

                            // Attempt to do a reverse mapping - wlan port to the ethernet port
                            if (deviceList.size() > 1) {
                                // This WLAN port's own MAC. It is null when indexPortsByMac found
                                // none for it, and an ambiguous MAC is then left unlinked.
                                String devMac = macPort.get(dp);
                                if (devMac != null) {

                                    // Search the associated stations lists. This MAC address must be
                                    // in only one list, otherwise, it is ambiguous
                                    List<DevicePort> list = findPortsSeeingMac(deviceList, macList, devMac);
                                    
                                    // The warning is reported for every ambiguous reverse search,
                                    // even when the device fallback below still resolves a link.
                                    if (list.size() != 1) {
                                        LOG.log(Level.FINE, "Reverse search ambiguous: {0} seen by {1} ports", new Object[] {devMac, list.size()});
                                        reportMessage(dp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${MAC_ADDRESS_AMBIGUOUS}: " + mac );
                                    }
                                    
                                    if (list.size() == 1) {
                                        dpWlanPort = list.get(0);
                                    } else {
                                        
                                        // Find out if there is just one device to which all the wlan ports belong
                                        List<DevicePort> deviceCandidates = collectMappedPorts(deviceList, mapPorts);
                                        // Example: ports W1 and W2 both own the MAC, and neither
                                        // or both list this port's MAC. If both map to endpoint D,
                                        // the link goes to D; if they map to two different
                                        // devices, no link is made.
                                        if (deviceCandidates.size() == 1) {
                                            dpWlanPort = deviceCandidates.get(0);
                                        } else {
                                            dpWlanPort = null;
                                            reportMessage(dp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${MAC_ADDRESS_IN_MULTIPLE_DEVICES}: " + mac);
                                        }
                                    }
                                }
                            }
                            
                            // At this point we found unique port or device and we can
                            // add a connection between it and the wlan port
                            if (dpWlanPort != null) {
                                TopologyLink tp = 
                                        new TopologyLink(dp, dpWlanPort, getVendorName(), DEFAULT_WEIGHT);
                                addTask(tp);
                                LOG.log(Level.FINE, "Connection {0} -- {1}", new Object[] {dp, dpWlanPort});
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Progress is reported for every port, wireless or not.
                reportDeviceProgress("${TOPOLOGY_READING_DEVICE}: ", dp.device);
                index++;
            }
        }
    }
    
    /**
     * Returns the ports from deviceList whose read lists contain mac, ignoring case. Ports without a list
     * are skipped.
     */
    private List<DevicePort> findPortsSeeingMac(List<DevicePort> deviceList, Map<DevicePort, List<String>> allMacLists, String mac) {
        List<DevicePort> result = new ArrayList<DevicePort>();
        for (DevicePort dp : deviceList) {
            List<String> macList = allMacLists.get(dp);
            if (macList != null) {
                for (String entry : macList) {
                    if (mac.equalsIgnoreCase(entry)) {
                        result.add(dp);
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Refreshes mc from the device with runGetValue, then splits its value with StringList and
     * appends every entry to list. Unreachable devices are skipped. A timeout marks the device
     * unreachable, so a later call for the same device returns early, and any other failed result
     * returns without adding. If runGetValue throws, the current value of mc is still read and
     * added.
     */
    private void addStationList(Device device, ModelContainer mc, List<String> list ) {
        try {
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            if (!DiscoveryHolder.getInstance().getDiscovery().isReachable(agent, device.getDevice())) {
                // ignore unreachable and unknown devices
                return;
            }
            if (mc == null) {
                LOG.fine("TopologyDiscoveryWlan.addStationList: wlanUserListMc is null");
                return;
            }
            try {
                ScriptStarter.Success result = HiVisionModel.instance().runGetValue(mc, null, true);
                if (result == ScriptStarter.Success.TIMEOUT) {
                    DiscoveryHolder.getInstance().getDiscovery().setReachable(agent, device.getDevice(), false);
                    return;
                }
                if (result != ScriptStarter.Success.SUCCESS) {
                    // if reading the station list is not successful, we just ignore it
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LOG.severe("Exception while updating WLAN station list");
            }
            
            String assocUserList = mc.getValue();
            StringList sl = new StringList(assocUserList );
            
            // Add everything we read from the device
            list.addAll(sl);
            
        } catch (Exception e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Exception caught {0}", e);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getTitleKey() {
        return "${TOPOLOGY_DISCOVERY_WLAN}";
    }

    @Override
    protected String getVendorName() {
        return "WLAN";
    }

    /**
     * Creates the list for a MAC on first use and stores it in portMac, so later ports with the
     * same MAC are added to the same list.
     */
    private List<DevicePort> getOrCreatePortList(String mac, Map<String, List<DevicePort>> portMac) {
        List<DevicePort> portList = portMac.get(mac);
        if (portList == null) {
            portList = new ArrayList<DevicePort>();
            portMac.put(mac, portList);
        }
        return portList;
    }

    /**
     * Maps each port to its device endpoint, drops ports without one and duplicates, and keeps
     * first-seen order.
     */
    private List<DevicePort> collectMappedPorts(List<DevicePort> deviceList, Map<DevicePort, DevicePort> mapPorts) {
        List<DevicePort> result = new ArrayList<DevicePort>();
        for (DevicePort wlanPort : deviceList) {
            DevicePort devicePort = mapPorts.get(wlanPort);
            if (devicePort != null && !result.contains(devicePort)) {
                result.add(devicePort);
            }
        }
        return result;
    }

    /**
     * Returns the first IP-device endpoint of the port's device, matched by identity, or null.
     */
    private DevicePort findDeviceEndpoint(DevicePort dp, List allPorts) {
        Device device = dp.container.getRootContainer().getDevice();
        for (Iterator it = allPorts.iterator(); it.hasNext(); ) {
            DevicePort dp2 = (DevicePort)it.next();
            if (dp2.container.isIpDevice() && dp2.device == device) {
                return dp2;
            }
        }
        return null;
    }
    
    private void indexByDevice(List<DeviceEntry> selectedDevices, Map<Device, DeviceEntry> map) {

        for (DeviceEntry entry : selectedDevices) {
            map.put(entry.device, entry);
        }
    }
    
    /**
     * Builds the MAC indexes while holding the container's read lock, which the finally block
     * releases even when a step throws. Ports are indexed first, and the device pass then adds an
     * IP-device endpoint only for MACs that no port owns, so port entries take precedence.
     */
    private void indexPortsByMac(GuiContainerImpl guiContainer, List<DevicePort> allPorts, Map<String, List<DevicePort>> portMac, 
            Map<DevicePort, String> macPort, Map<DevicePort, DevicePort> mapPorts) {
        Lock rl = guiContainer.readLock();
        
        try {
            for (DevicePort dp : allPorts) {
                if (dp.container.isPort()) {
                    Device device = dp.container.getRootContainer().getDevice();

                    // Build mapping of all ports (by MAC addresses) in the network
                    try {
                        ModelContainer mcIfIndex = dp.container.getProperty("PortIfIndex");
                        if (mcIfIndex == null) {
                            // The interface index comes from the port or, failing that, from its
                            // parent; if neither has one, the lookup throws and the catch skips
                            // the port.
                            mcIfIndex = dp.container.getParentModelContainer().getProperty("PortIfIndex");
                        }
                        String mac = device.getMacAddr(mcIfIndex.getIntValue());
                        mac = mac.toUpperCase();
                        getOrCreatePortList(mac, portMac).add(dp);
                        macPort.put(dp, mac);
                        LOG.log(Level.FINE, "Port {0} = {1}", new Object[] {mac, dp});
                        // Records the device-level endpoint of this port, which the ambiguous-MAC
                        // fallback in discover uses.
                        DevicePort dpEnd = findDeviceEndpoint(dp, allPorts);
                        if (dpEnd != null) {
                            mapPorts.put(dp, dpEnd);
                        }
                    } catch (Exception e) {
                        if (LOG.isLoggable(Level.FINE)) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (DevicePort dp : allPorts) {
                if (!dp.container.isIpDevice()) {
                    continue;
                }
                
                // A copy of the device's IP/MAC list is iterated, so changes to that list do not
                // affect the loop.
                for (IpMacAddr addr : new ArrayList<IpMacAddr>(dp.device.getIpMacAddrList())) {
                    String sMac = addr.getMacAddr();
                    sMac = sMac.toUpperCase();
                    if (!portMac.containsKey(sMac)) {
                        getOrCreatePortList(sMac, portMac).add(dp);
                        // When a device adds several new MACs, macPort keeps the last one for its
                        // endpoint.
                        macPort.put(dp, sMac);
                        LOG.log(Level.FINE, "Device {0} = {1}", new Object[] {sMac, dp});
                    }
                    
                }
            }
        } finally {
            rl.unlock();
        }
    } 
    
}
