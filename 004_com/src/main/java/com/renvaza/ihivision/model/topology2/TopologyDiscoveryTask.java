package com.renvaza.ihivision.model.topology2;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology2.core.listener.MessageListener;
import com.renvaza.ihivision.model.topology2.core.listener.ProgressListener2;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.source.DiscoveryHolder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for one stage of topology discovery.
 */
public abstract class TopologyDiscoveryTask
{
    /**
     * The named class only picks the logger's name. Records from every subclass go to that one
     * logger.
     */
    private static final Logger logger = Logger.getLogger(FdbDiscovery.class.getName());

    protected static final int DELAY_MS = 1000;
    protected static final int MODE_DEFAULT = 1;
    private static final int MAX_PARALLEL_TASKS = 10;

    private ProgressListener2 progressReporter;
    private Flag cancelFlag;
    private MessageListener messageReporter;
    private Set<TopologyLink> tasks;
    private Set<TopologyLink> deferredTasks;
    private Map<MacAddress, Device> macDeviceIndex;
    private SyncPingPool pingPool;
    private double percentPerStep;
    private int completedSteps;

    /**
     * Gets the maximum number of concurrent discovery tasks. The default value is
     * {@value #MAX_PARALLEL_TASKS} and can be overwritten using the system property
     * "ihv.topology.maxParallelTasks".
     * 
     * @return the maximum number of concurrent discovery tasks
     */
    public int getMaxParallelTasks()
    {
        // Any integer is returned unchanged, including zero or negative values. Only a missing,
        // empty or non-numeric value falls back to MAX_PARALLEL_TASKS.
        String ls = System.getProperty("ihv.topology.maxParallelTasks");
        if(ls == null || ls.length() == 0)
        {
            return MAX_PARALLEL_TASKS;
        }
        else
        {
            try
            {
                return Integer.valueOf(ls);
            }
            catch(NumberFormatException e)
            {
                return MAX_PARALLEL_TASKS;
            }
        }
    }

    /**
     * Performs this discovery step. Any results should be reported using
     * {@link #addTask(TopologyLink)} or {@link #addDeferredTask(TopologyLink)}.
     *
     * @param topologyFile
     *           the topology container
     * @param ports
     *           the ports to examine
     * @param devices
     *           the devices to examine
     */
    public abstract void discover(GuiContainerImpl topologyFile, List<DevicePort> ports,
       List<DeviceEntry> devices);

    /**
     * Gets the key for the title of this task.
     *
     * @return the key for this task
     */
    protected abstract String getTitleKey();

    /**
     * Gets the vendor name for this task.
     *
     * @return the vendor name for this task
     */
    protected abstract String getVendorName();

    /**
     * Reports a new message to the user.
     *
     * @param message
     *           the text of the message
     * @param severity
     *           the severity of the message
     * @param topologyName
     *           the name of the containing topology
     */
    protected void reportMessage(String message, RemoteMessageSeverity severity, String topologyName)
    {
        // The message reporter must be set before any message is reported.
        messageReporter.message(message, severity, getVendorName(), topologyName);
    }

    /**
     * Starts a new progress group.
     *
     * @param steps
     *           the total number of sub-steps doing the progress of this task
     */
    protected void startProgress(int steps)
    {
        // With steps = 4, each counted step is worth 25 percent.
        percentPerStep = 100.0 / steps;
        completedSteps = 0;
    }

    /**
     * Reports the progress of this task. The caller must ensure that every step is
     * reported exactly once with countStep set to true.
     *
     * @param msg
     *           informative message about the progress
     * @param device
     *           if device != null, add this to the message
     * @param countStep
     *           if true, count the call as a full step, otherwise refine the last step
     * @param suffix
     *           if != null, append this to the message
     */
    protected void reportProgressDetail(String msg, Device device, boolean countStep,
       String suffix)
    {
        if(device != null)
        {
            msg += " " + device.getDescriptionString(false);
        }
        if(suffix != null)
        {
            msg += " " + suffix;
        }
        // The percentage is computed before the step is counted, so it shows only finished steps.
        // With 4 steps, the first call reports 0 and the fourth reports 75; 100 is never reported
        // from here.
        progressReporter.progress(0, "", (int)(completedSteps * percentPerStep), msg);
        // With countStep false, the message is refreshed while the percentage and the step count
        // stay the same.
        if(countStep)
        {
            completedSteps++;
        }
    }

    /**
     * Calls {@link #reportProgressDetail} counting a full step and without suffix.
     *
     * @param msg
     *           informative message about the progress
     * @param device
     *           if device != null, add this to the message
     */
    protected void reportDeviceProgress(String msg, Device device)
    {
        reportProgressDetail(msg, device, true, null);
    }

    /**
     * Sets the flag indicating if the user has cancelled the operation.
     *
     * @param cancelled
     *           a flag which may be asynchronously set when the user cancels the
     *           operation
     */
    public void setCancelFlag(Flag cancelled)
    {
        cancelFlag = cancelled;
    }

    /**
     * Sets the message reporter.
     *
     * @param messageReporter
     *           receives the messages of this task
     */
    public void setMessageReporter(MessageListener messageReporter)
    {
        this.messageReporter = messageReporter;
    }

    /**
     * Sets the progress reporter.
     *
     * @param progressReporter
     *           receives the progress of this task
     */
    public void setProgressReporter(ProgressListener2 progressReporter)
    {
        this.progressReporter = progressReporter;
    }

    /**
     * Returns true if the user has cancelled the operation.
     *
     * @return true if the user has cancelled the operation.
     */
    protected boolean isCancelled()
    {
        // setCancelFlag must have been called before this is used.
        return cancelFlag.flag;
    }

    /**
     * Adds a new task to the global task set.
     *
     * @param task
     *           the task to add
     */
    protected void addTask(TopologyLink task)
    {
        addToTaskSet(tasks, task);
    }

    /**
     * Adds a new task to the global deferred task set.
     *
     * @param task
     *           the task to add
     */
    protected void addDeferredTask(TopologyLink task)
    {
        addToTaskSet(deferredTasks, task);
    }

    /**
     * Adds a new task to the given task set.
     *
     * @param taskSet
     *           the task set
     * @param task
     *           the task to add
     */
    private synchronized void addToTaskSet(Set<TopologyLink> taskSet, TopologyLink task)
    {
        // The set's own equality finds the equal entry, but the scan is needed to get the stored
        // instance and compare its confidence.
        for(TopologyLink other : taskSet)
        {
            if(task.equals(other))
            {
                // if found an equal task: replace it only if the new task has a higher
                // confidence, otherwise keep the existing one

                if(task.getConfidence() > other.getConfidence())
                {
                    // The loop returns right after changing the set, so iteration never continues
                    // over a modified set.
                    taskSet.remove(other);
                    taskSet.add(task);
                }
                return;
            }
        }

        taskSet.add(task);
    }

    /**
     * Iterates over all tasks
     *
     * @return task iterator
     */
    protected Iterator<TopologyLink> iterateTasks()
    {
        // This is the shared set's own iterator, not a copy.
        return tasks.iterator();
    }

    /**
     * Sets the set of tasks of this discovery step.
     *
     * @param tasks
     *           the task set
     */
    public void setTasks(Set<TopologyLink> tasks)
    {
        // The given sets and map are stored by reference. Additions go into the caller's
        // collections.
        this.tasks = tasks;
    }

    /**
     * Sets the set of deferred tasks.
     *
     * @param deferredTasks
     *           the deferred task set
     */
    public void setDeferredTasks(Set<TopologyLink> deferredTasks)
    {
        this.deferredTasks = deferredTasks;
    }

    /**
     * Sets the mac-device index.
     *
     * @param macDeviceIndex
     *           the map from macs to devices
     */
    public void setMacDeviceIndex(Map<MacAddress, Device> macDeviceIndex)
    {
        this.macDeviceIndex = macDeviceIndex;
    }

    /**
     * Gets a map from ip addresses to mac addresses of local interfaces.
     *
     * @return map from ip addresses to mac addresses
     * @throws EthernetException
     */
    protected Map<InetAddress, MacAddress> getIpToMacMap()
       throws EthernetException
    {
        return DiscoveryHolder.getInstance().getDiscovery().getLocalIpToMacMap();
    }

    /**
     * Gets a {@link SyncPingPool} which may be used to ping.
     *
     * @return a ping pool
     */
    protected SyncPingPool getPingPool()
    {
        // Created on first use. If instance() throws, null is returned and the next call tries
        // again, so callers must handle null.
        if(pingPool == null)
        {
            try
            {
                pingPool = SyncPingPool.instance();
            }
            catch(SocketException e)
            {
                e.printStackTrace();
            }
        }
        return pingPool;
    }

    /**
     * Resolves the ports where the given management macs can be found, using the
     * bridge port of each mac in the FDB and the "PortDot1dPortNumber" parameter of the
     * ports.
     *
     * @param device
     * @param agent
     * @param dot1Type
     * @param macs
     *           mgmt macs to look for
     * @param devicePorts
     * @return the found ports and the mac addresses associated to them
     * @throws TimeoutPduException
     * @throws CancelledException
     */
    protected Map<DevicePort, MacAddress> resolvePortMacsDot1d(Device device, Agent agent,
       Dot1Type dot1Type, List<MacAddress> macs, List<DevicePort> devicePorts)
       throws CancelledException, TimeoutPduException
    {
        Map<DevicePort, MacAddress> portMacs = new HashMap<DevicePort, MacAddress>();
        for(MacAddress mac : macs)
        {
            if(isCancelled())
            {
                throw new CancelledException();
            }

            int bridgePort = resolveBridgePort(agent, mac, dot1Type);
            // A negative bridge port means the mac was not found in any queried vlan.
            if(bridgePort < 0)
            {
                continue;
            }

            DevicePort devPort = findPortByParameter(device, devicePorts,
               "PortDot1dPortNumber", bridgePort);
            // Also logged when no port carries that bridge port number.
            logger.log(Level.FINE, "    sees mgmt-mac {0} at port {1}", new Object[]
            {mac, devPort});
            if(devPort != null)
            {
                // If two macs resolve to the same port, the later mac replaces the earlier one.
                portMacs.put(devPort, mac);
            }
        }

        return portMacs;
    }

    /**
     * Resolves the ports where the given management macs can be found. Uses the
     * ipNetToPhysical MIB to find all interfaces the given macs can be found on and then
     * looks up the corresponding ports.
     *
     * @param device
     * @param agent
     * @param macs
     *           the mgmt macs to find
     * @param devicePorts
     * @return found ports with their associated mgmt mac
     */
    protected Map<DevicePort, MacAddress> resolvePortMacsByIfIndex(Device device,
       Agent agent, List<MacAddress> macs, List<DevicePort> devicePorts)
       throws SnmpException
    {
        Map<Integer, MacAddress> portIndices = readInterfaceMacs(agent, macs);

        Map<DevicePort, MacAddress> ports = new HashMap<DevicePort, MacAddress>();

        for(Integer portIndex : portIndices.keySet())
        {
            MacAddress mac = portIndices.get(portIndex);
            DevicePort devicePort = findPortByParameter(device, devicePorts,
               "PortIfIndex", portIndex);
            if(devicePort != null)
            {
                ports.put(devicePort, mac);
                logger.log(Level.FINE, "      interface {0} = port {1}", new Object[]
                {portIndex, devicePort});
            }
        }
        return ports;
    }

    /**
     * Reads the interface indices and macs which correspond to the given macs.
     *
     * @param agent
     * @param macs
     *           mgmt macs to look for
     * @return found interfaces with their associated mgmt mac
     */
    protected Map<Integer, MacAddress> readInterfaceMacs(Agent agent,
       List<MacAddress> macs)
       throws SnmpException
    {
        MibTable ipNetToPhysicalPhysAddressTable = DiscoveryHolder.getInstance()
           .getDiscovery().readTable(agent, "ipNetToPhysicalPhysAddress");
        // An empty ipNetToPhysical table falls back to the older ipNetToMedia table.
        if(ipNetToPhysicalPhysAddressTable.size() == 0)
        {
            logger.fine("    no response for ipNetToPhysicalPhysAddress, using ipNetToMediaPhysAddress");
            ipNetToPhysicalPhysAddressTable = DiscoveryHolder.getInstance()
               .getDiscovery().readTable(agent, "ipNetToMediaPhysAddress");
        }

        Map<Integer, MacAddress> interfaces = new HashMap<Integer, MacAddress>();
        for(MibVariableList var : ipNetToPhysicalPhysAddressTable.getMibVarLists())
        {
            String s = var.getValue(0);

            MacAddress mac;
            try
            {
                // Rows whose value does not parse as a mac are skipped.
                mac = new MacAddress(s);
            }
            catch(Exception e)
            {
                continue;
            }

            if(!mac.isNullAddress() && macs.contains(mac))
            {
                // The first index sub-identifier of the row is used as the interface index.
                long i = var.getOid(0).getNodeAt(0);
                logger.log(Level.FINE, "      sees mgmt-mac {0} at interface {1}",
                   new Object[]
                   {mac, i});
                // If several rows name the same interface, the last matching mac wins.
                interfaces.put(new Integer((int)i), mac);
            }
        }
        return interfaces;
    }

    /**
     * Indexes ports by their mac.
     *
     * @param devicePorts
     * @return mac to port map
     */
    protected Map<MacAddress, DevicePort> indexPortsByMac(List<DevicePort> devicePorts)
    {
        Map<MacAddress, DevicePort> ports = new HashMap<MacAddress, DevicePort>();
        for(DevicePort port : devicePorts)
        {
            // Only port containers are indexed. An empty or unparseable PortMacAddress leaves the
            // port out.
            if(port.container.isPort())
            {
                String s = port.container.getPortParameter("PortMacAddress", false);
                if(s.length() <= 0)
                {
                    continue;
                }
                try
                {
                    MacAddress mac = new MacAddress(s);
                    logger.log(Level.FINEST, "      {0} = {1}", new Object[]
                    {s, port});
                    // When two ports share a mac, the later port replaces the earlier one.
                    ports.put(mac, port);
                }
                catch(Exception e)
                {
                }
            }
        }
        return ports;
    }

    /**
     * Builds the global mac-device index. Devices without a mac are looked up by their ip
     * address in the map of local interfaces.
     *
     * @param deviceEntries
     * @return mac device table
     * @throws EthernetException
     */
    protected Map<MacAddress, Device> buildMacDeviceIndex(List<DeviceEntry> deviceEntries)
       throws EthernetException
    {
        logger.fine("building mac/device index:");
        Map<InetAddress, MacAddress> ipToMacMap = getIpToMacMap();
        for(DeviceEntry entry : deviceEntries)
        {
            for(IpMacAddr ipMacAddr : entry.device.getIpMacAddrList())
            {
                // add address to table
                MacAddress macAddr;
                try
                {
                    macAddr = new MacAddress(ipMacAddr.getMacAddr());
                }
                catch(Exception e)
                {
                    continue;
                }
                // An address that cannot be resolved leaves ipAddr null.
                InetAddress ipAddr = null;
                try
                {
                    ipAddr = InetAddress.getByName(ipMacAddr.getIpAddr());
                }
                catch(UnknownHostException e)
                {
                }

                // A non-null mac is indexed directly. A null mac is matched to a local interface
                // of this host through the device's ip.
                if(!macAddr.isNullAddress())
                {
                    logger.log(Level.FINER, "   mac {0} = {1}", new Object[]
                    {macAddr, entry.device.getDescriptionString()});
                    // Writes into the shared index, which must have been set first. A later device
                    // with the same mac replaces the earlier one.
                    macDeviceIndex.put(macAddr, entry.device);
                }
                else
                {
                    macAddr = ipToMacMap.get(ipAddr);
                    if(macAddr != null)
                    {
                        logger.log(Level.FINER, "   local mac {0} = {1}", new Object[]
                        {macAddr, entry.device.getDescriptionString()});
                        macDeviceIndex.put(macAddr, entry.device);
                    }
                }
            }
        }
        return macDeviceIndex;
    }

    /**
     * Gets a device, given its mac
     *
     * @param mac
     * @return the device (null if not known)
     */
    protected Device getDeviceByMac(MacAddress mac)
    {
        return macDeviceIndex.get(mac);
    }

    /**
     * Gets a device port, given parameter values
     *
     * @param device
     * @param devicePorts
     * @param parameterName
     * @param parameterValue
     * @return the port (null if not known)
     */
    protected DevicePort findPortByParameter(Device device, List<DevicePort> devicePorts,
       String parameterName, int parameterValue)
    {
        for(DevicePort devicePort : devicePorts)
        {
            // we use reference equality of devices
            if(devicePort.device != device)
            {
                continue;
            }

            // A null or non-numeric parameter value makes parseInt throw NumberFormatException, so
            // that port is skipped. The first matching port is returned.
            String s = devicePort.container.getPortParameter(parameterName, false);
            try
            {
                if(Integer.parseInt(s) != parameterValue)
                {
                    continue;
                }
                return devicePort;
            }
            catch(NumberFormatException e)
            {
                // ports without a numeric value for the parameter are skipped
            }

        }
        return null;
    }

    /**
     * Reads all fdb macs of a device, grouped by port number. Shows the progress with
     * given message.
     *
     * @param msg
     *           informative message about progress
     * @param deviceEntry
     * @return Map with mappings from portnumbers to a List of all macs available at this
     *         port
     * @throws CancelledException
     */
    protected Map<Integer, List<MacAddress>> readFdb(String msg, DeviceEntry deviceEntry)
       throws CancelledException
    {
        final Device device = deviceEntry.device;
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        // Null means "no FDB". It is returned for an unreachable agent, a missing dot1 type, a
        // timeout, an empty table, or any exception caught below.
        if(!agent.getConfiguredSnmpVersionReachability(device.getDevice()))
        {
            return null;
        }

        final String message = msg;
        // The step is counted here, so an agent that is unreachable at the check above returns
        // without counting a step.
        reportDeviceProgress(message, device);
        logger.log(Level.FINE, "Reading FDB of device {0}", device.getDescriptionString());

        if(deviceEntry.getDot1Type() == null)
        {
            logger.finer("   does not support FDB");
            return null;
        }

        // Q-BRIDGE-MIB support?
        boolean qBridgeSupport = deviceEntry.getDot1Type().vlanIds != null;

        // Selects columns such as "dot1qTpFdbPort" or "dot1dTpFdbPort".
        String dot1 = qBridgeSupport ? "q" : "d";
        logger.log(Level.FINER, "   support dot1{0} FDB", dot1);

        PropertyChangeListener progressDetailListener = new PropertyChangeListener()
        {
            int lastEntryCount = 0;

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if(evt.getPropertyName().equals("EntryCount"))
                {
                    int entryCount = ((Integer)evt.getNewValue()).intValue();
                    // The detail message is refreshed once at least 20 new entries have arrived
                    // (at 20, 40, ...) without advancing the step.
                    if(entryCount - lastEntryCount >= 20)
                    {
                        reportProgressDetail(message, device, false, "(" + entryCount
                           + ")");
                        lastEntryCount = entryCount;
                    }
                }
            };
        };
        try
        {
            MibTable fdbTable;
            try
            {
                fdbTable = DiscoveryHolder.getInstance().getDiscovery().readTableColumns(
                   agent,
                   progressDetailListener,
                   new String[]
                   {
                      "dot1" + dot1 + "TpFdbPort", "dot1" + dot1 + "TpFdbStatus"
                   });
            }
            catch(TimeoutPduException ex)
            {
                // The agent is marked unreachable for its configured SNMP version, so later calls
                // for this device return at the reachability check.
                agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
                return null;
            }

            if(isCancelled())
            {
                throw new CancelledException();
            }

            List<MibVariableList> fdbEntries = fdbTable.getMibVarLists();

            if(fdbEntries.isEmpty())
            {
                return null;
            }

            // Map is <PortNumber, List of macs>
            Map<Integer, List<MacAddress>> fdb = new HashMap<Integer, List<MacAddress>>();
            for(MibVariableList fdbEntry : fdbEntries)
            {
                // only learned entries (status 3)
                int status = fdbEntry.getIntValue(1);
                if(status != 3)
                {
                    continue;
                }
                Oid remoteMacOid = fdbEntry.getOid(0);
                // A Q-BRIDGE row index starts with the FDB id, so the mac starts at sub-identifier
                // 1. A dot1d index is the mac alone. Six sub-identifiers give the six mac bytes.
                int macIndex = qBridgeSupport ? 1 : 0;
                Oid dot1RemoteMac = remoteMacOid.subOid(macIndex, macIndex + 6);
                String mac = dot1RemoteMac.toMACAddress().toFormattedString().toUpperCase();
                MacAddress remoteMac = null;
                try
                {
                    remoteMac = new MacAddress(mac);
                }
                catch(Exception e)
                {
                    continue;
                }

                // Column 0 is the port number. A mac learned in several FDBs on the same port
                // appears once per FDB in the list.
                Integer portNumber = new Integer(fdbEntry.getIntValue(0));

                List<MacAddress> portMacs = fdb.get(portNumber);

                if(portMacs == null)
                {
                    portMacs = new ArrayList<MacAddress>();
                    fdb.put(portNumber, portMacs);
                }

                portMacs.add(remoteMac);
            }
            return fdb;
        }
        catch(CancelledException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets the port on which a given mac can be found.
     *
     * @param agent
     * @param mac
     * @param dot1Type
     * @return the first bridge port number on which the given mac was seen in the queried
     *         vlans (-1 if the mac was not seen)
     * @throws TimeoutPduException
     */
    protected int resolveBridgePort(Agent agent, MacAddress mac, Dot1Type dot1Type)
       throws TimeoutPduException
    {

        List<Integer> dot1dVlans = new ArrayList<Integer>();

        // Without vlan ids, a single query is made with no vlan part. Otherwise vlans are tried in
        // list order and the first hit wins.
        if(dot1Type.vlanIds == null)
        {
            dot1dVlans.add(null);
        }
        else
        {
            dot1dVlans.addAll(dot1Type.vlanIds);
        }

        for(Integer vlanId : dot1dVlans)
        {
            int bridgePort = queryBridgePort(agent, dot1Type.type, vlanId, mac);
            if(bridgePort >= 0)
            {
                return bridgePort;
            }
        }
        return -1;
    }

    /**
     * Does the SNMP lookups to find the bridge port for a given vlan and mac. Tries with
     * mac encoded with different method if necessary.
     *
     * @param agent
     * @param baseOid
     * @param vlanId
     * @param mac
     * @return the bridge port
     * @throws TimeoutPduException
     */
    protected int queryBridgePort(Agent agent, Oid baseOid, Integer vlanId, MacAddress mac)
       throws TimeoutPduException
    {
        Oid suffixMac = new Oid(mac);
        // An empty OID adds nothing, so the lookup uses the base OID plus the mac.
        Oid suffixVlan = vlanId == null ? new Oid() : new Oid(vlanId.intValue());

        // 1st try: 6-byte MAC encoding
        Oid macOid = baseOid.concat(suffixVlan).concat(suffixMac);
        MibVariable macVar = DiscoveryHolder.getInstance().getDiscovery().readVariable(agent,
           macOid);

        // 2nd try: MAC encoded as length (6) + bytes
        if(macVar.getValue().length() == 0)
        {
            macOid = baseOid.concat(suffixVlan).concat(new Oid(6)).concat(
               suffixMac);
            macVar = DiscoveryHolder.getInstance().getDiscovery().readVariable(agent,
               macOid);
        }

        String s = macVar.getValue();
        if(s.length() == 0)
        {
            return -1;
        }

        logger.log(Level.FINE, "             agent {0} fdb oid {1} = {2}", new Object[]
        {agent.getIpAddr(), macOid, s});
        // A non-empty value that is not numeric throws NumberFormatException to the caller.
        return Integer.parseInt(s);
    }

    /**
     * Runs the GetStpData action on the device of the given container and stores the
     * results in the given dictionary.
     *
     * @param device
     *           the container of the device to get STP data from
     * @param agent
     * @param stpData
     *           map for storing the resulting STP data
     * @param scriptName
     * @return SUCCESS if the action succeeded, SCRIPT_ERROR otherwise
     */
    public ScriptStarter.Success runStpDataAction(ModelContainer device, Agent agent,
       @SuppressWarnings("rawtypes") Dictionary stpData, String scriptName)
    {
        ActionParamsAutoTopologyMgmt actionParams = new ActionParamsAutoTopologyMgmt(
           ActionProtocolMgmt.SNMP);
        actionParams.setCommand(ActionParamsAutoTopologyMgmt.Command.GetStpData);
        Device d = device.getDevice();
        ActionRetValsBaseMgmt actionRetVals = HiVisionModel.instance().getActionHandler()
           .runAction(d, d.getPsm(), actionParams);

        if(actionRetVals != null && actionRetVals.isSuccess())
        {
            // A successful result is assumed to be of the auto-topology type; any other type fails
            // the cast.
            ActionRetValsAutoTopologyMgmt atActionRetVals = (ActionRetValsAutoTopologyMgmt)actionRetVals;
            for(String key : atActionRetVals.getDict().keySet())
            {
                stpData.put(key, atActionRetVals.getDict().get(key));
            }

            // Runs after the plain entries, so a key present in both dictionaries ends up with the
            // container value. The Long values are container ids.
            for(String key : atActionRetVals.getMcDict().keySet())
            {
                stpData.put(key,
                   ModelContainer.getById((Long)atActionRetVals.getMcDict().get(key)));
            }

            return ScriptStarter.Success.SUCCESS;
        }

        // A null result and a failed action are both reported as SCRIPT_ERROR.
        return ScriptStarter.Success.SCRIPT_ERROR;
    }
}
