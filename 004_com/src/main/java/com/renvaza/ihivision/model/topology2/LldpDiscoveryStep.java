/*
 * Builds LLDP neighbour links. indexPorts first maps every known port by the LLDP identifiers
 * stored in the model. discover then walks the lldpRemTable of each SNMP-capable device through
 * readNeighbours and turns each usable remote entry into a pair of TopologyLink tasks.
 * Device-level (IP device) containers are indexed by chassis id and by Device; single ports are
 * indexed by a ChassisPortKey of chassis and port id and by a PortKey of device and local LLDP
 * port number, all in the same two maps. Each lookup falls back from the port key to the
 * device-level entry, so an unresolved port still links its device.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LldpDiscoveryStep extends TopologyDiscoveryTask {
    /**
     * Link type code handed to every TopologyLink this step creates, together with the vendor name
     * "LLDP".
     */
    private static final int LINK_TYPE = 2;

    /** The Logger for this class. */
    private static final Logger LOG = Logger.getLogger(LldpDiscoveryStep.class.getName());

    @Override
    public void discover(GuiContainerImpl rootContainer, List<DevicePort> devicePorts, List<DeviceEntry> devices) {
        // Both maps mix key types: chassisPorts holds chassis id Strings and ChassisPortKeys,
        // localPorts holds Devices and PortKeys; the keys' equals methods return false across
        // types, so the kinds never collide.
        Map chassisPorts = new HashMap();
        Map localPorts = new HashMap();
        indexPorts(rootContainer, devicePorts, chassisPorts, localPorts);
        // Device to DeviceEntry index passed to readNeighbours; it is built from the same list
        // that is iterated below.
        Map deviceMap = new HashMap();
        for (Iterator iter = devices.iterator(); iter.hasNext();) {
            DeviceEntry entry = (DeviceEntry) iter.next();
            deviceMap.put(entry.device, entry);
        }

        if (devices.size() > 0) {
            // One progress unit per device; reportDeviceProgress below advances it for every
            // device, including those skipped for lacking SNMP.
            startProgress(devices.size());
            for (Iterator iter = devices.iterator(); iter.hasNext();) {
                DeviceEntry entry = (DeviceEntry) iter.next();
                // Stops between devices; links queued so far stay queued, and the remaining
                // devices get no progress report.
                if (isCancelled()) return;
                if (entry.device.getPsm() != null && entry.device.getPsm().getSupportsSnmp()) {
                    int neighbours = readNeighbours(entry, chassisPorts, localPorts, deviceMap);
                    // Only an empty table (0 rows) produces the info message; -1 (unreachable,
                    // timeout or error) is reported by nothing here.
                    if (neighbours == 0) {
                        reportMessage(entry.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO,
                                        "NO_LLDP_INFO");
                    }
                }

                reportDeviceProgress("${TOPOLOGY_READING_DEVICE}: ", entry.device);
            }
        }
    }

    /**
     * @see com.renvaza.ihivision.model.topology2.TopologyDiscoveryTask#getTitleKey()
     */
    @Override
    protected String getTitleKey() {
        return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
    }

    /**
     * @see com.renvaza.ihivision.model.topology2.TopologyDiscoveryTask#getVendorName()
     */
    @Override
    protected String getVendorName() {
        return "LLDP";
    }

    /**
     * Reads one device's remote LLDP table and queues links for it; returns the number of table
     * rows (faulty rows included), or -1 when the device is not alive, the walk times out or any
     * exception occurs.
     */
    protected int readNeighbours(DeviceEntry aDeviceEntry, Map<Object, DevicePort> chassisPorts,
                    Map<Object, DevicePort> localPorts, Map<Device, DeviceEntry> devices) {

        Device device = aDeviceEntry.device;
        LOG.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

        // Devices already known as unreachable are skipped without any SNMP traffic.
        if (!DiscoveryHolder.getInstance().getDiscovery().isAlive(agent, device.getDevice())) {
            LOG.finer("   skipping device (indicates timeout)");
            return -1;
        }

        int result = 0;

        try {
            MibTable table = null;
            try {
                table = DiscoveryHolder.getInstance().getDiscovery()
                                .walkTable(agent, "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype");
            } catch (TimeoutPduException ex) {
                // A timeout marks the device unreachable, so later isAlive checks in this and
                // other steps skip it.
                DiscoveryHolder.getInstance().getDiscovery().setReachable(agent, device.getDevice(), false);
                LOG.finer("   timeout while reading lldpRemTable");
                return -1;
            }

            List varLists = table.getMibVarLists();
            LOG.log(Level.FINER, "   lldpRemTable has {0} rows", new Integer(varLists.size()));

            for (Iterator iterator = varLists.iterator(); iterator.hasNext();) {
                MibVariableList list = (MibVariableList) iterator.next();

                // The row index follows the LLDP-MIB lldpRemEntry index of time mark, local port
                // number and remote index, so exactly three nodes are required; any other length
                // is warned about and the row is skipped.
                Oid index = list.getOid(1);
                if (index.getSize() != 3) {
                    reportMessage(device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                                    "${WRONG_INSTANTIATION_INFO} lldpRemTable");
                    LOG.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)",
                                    new Object[] {index, new Integer(index.getSize())});
                    continue;
                }

                // The middle index node is the local port number, e.g. index 0.7.1 gives
                // localPortId 7, which is matched against the PortLldpPortIndex values stored by
                // indexPorts.
                int localPortId = (int) index.getNodeAt(index.getSize() - 2);

                // Column values follow the order of the walkTable arguments: 0 is
                // lldpRemChassisId, 1 is lldpRemPortId.
                String remotePortName = list.getValue(1);
                String remoteChassisId = list.getValue(0);
                ChassisPortKey remotePortKey = new ChassisPortKey(remoteChassisId, remotePortName);
                PortKey localPortKey = new PortKey(device, localPortId);

                LOG.log(Level.FINER, "   port {0} sees {1}/{2}", new Object[] {
                                new Integer(localPortId), remoteChassisId, remotePortName});

                // The exact chassis/port key is tried first; the chassis id alone then finds the
                // device-level port of the neighbour.
                DevicePort remotePort = (DevicePort) chassisPorts.get(remotePortKey);
                if (remotePort == null) {
                    remotePort = (DevicePort) chassisPorts.get(remoteChassisId);
                }
                LOG.log(Level.FINER, "      remotePort = {0}", remotePort);

                // Same fallback on the local side: first the numbered port, then the device-level
                // port registered under the Device itself.
                DevicePort localPort = (DevicePort) localPorts.get(localPortKey);
                if (localPort == null) {
                    localPort = (DevicePort) localPorts.get(device);
                }
                LOG.log(Level.FINER, "      localPort = {0}", localPort);

                // Both ends must resolve and differ, so a device that resolves to its own
                // device-level port on both sides gets no self-link.
                if (remotePort != null && localPort != null && remotePort != localPort) {
                    LOG.log(Level.FINE, "      adding mutual connection: {0} -- {1}", new Object[] {localPort,
                                    remotePort});
                    // Links are queued in both directions, since each device reports its neighbour
                    // independently; the other device's own table can queue the same pair again.
                    TopologyLink link1 = new TopologyLink(localPort, remotePort, getVendorName(), LINK_TYPE);
                    addTask(link1);
                    TopologyLink link2 = new TopologyLink(remotePort, localPort, getVendorName(), LINK_TYPE);
                    addTask(link2);
                }
            }

            result = varLists.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = -1;
        }
        return result;
    }

    // indexes the ports by chassis id (or chassis/port id) and by device (or local LLDP port index)
    private void indexPorts(GuiContainerImpl aGuiContainerImpl, List<DevicePort> devicePorts,
                    Map<Object, DevicePort> chassisPorts, Map<Object, DevicePort> localPorts) {
        // The container read lock is held for the whole scan and released in finally, even if a
        // lookup throws.
        Lock lock = aGuiContainerImpl.readLock();
        try {
            for (Iterator iter = devicePorts.iterator(); iter.hasNext();) {
                DevicePort port = (DevicePort) iter.next();
                // IP device containers stand for the whole device and are keyed by chassis id;
                // every other container is treated as a single port.
                if (port.container.isIpDevice()) {
                    String chassisId = getChassisId(port.container);
                    // An empty chassis id means the device reported none, so the device gets no
                    // LLDP entries at all.
                    if (chassisId.length() > 0) {
                        DevicePort previousPort = (DevicePort) chassisPorts.get(chassisId);
                        if (previousPort != null) {
                            Device dev1 = previousPort.device;
                            Device dev2 = port.device;
                            // A repeated chassis id is warned about unless both devices have an
                            // aggregation script; the later port overwrites the earlier one either
                            // way.
                            if (!dev2.getPsm().getHasAggregationScript() || !dev1.getPsm().getHasAggregationScript()) {
                                reportMessage(port.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                                                "${CHASSIS_ID_CONFLICT}: " + dev1.getDescriptionString() + " ("
                                                                + chassisId + ")");
                            }
                        }
                        chassisPorts.put(chassisId, port);
                        // Registering the device-level port under its Device gives readNeighbours
                        // its fallback for unresolved local port numbers.
                        localPorts.put(port.device, port);

                    }
                } else {
                    ChassisPortKey key = getPortKey(port.container);
                    if (key != null) {
                        chassisPorts.put(key, port);
                    }
                    try {
                        String lldpPortIndex = port.container.getPortParameter("PortLldpPortIndex", false);
                        if (lldpPortIndex != null && lldpPortIndex.length() > 0) {
                            // The index is parsed as a double and truncated, so "5" and "5.7" both
                            // give port 5; a non-numeric value only prints the exception and
                            // leaves the port out of localPorts.
                            double portIdx = Double.parseDouble(lldpPortIndex);
                            PortKey portKey = new PortKey(port.device, (int) portIdx);
                            localPorts.put(portKey, port);
                            LOG.log(Level.FINER, "local port: {0}", portKey);
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private String getChassisId(ModelContainer aModelContainer) {
        // The chassis id is stored on the root container, so every port of a device shares its
        // device's chassis id.
        return aModelContainer.getRootContainer().getPortParameter("Agent;LldpChassisId", false);
    }

    private ChassisPortKey getPortKey(ModelContainer aModelContainer) {
        String portId = aModelContainer.getPortParameter("PortLldpPortId", false);
        String chassisId = getChassisId(aModelContainer);
        // A key is returned only when both parts are non-empty; otherwise the port is reachable
        // only through the chassis-id fallback.
        if (chassisId.length() > 0 && portId.length() > 0) {
            return new ChassisPortKey(chassisId, portId);
        }
        return null;
    }

    // returns the only port with the given port id, or null if none or several match
    private DevicePort findPortByPortId(Map<Object, DevicePort> aChassisPorts, String aRemotePortName) {
        DevicePort retValue = null;
        for (Iterator iterator = aChassisPorts.keySet().iterator(); iterator.hasNext();) {
            try {
                ChassisPortKey key = (ChassisPortKey) iterator.next();
                if (aRemotePortName.equals(key.portId)) {
                    if (retValue == null) {
                        retValue = (DevicePort) aChassisPorts.get(key);
                    } else {
                        retValue = null;
                        break;
                    }
                }
            } catch (ClassCastException ex) {
            }
        }

        return retValue;
    }

    /**
     * Map key for a local port: the Device compared by identity plus the LLDP local port number.
     */
    class PortKey {
        Device device;
        int port;

        PortKey(Device aDevice, int aPortId) {
            device = aDevice;
            port = aPortId;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            try {
                PortKey k = (PortKey) obj;
                // A non-PortKey argument fails the cast and returns false.
                return k.device == device && k.port == port;
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "" + device.getDescriptionString(false) + "/" + port;
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // The hash uses only the port number, which equal keys always share.
            return port;
        }
    }

    /**
     * Map key for a remote port: the chassis id and port id strings as reported by LLDP and stored
     * in the model.
     */
    class ChassisPortKey {
        String chassisId;
        String portId;

        ChassisPortKey(String aChassisId, String aPortId) {
            portId = aPortId;
            chassisId = aChassisId;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            try {
                ChassisPortKey k = (ChassisPortKey) obj;
                // Both strings are compared by value; a failed cast or a null field in either key
                // returns false.
                return k.chassisId.equals(chassisId) && k.portId.equals(portId);
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "" + chassisId + "/" + portId;
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // The hash comes from the port id alone, which keys that are equal always share.
            return portId.hashCode();
        }
    }
}
