/*
 * Infers links to terminal devices from the MAC forwarding tables read from the devices in the
 * topology. doDiscover reads the tables through a TableReader and builds an index from each known
 * topology MAC address to its port. It then groups each table's addresses by the local port they
 * were learned on. A port with one address is linked to the port indexed for that address; a port
 * with several is linked only when one topology device owns all of them, with findPortForMacs
 * choosing that device's port. A link is added only while the neighbour's device appears in no
 * link of the shared connection set, so the first qualifying port processed claims that device.
 */
package com.renvaza.ihivision.model.topology.discovery;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.auto.DiscoveryException;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.topology.auto.support.TableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** FDB based autotopology */
public class FdbTopologyDiscovery extends AbstractTopologyDiscovery {
    private static final Logger LOG = LogHelper.getMyLogger();
    /**
     * Type value passed to every Link2 created here; the LLDP discovery passes 1 instead.
     */
    private static final int FDB_CONNECTION_TYPE = 2;

    @Override
    protected void doDiscover(GuiContainerImpl designContainer,
            NetworkTopology topology) {
        // Sizes the progress scale at one step per topology device, e.g. 4 devices give 25 percent
        // per step.
        startProgress(topology.getDevices().size());

        LOG.fine("Reading MAC address tables");
        TableReader reader = createTableReader();
        Map<DeviceInfo2, Map<MacAddress,Endpoint>> deviceTables;
        try {
            deviceTables = reader.readMacTables(topology, getAutoTopologyKey());
        } catch (DiscoveryException ex) {
            ex.printStackTrace();
            // A failed table read ends this discovery without adding any link.
            return;
        }
        LOG.fine("Creating MAC address/port index");
        // When two devices list the same MAC, the one later in getDevices order overwrites the
        // earlier one in this index.
        Map<MacAddress,Endpoint> topologyPorts = buildMacPortIndex(topology);
        // for each device table, check whether each port has exactly one neighbour
        for (DeviceInfo2 device : deviceTables.keySet()) {
            LOG.log(Level.FINE, "Checking MAC table of device {0}", device.device.getDescriptionString());
            Map<MacAddress,Endpoint> table = deviceTables.get(device);
            // map all addresses of the table to their corresponding ports
            Map<Endpoint,List<MacAddress>> portTable = new HashMap<>();
            // Inverts the table so each local port collects every MAC address learned on it, e.g.
            // two entries on port P give P -> [m1, m2].
            for (MacAddress address : table.keySet()) {
                Endpoint port = table.get(address);
                List<MacAddress> addresses = portTable.get(port);
                if (addresses == null) {
                    addresses = new ArrayList<>();
                    portTable.put(port, addresses);
                }
                LOG.log(Level.FINEST, "   adding {0} to port {1}", new Object[] {address, port});
                addresses.add(address);
            }
            // check each port: ports with only one neighbour get inserted as terminal device into topology
            LOG.log(Level.FINE, "Checking for ports with only one MAC address");
            for (Endpoint port : portTable.keySet()) {
                List<MacAddress> neighbours = portTable.get(port);
                LOG.log(Level.FINER, "   checking port {0}", port);
                if (neighbours != null) {
                    Endpoint neighbourPort = null;
                    if (neighbours.size() == 1) {
                        MacAddress neighbourAddress = neighbours.get(0);
                        LOG.log(Level.FINER, "      has only one MAC address: {0}", neighbourAddress);
                        // Null when the address is not in the topology index or its entry has no
                        // port.
                        neighbourPort = topologyPorts.get(neighbourAddress);
                    } else {
                        LOG.log(Level.FINEST, "      has {0} MAC addresses", neighbours.size());
                        // The first device in getDevices order that holds all the addresses wins;
                        // if none does, the port sees several devices and gets no link.
                        DeviceInfo2 neighbourDevice = findDeviceForMacs(topology, neighbours);
                        if (neighbourDevice != null) {
                            neighbourPort = findPortForMacs(neighbourDevice, neighbours);
                        } else {
                            LOG.finer("         belonging to multiple devices");
                        }
                    }
                    if (neighbourPort != null) {
                        LOG.log(Level.FINER, "         maps to port {0}", neighbourPort);
                        // Checks the whole connection set, including links added earlier in this
                        // same loop, so this loop adds at most one link per neighbour device.
                        if (hasConnections(neighbourPort.device)) {
                            LOG.log(Level.FINER, "         no connection added: device for port {0} has connections",
                                    neighbourPort);
                        } else {
                            // The neighbour port becomes the source and the table's port the
                            // target, tagged with the discovery key.
                            Link2 link = new Link2(neighbourPort, port, getAutoTopologyKey(), FDB_CONNECTION_TYPE);
                            LOG.log(Level.FINER, "         adding connection {0}", link);
                            addConnection(link);
                        }
                    } else {
                        LOG.log(Level.FINEST, "         does not map to a port");
                    }
                }
            }
        }
    }

    private DeviceInfo2 findDeviceForMacs(NetworkTopology topology, List<MacAddress> addresses) {
        for (DeviceInfo2 deviceInfo : topology.getDevices()) {
            if (deviceInfo.hasAllMacs(addresses)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Returns the port of the first address whose entry points at a real port container, falling
     * back to the device's default port when none does.
     */
    private Endpoint findPortForMacs(DeviceInfo2 deviceInfo, List<MacAddress> addresses) {
        for (MacAddress address : addresses) {
            DeviceInfo2.AddressEntry entry = deviceInfo.findByMac(address);
            if (entry.port != null && entry.port.container.isPort()) {
                return entry.port;
            }
        }
        return deviceInfo.getDefaultPort();
    }

    private Map<MacAddress, Endpoint> buildMacPortIndex(NetworkTopology topology) {
        Map<MacAddress, Endpoint> topologyPorts = new HashMap<>();
        for (DeviceInfo2 device : topology.getDevices()) {
            for (DeviceInfo2.AddressEntry entry : device.getAddresses()) {
                if (entry.mac != null) {
                    topologyPorts.put(entry.mac, entry.port);
                }
            }
        }
        return topologyPorts;
    }

    /**
     * Compares device identity, not equality, against both ends of each link already in the set.
     */
    private boolean hasConnections(Device neighbour) {
        Iterator<Link2> links = connectionIterator();
        while (links.hasNext()) {
            Link2 link = links.next();
            if (link.source.device == neighbour ||
                    link.target.device == neighbour) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDisplayName() {
        return "${TOPOLOGY_DISCOVERY_FDB_TERMINALS}";
    }

    /** {@inheritDoc } */
    @Override
    protected String getAutoTopologyKey() {
        // discover strips the AUTOTOPOLOGY_ prefix and lowercases the rest, so setting
        // ihv.topology.method.fdb_terminals to false disables this discovery.
        return "AUTOTOPOLOGY_FDB_TERMINALS";
    }
}
