package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyLLDPLocalPortID;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyLLDPRemotePortID;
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

/**
 * This class implements a discovery for topology information using the LLDP
 * protocol. For each supported device, the lldpRemTable is read. From the
 * ambiguous result entries in this table, it tries to find unique links between
 * the ports of the devices which have known management IPs.
 */
public class TopologyDiscoveryLLDP extends TopologyDiscovery
{

    /**
     * Connections found using LLDP are of very high trust.
     */
    private static final int CONNECTION_TRUST_LEVEL = 2;

    /**
     * The logger to use
     */
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryLLDP.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    protected void discoverTopology(GuiContainerImpl rootNode, Topology topology)
    {
        // the two maps portByRemoteId and portByLocalId are used to map the
        // LLDP information pairs of chassis id <-> mgmt IP or
        // LLDP Local Port ID <-> (device, ifIndex) or
        // to lookup the TopologyPort to a given device
        Map<Object, TopologyPort> portByRemoteId = new HashMap<Object, TopologyPort>();
        // Keys are of mixed types: chassis id strings and TopologyLLDPRemotePortID in
        // portByRemoteId, Device and TopologyLLDPLocalPortID in portByLocalId. Lookups rely on the
        // equals and hashCode of each key type.
        Map<Object, TopologyPort> portByLocalId = new HashMap<Object, TopologyPort>();
        preparePorts(rootNode, topology.getPortList(), portByRemoteId, portByLocalId);

        Map<Device, TopologyDeviceInfo> deviceInfoByDevice = new HashMap<Device, TopologyDeviceInfo>();
        for (TopologyDeviceInfo di : topology.getDeviceInfoList())
            deviceInfoByDevice.put(di.device, di);

        int entries;
        if (topology.getDeviceInfoList().size() > 0)
        {
            setNumSteps(topology.getDeviceInfoList().size());

            for (TopologyDeviceInfo di : topology.getDeviceInfoList())
            {
                // Checked once per device; an abort leaves the remaining devices unread.
                if (isAborted())
                    return;

                // The LLDPEnabled flag has to be present as a Boolean; unboxing a missing entry
                // throws NullPointerException.
                boolean lldpEnabled = di.getFlags().get(
                        TopologyDeviceInfo.FlagType.LLDPEnabled).booleanValue();
                if (!lldpEnabled)
                {
                    addMessage(di.device, RemoteMessageSeverity.RMS_WARNING,
                            "LLDP_DISABLED_BY_PROPERTY");
                    // Disabled devices also skip the setProgress call below.
                    continue;
                }
                if (di.device.getPsm() != null
                        && di.device.getPsm().getSupportsSnmp())
                {
                    entries = readLldpNeighbours(di, portByRemoteId,
                            portByLocalId, deviceInfoByDevice);
                    // Only an empty table gets this message; a negative result from a timeout or
                    // error adds none.
                    if (entries == 0)
                        addMessage(di.device, RemoteMessageSeverity.RMS_INFO,
                                "NO_LLDP_INFO");
                }
                setProgress("${TOPOLOGY_READING_DEVICE}: ", di.device);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription()
    {
        return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDiscoveryMethodName()
    {
        return "AUTOTOPOLOGY_LLDP";
    }

    /**
     * Reads the LLDP info from a single device and tries to find the remote
     * port which is connected to the device port on the given port index
     * @param deviceInfo the {@link Device} which was discovered
     * @param portByRemoteId port lookup by remote info
     * @param portByLocalId port lookup by local info
     * @param deviceInfoByDevice device lookup by device
     * @return the number of entries read, or &lt;0 if an error occurred (e.g.
     *         timeouts)
     */
    protected int readLldpNeighbours(TopologyDeviceInfo deviceInfo,
            Map<Object, TopologyPort> portByRemoteId,
            Map<Object, TopologyPort> portByLocalId,
            Map<Device, TopologyDeviceInfo> deviceInfoByDevice)
    {
        Device device = deviceInfo.device;
        LOGGER.log(Level.FINE, "readLldpNeighbours {0}",
                device.getDescriptionString(false));
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice()))
        {
            LOGGER.finer("   skipping device (indicates timeout)");
            return -1;
        }

        try
        {
            MibTable lldp;
            try
            {
                lldp = TopologyIO.instance().getDataSource().getSnmpTable(
                        agent,
                        "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype");
            }
            catch (TimeoutPduException tpe)
            {
                // Marking the device unreachable makes the check above skip it on later reads.
                TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability( // mark device as unreachable
                        agent, device.getDevice(), false);
                LOGGER.finer("   timeout while reading lldpRemTable");
                return -1;
            }
            List<MibVariableList> mibVars = lldp.getMibVarLists();
            LOGGER.log(Level.FINER, "   lldpRemTable has {0} rows", mibVars.size());
            for (Iterator<MibVariableList> it = mibVars.iterator(); it.hasNext();)
            {
                MibVariableList list = it.next();
                // Column order follows the requested names: 0 chassis id, 1 port id, 2 port id
                // subtype.
                int remotePortSubType = list.getIntValue(2);

                if (remotePortSubType == 7)
                    continue; // "local."
                Oid oid = list.getOid(1);
                // The instance index is expected to have three parts: time mark, local port number
                // and remote index. The middle part is the local port, so index 0.5.1 gives port
                // 5.
                if (oid.getSize() != 3)
                {
                    addMessage(device, RemoteMessageSeverity.RMS_WARNING,
                            "${WRONG_INSTANTIATION_INFO} lldpRemTable");
                    LOGGER.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)",
                            new Object[]{oid, oid.getSize()});
                    continue;
                }
                int locPortNum  = (int) oid.getNodeAt(oid.getSize()-2);
                String remPortId = list.getValue(1);
                String remChassisId = list.getValue(0);

                // without a subtype, this makes no sense;
                // so either try chassis id only or remport id only
                TopologyLLDPRemotePortID remPid;
                // The remote end is looked up in this order: the exact chassis/port pair, then the
                // device entry stored under the chassis id alone, then the port id alone if
                // exactly one port carries it.
                remPid = new TopologyLLDPRemotePortID(remChassisId, remPortId);

                TopologyLLDPLocalPortID locPid;
                locPid = new TopologyLLDPLocalPortID(device, locPortNum);

                LOGGER.log(Level.FINER, "   port {0} sees {1}/{2}",
                        new Object[]{locPortNum, remChassisId, remPortId});

                TopologyPort remPort = portByRemoteId.get(remPid);
                if (remPort == null)
                {
                    LOGGER.log(Level.FINER, "      not found, searching for chassisID only", remPort);
                    remPort = portByRemoteId.get(remChassisId);
                }
                if (remPort == null)
                {
                    LOGGER.log(Level.FINER, "      not found, searching for portID only", remPort);
                    remPort = searchRemotePortID(portByRemoteId, remPortId);
                }

                LOGGER.log(Level.FINER, "      remotePort = {0}",  remPort);

                // The local end is the port registered under this device and LLDP port number, or
                // else the device's own entry.
                TopologyPort locPort = portByLocalId.get(locPid);

                // fall back to the port registered for the device itself
                if (locPort == null)
                    locPort = portByLocalId.get(device);

                LOGGER.log(Level.FINER, "      localPort = {0}",  locPort);

                // Both ends must be known and different, so a row that resolves to the same port
                // on both sides adds no connection.
                if (remPort != null
                        && locPort != null
                        && remPort != locPort)
                {
                    LOGGER.log(Level.FINE, "      adding connection: {0} -- {1}",
                            new Object[] { locPort, remPort });

                    addConnection(
                         new TopologyConnectionInfo(locPort, remPort,
                         getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
                }
            }
            // The count includes rows skipped above.
            return mibVars.size();
        }
        catch (Exception ex)
        {
            // Any other failure is printed and reported as -1.
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * This will fill the portByRemoteId map with the remote chassis <->
     * device addresses to allow fast lookup of Topology entries by the unique
     * chassis identification. In addition, collects in entry for each port for
     * lldpLocPortNum.
     * @param rootNode the root container whose read lock is held
     * @param portList the list of ports
     * @param portByRemoteId the <strong>empty</strong> map which is filled with
     * the chassisId - {@link TopologyPort} relation
     * @param portByLocalId map for lookup by portIndex
     */
    private void preparePorts(GuiContainerImpl rootNode,
            List<TopologyPort> portList,
            Map<Object, TopologyPort> portByRemoteId,
            Map<Object, TopologyPort> portByLocalId)
    {
        Lock lock = rootNode.readLock();
        try
        {
            for (Iterator<TopologyPort> it = portList.iterator(); it.hasNext();)
            {
                TopologyPort tp = it.next();
                ModelContainer mc = tp.mc;
                if (mc.isIpDevice())
                {
                    String chassisId = getChassisId(mc);
                    if (chassisId.length() > 0)
                    {
                        // A chassis id seen twice is an error unless both devices have an
                        // aggregation script. Either way the later port replaces the earlier one.
                        TopologyPort otherTp = portByRemoteId.get(chassisId);
                        if (otherTp != null)
                        {
                            Device otherDevice = otherTp.device;
                            if (!(tp.device.getPsm().getHasAggregationScript()
                                    && otherDevice.getPsm().getHasAggregationScript()))
                            {
                                addMessage(tp.device,
                                        RemoteMessageSeverity.RMS_ERROR,
                                        "${CHASSIS_ID_CONFLICT}: "
                                        + otherDevice.getDescriptionString()
                                        + " (" + chassisId + ")");
                            }
                        }
                        portByRemoteId.put(chassisId, tp);
                        // This device-level port is the fallback used when a local LLDP port
                        // number has no entry of its own.
                        portByLocalId.put(tp.device, tp);
                        LOGGER.log(Level.FINER, "chassis local: {0}, remote: {1}",
                                new Object[]{tp.device.getIpAddr(), chassisId});
                    }
                }
                else
                {
                    TopologyLLDPRemotePortID rpid = getRemotePortID(mc);
                    // Ports without both ids get no remote entry but can still get a local one.
                    if (rpid != null)
                        portByRemoteId.put(rpid, tp);
                    try
                    {
                        String lldpIndex = tp.mc.getPortParameter(
                                "PortLldpPortIndex", false);
                        if (lldpIndex != null && lldpIndex.length() > 0)
                        {
                            // The value is parsed as a double and truncated, so both 3 and 3.0
                            // give index 3. An unparsable value is only printed, and the port
                            // keeps its remote entry.
                            double d = Double.parseDouble(lldpIndex);
                            TopologyLLDPLocalPortID lpid = new TopologyLLDPLocalPortID(
                                    tp.device, (int) d);
                            portByLocalId.put(lpid, tp);
                            LOGGER.log(Level.FINER, "port local: {0}, remote: {1}",
                                    new Object[]{lpid, rpid});
                        }
                    }
                    catch (NumberFormatException ne)
                    {
                        ne.printStackTrace();
                    }
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Returns the chassis id of the root container of the given port
     * @param mc the container of the port
     * @return the chassis id
     */
    private String getChassisId(ModelContainer mc)
    {
        ModelContainer root = mc.getRootContainer();
        // The chassis id is read from the root container, so all ports of one device share it.
        String chassisId = root.getPortParameter("Agent;LldpChassisId", false);
        return chassisId;
    }

    /**
     * Returns the remote port id for the given port or null if none was found
     * @param mc the container of the port
     * @return the remote port id, or null
     */
    private TopologyLLDPRemotePortID getRemotePortID(ModelContainer mc)
    {
        String portId = mc.getPortParameter("PortLldpPortId", false);
        String chassisId = getChassisId(mc);
        // Both ids must be non-empty; otherwise the port cannot be matched by remote id.
        if (chassisId.length() > 0 && portId.length() > 0)
        {
            return new TopologyLLDPRemotePortID(chassisId, portId);
        }
        return null;
    }

    /**
     * Returns the {@link TopologyPort} in the portByRemoteId map which has the
     * given remote port id. If the search yields more than one, then null is
     * returned.
     * @param portByRemoteId remote port search map
     * @param remPortId the remote port id
     * @return topology port
     */
    private TopologyPort searchRemotePortID(Map<Object, TopologyPort> portByRemoteId,
            String remPortId)
    {
        TopologyPort port = null;
        // This is a linear scan over all keys. Keys that are not remote port ids, such as chassis
        // id strings, are skipped through the failed cast.
        for (Object key : portByRemoteId.keySet())
        {
            try
            {
                TopologyLLDPRemotePortID remoteId = (TopologyLLDPRemotePortID) key;
                if (!remPortId.equals(remoteId.portId))
                    continue;
                // A second match makes the port id ambiguous, so null is returned rather than
                // either port.
                if (port == null)
                    port = portByRemoteId.get(key);
                else
                    return null; // non-unique
            }
            catch (ClassCastException e)
            {
            }
        }
        return port;
    }
}
