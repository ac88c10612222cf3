/*
 * Supplies topology discovery with live network data by forwarding each request to the given SNMP
 * agent, device discovery, ping pool, traceroute or raw socket. Its only state is a map of the
 * host's own interfaces, built on the first successful request and then reused.
 */
package com.renvaza.ihivision.model.topology.classic.io;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.RawSocket;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultTopologyDataSource implements TopologyDataSource {
	/**
	 * Host's own IP-to-MAC map without null-address entries; it stays null until getOwnInterfaces
	 * first succeeds.
	 */
	private Map<InetAddress, MacAddress> ownInterfaces;

	public MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl,
			String... mibNames) throws SnmpException {
		return agent.getSnmpTable(mibNames, pcl);
	}

	public MibTable getSnmpTable(Agent agent, String... mibNames)
			throws SnmpException {
		return agent.getSnmpTable(mibNames);
	}

	public MibVariable getSnmpValWithOid(Agent agent, Oid oid)
			throws TimeoutPduException {
		return agent.getSnmpValWithOid(oid);
	}

	public MibVariable getSnmpVal(Agent agent, String mibVarName, String instance)
			throws SnmpException {
		return agent.getSnmpVal(mibVarName, instance);
	}

	public MibVariable getNextSnmpValWithOid(Agent agent, Oid oid)
			throws TimeoutPduException {
		return agent.getNextSnmpValWithOid(oid);
	}

	/**
	 * Any exception from the agent counts as unreachable, so callers get false instead of an
	 * error.
	 */
	public boolean getConfiguredSnmpVersionReachability(Agent agent,
			ModelContainer device) {
		boolean b;
		try {
			b = agent.getConfiguredSnmpVersionReachability(device);
		} catch (Exception e) {
			return false;
		}
		return b;
	}

	public void setConfiguredSnmpVersionReachability(Agent agent,
			ModelContainer device, boolean state) {
		agent.setConfiguredSnmpVersionReachability(device, state);
	}

	public Agent getRouterAgent(HiVisionDeviceDiscovery deviceDiscovery,
			InetAddress router) {
		return deviceDiscovery.getRouterAgent(router);
	}

	public MacAddress requestMacAddressFromRouterArpCache(
			HiVisionDeviceDiscovery deviceDiscovery, Agent routerAgent,
			List<InetAddress> deviceIps) throws SnmpException {
		return deviceDiscovery.requestMacAddressFromRouterArpCache(
				routerAgent, deviceIps);
	}

	public AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout,
			int tries) throws SocketException {
		return spp.ping(ip, timeout, tries);
	}

	/**
	 * Sends the same ping as ping but discards the result.
	 */
	public void keepAlive(SyncPingPool spp, InetAddress ip, int timeout,
			int tries) throws SocketException {
		spp.ping(ip, timeout, tries);
	}

	public List<InetAddress> traceRoute(Traceroute traceroute,
			InetAddress deviceIp) throws Exception {
		return traceroute.traceRoute(deviceIp);
	}

	/**
	 * No-op, so the cached interface map survives from one read to the next.
	 */
	public void finished() {
	}

	public MacAddress lookupArpCache(InetAddress ip) {
		return RawSocket.lookupArpCache(ip);
	}

	public Map<InetAddress, MacAddress> getOwnInterfaces()
			throws EthernetException {
		// Built once and reused afterwards; if EthernetCapture throws, nothing is cached and the
		// next call tries again.
		if (ownInterfaces == null) {
			Map<InetAddress, MacAddress> ownIfs = EthernetCapture
					.getIpMacAddresses();

			Iterator<InetAddress> it = ownIfs.keySet().iterator();
			while (it.hasNext()) {
				InetAddress ip = it.next();
				MacAddress mac = ownIfs.get(ip);

				// Interfaces whose MAC is the null address are dropped; removing through the
				// key-set iterator removes the whole entry from the map that gets cached.
				if (mac.isNullAddress()) {
					it.remove();
				}
			}
			ownInterfaces = ownIfs;
		}
		return ownInterfaces;
	}
}
