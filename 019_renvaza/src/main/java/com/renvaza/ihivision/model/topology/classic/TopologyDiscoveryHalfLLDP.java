package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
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
 * This class determines the physical connections among devices based on LLDP
 * information (the remote management address table).
 */
public class TopologyDiscoveryHalfLLDP extends TopologyDiscovery {
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryHalfLLDP.class.getName());
    /**
     * Trust level given to every connection this class adds.
     */
    private static final int HLLDP_CONNECTION_TRUST_LEVEL_LOW = 1;

    public TopologyDiscoveryHalfLLDP() {
        super();
    }

    @Override
    public void discoverTopology(final GuiContainerImpl rootNode, final List<TopologyPort> portList,
            final List<TopologyDeviceInfo> deviceInfoList) {
        //
        // We need the following maps to speed up our search:
        // - devices by IP address : for resolving the "manager address" of the
        // neighbor device (such address is always an IP address)
        // - ports by LLDP local port identifier : for finding the local port
        // matching the remote port ID

        Map<InetAddress, TopologyPort> deviceByIpAddress = new HashMap<InetAddress, TopologyPort>();
        // Keyed by device and LLDP port index; LocalPortID compares devices by identity, so a
        // lookup only matches for the same Device instance.
        Map<LocalPortID, TopologyPort> portByLocalId = new HashMap<LocalPortID, TopologyPort>();

        //
        // collect devices and ports
        prepareEndPoints(portList, portByLocalId, deviceByIpAddress);

        //
        // collect the local addresses, including the demo loopback address
        TopologyPort localDevice = null;
        List<InetAddress> localIpAddresses = new ArrayList<InetAddress>();
        try {
            // The first own interface that matches a known device decides the local device, while
            // every interface address is collected without duplicates either way.
            for (InetAddress ip : getOwnInterfaces().keySet()) {
                //
                // the local device determination should really be done
                // somewhere else
                if (localDevice == null) {
                    localDevice = deviceByIpAddress.get(ip);
                }
                if (!localIpAddresses.contains(ip)) {
                    localIpAddresses.add(ip);
                }
            }

            // Added even when no interface matches, so the demo loopback device can serve as the
            // local device as a fallback below.
            InetAddress demoLoopbackIf = InetAddress.getByName("127.0.0.2");
            if (!localIpAddresses.contains(demoLoopbackIf)) {
                localIpAddresses.add(demoLoopbackIf);
            }

            //
            // (2) determine the local device
            if (localDevice == null) {
                localDevice = deviceByIpAddress.get(demoLoopbackIf);
            }

            if (localDevice != null) {
                LOGGER.log(Level.FINE, "Found local device: {0}", localDevice);

                //
                // map all local addresses to the local device
                for (InetAddress ip : localIpAddresses) {
                    // Overwrites existing entries so that an LLDP row naming any of this station's
                    // addresses resolves to the local device, even if another entry claimed that
                    // address in prepareEndPoints.
                    deviceByIpAddress.put(ip, localDevice);
                }
            }
        } catch (UnknownHostException ex) {
            // A failure here keeps the maps and local address list as built so far, and neighbour
            // reading still goes on with them.
            LOGGER.log(Level.SEVERE, "Exception {0}\n{1}", new Object[] {
                    ex.getClass(), ExceptionUtilities.getStackTraceString(ex)
            });
        } catch (EthernetException ex) {
            LOGGER.log(Level.SEVERE, "Exception {0}\n{1}", new Object[] {
                    ex.getClass(), ExceptionUtilities.getStackTraceString(ex)
            });
        }

        //
        // 4. go over each device and try to find LLDP neighbours
        if (deviceInfoList.size() > 0) {
            this.setNumSteps(deviceInfoList.size());
            for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
                if (isAborted()) {
                    break;
                }
                // Devices without a PSM or without SNMP support get no table read but still
                // advance the progress counter.
                if (deviceInfo.device.getPsm() != null
                        && deviceInfo.device.getPsm().getSupportsSnmp()) {
                    readLldpNeighbours(deviceInfo, portByLocalId, deviceByIpAddress, localIpAddresses);
                }
                this.setProgress("${TOPOLOGY_READING_DEVICE}: ", deviceInfo.device);
            }
        }
    }

    @Override
    protected String getDescription() {
        return "${TOPOLOGY_DISCOVERY_LLDP_EXT}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "LLDP remManAddr";
    }

    /**
     * Fills both lookup maps from portList in one pass; an entry can feed both maps if it is both
     * an IP device and a port.
     */
    private void prepareEndPoints(
            final List<TopologyPort> portList,
            final Map<LocalPortID, TopologyPort> portByLocalId,
            final Map<InetAddress, TopologyPort> deviceByIpAddress) {
        for (Iterator<TopologyPort> it = portList.iterator(); it.hasNext();) {
            TopologyPort tp = it.next();
            if (tp.mc.isIpDevice()) {
                try {
                    InetAddress ip = InetAddress.getByName(tp.device.getIpAddr());
                    // The first entry for an address wins; later entries with the same IP are
                    // ignored.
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
                    // The index is parsed as a double and then truncated, so "3" and "3.0" both
                    // give port 3; entries with a missing or empty index stay out of the map.
                    String lldpIndex = tp.mc.getPortParameter("PortLldpPortIndex", false);
                    if (lldpIndex != null && lldpIndex.length() > 0) {
                        double d = Double.parseDouble(lldpIndex);
                        LocalPortID lpid = new LocalPortID(tp.device, (int) d);
                        LOGGER.log(Level.FINER, "prepareEndPoints Port {0}", lpid);
                        portByLocalId.put(lpid, tp);

                    }
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads one device's lldpRemManAddrIfId table and turns each row into a management-port
     * record, a half-LLDP connection, or both. Rows that cannot be parsed or resolved are skipped
     * one at a time, and any other exception ends processing for this device only.
     */
    private void readLldpNeighbours(
            final TopologyDeviceInfo deviceInfo,
            final Map<LocalPortID, TopologyPort> portByLocalId,
            final Map<InetAddress, TopologyPort> deviceByIpAddress,
            final List<InetAddress> localIpAddresses) {
        Device device = deviceInfo.device;
        LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));

        // With no known addresses no row could resolve a remote port, so the SNMP read is skipped.
        if (deviceByIpAddress.isEmpty()) {
            return;
        }

        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        // Skips devices whose configured SNMP version is marked unreachable; a timeout below sets
        // this flag to false for the agent and device.
        if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
            return;
        }

        try {
            MibTable lldp = null;
            try {
                lldp = TopologyIO.instance().getDataSource().getSnmpTable(agent, "lldpRemManAddrIfId");
            } catch (TimeoutPduException tpe) {
                // mark the device as unreachable
                TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
                return;
            }

            List<MibVariableList> mibVars = lldp.getMibVarLists();
            for (Iterator<MibVariableList> it = mibVars.iterator(); it.hasNext();) {
                MibVariableList list = it.next();
                // Only the first variable's OID is used, because its index part carries both the
                // local port number and the neighbour address.
                Oid oid = list.getOid(0);
                int l = oid.getSize();

                //
                // LLDP oid provides IP address. If the last element of
                // the oid is not index the OID is in different format
                // The following part of the oid is: octet string length (1 byte)
                // and the octet string
                String ipString = "";
                if (l == 8) {
                    ipString += oid.getNodeAt(l - 4) + "."
                            + oid.getNodeAt(l - 3) + "."
                            + oid.getNodeAt(l - 2) + "."
                            + oid.getNodeAt(l - 1);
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
                        addMessage(device.getDescriptionString(false),
                                RemoteMessageSeverity.RMS_WARNING,
                                "${WRONG_INSTANTIATION_INFO} lldpRemManAddrTable");
                        LOGGER.log(Level.FINE, "   oid={0} length={1} ist faulty", new Object[] { oid, l });
                        continue; // for
                    }
                }
                // Node 1 of the index is taken as the local LLDP port number and matched against
                // the indexes gathered in prepareEndPoints.
                int locPortNum = (int) oid.getNodeAt(1);
                LOGGER.log(Level.FINE, "   sees {0} at port {1} (oid={2} length={3})", new Object[] { ipString, locPortNum, oid, l });

                //
                // step 1: try to find remote port
                TopologyPort remotePort = null;
                InetAddress remoteIp = null;

                try {
                    // A dotted numeric string resolves without a name lookup; a string that cannot
                    // be resolved skips the row.
                    remoteIp = InetAddress.getByName(ipString);
                    remotePort = deviceByIpAddress.get(remoteIp);
                } catch (UnknownHostException uhe) {
                    uhe.printStackTrace();
                    continue;
                }

                //
                // step 2: try to find local port
                LocalPortID locPid = new LocalPortID(device, locPortNum);
                TopologyPort localPort = portByLocalId.get(locPid);

                //
                // step 3: if connection to local station, register as
                // management port (this is *in addition* to the half-LLDP
                // connection)
                if (localIpAddresses.contains(remoteIp)) {
                    // This runs before the null checks below, so a row pointing at this station
                    // registers the management port even when no remote port is known; the
                    // management device is then null.
                    LOGGER.log(Level.FINE, "   connection to management station {0}", localPort);
                    Device mgmtDevice = (remotePort == null) ? null : remotePort.device;
                    LOGGER.log(Level.FINE, "      adding management port: {0}/{1}", new Object[] { localPort, mgmtDevice });
                    if (localPort != null) {
                        deviceInfo.getPortInfo().addManagementPort(localPort, mgmtDevice);
                    }
                }

                // when we found no remote port we had to skip the rest.
                if (remotePort == null) {
                    LOGGER.log(Level.FINE, "   no remote port for {0}", ipString);
                    continue;
                }
                if (localPort == null) {
                    LOGGER.log(Level.FINE, "   no local port for {0}", locPid);
                    continue;
                }

                //
                // step 4: found both ports, now we add a half-LLDP connection
                LOGGER.log(Level.FINE, "   half-LLDP connection: {0} -- {1}", new Object[] { localPort, remotePort });
                // Reference comparison drops rows whose neighbour address maps back to the same
                // port, so no port is connected to itself.
                if (remotePort != localPort) {
                    addConnection(new TopologyConnectionInfo(
                            localPort,
                            remotePort,
                            this.getDiscoveryMethodName(),
                            HLLDP_CONNECTION_TRUST_LEVEL_LOW));
                }
            } // for

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Key for portByLocalId made of device identity plus LLDP port index. hashCode uses only
     * portId, which stays consistent with equals because equal keys share the port index.
     */
    class LocalPortID {
        Device device;
        int portId;

        LocalPortID(Device device, int portId) {
            this.device = device;
            this.portId = portId;
        }

        @Override
        public boolean equals(final Object o) {
            LocalPortID p = (LocalPortID) o;
            return p.device == this.device && p.portId == this.portId;
        }

        @Override
        public String toString() {
            return "" + device.getDescriptionString(false) + "/" + portId;
        }

        @Override
        public int hashCode() {
            return portId;
        }
    }

}
