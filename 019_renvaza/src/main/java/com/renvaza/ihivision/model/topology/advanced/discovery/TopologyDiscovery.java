package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyARPTableReader;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyFDBCache;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyMessageHandler;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyMessageListener;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyProgressHandler;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyProgressListener;
import com.renvaza.network.ethernet.EthernetException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class for topology discoverers.
 */
public abstract class TopologyDiscovery implements TopologyProgressHandler, TopologyMessageHandler
{
    /**
     * The limit of 10 applies whenever ihv.topology.maxParallelTasks is unset, empty or not a
     * whole number.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger();
    private static final int MAX_PARALLEL_TASKS = 10;

    /**
     * NULL address for IPv4 addresses
     */
    protected static final InetAddress NULL_ADDRESS_V4 = createNullAddress();

    private TopologyProgressListener progressListener;
    private Flag abortFlag;
    private TopologyMessageListener messageListener;
    private Set<TopologyConnectionInfo> connectionList;
    private double oneStep;
    private int step;

    /**
     * Run this topology discoverer. Only start the discovery if either
     * the discovery name is not a property configured on the system or
     * if it is set to TRUE. It must not be set to FALSE.
     *
     * @param rootNode the root node with the device list
     * @param topology the topology data structure to add ports and connections to
     */
    public void runDiscovery(GuiContainerImpl rootNode, Topology topology) {
        // The property key is built from the method name. For example, "AUTOTOPOLOGY_LLDP_IP"
        // becomes "lldp_ip", which gives the key ihv.topology.method.lldp_ip.
        String id = getDiscoveryMethodName();
        String prefix = "AUTOTOPOLOGY_";
        // Only the first prefix.length() characters are cut off; they are not compared with the
        // prefix. A name no longer than the prefix is kept whole.
        if (id.length() > prefix.length()) {
            id = id.substring(prefix.length());
        }
        id = id.toLowerCase();
        // Only the exact lower-case value "false" disables the method. Any other value, or no
        // value at all, lets it run.
        if ( "false".equals(System.getProperty("ihv.topology.method." + id))) {
            LOGGER.log(Level.INFO, "{0} discovery disabled", id);
            return;                         // disabled manually 
        }
        // An empty topology ends the run here, so discoverTopology is never called for it.
        if (topology.isEmpty()) {
            return;
        }
        discoverTopology(rootNode, topology);
    }
    
    /**
     * This method does the actual topology discovery. It is called from 
     * runDiscovery, and all necessary data structures are set up at this point.
     * 
     * @param rootNode the root node with the device list
     * @param topology the topology data structure to add ports and connections to
     */
    protected abstract void discoverTopology(GuiContainerImpl rootNode, Topology topology);

    /** 
     * @return a string describing this discoverer, to be displayed to the user.
     *      If it starts with $, it is a resource name
     */
    public abstract String getDescription();

    /**
     * Get the discovery method name
     * @return name of the discovery method
     */
    protected abstract String getDiscoveryMethodName();
    
    /**
     * Get an object to read the FDB cache. This delegates the progress calls
     * and the abort flag to this class.
     * 
     * @return FDB cache
     */
    public TopologyFDBCache getFdbCache() {
        // The flag is passed as it stands at call time, so setAbortFlag must come before this
        // call. Every call builds a new cache.
        return new TopologyFDBCache(this, this, abortFlag);
    }
    
    /**
     * Get an object to read the ARP tables. This delegates the progress calls
     * and the abort flag to this class.
     * 
     * @return ARP table reader
     */
    public TopologyARPTableReader getArpTableReader() {
        return new TopologyARPTableReader(this, this, abortFlag);
    }
    
    public int getMaxParallelTasks() {
        String s = System.getProperty("ihv.topology.maxParallelTasks");
        if (s == null || s.length()==0){
            return MAX_PARALLEL_TASKS;
        } else {
            try {
                // Zero or negative values are returned unchanged. Surrounding spaces make the
                // value unparsable, so the default of 10 is used.
                return Integer.valueOf(s);
            } catch (NumberFormatException e){
                return MAX_PARALLEL_TASKS;
            }
        }
    }
    
    //-----------------------------------------------------------------------

    @Override
    public void addMessage(Device device, RemoteMessageSeverity severity, String contextName, String message) {
        // The message listener must be set first, or this call fails.
        messageListener.message(device.getDescriptionString(false), severity, contextName, message);
    }

    /**
     * The context name is the discovery method name.
     */
    public void addMessage(Device device, RemoteMessageSeverity severity, String message) {
        addMessage(device, severity, getDiscoveryMethodName(), message);
    }

    /**
     * Set the number of steps for the progress bar. These steps are distributed across the entire range
     * of possible values. In most cases, this will be the size of the list of devices.
     *
     * @param numSteps number of steps
     */
    protected void setNumSteps(int numSteps) {
        // The range 0..100 is split evenly, e.g. 40 steps gives 2.5 per step. With 0 steps the
        // double division yields Infinity instead of throwing, so callers guard against an empty
        // device list.
        oneStep = ((double) 100) / numSteps;
        step = 0;
    }

    @Override
    public void setProgress(String message, String device, boolean doStep, String addInfo) {
        if (device != null) {
            message += " " + device;
        }
        if (addInfo != null)
            message += " " + addInfo;
        // The value is computed before step is incremented, so it shows the share done before this
        // item. With 4 steps, the third counting call reports 50. Nothing caps the value at 100.
        progressListener.progress(0, "", (int) (step * oneStep), message);
        if (doStep)
            step++;
    }

    @Override
    public void setProgress(String message, Device device) {
        setProgress(message, device.getDescriptionString(false), true, null);
    }
    
    //-----------------------------------------------------------------------

    public void setAbortFlag(Flag abortFlag) {
        this.abortFlag = abortFlag;
    }

    public void setTopologyMessageListener(TopologyMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setTopologyProgressListener(TopologyProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * @return true if the topology discovery needs to be aborted
     */
    protected boolean isAborted() {
        // The flag must have been set before this is called.
        return abortFlag.flag;
    }

    //-----------------------------------------------------------------------
    
    /**
     * Add a freshly discovered connection to the Topology.
     * If there already is a similar connection, then keep the one with
     * the higher reliability.
     * 
     * @param connection the new connection info
     */
    protected synchronized void addConnection(TopologyConnectionInfo connection) {
        // This is synchronized so parallel discovery tasks can add connections to the shared set.
        // "Similar" means equals(). The stored connection is replaced only on a strictly higher
        // trust level, so on a tie the first one stays.
        for (TopologyConnectionInfo ci : connectionList) {
            if (connection.equals(ci)) {
                if (connection.getTrustLevel() > ci.getTrustLevel()) {
                    connectionList.remove(ci);
                    connectionList.add(connection);
                }
                // The return right after remove/add keeps the loop from going on over the changed
                // set.
                return;
            }
        }
        connectionList.add(connection);
    }
    
    /** Get an iterator over the found connections. */
    protected Iterator<TopologyConnectionInfo> connections() {
        // This is the shared set's own iterator, not one over a copy.
        return connectionList.iterator();
    }
    
    /** Set the connection list in the topologie to be built. */
    public void setConnectionList(Set<TopologyConnectionInfo> connectionList) {
        // The set is kept by reference, and addConnection writes straight into it.
        this.connectionList = connectionList;
    }

    /**
     * Get own interfaces (those of the entity running the program) from the data source
     */
    protected Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException {
        return TopologyIO.instance().getDataSource().getOwnInterfaces();
    }
    
    /**
     * Find the node belonging to the device with a specific value 
     * for an index property. Mostly used to get a port by its 
     * port number.
     */
    protected TopologyPort findContainer(Device device, List<TopologyPort> portList, String propertyName, int index) {
        // Devices are compared by identity. A port whose parameter is missing or not an integer is
        // skipped, since parseInt throws NumberFormatException on null too. The first match wins;
        // null means none matched.
        for (TopologyPort tp : portList) {
            if (tp.device != device)
                continue;
            String indexString = tp.mc.getPortParameter(propertyName, false);
            try {
                int idx = Integer.parseInt(indexString);
                if (idx != index)
                    continue;
                return tp;
            } catch (NumberFormatException ex) {
                ;
            }
        }
        return null;
    }

    /**
     * Return all ports in a list of ports indexed by their MAC address
     */
    protected Map<MacAddress, TopologyPort> getPortsByMacAddress(List<TopologyPort> portList) {
        // Only port entries with a parsable, non-empty MAC are indexed. When two ports share a
        // MAC, the later one in the list overwrites the earlier.
        Map<MacAddress, TopologyPort> portsByMac = new HashMap<MacAddress, TopologyPort>();
        
        for (TopologyPort port : portList) {
            if (port.mc.isPort()) {
                String macString = port.mc.getPortParameter("PortMacAddress", false);
                if (macString.length() > 0) {
                    try {
                        MacAddress mac = new MacAddress(macString);
                        portsByMac.put(mac, port);
                    } catch (Exception ignore) {
                                            }
                }
            }
        }
        
        return portsByMac;
    }
    
    //-----------------------------------------------------------------------

    /**
     * @param device a TopologyContainer for an IP device
     * @return IP address of the container as an InetAddress
     */
    protected InetAddress getIp(Device device) {
        // A literal IP is parsed directly; any other string is resolved as a host name. Any
        // failure is printed and gives null.
        InetAddress devIp = null;
        try {
            devIp = InetAddress.getByName(device.getIpAddr());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return devIp;
    }
    
    /**
     * Return a list of all ports that belong to devices.
     * 
     * @param portList the list of ports to check
     * @return all ports belonging to devices by IP address
     */
    protected Map<InetAddress, TopologyPort> getDevicePortsByIp(List<TopologyPort> portList) {
        Map<InetAddress, TopologyPort> devicePortByIp = new HashMap<InetAddress, TopologyPort>();
        for (TopologyPort tp : portList) {
            if (tp.mc.isIpDevice()) {
                InetAddress devIp = getIp(tp.device);
                if (devIp != null && !devIp.equals(NULL_ADDRESS_V4)) {
                    devicePortByIp.put(devIp, tp);
                }
            }
        }
        return devicePortByIp;
    }
    
    //-----------------------------------------------------------------------
    
    private static InetAddress createNullAddress() {
        // A literal address needs no lookup. If it still fails, NULL_ADDRESS_V4 is null, and
        // equals(null) is false.
        try {
            return InetAddress.getByName("0.0.0.0");
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
