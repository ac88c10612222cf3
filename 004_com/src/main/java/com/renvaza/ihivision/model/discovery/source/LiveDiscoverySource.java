/*
 * Answers each discovery query from the live network: SNMP reads and reachability go through the
 * Agent, router lookups and router ARP queries go through HiVisionDeviceDiscovery, pings go
 * through the SyncPingPool, routes go through Traceroute, and local ARP data comes from RawSocket
 * and EthernetCapture. The ARP table from getArpTable is the only state kept. It is read once, on
 * the first call that succeeds, and every later call returns that same map.
 */
package com.renvaza.ihivision.model.discovery.source;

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

public class LiveDiscoverySource implements DiscoveryProvider {

	/**
	 * Null until getArpTable first succeeds, and never cleared after that, so later changes to the
	 * host's ARP entries are not seen. If the capture call throws, the field stays null and the
	 * next call tries again.
	 */
	private Map<InetAddress, MacAddress> arpCache;

	@Override
	public void close() {
	}

	@Override
	public MibTable getTable(Agent agent,
			PropertyChangeListener listener, String ...names) throws SnmpException {
		return agent.getSnmpTable(names,listener);
	}

	@Override
	public MibTable getTableByName(Agent agent, String ...names) throws SnmpException {
		return agent.getSnmpTable(names);
	}

	@Override
	public MibVariable getVariable(Agent agent, Oid oid)
			throws TimeoutPduException {
		return agent.getSnmpValWithOid(oid);
	}

	@Override
	public MibVariable getNamedVariable(Agent agent, String name, String instance)
			throws SnmpException {
		return agent.getSnmpVal(name, instance);
	}

	@Override
	public MibVariable getNextVariable(Agent agent, Oid oid)
			throws TimeoutPduException {
		return agent.getNextSnmpValWithOid(oid);
	}

	@Override
	public boolean isReachable(Agent agent, ModelContainer container) {
		// Any exception from the reachability query counts as unreachable, so callers only ever
		// get a boolean.
		try {
			return agent.getConfiguredSnmpVersionReachability(container);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void setReachable(Agent agent, ModelContainer container,
			boolean reachable) {
		agent.setConfiguredSnmpVersionReachability(container, reachable);
	}

	@Override
	public Agent discoverAgent(HiVisionDeviceDiscovery discovery,
			InetAddress address) {
		return discovery.getRouterAgent(address);
	}

	@Override
	public MacAddress resolveRouterMac(HiVisionDeviceDiscovery discovery,
			Agent agent, List<InetAddress> addresses) throws SnmpException {
		return discovery.requestMacAddressFromRouterArpCache(agent, addresses);
	}

	@Override
	public AsyncPingResult ping(SyncPingPool pool, InetAddress address,
			int retries, int delay) throws SocketException {
		return pool.ping(address, retries, delay);
	}

	@Override
	public void startPing(SyncPingPool pool, InetAddress address, int retries,
			int delay) throws SocketException {
		// Same pool call as ping, but the returned result is dropped.
		pool.ping(address, retries, delay);

	}

	@Override
	public List<InetAddress> traceroute(Traceroute traceroute,
			InetAddress address) throws Exception {
		return traceroute.traceRoute(address);
	}

	@Override
	public MacAddress getArpEntry(InetAddress address) {
		return RawSocket.lookupArpCache(address);
	}

	@Override
	public Map<InetAddress, MacAddress> getArpTable() throws EthernetException {
		// Later calls return the cached map itself, including any changes a caller has made to it.
		if(arpCache != null) {
			return arpCache;
		}
		Map<InetAddress, MacAddress> ip2macAddresses = EthernetCapture
				.getIpMacAddresses();
		// drop entries without a real MAC address
		Iterator<InetAddress> keySetIterator = ip2macAddresses.keySet()
				.iterator();
		// Removing through the iterator lets the map shrink while it is being traversed without a
		// ConcurrentModificationException.
		while (keySetIterator.hasNext()) {
			if (ip2macAddresses.get(keySetIterator.next()).isNullAddress()) {
				keySetIterator.remove();
			}
		}
		arpCache = ip2macAddresses;
		return arpCache;
	}

}
