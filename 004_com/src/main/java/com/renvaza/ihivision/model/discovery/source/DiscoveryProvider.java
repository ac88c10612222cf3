/*
 * Declares the network operations that discovery code runs through one swappable source: SNMP
 * table and variable reads against an Agent, reachability state, router discovery and router MAC
 * resolution, ICMP ping and traceroute, and ARP lookups. DiscoveryHolder picks the implementation
 * once, so callers get live results, live results that are also written to an XML file, or results
 * replayed from such a file, without changing their own code.
 */
package com.renvaza.ihivision.model.discovery.source;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

/**
 * Interface that describes methods of a discovery source. {@link LiveDiscoverySource} is
 * our regular implementation, the others are specializations for capturing (
 * {@link XmlDumpDiscovery}), and replaying ({@link ReplayDiscovery}).
 */
public interface DiscoveryProvider {

    /**
     * Releases what the implementation holds; the recording implementation finishes and closes its
     * XML file here, so it belongs after the last query.
     */
    public void close();

    /**
     * tableNames is varargs; the recording implementation stores every given name with the table
     * it gets back.
     */
    public MibTable getTable(final Agent agent, PropertyChangeListener pcl, final String... tableNames) throws SnmpException;

    public MibTable getTableByName(final Agent agent, final String... tableNames) throws SnmpException;

    public MibVariable getVariable(final Agent agent, final Oid oid) throws TimeoutPduException;

    public MibVariable getNamedVariable(final Agent agent, String name, String instance) throws SnmpException;

    /**
     * The returned variable carries the OID that actually follows the given one, which can differ
     * from the argument; the recorder keeps both.
     */
    public MibVariable getNextVariable(final Agent agent, final Oid oid) throws TimeoutPduException;

    public boolean isReachable(final Agent agent, ModelContainer topo);

    /**
     * Passed through by the recording implementation without writing an entry.
     */
    public void setReachable(final Agent agent, ModelContainer topo, boolean isReachable);

    public Agent discoverAgent(HiVisionDeviceDiscovery disc, InetAddress ip);

    public MacAddress resolveRouterMac(HiVisionDeviceDiscovery disc, Agent router, List<InetAddress> route) throws SnmpException;

    public AsyncPingResult ping(SyncPingPool pingPool, InetAddress address, int ttl, int timeout) throws SocketException;

    /**
     * Returns no result, so the recorder has nothing to store for it; only ping() results are
     * recorded.
     */
    public void startPing(SyncPingPool pingPool, InetAddress address, int ttl, int timeout) throws SocketException;

    public List<InetAddress> traceroute(Traceroute trace, InetAddress ip) throws Exception;

    public MacAddress getArpEntry(InetAddress addr);

    /**
     * The recorder writes only the first table it gets, as the list of local interfaces.
     */
    public Map<InetAddress, MacAddress> getArpTable() throws EthernetException;

}
