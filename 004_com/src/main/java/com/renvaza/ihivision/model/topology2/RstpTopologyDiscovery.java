/*
 * Infers RSTP ring links from each reachable device's spanning-tree data and adds them as topology
 * links. discover first runs readStpInfo, which runs the GetStpData script per device and fills
 * three maps that the later steps share: devices grouped by root bridge id, a StpInfo per device,
 * and the secondary-ring root ids of dual-RSTP slaves. deduceDrsSlaveLinks then links each DRS
 * slave port to the ring device whose bridge id is that port's designated bridge. linkOpenRingEnds
 * closes rings that form a chain with two open ends by joining one end's single blocked port to an
 * unused forwarding port of the other end. Every link is added through addTask with the vendor
 * name RSTP and weight 1.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RstpTopologyDiscovery extends TopologyDiscoveryTask {
    
    
    /**
     * Weight given to both kinds of link this class creates, the DRS slave links and the
     * ring-closing links.
     */
    private static final int DEFAULT_WEIGHT = 1;
    private static final Logger LOG = Logger.getLogger(RstpTopologyDiscovery.class.getName());
    /**
     * Prefix of the script result keys that carry a port's designated bridge; its length is also
     * used to cut the prefix off when the key is parsed.
     */
    private static final String DESIGNATED_BRIDGE_KEY = "DesignatedBridge";
    
    @Override
    public void discover(GuiContainerImpl guiContainer, List<DevicePort> ports, List<DeviceEntry> allDevices) {
        
        // With no devices there is nothing to read, so the progress indicator is not started at
        // all.
        if (allDevices.isEmpty()) {
            return;
        }
        
        // Start progress indicator
        startProgress(allDevices.size());
        
        // Read the script properties (GetStpData)
        // from all devices in order to find out how the devices are interconnected.
        
        Map<String, List<Device>> stpRings = new HashMap<String, List<Device>>();
        Map<Device, StpInfo> stpInfo = new HashMap<Device, StpInfo>();
        // Root bridge id of a slave's secondary ring, mapped to that slave device; a later slave
        // reporting the same root id replaces the earlier one.
        Map<String, Device> drsSecondaryRings = new HashMap<String, Device>();
        
        // Must run first, because both link steps below only read the maps it fills.
        readStpInfo(ports, stpRings, stpInfo, drsSecondaryRings);
        // Cancellation is checked only here; once reading has finished, both link steps run to the
        // end.
        if (isCancelled()) {
            return;
        }
        
        // Runs before linkOpenRingEnds, whose connection counts come from the links that
        // iterateTasks returns.
        deduceDrsSlaveLinks(drsSecondaryRings, stpRings, stpInfo, ports);
        linkOpenRingEnds(stpRings, stpInfo, ports, allDevices);
        
        
        
    }
    
    /**
     * For each secondary ring, compares the bridge id of every other device in that ring with the
     * designated bridges recorded on the slave's ports, and links the first matching slave port to
     * that device. Example: if ring device B reports BridgeId X and slave port P has designated
     * bridge X, a link between P and B is created. Any exception ends the whole pass and is only
     * printed.
     */
    private void deduceDrsSlaveLinks(Map<String, Device> drsSecondaryRings,
            Map<String, List<Device>> stpRing, Map<Device, StpInfo> stpInfo,
            List<DevicePort> ports) {
        
        // Link DRS slaves
        
        // Trying to deduce active link to each DRS slave 
        // (set of designated bridges in the slave must contain 
        // a bridge in a secondary ring and active link must 
        // go to that secondary ring device)
        
        try {
            LOG.fine("   Trying to deduce active link to DRS slave");
            
            for (String bridgeId : drsSecondaryRings.keySet()) {
                Device drsSlaveDevice = drsSecondaryRings.get(bridgeId);
                LOG.log(Level.FINE, "   Processing secondary ring: {0}, bridge id: {1}", 
                        new Object[]{drsSlaveDevice.getDescriptionString(), bridgeId});
                StpInfo drsSlaveDeviceInfo = stpInfo.get(drsSlaveDevice);
                if (drsSlaveDeviceInfo != null) {
                    // Not null here: rootId is taken from one of the slave's own StpRootBridge
                    // entries, and readStpInfo adds the slave to that root's list at the same
                    // time.
                    List<Device> ringDevices = stpRing.get(bridgeId);
                    for (Device device : ringDevices) {
                        if (drsSlaveDevice == device) {
                            continue;
                        }
                        
                        LOG.log(Level.FINE, "      Checking {0}", device.getDescriptionString());
                        
                        StpInfo deviceInfo = stpInfo.get(device);
                        if (deviceInfo == null) {
                            LOG.finest("         no STP info for device");
                            continue;
                        }
                        
                        // The ring device's own bridge id; it is null when its data had no
                        // BridgeId key, and equals then never matches it.
                        String designatedRing = deviceInfo.bridgeId;
                        LOG.log(Level.FINER, "      Searching bridge id {0}", designatedRing);
                        
                        // compare the values in the designatedBridges map
                        // to the designatedRing
                        for (ModelContainer port : drsSlaveDeviceInfo.designatedBridges.keySet()) {
                            String portId = drsSlaveDeviceInfo.designatedBridges.get(port);
                            LOG.log(Level.FINER, "         checking DRS slave port {0}", port.getDescriptionLabel());
                            if (portId.equals(designatedRing)) {
                                // This is the port and we need to create a link between it and the device
                                LOG.fine("            found slave port");
                                createDrsSlaveLink(port, device, ports);
                                // Only the first matching slave port is linked to this device; the
                                // remaining ring devices are still checked.
                                break;
                            } else {
                                LOG.finest("            not equal");
                            }
                        }
                    }
                } else {
                    LOG.finest("      no STP info for device");
                    continue;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Links the DevicePort of the slave port to the device-level DevicePort of the ring device,
     * the one whose container is the IP device rather than one of its ports. Both lookups compare
     * by identity and take the first hit. If either lookup finds nothing, no link is made.
     */
    private void createDrsSlaveLink(ModelContainer slavePortCont, Device device, List<DevicePort> ports) {
        DevicePort devicePort = null;
        DevicePort slavePort = null;
        
        LOG.log(Level.FINER, "            trying to create link between DRS slave port {0} and {1}", 
                new Object[]{slavePortCont.getDescriptionLabel(), device.getDescriptionString()});
        
        // Find the DevicePort class for the slave port
        for (DevicePort port : ports) {
            if (port.container == slavePortCont) {
                slavePort = port;
                LOG.log(Level.FINER, "               found slave port {0}", slavePort);
                break;
            }
        }
        
        // Find the device port
        for (DevicePort port : ports) {
            if (port.device == device && port.container.isIpDevice()) {
                devicePort = port;
                LOG.log(Level.FINER, "               found ring device {0}", devicePort);
                break;
            }
        }
        
        if (devicePort != null && slavePort != null) {
            
            LOG.log(Level.FINE, "               creating link between DRS slave port {0} and {1}", 
                    new Object[]{slavePortCont.getDescriptionLabel(), device.getDescriptionString()});
            
            // once we have the end points, we need to create a topology link
            TopologyLink tl = new TopologyLink(devicePort, slavePort, getVendorName(), DEFAULT_WEIGHT);
            addTask(tl);
            
        } else {
            LOG.log(Level.FINEST, "               end points were not found");
        }
        
    }
    
    /**
     * Finds, for each ring, the devices that have exactly one port-level connection to other ring
     * members. Exactly two such devices mean the ring is an open chain. Example: links A-B, B-C
     * and C-D give A and D one connection each and B and C two, so A and D are the open ends.
     * Rings with any other number of open ends are left alone.
     */
    private void linkOpenRingEnds(Map<String, List<Device>> stpRing, 
            Map<Device, StpInfo> stpInfo, List<DevicePort> ports, List<DeviceEntry> allDeviceList) {
        
        // Link RSTP rings
        
        for (String bridgeId : stpRing.keySet()) {
            List<Device> ringDevices = stpRing.get(bridgeId);
            LOG.log(Level.FINER, "   Checking Ring {0}", bridgeId);
            List<Device> openEnds = new ArrayList<Device>();
            // First build a list of open ring ends for this ring:
            for (Device device : ringDevices) {
                // count connections between this device and ring devices only
                int connectionCount = countRingConnections(device, ringDevices, allDeviceList);
                LOG.log(Level.FINER, "      Device {0} has {1} connections within the ring", new Object[]{device, connectionCount});
                
                // Devices with zero connections, or with two or more, are not open ends.
                if (connectionCount == 1) {
                    openEnds.add(device);
                }
            }
            LOG.log(Level.FINER, "      Open ring ends: {0}", openEnds.size());
            if (openEnds.size() == 2) {
                // Not null: readStpInfo stores a StpInfo for a device before adding it to any ring
                // list.
                StpInfo device1 = stpInfo.get(openEnds.get(0));
                StpInfo device2 = stpInfo.get(openEnds.get(1));
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.log(Level.FINER, "         {0} has blocked ports: {1}", new Object[] {openEnds.get(0), !device1.blockedPorts.isEmpty()});
                    LOG.log(Level.FINER, "         {0} has blocked ports: {1}", new Object[] {openEnds.get(1), !device2.blockedPorts.isEmpty()});
                }
                // Each direction is tried in turn; when both ends have blocked and forwarding
                // ports, linkBlockedPort runs twice with the roles swapped.
                if (!device2.blockedPorts.isEmpty() && !device1.activePorts.isEmpty()) {
                    
                    linkBlockedPort(device1, device2, ports);
                }
                if (!device1.blockedPorts.isEmpty() && !device2.activePorts.isEmpty()) {
                    
                    linkBlockedPort(device2, device1, ports);
                }
            }
        }
    }
    
    /**
     * Adds a link only when the blocked device reports exactly one blocked port, since with none
     * or several it cannot tell which port faces the other end. The link joins that blocked port
     * to the one forwarding port of the active device that findActivePort picks.
     */
    private void linkBlockedPort(final StpInfo activeDevice, 
            final StpInfo blockedDevice, 
            List<DevicePort> ports) {
        
        List<ModelContainer> blockedPortList = blockedDevice.blockedPorts;
        if (blockedPortList == null) {
            LOG.log(Level.FINER, "      No blocked ports");
            return;
        }
            
        LOG.log(Level.FINER, "      Number of blocked ports {0}", blockedPortList.size());
        if (blockedPortList.size() == 1) {
            // It seems reasonable to link the RSTP ends
            ModelContainer blockedPort = blockedPortList.get(0);
            LOG.log(Level.FINER, "      Blocked port {0}", blockedPort.getDescriptionLabel());
            LOG.log(Level.FINER, "      Active device {0}", activeDevice.device.getIpAddr());
            
            // Find the blocked port in the list of all ports
            DevicePort blockedPortDp = findBlockedPort(ports, blockedPort);
            
            // For the blocked port, we also need the designated bridge ID
            // recorded for it in the spanning tree
            String designatedBridgeId  = null; 
            try {
                // Null when no designated bridge was reported for the blocked port; findActivePort
                // then accepts a port on its connection count alone.
                designatedBridgeId = blockedDevice.designatedBridges.get(blockedPort);
            } catch (Exception e1) { 
            }
            
            // Now we need to find an active port which is not used yet
            DevicePort activePortDp = null;
            activePortDp = findActivePort(designatedBridgeId, activeDevice, ports, blockedPortDp);
                
            LOG.log(Level.FINER, "      Blocked topology port {0}", blockedPortDp);
            LOG.log(Level.FINER, "      Active topology port {0}", activePortDp);
            
            // findBlockedPort returns null when the blocked port has no DevicePort in the list,
            // and findActivePort returns null on any ambiguity; in both cases no link is added.
            if (blockedPortDp != null && activePortDp != null) {
                
                // We found both the blocked port and the active port
                TopologyLink link = new TopologyLink(
                        activePortDp,
                        blockedPortDp,
                        getVendorName(),
                        DEFAULT_WEIGHT);
                
                // add the connection
                LOG.log(Level.FINER, "      Adding connection {0}", link);
                addTask(link);
            }
        }
    }
    
    /**
     * Returns the one port of the active device that is a port, is in its forwarding list, has no
     * links except ones to blockedPortDp, and has the same designated bridge as
     * designatedBridgeId. Returns null when the forwarding list is empty, when no port qualifies,
     * or when two ports qualify, because the choice would be ambiguous. Example: forwarding ports
     * P1 and P2 are both unlinked and both have designated bridge X, matching the blocked port; P2
     * is the second match, so null is returned.
     */
    private DevicePort findActivePort(String designatedBridgeId, StpInfo activeDevice, 
            List<DevicePort> ports, DevicePort blockedPortDp) {
        
        List<ModelContainer> activeDeviceActivePortsList = activeDevice.activePorts;
        
        if (activeDeviceActivePortsList == null || activeDeviceActivePortsList.isEmpty()) {
            // No active ports
            LOG.log(Level.FINEST, "         Active ports list is empty");
            
            return null;
        }
        
        DevicePort activePortDp = null;
        
        // first, we need to find a port which is not connected to the ring yet
        for (DevicePort topoPort : ports) {
            LOG.log(Level.FINEST, "         Checking topology port {0}", topoPort);
            if (topoPort.device == activeDevice.device && topoPort.container.isPort()
                        && activeDeviceActivePortsList.contains(topoPort.container)) {
                
                // It belongs to the device and it is in the active list
                LOG.log(Level.FINER, "         {0} is active port of device", topoPort.container.getDescriptionLabel());
                
                int connectionCount = 0;
                
                Iterator<TopologyLink> connectionIterator = iterateTasks();
                
                while(connectionIterator.hasNext()) {
                    TopologyLink existingLink = connectionIterator.next();
                    LOG.log(Level.FINER, "            Checking connection  {0}", existingLink);
                    // The other end of the link is whichever side is not this port.
                    if (existingLink.first == topoPort || existingLink.second == topoPort) {
                        DevicePort otherEndDevicePort = existingLink.second;
                        if (existingLink.second == topoPort) {
                            otherEndDevicePort = existingLink.first;
                        }
                        LOG.log(Level.FINER, "               Comparing {0} to blocked port {1}", new Object[] {otherEndDevicePort, blockedPortDp});
                        if (otherEndDevicePort != blockedPortDp) {
                            // Only count connections that do not go to the blockedPortDp, i.e., do not count
                            // those that are already connected to the blocked port b/c they will be counted as existing.
                            LOG.log(Level.FINER, "                  goes someplace else, will be counted");
                            connectionCount++;
                        } else {
                            LOG.log(Level.FINER, "                  is already connected to block port, will not be counted");
                        }
                    }
                }
                
                LOG.log(Level.FINER, "            Active port has {0} connections", connectionCount);
                
                if ( connectionCount == 0 ) {
                    // if there are no connections at all, then this port is a valid candidate to consider
                    
                    LOG.log(Level.FINER, "            Checking for root bridge id of blocked port: {0}", designatedBridgeId);
                    boolean valid = true;
                    try {
                        String activeDesignatedBridge = activeDevice.designatedBridges.get(topoPort.container);
                        // When designatedBridgeId is null this call throws, and the catch leaves
                        // valid true; when the port has no designated bridge of its own, equals is
                        // false and the port is rejected.
                        if (! designatedBridgeId.equals(activeDesignatedBridge)) {
                            LOG.log(Level.FINER, "            Active port has wrong designated bridge id: {0}", activeDesignatedBridge);
                            valid = false;
                        } else {
                            LOG.log(Level.FINER, "            Active port has correct designated bridge id: {0}", activeDesignatedBridge);
                        }
                    } catch (Exception e) {
                        LOG.log(Level.FINER, "            Active port's root designated ID is not valid");
                    }
                    
                    if (valid) {
                        // A second candidate makes the result ambiguous, so the search stops at
                        // once with no port.
                        if (activePortDp != null) {
                            // we found a second port that is designated, have to abort
                            LOG.log(Level.FINER, "            Found a second active/unconnected port");
                            return null;
                        }
                        activePortDp = topoPort;
                    }
                }
            }
        }
        
        LOG.log(Level.FINER, "            Found a single active/unconnected port: {0}", activePortDp);
        
        return activePortDp;
    }
    
    /**
     * Returns the first DevicePort whose container is the given blocked port, compared by
     * identity, or null when there is none.
     */
    private DevicePort findBlockedPort(List<DevicePort> ports, ModelContainer blockedPort) {
        DevicePort blockedPortDp = null;
        for (DevicePort topoPort : ports) {
            LOG.log(Level.FINEST,"         Checking {0}", topoPort);
            if (topoPort.container == blockedPort) {
                blockedPortDp = topoPort;
                LOG.log(Level.FINER, "         Found blocked port {0}", topoPort);
                break;
            }
        }
        if (blockedPortDp == null) {
            LOG.log(Level.FINER, "         Could not find blocked port for {0}", blockedPort.getDescriptionLabel());
        }
        return blockedPortDp;
    }
    
    /**
     * Counts the distinct own ports through which device links to other devices in the ring, using
     * the links from iterateTasks. A link counts only when its other end is a different ring
     * device that is not yet counted and this device's end is a port. Example: port 1 linked to B
     * and port 2 linked to C gives 2. A second link to B is ignored, and two neighbours reached
     * through the same port count once, because the set holds DevicePorts.
     */
    private int countRingConnections(Device device, List<Device> ringDevices, List<DeviceEntry> allDeviceList) {
        Set<DevicePort> connections = new HashSet<DevicePort>();
        Set<Device> connectedDevices = new HashSet<Device>();
        LOG.log(Level.FINER, "         Device {0} connections within the ring:", device);
        Iterator<TopologyLink> connectionIterator = iterateTasks();
        Device ringDevice;
        while ( connectionIterator.hasNext() ) {
            TopologyLink link = connectionIterator.next();
            // Only the device filter of the link's first end is checked.
            if (isFilteredOut(link.first, allDeviceList)) {
                continue;
            }
            ringDevice = null;
            DevicePort devPort = null;
            // If neither end belongs to device, ringDevice stays null and the contains check below
            // fails, so the link is ignored.
            if (link.first.device == device) {
                ringDevice = link.second.device;
                devPort = link.first;
            } else {
                if (link.second.device == device) {
                    ringDevice = link.first.device;
                    devPort = link.second;
                }
            }
            if (ringDevices.contains(ringDevice) && ringDevice != device 
                    && !connectedDevices.contains(ringDevice)) {
                // RingDevice is not null, so there is a link from/to the ring
                LOG.log(Level.FINER, "            connected to {0}", ringDevice);
                
                // Handling of external ring links:
                // Only count ring-ring connections if it is a port connection.
                // This provides two results:
                // 1. If the rings are connected to an adjacent ring by port/port connections,
                //    then there is possible ambiguity in linking the ring. It requires
                //    more sophisticated analysis of the spanning tree as well as per-port
                //    IP address information to resolve the ambiguity. The current approach
                //    will simply ignore the connections and not link it.
                // 2. If the IP address of the ring is used to link the adjacent rings, 
                //    then the rings will be linked correctly.
                
                if (devPort.container.isPort()) {
                    LOG.log(Level.FINER, "            connected via {0}", devPort.container.getDescriptionLabel());
                    connections.add(devPort);
                    connectedDevices.add(ringDevice);
                }
            }
        }
        return connections.size();
    }
    
    /**
     * Uses the port filter of the first entry found for the port's device; a device with no entry
     * is never filtered out.
     */
    private boolean isFilteredOut(DevicePort device, List<DeviceEntry> filterList) {
        for (DeviceEntry entry : filterList) {
            if (entry.device == device.device) {
                return entry.getPortFilter().excludes(device);
            }
            
        }
        return false;
    }

    /**
     * For each reachable IP-device endpoint, runs GetStpData and reads its result dictionary in
     * three passes: port states and designated bridges, then root bridges and the bridge id, then
     * the DRS slave flag. A StpInfo is stored before the script runs, so a device whose read fails
     * still has an empty entry but joins no ring. A failed or throwing script skips only that
     * device, and cancellation stops the loop between devices.
     */
    private void readStpInfo(List<DevicePort> ports, Map<String, List<Device>> stpRing, 
            Map<Device, StpInfo> stpInfo, Map<String, Device> drsSecondaryRings) {
        
        LOG.fine("   Reading RSTP info from the devices");
        
        for (DevicePort topoPort : ports) {
            if (isCancelled()) {
                break;
            }
            LOG.log(Level.FINEST, "      Checking end point {0}", topoPort.container.getDescriptionLabel());
            // Port endpoints are skipped; only endpoints whose container is the IP device are
            // read.
            if (!topoPort.container.isIpDevice()) {
                LOG.log(Level.FINEST, "      Not a device: {0}", topoPort.container.getDescriptionLabel());
                continue;
            }
            Device device = topoPort.container.getDevice();
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            
            // ignore unreachable and unknown devices
            if (!DiscoveryHolder.getInstance().getDiscovery().isReachable(agent, device.getDevice())) {
                LOG.log(Level.FINER, "      Not reachable: {0}", device);
                continue;
            }

            
            // Allocate STP info entry, and associate it with the device
            StpInfo info = new StpInfo(device);
            stpInfo.put(device, info);
            
            LOG.log(Level.FINER, "      Reading device {0}", device);
            Dictionary data = new Hashtable<String, Object>();
            try {
                ScriptStarter.Success result = runStpDataAction(topoPort.container, agent, data, "GetStpData");
                if (result == ScriptStarter.Success.SUCCESS) {
                    List<ModelContainer> blockedPorts = new ArrayList<ModelContainer>();
                    List<ModelContainer> activePorts = new ArrayList<ModelContainer>();
                    Map<ModelContainer, String> designatedBridge = new HashMap<ModelContainer, String>();
                    
                    // Each key is tested against all three prefixes on its own, so one pass
                    // handles them all in any enumeration order.
                    for (Enumeration<String> e = data.keys(); e.hasMoreElements();) {
                        String key = e.nextElement();
                        if (key.startsWith("Blocking")) {
                            ModelContainer port = (ModelContainer) data.get(key);
                            LOG.log(Level.FINER, "         Blocked port {0}", port.getDescriptionLabel());
                            blockedPorts.add(port);
                        }
                        if (key.startsWith("Forwarding")) {
                            ModelContainer port = (ModelContainer) data.get(key);
                            LOG.log(Level.FINER, "         Forwarding port {0}", port.getDescriptionLabel());
                            activePorts.add(port);
                        }
                        if (key.startsWith(DESIGNATED_BRIDGE_KEY)) {
                            // Drops the prefix and one separator character, then everything up to
                            // and including the first space. Example: key "DesignatedBridge.1 X"
                            // gives "1 X" and then ringId "X". With no space, indexOf returns -1
                            // and the whole remainder is kept.
                            String str = key.substring(DESIGNATED_BRIDGE_KEY.length() + 1);
                            String ringId = str.substring(str.indexOf(' ') + 1);
                            ModelContainer port = (ModelContainer) data.get(key);
                            designatedBridge.put(port, ringId);
                            LOG.log(Level.FINER, "         Designated bridge {0} {1}", new Object[]{ringId, port.getDescriptionLabel()});
                        }
                    }
                    if (!blockedPorts.isEmpty()) {
                        info.blockedPorts.addAll(blockedPorts);
                    }
                    if (!activePorts.isEmpty()) {
                        info.activePorts.addAll(activePorts);
                    }
                    if (!designatedBridge.isEmpty()) {
                        info.designatedBridges.putAll(designatedBridge);
                    }
                    
                    String rootId = null;
                    
                    // Each StpRootBridge entry adds the device to that root's ring, so a device
                    // with several entries joins several rings, and two entries with the same root
                    // id add it twice.
                    for (Enumeration<String> e = data.keys(); e.hasMoreElements();) {
                        String key = e.nextElement();
                        if (key.startsWith("StpRootBridge")) {
                            String rootBridgeId = (String) data.get(key);
                            if (rootBridgeId != null && !rootBridgeId.isEmpty()) {
                                LOG.log(Level.FINER, "         Root Bridge ID {0}", rootBridgeId);
                                List<Device> lst = stpRing.get(rootBridgeId);
                                if (lst == null) {
                                    lst = new ArrayList<Device>();
                                    stpRing.put(rootBridgeId, lst);
                                }
                                lst.add(device);
                            } else {
                                LOG.log(Level.FINEST, "         No Root Bridge information");
                                continue;
                            }
                            
                            // remember the root bridge of the entry with index 0
                            String[] tokens = key.split("\\.");
                            try {
                                if (tokens[1].equals("0")) {
                                    rootId = rootBridgeId;
                                }
                            } catch (Exception e1) {
                            }
                        }
                        if (key.startsWith("BridgeId")) {
                            // If several BridgeId keys exist, the one enumerated last wins.
                            info.bridgeId = (String) data.get(key);
                        }
                    }
                    
                    // A separate pass, made after rootId is known: Hashtable enumeration order
                    // does not guarantee that StpRootBridge keys come before the DualRstpSlave
                    // key, so this check cannot share the loop above.
                    for (Enumeration<String> e = data.keys(); e.hasMoreElements();) {
                        String key = e.nextElement();
                        if (key.startsWith("DualRstpSlave") && rootId != null) {
                            drsSecondaryRings.put(rootId, device);
                        }
                    }
                    
                    // output the STP info if the level is correct
                    LOG.finer(info.toString());
                    
                } else {
                    LOG.log(Level.WARNING, "   GetStpData failed for device {0}", device);
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, "   Action handler call failed", device);
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected String getTitleKey() {
        return "${TOPOLOGY_DISCOVERY_RSTP}";
    }

    @Override
    protected String getVendorName() {
        // Label passed to every TopologyLink this class creates.
        return "RSTP";
    }
    
    
    /**
     * Per-device spanning-tree state filled by readStpInfo: the blocked and forwarding port
     * containers, the designated bridge id of each port, and the device's own bridge id. The lists
     * are created empty and are final, so they are never null.
     */
    class StpInfo {
        final Device device;
        final List<ModelContainer> blockedPorts = new ArrayList<ModelContainer>();
        final List<ModelContainer> activePorts = new ArrayList<ModelContainer>();
        Map<ModelContainer, String> designatedBridges = new HashMap<ModelContainer, String>();
        String bridgeId;
        
        public StpInfo(Device device) {
            this.device = device;
        }
        
        @Override
        public String toString() {
            // Lists the blocked, active and designated-bridge ports one per line, each group under
            // its own heading.
            StringBuilder sb = new StringBuilder(device.getDescriptionString());
            sb.append("\n");
            sb.append("Blocked:\n");
            for (ModelContainer p : blockedPorts) {
                sb.append(p.getDescriptionLabel()).append("\n");
            }
            sb.append("Active:\n");
            for (ModelContainer p : activePorts) {
                sb.append(p.getDescriptionLabel()).append("\n");
            }
            sb.append("Designated Bridge:\n");
            for (ModelContainer p : designatedBridges.keySet()) {
                sb.append(p.getDescriptionLabel()).append(" - ").append(designatedBridges.get(p)).append("\n");
            }
            return sb.toString();
        }
        

        
    }
    
}
