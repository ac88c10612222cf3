/*
 * Infers RSTP links that are invisible because the spanning tree blocks them. discoverTopology
 * first queries each RSTP-enabled, reachable device for STP data. It groups those devices by
 * reported root bridge id and records each device's blocking and forwarding ports in three maps,
 * which are the only state passed between the passes. It then finds, from the connections already
 * held via connections(), the two ends of each open ring. Where one end has a single blocked port
 * and the other exactly one forwarding port with no other link, it adds a connection between them
 * through addConnection.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;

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

public class TopologyDiscoveryRSTP extends TopologyDiscovery {

    /**
     * Trust level given to every connection this class creates in checkRingEnds.
     */
    private static final int RSTP_CONNECTION_TRUST_LEVEL = 1;

    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryRSTP.class.getName());

    @Override
    protected void discoverTopology(GuiContainerImpl rootNode, Topology topology) {
        // NOTES:
        // 1) Read the Root Bridge identifier for each end station of the RSTP "ring". Group devices by identifier
        // 2) For each group determine the devices that are at the ends of the open RSTP ring, that is, the have only
        //    one port also connecting to another end stations of the ring. 
        // 3) For the end station that has blocked ports, see if the blocked port that would connect to 
        //    the other end station's active port is the only blocked port.
        // 4) If this is the one and only blocked port, then add a connection between this blocked port and 
        //    the other station's end point active port.
        setNumSteps(topology.getDeviceInfoList().size());

        // Maps filled by readRstpRootBridge and only read afterwards; the port maps receive an
        // entry only for a non-empty list, so containsKey implies at least one port.
        Map<String, List<Device>> devicesByRootBridgeId = new HashMap<String, List<Device>>();
        Map<Device, List<ModelContainer>> blockedPortsByDevice = new HashMap<Device, List<ModelContainer>>();
        Map<Device, List<ModelContainer>> activePortsByDevice = new HashMap<Device, List<ModelContainer>>();
        
        readRstpRootBridge(topology.getDeviceInfoList(), devicesByRootBridgeId, blockedPortsByDevice, activePortsByDevice);
        // Stops before deduction so that maps left partial by an abort inside readRstpRootBridge
        // are never used to add connections.
        if (isAborted()) return;
        deduceBlockedLinks(devicesByRootBridgeId, blockedPortsByDevice, activePortsByDevice, topology.getPortList(), topology.getDeviceInfoList());
    }

    /**
     * For each group of devices with the same root bridge identifier, deduce the blocked RSTP connections.
     */
    private void deduceBlockedLinks(Map<String, List<Device>> devicesByRootBridgeId, Map<Device, List<ModelContainer>> blockedPortsByDevice, Map<Device, List<ModelContainer>> activePortsByDevice, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
        // Each root bridge id is treated as one candidate ring; a group with a single device
        // yields no ends, because a device never counts itself as a neighbour.
        for (String rootBridge : devicesByRootBridgeId.keySet()) {
            List<Device> ring = devicesByRootBridgeId.get(rootBridge);
            LOGGER.log(Level.FINER, "   Checking Ring {0}", rootBridge);
            
            List<Device> ringEnds = new ArrayList<Device>();
            for (Device device : ring) {
                int interRingConnections = countInterRingConnections(device, ring, deviceInfoList);
                LOGGER.log(Level.FINER, "      Device {0} has {1} connections within the ring", new Object[] {device, interRingConnections});
                // Worked example: an open ring A-B-C-D whose blocked link D-A is not yet a
                // connection gives A=1, B=2, C=2, D=1, so the ends are A and D; if D-A were
                // already known every device would count 2 and nothing is added.
                if (interRingConnections == 1) {
                    ringEnds.add(device);
                }
            }
            LOGGER.log(Level.FINER, "      Open ring ends: {0}", ringEnds.size());
            
            // Only exactly two ends define an open ring; zero ends or three or more (branches,
            // several gaps) are skipped without a message.
            if (ringEnds.size() == 2) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "         {0} has blocked ports: {1}", new Object[] {ringEnds.get(0), blockedPortsByDevice.containsKey(ringEnds.get(0))});
                    LOGGER.log(Level.FINER, "         {0} has blocked ports: {1}", new Object[] {ringEnds.get(1), blockedPortsByDevice.containsKey(ringEnds.get(1))});
                }
                // The blocked port may sit on either end, so both orientations are tried;
                // checkRingEnds takes the active end first. When each end has both blocked and
                // forwarding ports, both calls run.
                if (blockedPortsByDevice.containsKey(ringEnds.get(1)) && activePortsByDevice.containsKey(ringEnds.get(0))) {
                    checkRingEnds(ringEnds.get(0), ringEnds.get(1), blockedPortsByDevice, activePortsByDevice, portList);
                }
                if (blockedPortsByDevice.containsKey(ringEnds.get(0)) && activePortsByDevice.containsKey(ringEnds.get(1))) {
                    checkRingEnds(ringEnds.get(1), ringEnds.get(0), blockedPortsByDevice, activePortsByDevice, portList);
                }
            }
        }
    }

    /**
     * Adds at most one connection, and only when the blocked device reports exactly one blocked
     * port; with two or more it is unknown which one faces the other end, so nothing is added.
     */
    private void checkRingEnds(Device activeDevice, Device blockedDevice, Map<Device, List<ModelContainer>> blockedPortsByDevice, Map<Device, List<ModelContainer>> activePortsByDevice, List<TopologyPort> portList) {
        List<ModelContainer> blockedPorts = blockedPortsByDevice.get(blockedDevice);
        
        if(blockedPorts == null) {
            LOGGER.log(Level.FINER, "      No blocked ports");
            return;
        }
        
        LOGGER.log(Level.FINER, "      Number of blocked ports {0}", blockedPorts.size());
        if (blockedPorts.size() == 1) {
            ModelContainer blockedPortMc = blockedPorts.get(0);
            LOGGER.log(Level.FINER, "      Blocked port {0}", blockedPortMc.getDescriptionLabel());
            LOGGER.log(Level.FINER, "      Active device {0}", activeDevice.getIpAddr());
            
            // The blocked port must be resolved first because the active-port search ignores links
            // that already lead to it.
            TopologyPort blockedPort = findBlockedPort(portList, blockedPortMc);
            TopologyPort activePort = findActiveUnconnectedPort(activeDevice, activePortsByDevice, portList, blockedPort);
            LOGGER.log(Level.FINER, "      Blocked topology port {0}", blockedPort);
            LOGGER.log(Level.FINER, "      Active toplogy port {0}", activePort);
            
            // Either lookup can fail (port not in the topology, no unique free forwarding port),
            // and then the ring is left as it is.
            if(blockedPort != null && activePort != null) {
                TopologyConnectionInfo connection = new TopologyConnectionInfo(activePort, blockedPort, getDiscoveryMethodName(), RSTP_CONNECTION_TRUST_LEVEL);
                LOGGER.log(Level.FINER, "      Adding connection {0}", connection);
                addConnection(connection);
            }
        }
    }

    /**
     * Returns the one forwarding port of device that has no connection except possibly to
     * blockedPort, or null when none or more than one qualifies. Example: forwarding ports p1
     * (linked to B) and p2 (no links) give p2; if p3 also has no links the result is null, since
     * the choice would be ambiguous.
     */
    private TopologyPort findActiveUnconnectedPort(Device device, Map<Device, List<ModelContainer>> activePortsByDevice, List<TopologyPort> portList, TopologyPort blockedPort) {
        List<ModelContainer> activePorts = activePortsByDevice.get(device);
        if (activePorts != null && !activePorts.isEmpty()) {
            TopologyPort thePort = null;        
            for (TopologyPort tp : portList) {
                LOGGER.log(Level.FINEST, "         Checking topology port {0}", tp);
                // Matches by object identity on both the device and the model container, and
                // considers only entries that are ports.
                if (tp.device == device && tp.mc.isPort() && activePorts.contains(tp.mc)) {
                    LOGGER.log(Level.FINER, "         {0} is active port of device", tp.mc.getDescriptionLabel());
                    
                    int count = 0;
                    Iterator<TopologyConnectionInfo> it = connections();
                    while (it.hasNext()) {
                        TopologyConnectionInfo tci = it.next();
                        LOGGER.log(Level.FINER, "            Checking connection  {0}", tci);
                        // Takes the far end of any connection touching tp; a link to blockedPort
                        // itself does not count, so a connection already added between the two
                        // ends still lets tp be chosen.
                        if (tci.port1 == tp || tci.port2 == tp) {
                            TopologyPort blockedEnd = tci.port2;
                            if (tci.port2 == tp) {
                                blockedEnd = tci.port1;
                            }
                            LOGGER.log(Level.FINER, "               Comparing {0} to blocked port {1}", new Object[] {blockedEnd, blockedPort});
                            if (blockedEnd != blockedPort) {
                                LOGGER.log(Level.FINER, "                  goes someplace else, will be counted");
                                count++;
                            } else {
                                LOGGER.log(Level.FINER, "                  is already connected to block port, will not be counted");
                            }
                        }
                    }                    
                    LOGGER.log(Level.FINER, "            Active port has {0} connections", count);
                    // A second port with zero links makes the result ambiguous, so the search ends
                    // at once with null.
                    if (count == 0) {
                        if (thePort != null) {
                            LOGGER.log(Level.FINER, "            Found a second active/unconnected port");
                            return null; // Detected more than one active port with no connections
                        }
                        thePort = tp;
                    }
                }
            }
            LOGGER.log(Level.FINER, "            Found a singe active/unconnected port: {0}", thePort);
            return thePort;
        } else {
            LOGGER.log(Level.FINEST, "         Active ports list is empty");
            return null;
        }
    }

    /**
     * Linear scan returning the first port whose model container is the same object as mc, or
     * null, which makes checkRingEnds add nothing.
     */
    private TopologyPort findBlockedPort(List<TopologyPort> portList, ModelContainer mc) {
        for (TopologyPort port : portList) {
            LOGGER.log(Level.FINEST, "         Checking {0}", port);
            if (port.mc == mc) {
                LOGGER.log(Level.FINER, "         Found blocked port {0}", port);
                return port;
            } 
        }
        LOGGER.log(Level.FINER, "         Could not find blocked port for {0}", mc.getDescriptionLabel());
        return null;
    }

    /**
     * Counts how many distinct local ports lead to distinct other members of the ring. Each
     * neighbour is counted once, so two cables from D to C count 1. Ports are held in a set, so
     * reaching B and C through the same local port also counts 1.
     */
    private int countInterRingConnections(Device device, List<Device> ring, List<TopologyDeviceInfo> deviceInfoList) {
        Set<TopologyPort> portsToRingDevices = new HashSet<TopologyPort>();
        Set<Device> otherEnds = new HashSet<Device>();
        
        LOGGER.log(Level.FINER, "         Device {0} connections within the ring:", device);
        
        Iterator<TopologyConnectionInfo> it = connections();
        while (it.hasNext()) {
            TopologyConnectionInfo tci = it.next();
            
            if(isManagementPort(tci.port1, deviceInfoList)) { 
                continue; 
            }
            
            Device otherEnd = null;
            TopologyPort thisEnd = null;
            // A connection not touching device leaves otherEnd null; the ring list only holds
            // devices, so such a connection fails the next test.
            if (tci.port1.device == device) {
                otherEnd = tci.port2.device;
                thisEnd = tci.port1;
            } else if (tci.port2.device == device) {
                otherEnd = tci.port1.device;
                thisEnd = tci.port2;
            }
            
            // otherEnds is filled only when the local end is a port, so a neighbour first seen
            // over a non-port entry can still be counted later through a real port.
            if (ring.contains(otherEnd) && otherEnd != device && !otherEnds.contains(otherEnd)) {
                LOGGER.log(Level.FINER, "            connected to {0}", otherEnd);
                if (thisEnd.mc.isPort()) {
                    LOGGER.log(Level.FINER, "            connected via {0}", thisEnd.mc.getDescriptionLabel());
                    portsToRingDevices.add(thisEnd);
                    otherEnds.add(otherEnd);
                }
            }
        }
        
        return portsToRingDevices.size();
    }

    private boolean isManagementPort(TopologyPort port, List<TopologyDeviceInfo> deviceInfoList) {
        for(TopologyDeviceInfo tdi: deviceInfoList) { 
        }
        return false;
    }
           
    /**
     * Queries each listed device and fills the three output maps. Devices with the RSTP flag off
     * get a warning message, and those unreachable with the configured SNMP version or whose
     * GetStpData fails are only logged. All of these stay out of every map and so can never become
     * ring ends. On abort it returns with the maps partly filled.
     */
    private void readRstpRootBridge(List<TopologyDeviceInfo> deviceInfoList, Map<String, List<Device>> devicesByRootBridgeId, Map<Device, List<ModelContainer>> blockedPortsByDevice, Map<Device, List<ModelContainer>> activePortsByDevice) {
        LOGGER.fine("   Reading RSTP info from the devices");
        for (TopologyDeviceInfo deviceInfo: deviceInfoList) {
            if (isAborted()) return;
            
            boolean rstpEnabled = deviceInfo.getFlags().get(TopologyDeviceInfo.FlagType.RSTPEnabled);
            if (!rstpEnabled) {
                addMessage(deviceInfo.device, RemoteMessageSeverity.RMS_WARNING, "RSTP_DISABLED_BY_PROPERTY");
                continue;
            }

            LOGGER.log(Level.FINEST, "      Checking end point {0}", deviceInfo.device.getIpAddr());
            Device device = deviceInfo.device;
            // Reachability is checked with the agent that manages this device before any STP
            // action is run.
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            if(TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
                LOGGER.log(Level.FINER, "      Reading device {0}", device);
        
                // 1. Look for root bridge information 
                // 2. Look for blocked ports
                
                final ActionRetValsBaseMgmt retVals = TopologyIO.instance().getDataSource().runAction(ActionParamsAutoTopologyMgmt.Command.GetStpData, device);
    
                if (retVals != null && retVals.isSuccess()) {
                    ActionRetValsAutoTopologyMgmt rv = (ActionRetValsAutoTopologyMgmt)retVals;
    
                    // String values and model containers, looked up by id, are merged into one
                    // table keyed by name; an McDict entry replaces a Dict entry under the same
                    // key because it is put later.
                    Dictionary dict =  new Hashtable();
                    for (String key: rv.getDict().keySet()) {
                        dict.put(key, rv.getDict().get(key));
                    }
                    for (String key: rv.getMcDict().keySet()) {
                        dict.put(key, ModelContainer.getById(rv.getMcDict().get(key)));
                    }

                    List<ModelContainer> blockedPorts = new ArrayList<ModelContainer>();
                    List<ModelContainer> activePorts = new ArrayList<ModelContainer>();
                    Enumeration e = dict.keys();
                    while (e.hasMoreElements()) {
                        String key = (String) e.nextElement();
                        // Keys are matched by prefix, so one device can report several Blocking or
                        // Forwarding entries, one per port; their values are cast to
                        // ModelContainer, so they are expected to come from McDict.
                        if (key.startsWith("Blocking")) {
                            ModelContainer portMc = (ModelContainer)dict.get(key);
                            LOGGER.log(Level.FINER, "         Blocked port {0}", portMc.getDescriptionLabel());
                            blockedPorts.add(portMc);
                        }
                        if (key.startsWith("Forwarding")) {
                            ModelContainer portMc = (ModelContainer)dict.get(key);
                            LOGGER.log(Level.FINER, "         Forwarding port {0}", portMc.getDescriptionLabel());
                            activePorts.add(portMc);
                        }
                    }
                    // Empty lists are not stored, which lets deduceBlockedLinks use containsKey as
                    // a test for having ports.
                    if(blockedPorts.size() > 0) {
                        blockedPortsByDevice.put(device, blockedPorts);
                    }
                    if(activePorts.size() > 0) {
                        activePortsByDevice.put(device, activePorts);
                    }
                    
                    Enumeration e1 = dict.keys();
                    while (e1.hasMoreElements()) {
                        String key = (String) e1.nextElement();
                        // Every StpRootBridge key with a non-empty value adds the device to that
                        // id's group. A device reporting several ids joins several groups, and the
                        // same id under two keys adds it twice to one list.
                        if (key.startsWith("StpRootBridge")) {
                            String rootBridge = (String)dict.get(key);
                            if (rootBridge != null && !rootBridge.isEmpty()) {
                                LOGGER.log(Level.FINER, "         Root Bridge ID {0}", rootBridge);
                                List<Device> ring = devicesByRootBridgeId.get(rootBridge);
                                if (ring == null) {
                                    ring = new ArrayList<Device>();
                                    devicesByRootBridgeId.put(rootBridge, ring);
                                }  
                                ring.add(device);
                            } else { 
                                LOGGER.log(Level.FINEST, "         No Root Bridge information");
                            }
                        }
                    }
                } else {
                    // A null or unsuccessful result leaves the device out of every map.
                    LOGGER.log(Level.WARNING, "   GetStpData failed for device {0}", device);
                }
            } else {
                LOGGER.log(Level.FINER, "      Not reachable: {0}", device);
            }
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            for (String id : devicesByRootBridgeId.keySet()) {
                LOGGER.log(Level.FINEST, "   Ring {0}", id);
                for (Device d :devicesByRootBridgeId.get(id)) {
                    LOGGER.log(Level.FINEST, "      Device {0}", d);
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return "${TOPOLOGY_DISCOVERY_RSTP}";
    }

	@Override
	protected String getDiscoveryMethodName() {
		// Stored on each connection created in checkRingEnds to mark which discovery method
		// produced it.
		return "AUTOTOPOLOGY_RSTP";
	}
}
