/*
 * Declares the queries the topology code needs from outside the model: SNMP tables, SNMP-version
 * reachability, pings, keep-alives, traceroutes, ARP lookups, own interfaces and subnets, and
 * management actions, plus an end-of-run hook. TopologyDataDumper implements it by extending
 * DefaultTopologyDataSource and records each answer as XML while returning it unchanged.
 */
package com.renvaza.ihivision.model.topology.advanced.io;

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
 * Delegate interface used by the topology algorithms to retrieve all data which cannot be retrieved
 * otherwise from the model.
 */
public interface TopologyDataSource {

    /**
     * End-of-run hook. In TopologyDataDumper it writes the closing dump tag and closes the file,
     * so no recording can follow it.
     */
    void finished();

    /**
     * The overloads differ only in the PropertyChangeListener. The dumper passes it through to the
     * superclass and records mib names, agent and table the same way for both.
     */
    MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl,
                          String... mibName) throws SnmpException;

    MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException;

    boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device);

    /**
     * Setting reachability is not recorded by the dumper; only the getter's result is written.
     */
    void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device, boolean state);

    MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery,
                                                   Agent routerAgent,
                                                   List<InetAddress> deviceIps) throws SnmpException;

    AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException;

    void keepAlive(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException;

    List<InetAddress> traceRoute(Traceroute traceroute, InetAddress deviceIp) throws Exception;

    MacAddress lookupArpCache(InetAddress ip);

    /**
     * In TopologyDataDumper the result of this method and of getOwnSubnets is written only on the
     * first call per instance.
     */
    Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException;

    Map<InetAddress, Subnet> getOwnSubnets();

    ActionRetValsBaseMgmt runAction(ActionParamsAutoTopologyMgmt.Command command, Device device);

}
