/*
 * Defines the network access that topology discovery code calls on. It covers SNMP reads of tables
 * or single variables by MIB name or OID, including get-next, and a per-agent SNMP reachability
 * flag that is read and written per ModelContainer. It also covers ICMP probing through a
 * SyncPingPool or Traceroute, and resolving addresses to MAC addresses through a router's ARP
 * cache, the local ARP cache or the host's own interfaces. Failures surface as the declared
 * checked exceptions, such as SnmpException, TimeoutPduException and SocketException, so callers
 * must handle them.
 */
package com.renvaza.ihivision.model.topology.classic.io;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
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

public interface TopologyDataSource {
    void finished();

    /**
     * The two getSnmpTable overloads differ only in the extra PropertyChangeListener; both take
     * the MIB names as varargs.
     */
    MibTable getSnmpTable(final Agent agent, final PropertyChangeListener pcl, final String... mibibNames) throws SnmpException;

    MibTable getSnmpTable(final Agent agent, final String... mibNames) throws SnmpException;

    MibVariable getSnmpValWithOid(Agent agent, final Oid oid) throws TimeoutPduException;

    MibVariable getSnmpVal(Agent agent, final String mibName, final String instance) throws SnmpException;

    MibVariable getNextSnmpValWithOid(Agent agent, final Oid oid) throws TimeoutPduException;

    boolean getConfiguredSnmpVersionReachability(Agent model, final ModelContainer mdlHolder);

    /**
     * Counterpart of getConfiguredSnmpVersionReachability; both are keyed by the agent and the
     * ModelContainer.
     */
    void setConfiguredSnmpVersionReachability(Agent model, final ModelContainer mdlHolder, final boolean isReachable);

    Agent getRouterAgent(final HiVisionDeviceDiscovery model, final InetAddress ipAddress);

    MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery model, final Agent routerAgent, final List<InetAddress> hops) throws SnmpException;

    AsyncPingResult ping(final SyncPingPool pingPool, final InetAddress ipAddress, final int timeout, final int ttl) throws SocketException;

    void keepAlive(final SyncPingPool pingPool, final InetAddress ipAddress, final int timeout, final int ttl) throws SocketException;

    List<InetAddress> traceRoute(final Traceroute traceRoute, final InetAddress ipAddress) throws Exception;

    MacAddress lookupArpCache(final InetAddress inetAddress);

    Map<InetAddress, MacAddress> getOwnInterfaces() throws SocketException;

}
