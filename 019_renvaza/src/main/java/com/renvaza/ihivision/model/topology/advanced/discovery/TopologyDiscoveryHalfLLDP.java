/*
 * Builds port-to-port connections from the LLDP neighbour reports of each device, read from the
 * lldpRemManAddrIfId SNMP table. discoverTopology first builds two lookup maps in
 * prepareEndPoints, one from IP address to device port and one from device plus LLDP port index to
 * port. It also maps the management station's own addresses to its port when that station is in
 * the topology. It then calls readLldpNeighbours for each LLDP-enabled, SNMP-capable device. That
 * method decodes each table row's OID index into a local port number and a remote IP, resolves
 * both through the maps, and hands the pair to the base class addConnection.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyLLDPLocalPortID;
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

/**
 * Implements the half-LLDP autotopology discovery method.
 * <p>
 * Read remote LLDP neighbours from all topology entities and combine
 * these reports into topology connections.
 * Use the local-port -> remote-management-address information from the
 * lldpRemManAddrIfId table to do this.
 * </p>
 */
public class TopologyDiscoveryHalfLLDP extends TopologyDiscovery {
    /**
     * addConnection replaces an equal connection only when the new trust level is higher. A
     * level-1 connection from here therefore gives way to an equal one at level 2, such as one
     * from FDB terminals, whichever of the two is added first.
     */
    private static final int HLLDP_CONNECTION_TRUST_LEVEL_LOW = 1;
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryHalfLLDP.class.getName());

    @Override
    protected void discoverTopology(GuiContainerImpl rootNode, Topology topology) {
        // Both maps are built once and shared by every readLldpNeighbours call, so lookups for all
        // devices run against the same index.
        Map<InetAddress, TopologyPort> deviceByIpAddress = new HashMap<InetAddress, TopologyPort>();
        Map<TopologyLLDPLocalPortID, TopologyPort> portByLocalId = new HashMap<TopologyLLDPLocalPortID, TopologyPort>();
        prepareEndPoints(topology.getPortList(), portByLocalId, deviceByIpAddress);

        // Holds the first port whose IP matches one of the station's own interfaces, in the
        // iteration order of the returned key set.
        TopologyPort localDevice = null;
        List<InetAddress> localIpAddresses = new ArrayList<InetAddress>();
        try {
            for (InetAddress ip : getOwnInterfaces().keySet()) {
                if (localDevice == null) {
                    localDevice = deviceByIpAddress.get(ip);
                }
                if (!localIpAddresses.contains(ip)) {
                    localIpAddresses.add(ip);
                }
            }

            InetAddress demoLoopbackIf = InetAddress.getByName("127.0.0.2");
            if (!localIpAddresses.contains(demoLoopbackIf)) {
                localIpAddresses.add(demoLoopbackIf);
            }

            if (localDevice != null) {
                LOGGER.log(Level.FINE, "Found local device: {0}", localDevice);
                for (InetAddress ip : localIpAddresses) {
                    deviceByIpAddress.put(ip, localDevice);
                }
            }
        } catch (UnknownHostException ex) {
            // A failure here is only logged, and discovery continues with whatever local addresses
            // were collected. If it happens before the mapping step, no local address is mapped to
            // the station's port.
            LOGGER.log(Level.SEVERE, "Exception {0}\n{1}", new Object[]{ex.getClass(), ExceptionUtilities.getStackTraceString(ex)});
        } catch (EthernetException ex) {
            LOGGER.log(Level.SEVERE, "Exception {0}\n{1}", new Object[]{ex.getClass(), ExceptionUtilities.getStackTraceString(ex)});
        }

        // The guard keeps setNumSteps from dividing 100 by zero devices.
        if (topology.getDeviceInfoList().size() > 0) {
            // if there are no devices then just return immediately
            setNumSteps(topology.getDeviceInfoList().size());
            for (TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
                // Abort is checked before each device; connections already added for earlier
                // devices stay in the connection set.
                if (isAborted())
                    return;
                // setProgress runs only in the else branch, so devices with LLDP disabled do not
                // advance the step counter.
                boolean lldpEnabled = deviceInfo.getFlags().get(TopologyDeviceInfo.FlagType.LLDPEnabled);
                if (!lldpEnabled) {
                    addMessage(deviceInfo.device, RemoteMessageSeverity.RMS_WARNING, "LLDP_DISABLED_BY_PROPERTY");
                } else {
                    // Devices without a PSM or without SNMP support are skipped but still advance
                    // the progress step.
                    if (deviceInfo.device.getPsm() != null && deviceInfo.device.getPsm().getSupportsSnmp()) {
                        readLldpNeighbours(deviceInfo, portByLocalId, deviceByIpAddress, localIpAddresses);
                    }
                    setProgress("${TOPOLOGY_READING_DEVICE}: ", deviceInfo.device);
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return "${TOPOLOGY_DISCOVERY_LLDP_EXT}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "AUTOTOPOLOGY_LLDP_IP";
    }

    /**
     * Set up some things to speed up searching for topology containers:<br>
     * 
     * - Create a map of IP addresses->IP-capable end devices, and<br>
     * - a map of LLDP local port ids to ports (containers representing
     * ports from the same device with the same lldpPortID.)
     * 
     * @param portList the list of ports to check
     * @param portByLocalId returns the map from LLDP local id to port
     * @param deviceByIpAddress returns the map from InetAddress to devices
     */
    private void prepareEndPoints(List<TopologyPort> portList, Map<TopologyLLDPLocalPortID, TopologyPort> portByLocalId, Map<InetAddress, TopologyPort> deviceByIpAddress) {
        // The two checks are independent, so one port entry can feed both maps.
        for (TopologyPort tp : portList) {
            if (tp.mc.isIpDevice()) {
                try {
                    InetAddress ip = InetAddress.getByName(tp.device.getIpAddr());
                    // The first port seen for an IP address wins; later ports with the same
                    // address are not stored.
                    if (deviceByIpAddress.get(ip) == null) {
                        LOGGER.log(Level.FINER, "prepareEndPoints Device {0}", tp.device.getDescriptionString());
                        deviceByIpAddress.put(ip, tp);
                    }
                } catch (UnknownHostException uhe) {
                    uhe.printStackTrace();
                }
            }
            if (tp.mc.isPort()) {
                try {
                    String lldpIndex = tp.mc.getPortParameter("PortLldpPortIndex", false);
                    if (lldpIndex != null && lldpIndex.length()>0) {
                        // The index is parsed as a double and truncated, so "3" and "3.0" both
                        // give port 3, and "3.7" also gives 3.
                        double d = Double.parseDouble(lldpIndex);
                        TopologyLLDPLocalPortID lpid = new TopologyLLDPLocalPortID(tp.device, (int) d);
                        LOGGER.log(Level.FINER, "prepareEndPoints Port {0}", lpid);
                        // A later port with an equal key replaces the earlier one in the map.
                        portByLocalId.put(lpid, tp);
                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
        }
    }

    private void readLldpNeighbours(TopologyDeviceInfo deviceInfo,
            Map<TopologyLLDPLocalPortID, TopologyPort> portByLocalId,
            Map<InetAddress, TopologyPort> deviceByIpAddress,
            List<InetAddress> localIpAddresses) {
        Device device = deviceInfo.device;
        LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
        // Without any IP-capable device no remote address can resolve, so no SNMP read is
        // attempted.
        if (deviceByIpAddress.isEmpty())
            return;             // if no network containers, then nothing to do

        // Get LLDP neighbours
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        // If a timeout at 653 marks this agent and device unreachable, later discoveries stop at
        // this check without another SNMP read.
        if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice()))
            return;             // device not reachable via SNMP
        try {
            MibTable lldp = null;
            try {
                lldp = TopologyIO.instance().getDataSource().getSnmpTable(agent, "lldpRemManAddrIfId");
            } catch (TimeoutPduException tpe) {
                TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
                return;
            }
            List<MibVariableList> mibVars = lldp.getMibVarLists();
            Iterator<MibVariableList> it = mibVars.iterator();
            while (it.hasNext()) {
                MibVariableList list = it.next();
                // The first OID of the row carries the table index, from which both the local port
                // and the remote address are taken.
                Oid oid = list.getOid(0);
                int l = oid.getSize();
                String ipString = "";
                if (l == 8) {
                    ipString += oid.getNodeAt(l - 4) + ".";
                    ipString += oid.getNodeAt(l - 3) + ".";
                    ipString += oid.getNodeAt(l - 2) + ".";
                    ipString += oid.getNodeAt(l - 1);
                } else {
                    try {
                        long addrLen = oid.getNodeAt(4);
                        for (int i = 0; i < addrLen; i++) {
                            if (i > 0) {
                                ipString += ".";
                            }
                            ipString += oid.getNodeAt(5 + i);
                        }
                    } catch (Exception iaex) {
                        // Any exception while decoding, such as an index beyond the OID size,
                        // produces a device warning and skips only this row.
                        addMessage(device, RemoteMessageSeverity.RMS_WARNING, "${WRONG_INSTANTIATION_INFO} lldpRemManAddrTable");
                        LOGGER.log(Level.FINE, "   oid={0} length={1} ist faulty", new Object[]{oid, l});
                        continue;
                    }
                }
                // Node 1 is the local port number, which is matched against the PortLldpPortIndex
                // values collected in prepareEndPoints.
                int locPortNum = (int) oid.getNodeAt(1);
                LOGGER.log(Level.FINE, "   sees {0} at port {1} (oid={2} length={3})", new Object[]{ipString, locPortNum, oid, l});
                TopologyPort remotePort = null;
                InetAddress remoteIp = null;
                try {
                    // The dotted string is resolved by getByName; if it cannot be parsed, the row
                    // is skipped.
                    remoteIp = InetAddress.getByName(ipString);
                    remotePort = deviceByIpAddress.get(remoteIp);
                } catch (UnknownHostException uhe) {
                    uhe.printStackTrace();
                    continue;
                }
                TopologyLLDPLocalPortID locPid = new TopologyLLDPLocalPortID(device, locPortNum);
                TopologyPort localPort = portByLocalId.get(locPid);

                // This branch only logs and does not change remotePort, so a report naming the
                // station is handled like any other below.
                if (localIpAddresses.contains(remoteIp)) {
                    // This is a message from the management station
                    // to one of the devices
                    LOGGER.log(Level.FINE, "   connection to management station {0}", localPort);
                    Device mgmtDevice = remotePort == null ? null : remotePort.device;
                    LOGGER.log(Level.FINE, "      adding management port: {0}/{1}", new Object[]{localPort, mgmtDevice});
                }

                // connection into the tree
                if (remotePort == null) {
                    LOGGER.log(Level.FINE, "   no remote port for {0}", ipString);
                } else if (localPort == null) {
                    LOGGER.log(Level.FINE, "   no local port for {0}", locPid);
                } else {
                    LOGGER.log(Level.FINE, "   half-LLDP connection: {0} -- {1}", new Object[]{localPort, remotePort});
                    // A report that resolves back to the same port object would be a self-loop and
                    // is not added.
                    if (remotePort != localPort) {
                        // addConnection is synchronized and merges this connection with any equal
                        // one already found.
                        addConnection(new TopologyConnectionInfo(localPort, remotePort,
                                getDiscoveryMethodName(), HLLDP_CONNECTION_TRUST_LEVEL_LOW));
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any other exception ends processing for this device only; its remaining rows are
            // dropped, and discoverTopology moves on to the next device.
            ex.printStackTrace();
        }

    }
}
