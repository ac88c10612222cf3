/*
 * Declares every network query topology discovery makes: SNMP table reads, SNMP version
 * reachability, router and local ARP lookups, ping, keep-alive, traceroute, own interfaces and
 * subnets, and device actions. Because all of them go through this one type, TopologyDataDumper in
 * this package can override each method and record its answer.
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

public interface TopologyDataSource {

	/**
	 * Ends a data session; in TopologyDataDumper it writes the closing XML tag and closes the dump
	 * file.
	 */
	void finished();

	MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl, String... mibNames) throws SnmpException;

	/**
	 * Same request as the overload above without a progress listener; the dumper records both
	 * alike.
	 */
	MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException;

	boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device);

	/**
	 * Counterpart of the getter above; the dumper passes it on without recording anything.
	 */
	void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device, boolean state);

	MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery, Agent routerAgent, List<InetAddress> deviceIps) throws SnmpException;

	AsyncPingResult ping(SyncPingPool syncPingPool, InetAddress ip, int timeout, int tries) throws SocketException;

	/**
	 * Unlike ping, returns no result, so there is nothing for the dumper to write.
	 */
	void keepAlive(SyncPingPool syncPingPool, InetAddress ip, int timeout, int tries) throws SocketException;

	List<InetAddress> traceRoute(Traceroute traceRoute, InetAddress ip) throws Exception;

	MacAddress lookupArpCache(InetAddress ip);

	/**
	 * Maps each local IP address to its MAC address; the dumper records this map only on its first
	 * call.
	 */
	Map<InetAddress, MacAddress> getOwnInterfaces() throws SocketException;

	Map<InetAddress, Subnet> getOwnSubnets();

	ActionRetValsBaseMgmt runAction(ActionParamsAutoTopologyMgmt.Command command, Device device);
}
