package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.advanced.TopologyAbortedException;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyFDBCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Autotopology trick no. 1: MAC connections.<br>
 * 
 * This class tries to infer port-to-port connections from MAC address
 * table of a device. If a port has only one MAC address, and if this
 * MAC address can be traced to a port on another device, then two ports
 * on the devices must be neighbours.
 * This is only reliable if there is only one device the MAC address
 * may belong to. If the port has more than one MAC address, then they
 * may belong to a number of devices, including the port's own one.
 * More MAC addresses also mean that the path goes through a switch and not
 * just a cable.
 */
public class TopologyDiscoveryFDBTerminals extends TopologyDiscovery {
    private static final Logger LOGGER = LogHelper.getMyLogger();
    /**
     * This is higher than the half-LLDP level of 1, so addConnection lets an FDB connection
     * replace an equal half-LLDP one.
     */
    private static final int CONNECTION_TRUST_LEVEL = 2;

    @Override
    protected void discoverTopology(GuiContainerImpl rootNode, Topology topology) {
        // There is one step per device. Progress is reported by the FDB cache, which receives this
        // object as its progress handler.
        setNumSteps(topology.getDeviceInfoList().size());

        LOGGER.fine("Reading MAC address tables");
        TopologyFDBCache macCache = getFdbCache();
        Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> macTables;
        try {
            // When aborted, no connection is added.
            macTables = macCache.getFDBs(topology, getDiscoveryMethodName());
        } catch (TopologyAbortedException ex) {
            ex.printStackTrace();
            return;
        }

        LOGGER.fine("Creating MAC address/port index");
        // This is built from the device port infos (the private overload), not from port
        // parameters.
        Map<MacAddress,TopologyPort> portsByMacAddress = getPortsByMacAddress(topology);

        for (TopologyDeviceInfo device : macTables.keySet()) {
            LOGGER.log(Level.FINE, "Checking MAC table of device {0}", device.device.getDescriptionString());
            Map<MacAddress, TopologyPort> macTable = macTables.get(device);

            // The device table is inverted from MAC->port to port->MACs, e.g. {a->p1, b->p1,
            // c->p2} gives {p1:[a,b], p2:[c]}.
            Map<TopologyPort,List<MacAddress>> macsByPort = new HashMap<TopologyPort, List<MacAddress>>();
            for (MacAddress mac : macTable.keySet()) {
                TopologyPort port = macTable.get(mac);
                List<MacAddress> macsAtPort = macsByPort.get(port);
                if (macsAtPort == null) {
                    macsAtPort = new ArrayList<MacAddress>();
                    macsByPort.put(port, macsAtPort);
                }
                LOGGER.log(Level.FINEST, "   adding {0} to port {1}", new Object[]{mac, port});
                macsAtPort.add(mac);
            }
            
            LOGGER.log(Level.FINE, "Checking for ports with only one MAC address");
            for (TopologyPort destinationPort : macsByPort.keySet()) {
                List<MacAddress> macsAtPort = macsByPort.get(destinationPort);
                LOGGER.log(Level.FINER, "   checking port {0}", destinationPort);
                // Every key was put with a fresh list, so this is never null here.
                if (macsAtPort != null) {
                    TopologyPort sourcePort = null;
                    if (macsAtPort.size() == 1) {
                        MacAddress theOneMac = macsAtPort.get(0);
                        LOGGER.log(Level.FINER, "      has only one MAC address: {0}", theOneMac);
                        sourcePort = portsByMacAddress.get(theOneMac);
                    } else {
                        LOGGER.log(Level.FINEST, "      has {0} MAC addresses", macsAtPort.size());
                        // Several MACs are accepted only when they all belong to a single device.
                        // The first such device in the list is used.
                        TopologyDeviceInfo sourceDevice = allMacsBelongToOneDevice(topology, macsAtPort);
                        if (sourceDevice != null) {
                            sourcePort = findMostPreciseEndPoint(sourceDevice, macsAtPort);
                        } else {
                            LOGGER.finer("         belonging to multiple devices");
                        }
                    }
                    if (sourcePort != null) {
                        LOGGER.log(Level.FINER, "         maps to port {0}", sourcePort);
                        // A device that already has any connection is skipped, including
                        // connections added earlier in this loop. The outcome can therefore depend
                        // on the iteration order of macTables.
                        if (deviceHasConnections(sourcePort.device)) {
                            LOGGER.log(Level.FINER, "         no connection added: device for port {0} has connections", sourcePort);
                        } else {
                            TopologyConnectionInfo connection = new TopologyConnectionInfo(sourcePort, destinationPort,
                                    getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL);
                            LOGGER.log(Level.FINER, "         adding connection {0}", connection);
                            addConnection(connection);
                        }
                    } else {
                        LOGGER.log(Level.FINEST, "         does not map to a port");
                    }
                }
            }
        }
    }

    /** 
     * Returns a TopologyPort on the device with the given MAC addresses that 
     * represents the address the device was reached under.
     * 
     * @param device the device to check
     * @param macsAtPort the MAC addresses to search the ports for
     * @return the first port matching one of the MAC addresses, or, if no such
     *      port exists, the result from TopologyDeviceInfo.getDefaultPort(). 
     */
    private TopologyPort findMostPreciseEndPoint(TopologyDeviceInfo device, List<MacAddress> macsAtPort) {
        for (MacAddress mac : macsAtPort) {
            TopologyDeviceInfo.PortInfo portInfo = device.getPortInfoForMacAddress(mac);
            // Only entries that are real ports count. If none match, the default port is used.
            if (portInfo.port != null && portInfo.port.mc.isPort())
                return portInfo.port;       // return the first port from the list
        }
        return device.getDefaultPort();
    }

    private TopologyDeviceInfo allMacsBelongToOneDevice(Topology topology, List<MacAddress> macsAtPort) {
        for (TopologyDeviceInfo device : topology.getDeviceInfoList()) {
            if (device.allMacsBelongToMe(macsAtPort)) {
                return device;
            }
        }
        return null;
    }

    private Map<MacAddress,TopologyPort> getPortsByMacAddress(Topology topology) {
        Map<MacAddress,TopologyPort> portsByMac = new HashMap<MacAddress, TopologyPort>();
        for (TopologyDeviceInfo device : topology.getDeviceInfoList()) {
            for (TopologyDeviceInfo.PortInfo portInfo : device.getPortInfos()) {
                if (portInfo.mac != null) {
                    // If a MAC appears on several devices, the later device overwrites the earlier
                    // one.
                    portsByMac.put(portInfo.mac, portInfo.port);
                }
            }
        }
        return portsByMac;
    }

    private boolean deviceHasConnections(Device device) {
        Iterator<TopologyConnectionInfo> iter = connections();
        while (iter.hasNext()) {
            TopologyConnectionInfo tci = iter.next();
            // Devices are compared by identity, not by equals().
            if (tci.port1.device == device || tci.port2.device == device)
                return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        // A leading $ marks a resource name.
        return "${TOPOLOGY_DISCOVERY_FDB_TERMINALS}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "AUTOTOPOLOGY_FDB_TERMINALS";
    }
}
