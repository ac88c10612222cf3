package com.renvaza.ihivision.model.topology.discovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.topology.auto.support.PortKey;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** LLDP based topology discovery (extended variant also reading lldpRemManAddrTable). */
public class LldpTopologyDiscovery extends AbstractTopologyDiscovery {
    /**
     * The base class logger is private, so this class keeps its own.
     */
    private static final Logger LOG2 = Logger.getLogger(LldpTopologyDiscovery.class.getName());

    /**
     * Type value given to each LLDP link; the FDB discovery passes 2.
     */
    private static final int LLDP_CONNECTION_TYPE = 1;

    @Override
    protected void doDiscover(GuiContainerImpl designContainer,
            NetworkTopology topology) {
        Map<InetAddress,Endpoint> deviceMap = new HashMap<>();
        Map<PortKey,Endpoint> portMap = new HashMap<>();
        // Fills both lookup maps once, so each row handled in readNeighbours needs only map
        // lookups.
        indexEndPoints(topology.getEndpoints(), portMap, deviceMap);
        Endpoint manPort = null;
        List<InetAddress> managementAddressList = new ArrayList<InetAddress>();
        try {
            Map<InetAddress,MacAddress> localAddressesMap = getLocalAddressMap();
            Iterator<InetAddress> keyIter = localAddressesMap.keySet().iterator();
            while (keyIter.hasNext()) {
                InetAddress localIA = keyIter.next();
                // manPort stays null until some local address matches a topology endpoint, so the
                // first matching address in iteration order decides it, not merely the first
                // address.
                if (manPort == null) {
                    // only first IA is taken here for manPort selection
                    manPort = deviceMap.get(localIA);
                }
                if (!managementAddressList.contains(localIA)) {
                    managementAddressList.add(localIA);
                }
            }
            // Added as a further management address unless it is already listed.
            InetAddress monitorIA = InetAddress.getByName("127.0.0.2");
            if (!managementAddressList.contains(monitorIA)) {
                managementAddressList.add(monitorIA);
            }
            // Redirecting every management address to the local endpoint lets an LLDP row naming
            // any of them resolve to the station's own device; with no match they keep whatever
            // mapping they had.
            if (manPort != null) {
                LOG2.log(Level.FINE, "Found local device: {0}", manPort);
                for (InetAddress ia : managementAddressList) {
                    deviceMap.put(ia, manPort);
                }
            }
        } catch (UnknownHostException e) {
            // After either failure the management list may be partial or empty and the remapping
            // skipped, but the device loop below still runs.
            LOG2.log(Level.SEVERE, "Exception {0}\n{1}", new Object[]{e.getClass(), ExceptionUtilities.getStackTraceString(e)});
        } catch (EthernetException e) {
            LOG2.log(Level.SEVERE, "Exception {0}\n{1}", new Object[]{e.getClass(), ExceptionUtilities.getStackTraceString(e)});
        }
        // loop devices and try to get neighbours via lldp
        if (topology.getDevices().size() > 0) {
            startProgress(topology.getDevices().size());
            for (DeviceInfo2 deviceInfo2 : topology.getDevices()) {
                // Cancellation is checked only between devices, so a device already being read is
                // finished first.
                if (isCancelled()) {
                    break;
                }
                // A device with LLDP disabled gets a warning and is skipped without a progress
                // step.
                if (!(Boolean) deviceInfo2.getFeatures().get(DeviceInfo2.Feature.LLDPEnabled)) {
                    reportMessage(deviceInfo2.device, RemoteMessageSeverity.RMS_WARNING, "LLDP_DISABLED_BY_PROPERTY");
                    continue;
                }
                // Devices without a PSM or without SNMP support are not queried but still advance
                // the progress.
                if (deviceInfo2.device.getPsm()!=null && deviceInfo2.device.getPsm().getSupportsSnmp()) {
                    readNeighbours(deviceInfo2, portMap, deviceMap, managementAddressList);
                }
                updateProgress("${TOPOLOGY_READING_DEVICE}: ", deviceInfo2.device);
            }
        }
    }

    @Override
    public String getDisplayName() {
        return "${TOPOLOGY_DISCOVERY_LLDP_EXT}";
    }

    /** {@inheritDoc } */
    @Override
    protected String getAutoTopologyKey() {
        // discover turns this into lldp_ip, so setting ihv.topology.method.lldp_ip to false
        // disables this discovery.
        return "AUTOTOPOLOGY_LLDP_IP";
    }

    /**
     * The IP-device and port checks are independent, so one endpoint can enter both maps.
     */
    private void indexEndPoints(List<Endpoint> endPoints,
            Map<PortKey,Endpoint> portMap,
            Map<InetAddress,Endpoint> deviceMap) {
        for (Endpoint ep : endPoints) {
            if (ep.container.isIpDevice()) {
                try {
                    InetAddress ia = InetAddress.getByName(ep.device.getIpAddr());
                    // Only the first endpoint resolving to a given address is kept.
                    if (deviceMap.get(ia) == null) {
                        LOG2.log(Level.FINER, "prepareEndPoints Device {0}", ep.device.getDescriptionString());
                        deviceMap.put(ia, ep);
                    }
                } catch (UnknownHostException ex) {
                    ex.printStackTrace();
                }
            }
            if (ep.container.isPort()) {
                try {
                    String portIndexString = ep.container.getPortParameter("PortLldpPortIndex", false);
                    if (portIndexString != null && portIndexString.length() > 0) {
                        // The index text is parsed as a double and truncated, so 3.0 and 3.7 both
                        // key port 3; unparseable text is printed and that endpoint stays out of
                        // portMap.
                        double portIndeDouble = Double.parseDouble(portIndexString);
                        int portIndex = (int) portIndeDouble;
                        PortKey pk = new PortKey(ep.device, portIndex);
                        LOG2.log(Level.FINER, "prepareEndPoints Port {0}", pk);
                        portMap.put(pk, ep);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads LLDP neighbours from given device and adds found links to the connection list.
     * @param deviceInfo2 device info for topology device to be checked for LLDP neighbours
     * @param portMap mapping of device/port number 
     * @param deviceMap mapping of device IP address
     * @param managementAddressList list of addresses for the management station
     */
    private void readNeighbours(DeviceInfo2 deviceInfo2,
            Map<PortKey,Endpoint> portMap,
            Map<InetAddress,Endpoint> deviceMap, List<InetAddress> managementAddressList) {
        Device device = deviceInfo2.device;
        LOG2.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
        // With no IP endpoints indexed, no remote address could resolve, so the table is not read.
        if (deviceMap.isEmpty()) {
            return;
        }
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        // Devices already marked unresponsive, for example after an earlier timeout, are skipped.
        if (!TopologyDiscoveryProvider.getInstance().getDiscovery().isDeviceResponsive(agent, device.getDevice())) {
            return;
        }
        try {
            MibTable table = null;
            String oidString = "lldpRemManAddrIfId";
            try {
                table = TopologyDiscoveryProvider.getInstance().getDiscovery().readTable(agent, oidString);
            } catch (TimeoutPduException ex) {
                // mark the device as not responding
                TopologyDiscoveryProvider.getInstance().getDiscovery().setDeviceResponsive(agent, device.getDevice(), false);
                // A timeout marks the device unresponsive so later checks skip it, and this device
                // yields no links.
                table = null;
            }
            if (table != null) {
                for (MibVariableList row : table.getMibVarLists()) {
                    // Only the first variable's OID is used; its instance part carries the local
                    // port and the remote address.
                    Oid oid = row.getOid(0);
                    int l = oid.getSize();
                    // 8 => IPv4 (4 counts as integer-OIDs)
                    String remoteIp = "";
                    // With eight nodes the last four are taken as the IPv4 octets, e.g. nodes
                    // ending a, b, c, d give the text a.b.c.d.
                    if (l == 8) {
                        remoteIp = remoteIp + oid.getNodeAt(l - 4) + "." + oid.getNodeAt(l - 3) + "." + oid.getNodeAt(l - 2) + "." + oid.getNodeAt(l - 1);
                    } else {
                        // otherwise node 4 holds the address length, followed by the address nodes
                        long l2;
                        try {
                            // Node 4 is read as a length n, and nodes 5 to 4+n are joined with
                            // dots; a bad node index warns the user and skips the row.
                            l2 = oid.getNodeAt(4);
                            for (int i = 0; i < l2; i++) {
                                if (i > 0) {
                                    remoteIp += ".";
                                }
                                remoteIp = remoteIp + oid.getNodeAt(5 + i);
                            }
                        } catch (Exception ee) {
                            reportMessage(device, RemoteMessageSeverity.RMS_WARNING, "${WRONG_INSTANTIATION_INFO} lldpRemManAddrTable");
                            LOG2.log(Level.FINE, "   oid={0} length={1} ist faulty", new Object[]{oid, l});
                            continue;
                        }
                    }
                    // node 1 holds the local port number
                    int port = (int) oid.getNodeAt(1);
                    // Node 1 of the same OID is taken as the local port number that saw the remote
                    // address.
                    LOG2.log(Level.FINE, "   sees {0} at port {1} (oid={2} length={3})", new Object[]{remoteIp, port, oid, l});
                    Endpoint remotePort = null;
                    Endpoint localPort = null;
                    InetAddress ia = null;
                    try {
                        ia = InetAddress.getByName(remoteIp);
                        // Management addresses resolve here to the local station's endpoint
                        // because doDiscover remapped them.
                        remotePort = deviceMap.get(ia);
                    } catch (UnknownHostException ex) {
                        ex.printStackTrace();
                        continue;
                    }
                    PortKey pk = new PortKey(device, port);
                    localPort = portMap.get(pk);
                    // A management address only causes logging; the link decision below treats it
                    // like any other address.
                    if (managementAddressList.contains(ia)) {
                        LOG2.log(Level.FINE, "   connection to management station {0}", localPort);
                        Device mDevice = null;
                        if (remotePort == null) {
                            mDevice = null;
                        } else {
                            mDevice = remotePort.device;
                        }
                        LOG2.log(Level.FINE, "      adding management port: {0}/{1}", new Object[]{localPort, mDevice});
                    }
                    if (remotePort == null) {
                        LOG2.log(Level.FINE, "   no remote port for {0}", remoteIp);
                    } else if (localPort == null) {
                        LOG2.log(Level.FINE, "   no local port for {0}", pk);
                    } else {
                        // we have a potential connection half
                        LOG2.log(Level.FINE, "   half-LLDP connection: {0} -- {1}", new Object[]{localPort, remotePort});
                        // Skips a link whose two ends are the same endpoint, which can happen when
                        // one endpoint is indexed both as IP device and as port.
                        if (remotePort != localPort) {
                            Link2 link = new Link2(localPort, remotePort, getAutoTopologyKey(), LLDP_CONNECTION_TYPE);
                            addConnection(link);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure abandons the remaining rows of this device only; the device loop
            // in doDiscover goes on.
            e.printStackTrace();
        }
    }
}
