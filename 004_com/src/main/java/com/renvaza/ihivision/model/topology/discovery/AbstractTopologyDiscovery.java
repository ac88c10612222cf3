package com.renvaza.ihivision.model.topology.discovery;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.topology.auto.support.MessageListener;
import com.renvaza.ihivision.model.topology.auto.support.MessageReporter;
import com.renvaza.ihivision.model.topology.auto.support.NeighbourReader;
import com.renvaza.ihivision.model.topology.auto.support.ProgressListener2;
import com.renvaza.ihivision.model.topology.auto.support.ProgressReporter;
import com.renvaza.ihivision.model.topology.auto.support.TableReader;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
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

/** Basis for creating different auto topology scans. */
public abstract class AbstractTopologyDiscovery implements MessageReporter,ProgressReporter {
    private static final Logger LOG = LogHelper.getMyLogger();
    private static final int MAX_PARALLEL_TASKS = 10;

    // =================================================================================================================
    // Initialization

    private Flag cancelFlag;
    private ProgressListener2 progressMonitor;
    private MessageListener messageHandler;
    private Set<Link2> connections;
    private double progressStep;
    private int progressCount;

    /**
     * Executes the topology autodiscovery and adds new connections.
     * @param topology model to be filled by the autodiscovery
     */
    public void discover(GuiContainerImpl designContainer,
            NetworkTopology topology) {
        String feature = getAutoTopologyKey();
        String prefix = "AUTOTOPOLOGY_";
        // The first 13 characters are dropped whatever they hold, so "AUTOTOPOLOGY_LLDP_IP"
        // becomes "lldp_ip". A key no longer than 13 characters is kept whole.
        if (feature.length() > prefix.length()) {
            feature = feature.substring(prefix.length());
        }
        feature = feature.toLowerCase();
        // Only the exact value "false" disables a method, e.g.
        // -Dihv.topology.method.fdb_terminals=false. Any other value, or no property, runs it.
        if ("false".equals(System.getProperty("ihv.topology.method."+feature))) {
            LOG.log(Level.INFO, "{0} discovery disabled", feature);
        } else {
            if (!topology.isEmpty()) {
                doDiscover(designContainer, topology);
            }
        }
    }

    protected abstract void doDiscover(GuiContainerImpl designContainer,
            NetworkTopology topology);

    /**
     * Returns the device-specific name of the discovery method.
     * @return name of the discovery method
     */
    public abstract String getDisplayName();

    // =================================================================================================================
    // Globally convenient methods

    /**
     * @return Key of autotopology property (e.g. AUTOTOPOLOGY_LLDP_IP)
     */
    protected abstract String getAutoTopologyKey();

    /**
     * @return helper object to query tables from remote devices
     */
    public TableReader createTableReader() {
        // The reader gets the flag set at this moment, so setCancelFlag must run before readers
        // are created for cancellation to reach them.
        return new TableReader(this, this, cancelFlag);
    }

    /**
     * @return helper object to query neighbour tables from remote devices
     */
    public NeighbourReader createNeighbourReader() {
        // Same rule as createTableReader: the flag is taken when the reader is created.
        return new NeighbourReader(this, this, cancelFlag);
    }

    /**
     * @return maximum number of tasks to be run in parallel
     */
    public int getMaxParallelTasks() {
        String maxTaskStr = System.getProperty("ihv.topology.maxParallelTasks");
        int maxTasks = MAX_PARALLEL_TASKS;
        if (maxTaskStr != null && !maxTaskStr.equals("")) {
            try {
                // Any integer is accepted, including zero or negative values. Unset, empty or
                // non-numeric input yields 10.
                maxTasks = Integer.valueOf(maxTaskStr);
            } catch (NumberFormatException ex) {
            }
        }
        return maxTasks;
    }

    // =================================================================================================================
    // Message reporting

    @Override
    public void reportMessage(Device device, RemoteMessageSeverity severity, String message, String args) {
        // Requires setMessageHandler first; the device is labelled by its short description.
        messageHandler.message(device.getDescriptionString(false), severity, message, args);
    }

    /**
     * Reports message to the user with given severity and message.
     * @param device affected device
     * @param severity severity of the message
     * @param message message to report
     */
    public void reportMessage(Device device, RemoteMessageSeverity severity, String message) {
        // The discovery key goes into the message slot and the given text into args.
        reportMessage(device, severity, getAutoTopologyKey(), message);
    }

    // =================================================================================================================
    // Progress reporting

    /**
     * Starts a new progress report.
     * @param maxTasks number of tasks to be reported as progress
     */
    protected void startProgress(int maxTasks) {
        // With 4 tasks each step is 25 percent; zero tasks gives an infinite step.
        progressStep = 100.0 / maxTasks;
        progressCount = 0;
    }

    @Override
    public void updateProgress(String title, String deviceName, boolean step, String text) {
        if (deviceName != null) {
            title += " "+deviceName;
        }
        if (text != null) {
            title += " "+text;
        }
        // The percentage uses the count before this call's increment. With 4 devices the reports
        // show 0, 25, 50 and 75, never 100.
        progressMonitor.progress(0, "", (int)(progressCount*progressStep), title);
        if (step) {
            progressCount++;
        }
    }

    @Override
    public void updateProgress(String title, Device device) {
        updateProgress(title, device.getDescriptionString(false), true, null);
    }

    // =================================================================================================================
    // Listener handling

    /**
     * Sets abort flag for auto discovery.
     * @param cancelFlag flag signalling end of discovery
     */
    public void setCancelFlag(Flag cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    /**
     * Sets message handler.
     * @param messageHandler new handler for messages
     */
    public void setMessageHandler(MessageListener messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Sets progress monitor.
     * @param progressMonitor new progress monitor
     */
    public void setProgressMonitor(ProgressListener2 progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    /**
     * Requires setCancelFlag to have been called first.
     */
    protected boolean isCancelled() {
        return cancelFlag.flag;
    }

    // =================================================================================================================
    // Connection list handling

    /**
     * Adds connection to the connection list. The link list is checked for an equal existing link.
     * If found, only the higher trust value is kept.
     * @param link new device link between source and target port
     */
    protected synchronized void addConnection(Link2 link) {
        // Duplicates are decided by Link2.equals alone, whatever their trust values.
        for (Link2 existing : connections) {
            if (link.equals(existing)) {
                if (link.getTrust() > existing.getTrust()) {
                    // Removal must come before add, since a Set keeps the element already present
                    // when an equal one is added. Removing while iterating works only because the
                    // method returns straight after.
                    connections.remove(existing);
                    connections.add(link);
                }
                return;
            }
        }
        connections.add(link);
    }

    /**
     * @return list of link connections automatically discovered
     */
    protected Iterator<Link2> connectionIterator() {
        return connections.iterator();
    }

    /**
     * Sets new list of link connections.
     * Please be careful using this, the previous list will be replaced completely.
     * @param connections set of link connections to be used as new link list
     */
    public void setConnections(Set<Link2> connections) {
        // The given set itself is stored and later modified by addConnection. Until this is
        // called, addConnection and connectionIterator have no set to work on.
        this.connections = connections;
    }

    // =================================================================================================================
    // Helper methods

    /**
     * Returns map of all ip addresses currently belonging to the device where iHIVISION is currently running.
     * @return map from Inet address to MAC address.
     * @throws com.renvaza.network.ethernet.EthernetException on communication problems with local ethernet API
     */
    protected Map<InetAddress,MacAddress> getLocalAddressMap() throws EthernetException {
        return TopologyDiscoveryProvider.getInstance().getDiscovery().getLocalAddresses();
    }

    /**
     * Returns port in given list for given device and index parameter name.
     * @param device device to look in for the port
     * @param ports ports to search for the right device and index value
     * @param indexParam name of the topology index parameter
     * @param indexValue index value to look for in specified list of ports
     * @return right port for given device and index name
     */
    protected Endpoint findPortByParameter(Device device,
            List<Endpoint> ports,
            String indexParam,
            int indexValue) {
        // Devices are compared by identity, and the first port in list order with a matching
        // numeric parameter wins. A missing or non-numeric value makes parseInt throw and that
        // port is skipped. Returns null if none matches.
        for (Endpoint port : ports) {if (port.device == device) {
            String paramValue = port.container.getPortParameter(indexParam, false);
            try {
                if (Integer.parseInt(paramValue) == indexValue) {
                    return port;
                }
            } catch (NumberFormatException ex) {
            }
        }}
        return null;
    }

    /**
     * Prepares indexed list of ports by creating a search map from mac addresses to endpoints. All existing ports
     * are added to the map if they have a valid mac address.
     * @param allPorts list of all ports to be indexed
     * @return map of available ports with their mac addresses
     */
    protected Map<MacAddress,Endpoint> indexPortsByMac(List<Endpoint> allPorts) {
        Map<MacAddress,Endpoint> result = new HashMap<>();
        for (Endpoint port : allPorts) {
            if (port.container.isPort()) {
                String macAddrStr = port.container.getPortParameter("PortMacAddress", false);
                if (macAddrStr.length() > 0) {
                    try {
                        MacAddress macAddress = new MacAddress(macAddrStr);
                        // A MAC seen on several ports keeps the last one; unparsable values are
                        // ignored.
                        result.put(macAddress, port);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return result;
    }

    protected InetAddress resolveAddress(Device device) {
        try {
            // Any failure yields null, which callers must check.
            return InetAddress.getByName(device.getIpAddr());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Prepares indexed list of ports by creating a search map from ip addresses to endpoints. All IP devices
     * with a resolvable address other than the wildcard address are added to the map.
     * @param allPorts list of all ports to be indexed
     * @return map of available IP devices with their addresses
     */
    protected Map<InetAddress,Endpoint> indexPortsByIp(List<Endpoint> allPorts) {
        Map<InetAddress, Endpoint> result = new HashMap<>();
        for (Endpoint port : allPorts) {
            if (port.container.isIpDevice()) {
                InetAddress inetAddress = resolveAddress(port.device);
                if (inetAddress != null && !inetAddress.equals(ANY_ADDRESS)) {
                    result.put(inetAddress, port);
                }
            }
        }
        return result;
    }

    /**
     * A literal address is parsed without a name lookup. If this were null, the wildcard test in
     * indexPortsByIp would exclude nothing.
     */
    protected static final InetAddress ANY_ADDRESS = resolveWildcardAddress();

    private static InetAddress resolveWildcardAddress() {
        try {
            return InetAddress.getByName("0.0.0.0");
        } catch (UnknownHostException ex) {
            return null;
        }
    }
}
