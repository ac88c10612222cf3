/*
 * Builds links between discovered devices from their forwarding tables. For each subnet,
 * analyzeSubnet first fixes the MAC that stands for the management station there, taken from the
 * station's own address or, for a remote subnet, from the router found by traceroute, and records
 * each device's ports and subnet MAC in a per-subnet ValidationContext. The SNMP FDB and neighbour
 * tables are then merged, locateManagementPort marks on each device the port facing that MAC, and
 * collectConnections links the port where a device's MAC was learned to that device's management
 * port. Each subnet's links are then pruned of redundant paths, validated, tagged with the subnet
 * and added.
 */
package com.renvaza.ihivision.model.topology.discovery.fdb;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.discovery.DiscoveryException;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2.AddressEntry;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.topology.discovery.AbstractTopologyDiscovery;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FdbTopologyDiscovery extends AbstractTopologyDiscovery {

    private static final Logger LOG = LogHelper.getMyLogger();
    /**
     * Trust value attached to every link this discovery creates.
     */
    private static final int TRUST = 1;

    @Override
    protected void doDiscover(GuiContainerImpl dataContainer,
            NetworkTopology topology) {
        startProgress(topology.getDevices().size() * 2);
        try {
            // Its values are compared with each topology subnet to choose between the local and
            // the remote station search.
            Map<InetAddress, Subnet> localSubnets = TopologyDiscoveryProvider.getInstance().getDiscovery().getLocalSubnets();
            Map<Subnet, ValidationContext> subnetInfos = new HashMap<>();
            // Creates the context that every later subnetInfos.get(subnet) in the loops below
            // relies on.
            for (Subnet subnet : topology.getSubnets()) {
                analyzeSubnet(subnet, subnetInfos, localSubnets.values()
                        .contains(subnet), topology);
            }
            SnmpFdbNameReader fdbReader = createTableReader();
            // Per device, a map from each MAC to the endpoint where that MAC was learned.
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> macToPort = fdbReader.readTable(topology, getAutoTopologyKey());
            SnmpNeighbourReader neighbourReader = createNeighbourReader();
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> neighbourRawFdb = neighbourReader.readNeighbours(topology, null);
            // Per device the merged table prefers a real port over a device-level entry; see
            // mergeFdbs.
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> neighbourFdb = mergeFdbs(neighbourRawFdb, macToPort);
            List<Link2> connections;
            for (Subnet subnet : topology.getSubnets()) {
                LOG.log(Level.FINE, "locating management ports in subnet {0}", subnet);
                ValidationContext api = subnetInfos.get(subnet);
                // Contexts reported incomplete get no management ports, and collectConnections
                // then skips their devices, because a null management port is never a key of
                // portToInfo.
                if (!api.isIncomplete()) {
                    locateManagementPort(subnet, api, neighbourFdb);
                }
            }
            for (Subnet subnet : topology.getSubnets()) {
                connections = new ArrayList<>();
                LOG.log(Level.FINE, "locating ports in subnet {0}", subnet);
                ValidationContext api = subnetInfos.get(subnet);
                collectConnections(api, neighbourFdb, topology, connections);
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.log(Level.FINER, "Connections in subnet {0}:", subnet);
                    for (Link2 l : connections) {
                        LOG.log(Level.FINER, "   {0}", l);
                    }
                }
                // Loop removal runs before validation, and only links that survive both steps get
                // this subnet and are added to the topology.
                connections = ConnectionPruner.removeLoops(connections, topology.getDevices());
                connections = ConnectionValidator.validateConnections(connections, api);
                for (Link2 link : connections) {
                    link.setSubnet(subnet);
                    addConnection(link);
                }
            }
        } catch (DiscoveryException ex) {
        }

    }

    /**
     * Creates one link for each other device whose merged table has learned a device's subnet MAC,
     * from the learning port to the device's management port. A device seen by three other
     * switches thus yields three links, and removeLoops later keeps only those not already
     * explained by a path over the other links.
     */
    private void collectConnections(final ValidationContext api,
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> neighbourFdb,
            NetworkTopology topology, List<Link2> result) {
        // Used only to test whether a management port is a known port of the topology.
        Map<Endpoint, AddressEntry> portToInfo = new HashMap<>();
        for (DeviceInfo2 depi : topology.getDevices()) {
            for (AddressEntry e : depi.getAddresses()) {
                if (e.port != null) {
                    portToInfo.put(e.port, e);
                }
            }
        }
        for (DeviceInfo2 depi : api.getDevices()) {
            Endpoint managementPort = api.portsOf(depi).getManagementPort();
            LOG.log(Level.FINE, "   Checking {0}", managementPort);

            // portToInfo enthält alle Ports der Topologie. DeviceInfos, deren
            // Management-Port dort nicht gefunden wird, werden übersprungen.
            if (portToInfo.get(managementPort) == null) {
                continue;
            }
            MacAddress mac = api.portsOf(depi).mac;
            if (mac == null) {
                LOG.log(Level.FINEST, "      has no mac address");
                continue;
            }
            LOG.log(Level.FINE, "      locating {0}", mac);
            // Every other device of the whole topology is queried, not only the devices of this
            // context.
            for (DeviceInfo2 depi2 : topology.getDevices()) {
                LOG.log(Level.FINER, "         querying the FDB of device {0}", depi2.device.getDescriptionString());
                if (depi2 == depi) {
                    LOG.log(Level.FINEST, "         is the same device");
                    continue;
                }
                Map<MacAddress, Endpoint> fdb = neighbourFdb.get(depi2);
                if (fdb != null) {
                    Endpoint sourcePort = fdb.get(mac);
                    if (sourcePort != null) {
                        LOG.log(Level.FINER, "            learned at {0}", sourcePort);
                        // The learning port is the source, so each link points from the observing
                        // device towards the device whose MAC it learned.
                        Link2 link = new Link2(sourcePort, managementPort, getAutoTopologyKey(), TRUST);
                        result.add(link);
                        LOG.log(Level.FINE, "               adding connection {0}", link);
                    }
                }
            }
        }
    }

    /**
     * Starts from all neighbour tables and then, for each device with an SNMP FDB, overlays its
     * neighbour table on a copy of that FDB: a MAC missing from the FDB is taken from the
     * neighbour table, and an FDB entry that is not a port is replaced when the neighbour table
     * has a port; otherwise the FDB entry stays. Example: FDB {m1→p4, m2→device} and neighbour
     * {m2→p7, m3→p1} give {m1→p4, m2→p7, m3→p1}. Devices present only in neighbour data keep their
     * neighbour map.
     */
    private Map<DeviceInfo2, Map<MacAddress, Endpoint>> mergeFdbs(
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> neighbourRawFdb,
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> macToPort) {
        Map<DeviceInfo2, Map<MacAddress, Endpoint>> result = new HashMap<>();
        result.putAll(neighbourRawFdb);
        for (DeviceInfo2 d : macToPort.keySet()) {
            Map<MacAddress, Endpoint> fdb = macToPort.get(d);
            Map<MacAddress, Endpoint> merged = new HashMap<>(fdb);
            Map<MacAddress, Endpoint> neighbourFdb = result.get(d);
            if (neighbourFdb != null) {
                for (MacAddress mac : neighbourFdb.keySet()) {
                    Endpoint portOfFdb = fdb.get(mac);
                    Endpoint portOfNeighbourFdb = neighbourFdb.get(mac);
                    if (portOfFdb == null) {
                        merged.put(mac, portOfNeighbourFdb);
                    } else {
                        if (!portOfFdb.container.isPort()) {
                            if (portOfNeighbourFdb.container.isPort()) {
                            // Nur die Neighbour-FDB liefert hier einen Port,
                            // also nimm den Port der Neighbour-FDB.
                                merged.put(mac, portOfNeighbourFdb);
                            }
                        }
                    }
                }
            }

            result.put(d, merged);
        }
        return result;
    }

    /**
     * For each device, the port on which the management station's MAC was learned is the one
     * facing the station and becomes that device's management port for this subnet.
     */
    private void locateManagementPort(Subnet subnet,
            ValidationContext subnetInfo,
            Map<DeviceInfo2, Map<MacAddress, Endpoint>> macToPort) {
        MacAddress mac = subnetInfo.macAddress;
        LOG.log(Level.FINE, "   trying to locate {0}", mac);
        for (DeviceInfo2 preLearning : macToPort.keySet()) {
            LOG.log(Level.FINER, "   checking device {0}", preLearning.device.getDescriptionString());
            // The device that owns the station MAC is the station or the router standing for it,
            // so it gets no management port here.
            if (preLearning.hasMac(mac)) {
                LOG.log(Level.FINER, "      device has management station mac address");
                continue;
            }
            Map<MacAddress, Endpoint> fdb = macToPort.get(preLearning);
            Endpoint port = fdb.get(mac);
            // When the table never learned the MAC, the device's interface in this subnet is used,
            // and failing that its default port.
            if (port == null) {
                LOG.log(Level.FINER, "      device cannot locate management station mac address");
                AddressEntry interfaceOfSubnet = preLearning.findBySubnet(subnet);
                if (interfaceOfSubnet != null && interfaceOfSubnet.port != null) {
                    LOG.log(Level.FINER, "         using interface for subnet");
                    port = interfaceOfSubnet.port;
                } else {
                    LOG.log(Level.FINER, "         using default port");
                    port = preLearning.getDefaultPort();
                }
            }
            if (port != null) {
                LOG.log(Level.FINE, "   management port for device {0}", preLearning.device.getDescriptionString());
                LOG.log(Level.FINE, "      {0}", port);
                // setManagementPort also removes the endpoint from the device's port and excluded
                // lists, so afterwards it is no longer treated as an ordinary port.
                subnetInfo.portsOf(preLearning).setManagementPort(port);
            } else {
                LOG.log(Level.FINER, "      management port for device {0} unknown", preLearning.device.getDescriptionString());
            }
        }
    }

    /**
     * Gets or creates the subnet's context, sets its station MAC and management port, and records
     * every device's ports and subnet MAC in it.
     */
    private void analyzeSubnet(Subnet subnet,
            Map<Subnet, ValidationContext> subnetInfos, boolean isLocal,
            NetworkTopology topology) {
        LOG.log(Level.FINE, "analyzing subnet {0}", subnet);
        if (isLocal) {
            LOG.fine("   is local");
        }
        ValidationContext subnetInfo = subnetInfos.get(subnet);
        if (subnetInfo == null) {
            LOG.finest("   creating new subnet info");
            subnetInfo = new ValidationContext();
            subnetInfos.put(subnet, subnetInfo);
        }
        if (isLocal) {
            findLocalStation(subnetInfo, topology.getManagementStation(),
                    subnet);
        } else {
            findRemoteStation(subnetInfo, topology, subnet);
        }
        LOG.log(Level.FINE, "   management station in subnet represented by: {0}", subnetInfo);
        for (DeviceInfo2 depi : topology.getDevices()) {
            DevicePorts ports = subnetInfo.portsOf(depi);
            // All of the device's ports are added, not only those in this subnet.
            ports.addPorts(depi.getAddresses());
            for (AddressEntry ae : depi.getAddresses()) {
                // If several addresses of a device lie in the subnet, the last one that has a MAC
                // wins.
                if (ae.ip != null && subnet.contains(ae.ip)) {
                    if (ae.mac != null) {
                        LOG.log(Level.FINE, "   device {0} uses mac address {1}", new Object[]{depi.device.getDescriptionString(), ae.mac});
                        ports.mac = ae.mac;
                    }
                }
            }
        }
    }

    /**
     * The first station address in the subnet that has a MAC sets the context's MAC and management
     * port, the latter falling back to the station's default port. If the station is not on the
     * map or has no such address, the context gets no MAC.
     */
    private void findLocalStation(ValidationContext subnetInfo,
            DeviceInfo2 stationOnTheMap, Subnet subnet) {
        LOG.log(Level.FINE, "   searching local management station mac address for subnet {0}", subnet);
        if (stationOnTheMap == null) {
            LOG.fine("      management station is not on the map");
            return;
        }
        for (AddressEntry port : stationOnTheMap.getAddresses()) {
            if (port.ip != null && subnet.contains(port.ip)) {
                LOG.log(Level.FINER, "      local port {0} matches subnet", port);
                if (port.mac != null) {
                    subnetInfo.macAddress = port.mac;
                    subnetInfo.managementPort = port.port;
                    if (subnetInfo.managementPort == null) {
                        subnetInfo.managementPort = stationOnTheMap.getDefaultPort();
                    }
                    return;
                }
            }
        }
        LOG.fine("      nothing found");
    }

    /**
     * For a subnet the station is not in, the last traceroute hop towards a device address in that
     * subnet is taken as the router, and that router's interface in the subnet stands for the
     * station. The search stops at the first traceroute with a non-null last hop, whether or not a
     * device owning that hop or an interface in the subnet is found; empty, null or failed
     * traceroutes move on to the next address.
     */
    private void findRemoteStation(ValidationContext subnetInfo,
            NetworkTopology topology, Subnet subnet) {
        LOG.log(Level.FINE, "   searching remote management station mac address for subnet {0}", subnet);
        for (DeviceInfo2 depi : topology.getDevices()) {
            LOG.log(Level.FINER, "      checking device {0}", depi.getDefaultPort());
            for (AddressEntry port : depi.getAddresses()) {
                LOG.log(Level.FINEST, "         checking port {0}", port);
                if (port.ip != null && subnet.contains(port.ip)) {
                    try {
                        List<InetAddress> hops = TopologyDiscoveryProvider.getInstance().getDiscovery().traceroute(new Traceroute(), port.ip);
                        if (LOG.isLoggable(Level.FINER)) {
                            LOG.log(Level.FINER, "         traceroute to {0}", port.ip);
                            if (hops == null) {
                                LOG.finest("            no reachable");
                            } else {
                                for (InetAddress hop : hops) {
                                    LOG.log(Level.FINER, "            {0}", hop.getHostAddress());
                                }
                            }
                        }
                        if (hops != null && !hops.isEmpty()) {
                            // The last hop is the router nearest to the traced address.
                            InetAddress gateway = hops.get(hops.size() - 1);
                            if (gateway == null) {
                                LOG.log(Level.FINER, "         last hop not available");
                            } else {
                                LOG.log(Level.FINER, "         last hop: {0}", gateway.getHostAddress());
                                for (DeviceInfo2 depi2 : topology.getDevices()) {
                                    if (depi2.hasIp(gateway)) {
                                        AddressEntry interfaceOfSubnet = depi2.findBySubnet(subnet);
                                        if (interfaceOfSubnet != null) {
                                            subnetInfo.macAddress = interfaceOfSubnet.mac;
                                            subnetInfo.managementPort = interfaceOfSubnet.port;
                                            if (subnetInfo.managementPort == null) {
                                                LOG.log(Level.FINER, "               mac address is not associated with a port, using device");
                                                subnetInfo.managementPort = depi2.getDefaultPort();
                                            }
                                            LOG.log(Level.FINER, "            found port {0}", interfaceOfSubnet);
                                        }
                                        // Only the first device owning the gateway address is
                                        // used, even when it has no interface in this subnet.
                                        return;
                                    }
                                }
                                // Kein Gerät besitzt die IP des letzten Hops: Suche beenden.
                                return;
                            }
                        } else {
                            LOG.log(Level.FINER, "         traceroute not possible or ip in local subnet");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOG.log(Level.FINER, "         traceroute failed");
                    }
                }
            }
        }
    }

    @Override
    public String getDisplayName() {
        return "${TOPOLOGY_DISCOVERY_FDB}";
    }

    @Override
    protected String getAutoTopologyKey() {
        // Also passed to the FDB reader and stored in every link created here.
        return "AUTOTOPOLOGY_FDB";
    }

}
