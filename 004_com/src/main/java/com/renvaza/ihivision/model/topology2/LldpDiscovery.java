package com.renvaza.ihivision.model.topology2;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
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

public class LldpDiscovery extends TopologyDiscoveryTask
{
    /**
     * Link kind for every link made by this class.
     */
    private static final int LINK_KIND = 1;
    private static final Logger LOGGER = Logger.getLogger(LldpDiscovery.class.getName());


    @Override
    public void discover(GuiContainerImpl project, List<DevicePort> devicePorts, List<DeviceEntry> entries)
    {
        // endPointByIp maps a management address to an IP-device end point; endPoints maps a
        // (device, LLDP port index) pair to a port.
        Map<InetAddress, DevicePort> endPointByIp = new HashMap<InetAddress, DevicePort>();
        Map<PortKey, DevicePort> endPoints = new HashMap<PortKey, DevicePort>();

        // add endpoints from devices
        prepareEndPoints(devicePorts, endPoints, endPointByIp);

        // find local device to which we are connected
        DevicePort localDevice = null;
        List<InetAddress> localIpList = new ArrayList<InetAddress>();

        try {
            // The local device is the end point of the first address in getIpToMacMap that matches
            // a known device. localIpList collects all of these addresses without duplicates.
            for (InetAddress inetAddress : getIpToMacMap().keySet()) {
                if (localDevice == null) {
                    localDevice = endPointByIp.get(inetAddress);
                }
                if (!localIpList.contains(inetAddress)) {
                    localIpList.add(inetAddress);
                }
            }
            InetAddress localIp2 = InetAddress.getByName("127.0.0.2");
            if (!localIpList.contains(localIp2)) {
                localIpList.add(localIp2);
            }

            if (localDevice == null) {
                localDevice = endPointByIp.get(localIp2);
            }

            if (localDevice != null) {
                // add all local ips
                LOGGER.log(Level.FINE, "Found local device: {0}", localDevice);

                // Once a local device is found, every local address resolves to it, including
                // addresses no known device has. This replaces any entry another device held for
                // such an address.
                for (InetAddress inetAddress : localIpList) {
                    endPointByIp.put(inetAddress, localDevice);
                }
            }
        } catch (UnknownHostException ex) {
            // Exceptions here are only logged; the LLDP reads below still run with whatever local
            // data was gathered.
            LOGGER.log(Level.SEVERE, "Exception {0}\n{1}", new Object[] { ex.getClass(), ExceptionUtilities.getStackTraceString(ex) });
        } catch (EthernetException ex) {
            LOGGER.log(Level.SEVERE, "Exception {0}\n{1}", new Object[] { ex.getClass(), ExceptionUtilities.getStackTraceString(ex) });
        }

        // read all LLDP-links
        if (entries.size() > 0) {
            // prepare for progress report
            startProgress(entries.size());

            // One progress unit is reported per entry, even for entries without SNMP. Cancellation
            // breaks out of the loop without reporting the remaining entries.
            for (DeviceEntry entry : entries) {
                if (isCancelled()) {
                    break;
                }

                if (entry.device.getPsm() != null && entry.device.getPsm().getSupportsSnmp()) {
                    readLldpNeighbours(entry, endPoints, endPointByIp, localIpList);
                }

                reportDeviceProgress("${TOPOLOGY_READING_DEVICE}: ", entry.device);
            }
        }
    }

    @Override
    protected String getTitleKey()
    {
        return "${TOPOLOGY_DISCOVERY_LLDP_EXT}";
    }

    @Override
    protected String getVendorName()
    {
        return "LLDP remManAddr";
    }


    /**
     * Fills both lookup maps from devicePorts. For an IP address, the first item with that address
     * is kept. For an LLDP index, a later port with the same device and index replaces the earlier
     * one. PortLldpPortIndex is parsed as a double and truncated, so "5.0" gives index 5, and a
     * value that fails to parse is skipped with a stack trace.
     */
    private void prepareEndPoints(List<DevicePort> devicePorts,
            Map<PortKey, DevicePort> endPoints,
            Map<InetAddress, DevicePort> endPointByIp)
    {
        for (DevicePort topologyItem : devicePorts) {
            // fill
            if (topologyItem.container.isIpDevice()) {
                try {
                    InetAddress addr = InetAddress.getByName(topologyItem.device.getIpAddr());
                    DevicePort p = endPointByIp.get(addr);
                    if (p == null) {
                        LOGGER.log(Level.FINER, "prepareEndPoints Device {0}", topologyItem.device.getDescriptionString());
                        endPointByIp.put(addr, topologyItem);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            // The two checks are independent, so one item can be indexed both by IP and by LLDP
            // port.
            if (topologyItem.container.isPort()) {
                // try to get lldpIndex-parameter
                try {
                    String param = topologyItem.container.getPortParameter("PortLldpPortIndex", false); //$NON-NLS-1$
                    if (param != null && param.length() > 0) {
                        PortKey initial = new PortKey(topologyItem.device, (int) Double.parseDouble(param));
                        LOGGER.log(Level.FINER, "prepareEndPoints Port {0}", initial);
                        endPoints.put(initial, topologyItem);
                    }
                } catch (NumberFormatException nfx) {
                    nfx.printStackTrace();
                }
            }
        }
    }

    /**
     * read LLDP neighbours, add tasks, when the destination port or IP is resolved
     * and add management port, when a neighbour address is a local address
     */
    private void readLldpNeighbours(DeviceEntry entry,
            Map<PortKey, DevicePort> endPoints,
            Map<InetAddress, DevicePort> endPointByIp,
            List<InetAddress> localIpList)
    {
        final Device device = entry.device;

        LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));


        // With no IP end points, no row could resolve a destination, so the table is not read at
        // all.
        if (endPointByIp.isEmpty()) {
            return;
        }

        Agent destAgent = device.getProject().getAgentList().getAgentForDevice(device);
        // Devices the discovery reports as unreachable are skipped.
        if (!DiscoveryHolder.getInstance().getDiscovery().isReachable(destAgent, device.getDevice())) {
            return;
        }

        try {
            MibTable mibTable = null;
            try {
                // A PDU timeout records an SNMP timeout for the device and ends its read.
                mibTable = DiscoveryHolder.getInstance().getDiscovery().query(destAgent, "lldpRemManAddrIfId");
            } catch (TimeoutPduException e) {
                DiscoveryHolder.getInstance().getDiscovery().setSnmpTimeout(destAgent, device.getDevice(), false);
                return;
            }

            for (Iterator<?> iterator = mibTable.getMibVarLists().iterator(); iterator.hasNext();) {
                com.renvaza.ihivision.psm.MibVariableList mibEntry = (com.renvaza.ihivision.psm.MibVariableList) iterator.next();

                // Only the OID of each row's first variable is used; its nodes carry the row index
                // parsed below.
                Oid oid = mibEntry.getOid(0);

                int oidLength = oid.getSize();
                String remoteAddr = ""; //$NON-NLS-1$
                if (oidLength == 8) {
                    // IPv4
                    remoteAddr += oid.getNodeAt(oidLength - 4) + "." + oid.getNodeAt(oidLength - 3) + "." + oid.getNodeAt(oidLength - 2) + "." + oid.getNodeAt(oidLength - 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                } else {
                    // other Iface
                    try {
                        // number of Nodes that represent the Address
                        long length = oid.getNodeAt(4);
                        // get IP Address Nodes
                        for (int i = 0; i < length; i++) {
                            if (i > 0) {
                                remoteAddr += "."; //$NON-NLS-1$
                            }
                            remoteAddr += oid.getNodeAt(5 + i);
                        }
                    } catch (Exception e) {
                        // Any failure while reading these nodes reports a warning message for the
                        // device and skips the row.
                        reportMessage(device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${WRONG_INSTANTIATION_INFO} lldpRemManAddrTable"); //$NON-NLS-1$
                        LOGGER.log(Level.FINE, "   oid={0} length={1} ist faulty", new Object[] { oid, oidLength });
                        continue;
                    }
                }

                // Node 1 is used as the queried device's own LLDP port number in the PortKey
                // lookup below.
                int remotePort = (int) oid.getNodeAt(1);

                LOGGER.log(Level.FINE, "   sees {0} at port {1} (oid={2} length={3})",
                        new Object[] { remoteAddr, remotePort, oid, oidLength });


                InetAddress remoteAddrIp = null;
                DevicePort destPort = null;
                try {
                    // A string that is not a valid address literal makes getByName try a name
                    // lookup; if that fails, the row is skipped.
                    remoteAddrIp = InetAddress.getByName(remoteAddr);
                    destPort = endPointByIp.get(remoteAddrIp);
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                    continue;
                }
                // get own DeviceEntry-Port
                PortKey sourcePort = new PortKey(device, remotePort);
                DevicePort sourceDeviceItem = endPoints.get(sourcePort);

                // The management port is recorded before the link checks and needs only the local
                // port. The target device stays null when the local address has no end point.
                if (localIpList.contains(remoteAddrIp)) {
                    LOGGER.log(Level.FINE, "   connection to management station {0}", sourceDeviceItem);
                    Device targetDevice = destPort == null ? null : destPort.device;

                    LOGGER.log(Level.FINE, "      adding management port: {0}/{1}", new Object[] { sourceDeviceItem, targetDevice });
                    if (sourceDeviceItem != null) {
                        entry.getManagement().add(sourceDeviceItem, targetDevice);
                    }
                }

                // A link needs both ends resolved, and the two must be different items.
                if (destPort == null) {
                    LOGGER.log(Level.FINE, "   no remote port for {0}", remoteAddr);
                    continue;
                } else if (sourceDeviceItem == null) {
                    LOGGER.log(Level.FINE, "   no local port for {0}", sourcePort);
                    continue;
                } else {
                    LOGGER.log(Level.FINE, "   half-LLDP connection: {0} -- {1}", new Object[] { sourceDeviceItem, destPort });
                    if (destPort != sourceDeviceItem) {
                        TopologyLink link = new TopologyLink(sourceDeviceItem, destPort, getVendorName(), LINK_KIND);
                        addTask(link);
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception ends the whole table for this device, so the remaining rows are
            // not processed.
            e.printStackTrace();
        }
    }

    /**
     * Key type for endPoints. Equality compares the device by identity and the port number.
     * hashCode uses only the port, so keys of different devices with the same port share a hash
     * bucket but stay distinct.
     */
    class PortKey {
        Device device;
        int port;

        PortKey(Device device, int port)
        {
            this.device = device;
            this.port = port;
        }

        @Override
        public boolean equals(Object obj)
        {
            PortKey other = (PortKey) obj;
            return other.device == device && other.port == port;
        }

        @Override
        public String toString()
        {
            return "" + device.getDescriptionString(false) + "/" + port;
        }

        @Override
        public int hashCode()
        {
            return port;
        }
    }

}
