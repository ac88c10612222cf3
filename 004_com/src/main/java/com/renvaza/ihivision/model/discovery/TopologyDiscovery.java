package com.renvaza.ihivision.model.discovery;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

/**
 * This interface must be implemented by middle- or low-layer drivers of the library functionality
 * used in {@link AutoTopology}.
 *
 */
public interface TopologyDiscovery {

    /**
     * cleanup and shutdown
     */
    void close();

    /**
     * Snmp Walks on all given branches of the Agent and stores the received OIDs and their values.
     * Informs a PropertyChangeListener with every single response from a responding agent, expects the caller
     * to store or process every result provided.
     * @param agent the responding Agent
     * @param listener PropertyChangeListener if the caller wants feedback from every received response.
     * @param oids the branches, which should be walked, has to be at least one OID
     * @return an MibTable with all receive OID-Value-Pairs
     * @throws SnmpException if an Error occurs
     */
    MibTable walkMibTableWithListener(Agent agent, PropertyChangeListener listener, String... oids  )
            throws SnmpException;
    
    /**
     *         Snmp Walks on all given branches of the Agent and stores the received OIDs and their values.
     *         Doesn't inform any Listener, just returns a MibTable with the received OIDs and Values
     *         @param agent  the responding Agent
     *         @param oids   the branches, which should be walked, has to be at least one OID
     *         @return       an MibTable with all receive OID-Value-Pairs
     * @throws SnmpException if an Error occurs
     *       
     */
    MibTable walkMibTable(Agent agent, String... oids  ) throws SnmpException;

    /**
     * @param agent an agent to check the reachability for
     * @return true, if agent is reachable, false otherwise
     */
    public boolean isReachable(Agent agent, ModelContainer container);
    
    /**
     * Stores/Updates the current reachability-status of an Agent
     *
     * @param agent to update/store
     */
    void updateReachability(Agent agent, ModelContainer container, boolean reachable);

    /**
     * Looks up the MAC of a router reached through the given agent. The dumping implementation
     * records the agent's ip and transport domain, every entry of routerIps and the returned MAC.
     * It writes no record at all when the agent is null, and otherwise iterates routerIps, so the
     * list must not be null then. A null MAC is recorded as the text null.
     */
    MacAddress discoverRouterMac(HiVisionDeviceDiscovery discovery, Agent agent, List<InetAddress> routerIps) throws SnmpException;
    
    /**
     * Pings an InetAddress and returns the AsyncPingResult
     *
     * @param count Number of packets used to determine if the host is alive or not
     * @param timeout Maximum time to wait for a packet to be received
     * @param sp SyncPingPool-object stores and handles all ping-objects
     * @param address the address to ping
     * @return status of the ping (alive state, ip, mac address)
     * @throws SocketException
     */
    AsyncPingResult pingHost(SyncPingPool sp, InetAddress address, int timeout, int count) throws SocketException;
        
    /**
     * Pings the given address through the given SyncPingPool; the results are available through it.
     *
     * @param sp
     * @param address
     * @param timeout
     * @param count
     * @throws SocketException
     */
    void pingHosts(SyncPingPool sp, InetAddress address, int timeout, int count) throws SocketException;
        
    /**
     * determine ISO/OSI layer 3 route from client to host
     *
     * @param hop IP to query
     * @return List of intermediate IPs
     * @throws Exception
     */
    List<InetAddress> traceRoute(Traceroute tr, InetAddress hop) throws Exception;

    /**
     * determine MAC address for given IP from current ARP table
     *
     * @param ip IP address to query
     * @return MAC
     */
    public MacAddress getArpEntry(InetAddress ip);

    /**
     * Creates a Map with all entries in ARP-table
     * @return Map with all IP/MAC pairs of the ARP-table
     */
    public Map<InetAddress, MacAddress> getArpTable()throws EthernetException ;
    
    /**
     * analyze network interfaces to determine subnets
     *
     * @return InetAddress, Subnet (Mask) pairs
     */
    public Map<InetAddress, Subnet> getSubnets();

    /**
     * Runs an AutoTopology Action on the given device
     *
     * @param cmd    the action command
     * @param device the device to run the action on
     * @return the return values of the action
     */
    public ActionRetValsBaseMgmt runAutoTopologyAction(ActionParamsAutoTopologyMgmt.Command cmd, Device device);

}
