/*
 * Discovers links between devices by reading each SNMP-capable device's LLDP remote table and
 * matching the reported neighbours against ports already in the model. discoverTopology first
 * indexes the given ports into three maps under the root node's read lock: by remote id, by local
 * id and by MAC address. It then walks the device list in order, reading one table per device and
 * advancing progress after each one. Matched table rows become connections with a fixed trust
 * level, passed to addConnection. A row matched only through a MAC-based chassis id gives a
 * one-way connection.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyDiscoveryLLDP extends TopologyDiscovery {

    /**
     * Trust level given to every connection this discovery adds.
     */
    private static final int CONNECTION_TRUST_LEVEL = 2;
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryLLDP.class.getName());

    @Override
    public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
        // The key types are mixed. portByRemoteId holds chassis id strings for IP-device ports and
        // RemotePortID objects for other ports. portByLocalId holds Device objects for IP-device
        // ports and LocalPortID objects for other ports.
        Map<Object, TopologyPort> portByRemoteId = new HashMap<Object, TopologyPort>();
        Map<Object, TopologyPort> portByLocalId = new HashMap<Object, TopologyPort>();
        Map<MacAddress, TopologyPort> portByMacAddress = new HashMap<MacAddress, TopologyPort>();

        preparePorts(rootNode, portList, portByRemoteId, portByLocalId, portByMacAddress);

        final Map<Device, TopologyDeviceInfo> deviceInfoByDevice = new HashMap<Device, TopologyDeviceInfo>();
        for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
            deviceInfoByDevice.put(deviceInfo.device, deviceInfo);
        }

        // One progress step per device; an empty list skips the loop entirely.
        if (!deviceInfoList.isEmpty()) {
            setNumSteps(deviceInfoList.size());
            for (final TopologyDeviceInfo deviceInfo : deviceInfoList) {
                // On abort the method returns at once, and connections added for earlier devices
                // stay recorded.
                if (isAborted())
                    return;

                // Devices without a psm or without SNMP support are not queried but still advance
                // progress.
                if (deviceInfo.device.getPsm() != null && deviceInfo.device.getPsm().getSupportsSnmp()) {
                    int entries = readLldpNeighbours(deviceInfo, portByRemoteId, portByLocalId, deviceInfoByDevice, portByMacAddress);
                    // if 0 entries, set info message
                    if (entries == 0) {
                        // Only an exact count of zero gets this message; -1 (unreachable, timeout
                        // or error) does not.
                        addMessage(deviceInfo.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO, "NO_LLDP_INFO");
                    }
                }
                setProgress("${TOPOLOGY_READING_DEVICE}: ", deviceInfo.device);
            }
        }
    }

    @Override
    protected String getDescription() {
        return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "LLDP";
    }

    // returns the number of entries found in lldpRemTable, or -1 on timeout or error
    protected int readLldpNeighbours(TopologyDeviceInfo deviceInfo, Map<Object, TopologyPort> portByRemoteId, Map<Object, TopologyPort> portByLocalId,
        Map<Device, TopologyDeviceInfo> deviceInfoByDevice, Map<MacAddress, TopologyPort> portByMacAddress) {

        Device device = deviceInfo.device;
        LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));

        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        // A device already marked unreachable for its configured SNMP version is skipped without
        // sending any request.
        if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
            LOGGER.finer("   skipping device (indicates timeout)");
            return -1;
        }

        try {
            MibTable lldp;
            try {
                // The column order fixes the value indexes used below: 0 is the chassis id, 1 the
                // port id, 2 the port id subtype and 3 the chassis id subtype.
                lldp = TopologyIO.instance().getDataSource().getSnmpTable(agent, "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype",
                    "lldpRemChassisIdSubtype");
            }
            catch (TimeoutPduException tpe) {
                // The timeout is recorded as unreachability in the data source before -1 is
                // returned.
                TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
                LOGGER.finer("   timeout while reading lldpRemTable");
                return -1;
            }

            List<MibVariableList> mibVars = lldp.getMibVarLists();
            LOGGER.log(Level.FINER, "   lldpRemTable has {0} rows", mibVars.size());
            for (MibVariableList list : mibVars) {
                Oid oid = list.getOid(1);
                // An LLDP-MIB lldpRemTable row index has three parts: time mark, local port number
                // and remote index. Rows with any other index length are warned about and skipped,
                // but they still count in the returned total.
                if (oid.getSize() != 3) {
                    addMessage(device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${WRONG_INSTANTIATION_INFO} lldpRemTable");
                    LOGGER.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)", new Object[] { oid, oid.getSize() });
                    continue;
                }
                // the local port number is the middle part of the row index
                int locPortNum = (int) oid.getNodeAt(oid.getSize() - 2);
                String remPortId = list.getValue(1);
                String remChassisId = list.getValue(0);

                RemotePortID remPid = new RemotePortID(remChassisId, remPortId);
                LocalPortID locPid = new LocalPortID(device, locPortNum);

                LOGGER.log(Level.FINER, "   port {0} sees {1}/{2}", new Object[] { locPortNum, remChassisId, remPortId });

                // The exact chassis/port pair is tried first. It then falls back to the bare
                // chassis id, which preparePorts registers for IP-device ports. A string key never
                // equals a RemotePortID, because the failed cast in equals returns false.
                TopologyPort remotePort = portByRemoteId.get(remPid);
                if (remotePort == null) {
                    remotePort = portByRemoteId.get(remChassisId);
                }
                LOGGER.log(Level.FINER, "      remotePort = {0}", remotePort);

                // The device's LocalPortID is tried first, then the Device itself, which is
                // registered for IP-device ports that have a chassis id.
                TopologyPort localPort = portByLocalId.get(locPid);
                if (localPort == null) {
                    localPort = portByLocalId.get(device);
                }
                LOGGER.log(Level.FINER, "      localPort = {0}", localPort);

                // When both ends are known and are different ports, one connection is added per
                // direction. A row that resolves to the same port on both sides is ignored.
                if (remotePort != null && localPort != null && remotePort != localPort) {
                    LOGGER.log(Level.FINE, "      adding mutual connection: {0} -- {1}", new Object[] { localPort, remotePort });
                    addConnection(new TopologyConnectionInfo(localPort, remotePort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
                    addConnection(new TopologyConnectionInfo(remotePort, localPort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
                }

                // MAC fallback, used only when the remote end is unknown but the local end is
                // known. Chassis id subtype 4 is macAddress in the LLDP-MIB. Only the
                // local-to-remote direction is added.
                if (remotePort == null && localPort != null) {
                    //try get remote port with lldpRemChassisIdSubtype
                    int remChassisIdSubtype = list.getIntValue(3);

                    if (remChassisIdSubtype == 4) {
                        MacAddress remoteMac = new MacAddress(remChassisId);

                        if (remoteMac != null && !remoteMac.isNullAddress()) {
                            remotePort = portByMacAddress.get(remoteMac);

                            if (remotePort != null && remotePort != localPort) {
                                LOGGER.log(Level.FINE, "      adding connection based on lldpRemChassisIdSubtype: {0} -- {1}", new Object[] { localPort, remotePort });
                                addConnection(new TopologyConnectionInfo(localPort, remotePort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
                            }
                        }
                    }
                }
            }
            // The count is every row read, including rows skipped for a bad index.
            return mibVars.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    private void preparePorts(GuiContainerImpl rootNode, List<TopologyPort> portList, Map<Object, TopologyPort> portByRemoteId,
        Map<Object, TopologyPort> portByLocalId, Map<MacAddress, TopologyPort> portByMacAddress) {
        // The lock is released in finally even if indexing throws.
        Lock lock = rootNode.readLock();
        try {
            for (TopologyPort tp : portList) {
                // IP-device ports are indexed by chassis id string, by their Device and by every
                // MAC of the device. Other ports are indexed by RemotePortID and LocalPortID.
                if (tp.mc.isIpDevice()) {
                    String chassisId = getChassisId(tp.mc);
                    if (chassisId.length() > 0) {
                        // A chassis id already held by another port raises a conflict warning,
                        // unless both devices have aggregation scripts. Either way the later port
                        // replaces the earlier one in both maps.
                        TopologyPort otherTp = portByRemoteId.get(chassisId);
                        if (otherTp != null) {
                            Device otherDevice = otherTp.device;
                            boolean hasAggregation = tp.device.getPsm().getHasAggregationScript() && otherDevice.getPsm().getHasAggregationScript();
                            if (!hasAggregation) {
                                addMessage(tp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${CHASSIS_ID_CONFLICT}: "
                                    + otherDevice.getDescriptionString() + " (" + chassisId + ")");
                            }
                        }
                        portByRemoteId.put(chassisId, tp);
                        portByLocalId.put(tp.device, tp);
                    }

                    //get all mac addresses
                    List<MacAddress> macAddresses = getMacAddresses(tp.mc.getDevice());

                    // When a MAC appears on several devices, the last port processed wins.
                    for (MacAddress mac : macAddresses) {
                        portByMacAddress.put(mac, tp);
                    }
                } else {
                    RemotePortID rpid = getRemotePortID(tp.mc);
                    if (rpid != null) {
                        portByRemoteId.put(rpid, tp);
                    }

                    try {
                        String lldpIndex = tp.mc.getPortParameter("PortLldpPortIndex", false);
                        if (lldpIndex != null && lldpIndex.length() > 0) {
                            // The index is parsed as a double and truncated, e.g. "7.0" gives 7,
                            // so it can equal the port number taken from the table index. An
                            // unparsable value is printed, and the port gets no local entry.
                            double d = Double.parseDouble(lldpIndex);
                            LocalPortID lpid = new LocalPortID(tp.device, (int) d);
                            portByLocalId.put(lpid, tp);
                            LOGGER.log(Level.FINER, "local port: {0}", lpid);
                        }
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * retrieves a list of all non-null MAC addresses of a device
     * @param device
     * @return a list of all non-null MAC addresses of the given device
     */
    private List<MacAddress> getMacAddresses(Device device) {
        List<MacAddress> macAddresses = new ArrayList<>();

        // A null address list yields an empty result.
        List<IpMacAddr> ipMacs = device.getIpMacAddrList();
        if (ipMacs != null) {
            for (IpMacAddr ipMac : ipMacs) {
                String macString = ipMac.getMacAddr();
                if (macString != null) {
                    try {
                        MacAddress mac = new MacAddress(macString);
                        if (!mac.isNullAddress()) {
                            macAddresses.add(mac);
                        }
                    } catch (Exception ex) {
                        //skip addresses that cannot be parsed
                    }
                }
            }
        }

        return macAddresses;
    }

    private String getChassisId(ModelContainer mc) {
        // The chassis id is read from the root container, so every port under one device shares
        // the same chassis id.
        ModelContainer root = mc.getRootContainer();
        String chassisId = root.getPortParameter("Agent;LldpChassisId", false);
        return chassisId;
    }

    private RemotePortID getRemotePortID(ModelContainer mc) {
        // Both parts must be non-empty; otherwise null is returned and the port gets no remote-id
        // entry.
        String portId = mc.getPortParameter("PortLldpPortId", false);
        String chassisId = getChassisId(mc);
        if (chassisId.length() > 0 && portId.length() > 0) {
            return new RemotePortID(chassisId, portId);
        }
        return null;
    }

    /**
     * Map key for a neighbour's port, as advertised in lldpRemTable (chassis id plus port id).
     * hashCode uses only the port id, which stays consistent with equals because equal keys share
     * a port id.
     */
    class RemotePortID {
        String chassisId;
        String portId;

        RemotePortID(String chassisId, String portId) {
            this.portId = portId;
            this.chassisId = chassisId;
        }

        @Override
        public boolean equals(Object o) {
            try {
                RemotePortID p = (RemotePortID) o;
                return p.chassisId.equals(chassisId) && p.portId.equals(portId);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public String toString() {
            return "" + chassisId + "/" + portId;
        }

        @Override
        public int hashCode() {
            return portId.hashCode();
        }
    }

    /**
     * Map key for a port by owning device and LLDP port number. Devices are compared by identity.
     * hashCode is the port number, so port 5 on two devices shares a bucket, but equals still
     * tells the two apart.
     */
    class LocalPortID {
        Device device;
        int portId;

        LocalPortID(Device device, int portId) {
            this.device = device;
            this.portId = portId;
        }

        @Override
        public boolean equals(Object o) {
            try {
                LocalPortID p = (LocalPortID) o;
                return p.device == device && p.portId == portId;
            } catch (Exception e) {
                return false;
            }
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
