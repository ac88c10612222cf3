/*
 * Links discovery nodes into a topology from LLDP neighbour tables read over SNMP.
 * discoverTopology first indexes the given nodes under the root container's lock: device nodes by
 * chassis id and MAC address, and port nodes by chassis/port id and by device/local port number.
 * Then, in task order, it reads each SNMP-capable device's remote table through
 * readLldpNeighbours. That method resolves both ends of each row against those indexes and adds
 * the resulting links. The index maps live only for one discoverTopology call and are only read
 * after indexing.
 */
package com.renvaza.ihivision.model.topology.lldp;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.lldp.snmp.SnmpSessionManager;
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

/**
 * Discovers topology information using LLDP.
 */
public class LldpTopologyDiscovery extends DiscoveryMethod {
    private static final Logger LOGGER = Logger.getLogger(LldpTopologyDiscovery.class.getName());

    private static final int LINK_TYPE = 2;

    @Override
    public void discoverTopology(GuiContainerImpl rootcontainer, List<DiscoveryNode> nodes, List<DeviceTask> tasks) {
        // Create indexes with all information known at this point
        Map<Object, DiscoveryNode> chassisPortNodes = new HashMap<Object, DiscoveryNode>();
        Map<Object, DiscoveryNode> devicePortNodes = new HashMap<Object, DiscoveryNode>();
        Map<MacAddress, DiscoveryNode> chassisMacNodes = new HashMap<MacAddress, DiscoveryNode>();
        // Indexing must finish before any table is read, because every row lookup depends on these
        // maps; after this call the maps are only read.
        indexDevices(rootcontainer, nodes, chassisPortNodes, devicePortNodes, chassisMacNodes);

        // Tasks index
        Map<Device, DeviceTask> tasksByDevice = new HashMap<Device, DeviceTask>();
        // A later task for the same device replaces an earlier one in this map.
        for (DeviceTask task : tasks) {
            tasksByDevice.put(task.device, task);
        }

        // Read lldpRemTable and create new edges
        if (!tasks.isEmpty()) {
            // Progress has one step per task, and each task advances it even when it is not read.
            setTotalSteps(tasks.size());
            for (DeviceTask task : tasks) {
                // Cancelling stops before the next task; links already added by earlier tasks are
                // kept.
                if (isCancelled())
                    return;
                // Devices with no PSM, or whose PSM does not support SNMP, are not read and get no
                // message.
                if (task.device.getPsm() != null && task.device.getPsm().getSupportsSnmp()) {
                    int nNeighbours = readLldpNeighbours(task, chassisPortNodes, devicePortNodes, tasksByDevice,
                        chassisMacNodes);
                    // Only an empty but successfully read table gives this message; a result of -1
                    // (dead agent, timeout or other error) gives none.
                    if (nNeighbours == 0) {
                        addMessage(task.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO,
                            "NO_LLDP_INFO");
                    }
                }
                advanceProgress("${TOPOLOGY_READING_DEVICE}: ", task.device);
            }
        }
    }

    @Override
    protected String getDisplayName() {
        return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
    }

    @Override
    protected String getProtocolName() {
        return "LLDP";
    }

    /**
     * Returns the number of rows in the device's remote table, including rows skipped for a bad
     * index, or -1 when the agent is not alive, times out or any exception occurs.
     */
    protected int readLldpNeighbours(DeviceTask task, Map<Object, DiscoveryNode> chassisPortNodes,
        Map<Object, DiscoveryNode> devicePortNodes, Map<Device, DeviceTask> tasksByDevice,
        Map<MacAddress, DiscoveryNode> chassisMacNodes) {

        Device device = task.device;
        LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
        // do not try to contact agent if not alive.
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        // Once the timeout handler below marks an agent as not alive, later calls for that device
        // return -1 here without contacting it.
        if (!SnmpSessionManager.getInstance().getMibService().isAgentAlive(agent, device.getDevice())) {
            LOGGER.finer("   skipping device (indicates timeout)");
            return -1;
        }
        try {
            MibTable table;
            try {
                // The column order sets the value indexes used below: 0 is the chassis id, 1 the
                // port id, 2 the port id subtype and 3 the chassis id subtype.
                table = SnmpSessionManager.getInstance().getMibService().readTable(agent, "lldpRemChassisId",
                    "lldpRemPortId", "lldpRemPortIdSubtype", "lldpRemChassisIdSubtype");
            } catch (TimeoutPduException e) {
                // remember that device is offline / non-responsive
                SnmpSessionManager.getInstance().getMibService().setAgentAlive(agent, device.getDevice(), false);
                LOGGER.finer("   timeout while reading lldpRemTable");
                return -1;
            }
            List<MibVariableList> rows = table.getMibVarLists();

            LOGGER.log(Level.FINER, "   lldpRemTable has {0} rows", rows.size());
            for (MibVariableList row : rows) {
                // The instance index of a row in the standard LLDP-MIB remote table is time mark,
                // local port number and remote index, so it has exactly three parts.
                Oid oid = row.getOid(1);
                // skip rows whose instance index does not have the expected length
                if (oid.getSize() != 3) {
                    addMessage(device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                        "${WRONG_INSTANTIATION_INFO} lldpRemTable");
                    LOGGER.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)", new Object[]{oid, oid.getSize()});
                    continue;
                }
                // Takes the middle part of the index; for an index of 0.5.1 the local port number
                // is 5.
                int localPortNumber = (int) oid.getNodeAt(oid.getSize() - 2);
                // Read information about local end of link
                String remotePortId = row.getValue(1);
                String remoteChassisId = row.getValue(0);
                ChassisPortKey remoteKey = new ChassisPortKey(remoteChassisId, remotePortId);
                DevicePortKey localKey = new DevicePortKey(device, localPortNumber);
                LOGGER.log(Level.FINER, "   port {0} sees {1}/{2}", new Object[] { localPortNumber, remoteChassisId,
                    remotePortId });
                // look up remote end of link
                DiscoveryNode remote = chassisPortNodes.get(remoteKey);
                if (remote == null) {
                    remote = chassisPortNodes.get(remoteChassisId);
                }
                LOGGER.log(Level.FINER, "      remotePort = {0}", remote);
                // look up local end of link
                DiscoveryNode local = devicePortNodes.get(localKey);
                // The device entry exists only if the device had a non-empty chassis id during
                // indexing; otherwise rows for unindexed ports are dropped.
                if (local == null) {
                    // fallback: Use local device node for local ports that were not indexed.
                    local = devicePortNodes.get(device);
                }
                LOGGER.log(Level.FINER, "      localPort = {0}", local);
                // add connections
                if ((remote != null) && (local != null) && (remote != local)) {
                    LOGGER.log(Level.FINE, "      adding mutual connection: {0} -- {1}", new Object[] { local,
                        remote });
                    // The link is added in both directions so that each end records the other.
                    addLink(new DiscoveredLink(local, remote, getProtocolName(), 2));
                    addLink(new DiscoveredLink(remote, local, getProtocolName(), 2));
                }
                // Fallback for remotes that are not in the chassis index: the remote end is looked
                // up by MAC address instead, and only a one-way link is added.
                if ((remote == null) && (local != null)) {
                    /*
                     * for rows with lldpRemChassisIdSubtype == macAddress:
                     * use chassisId to identify remote end of link.
                     */
                    int remoteChassisIdSubtype = row.getIntValue(3);
                    if (remoteChassisIdSubtype == 4) {
                        MacAddress mac = new MacAddress(remoteChassisId);
                        // Null addresses are never put in the MAC index (see
                        // getChassisMacAddresses), so skipping them here avoids a pointless
                        // lookup.
                        if (mac != null && !mac.isNullAddress()) {
                            DiscoveryNode node = chassisMacNodes.get(mac);
                            if (node != null && node != local) {
                                LOGGER.log(Level.FINE, "      adding connection based on lldpRemChassisIdSubtype: {0} -- {1}", new Object[] {
                                    local, node });
                                addLink(new DiscoveredLink(local, node, getProtocolName(), 2));
                            }
                        }
                    }
                }
            }
            // Rows skipped for a bad index length are still counted, so zero means the table had
            // no rows at all.
            return rows.size();
        } catch (Exception e) {
            // Any other failure, including parsing the chassis id as a MAC address, aborts the
            // remaining rows of this device.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Insert nodes into indexes
     */
    private void indexDevices(GuiContainerImpl rootcontainer, List<DiscoveryNode> nodes,
        Map<Object, DiscoveryNode> chassisPortNodes, Map<Object, DiscoveryNode> devicePortNodes,
        Map<MacAddress, DiscoveryNode> chassisMacNodes) {

        // The lock is released in the finally block, so an exception during indexing does not
        // leave it held.
        Lock lock = rootcontainer.readLock();
        try {
            for (DiscoveryNode node : nodes) {
                // first index chassis
                if (node.container.isIpDevice()) {
                    String chassisId = getChassisId(node.container);
                    // Empty chassis ids are not indexed, so such a device can be found neither as
                    // a remote chassis nor as a fallback local end.
                    if (chassisId.length() > 0) {
                        DiscoveryNode otherNode = chassisPortNodes.get(chassisId);
                        // When two devices share a chassis id, the later node replaces the earlier
                        // one in the index; the warning is suppressed only when both PSMs have
                        // aggregation scripts.
                        if (otherNode != null) {
                            Device other = otherNode.device;

                            // don't complain about conflicting ChassisIds when both devices can generate an
                            // aggregation.
                            if (!node.device.getPsm().getHasAggregationScript()
                                || !other.getPsm().getHasAggregationScript()) {
                                addMessage(node.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                                    "${CHASSIS_ID_CONFLICT}: " + other.getDescriptionString() + " (" + chassisId
                                        + ")");
                            }

                        }
                        // The plain string key shares this map with ChassisPortKey entries; the
                        // two key types never compare equal, so they do not collide.
                        chassisPortNodes.put(chassisId, node);
                        // register the local system as fallback for ports that were not indexed
                        devicePortNodes.put(node.device, node);
                    }
                    // MAC addresses are indexed even when the chassis id is empty; a MAC found on
                    // several devices maps to the last node seen.
                    List<MacAddress> macAddresses = getChassisMacAddresses(node.container.getDevice());
                    for (MacAddress mac : macAddresses) {
                        chassisMacNodes.put(mac, node);
                    }
                } else {
                    // index ports
                    ChassisPortKey key = getChassisPortKey(node.container);
                    if (key != null) {
                        chassisPortNodes.put(key, node);
                    }
                    // index local ports
                    try {
                        // The port index is parsed as a double and truncated, so "12.0" gives 12;
                        // an unparsable value is printed and that port is not indexed.
                        String localPortNumberStr = node.container.getPortParameter("PortLldpPortIndex",
                            false);
                        if ((localPortNumberStr != null) && (localPortNumberStr.length() > 0)) {
                            double localPortNumberD = Double.parseDouble(localPortNumberStr);
                            int localPortNumber = (int) localPortNumberD;
                            DevicePortKey localPortKey = new DevicePortKey(node.device,
                                    localPortNumber);
                            devicePortNodes.put(localPortKey, node);
                            LOGGER.log(Level.FINER, "local port: {0}", localPortKey);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Collects the device's usable MAC addresses: null entries, null addresses and strings that
     * MacAddress rejects are all skipped.
     */
    private List<MacAddress> getChassisMacAddresses(Device dev) {
        List<MacAddress> result = new ArrayList<MacAddress>();
        List<IpMacAddr> ipMacList = dev.getIpMacAddrList();
        if (ipMacList != null) {
            for (IpMacAddr ipMacAddr : ipMacList) {
                String macStr = ipMacAddr.getMacAddr();
                if (macStr != null) {
                    try {
                        MacAddress mac = new MacAddress(macStr);
                        if (!mac.isNullAddress()) {
                            result.add(mac);
                        }
                    } catch (Exception e) {
                        // ignore invalid MAC specifications
                    }
                }
            }
        }
        return result;
    }

    private String getChassisId(ModelContainer remote) {
        // Read from the root container, so for a port this gives the chassis id of the device that
        // owns the port.
        String chassisId = remote.getRootContainer().getPortParameter("Agent;LldpChassisId", false);
        return chassisId;
    }

    private ChassisPortKey getChassisPortKey(ModelContainer port) {
        String remotePortId = port.getPortParameter("PortLldpPortId", false);

        String remoteChassisId = getChassisId(port);
        // Both ids must be non-empty, since a key with either part missing cannot match a
        // neighbour's report.
        if ((remoteChassisId.length() > 0) && (remotePortId.length() > 0)) {
            return new ChassisPortKey(remoteChassisId, remotePortId);
        }
        return null;
    }

    /**
     * Keys a local port by device identity and LLDP port number. The hash uses only the port
     * number, so the same number on different devices shares a bucket, and equals then tells them
     * apart.
     */
    class DevicePortKey {
        Device device;

        int port;

        DevicePortKey(Device device, int port) {
            this.device = device;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            // An argument that is null or of another type throws inside the try, and the method
            // then returns false.
            try {
                DevicePortKey other = (DevicePortKey) o;
                return (other.device == device) && (other.port == port);
            } catch (Exception e) {
                // ignore
            }
            return false;
        }

        @Override
        public String toString() {
            return "" + device.getDescriptionString(false) + "/" + port;
        }

        @Override
        public int hashCode() {
            return port;
        }
    }

    /**
     * Keys a remote port by the chassis id and port id strings a neighbour reports. The hash uses
     * only the port id, and equals compares both strings.
     */
    class ChassisPortKey {

        String chassisId;

        String portId;

        ChassisPortKey(String chassisId, String portId) {
            this.portId = portId;
            this.chassisId = chassisId;
        }

        @Override
        public boolean equals(Object o) {
            // A String argument (a plain chassis id key) fails the cast and returns false, which
            // keeps chassis-only entries separate from port entries.
            try {
                ChassisPortKey other = (ChassisPortKey) o;
                return (other.chassisId.equals(chassisId)) && (other.portId.equals(portId));
            } catch (Exception e) {
                // ignore
            }
            return false;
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
}
