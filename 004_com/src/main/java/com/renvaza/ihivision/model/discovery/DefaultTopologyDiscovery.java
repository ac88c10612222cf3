/*
 * Gives topology discovery its network and device access by passing each request to a
 * collaborator: an SNMP agent, a ping pool, a traceroute handle, the raw socket ARP lookup, or the
 * model's action handler. Two methods do work of their own. getArpTable builds the captured
 * IP-to-MAC table once and keeps it, dropping null MAC entries. getSubnets reads the host's
 * interface addresses into subnets.
 */
package com.renvaza.ihivision.model.discovery;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.RawSocket;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultTopologyDiscovery implements TopologyDiscovery {
	
	/**
	 * Filled on the first getArpTable call and returned by every later call; only that method
	 * assigns it, and close leaves it as it is.
	 */
	private Map<InetAddress, MacAddress> ipMacCache;
	
	@Override
	public MibTable walkMibTableWithListener(Agent agent, PropertyChangeListener listener, String...oids) throws SnmpException {
		return agent.getSnmpTable(oids, listener);
	}

	@Override
	public MibTable walkMibTable(Agent agent, String...oids) throws SnmpException {
		return agent.getSnmpTable(oids);
	}

	@Override
	public boolean isReachable(Agent agent, ModelContainer hiVisionDevice) {
		return agent.getConfiguredSnmpVersionReachability(hiVisionDevice);
	}

	@Override
	public void updateReachability(Agent agent, ModelContainer hiVisionDevice, boolean reachability) {
		agent.setConfiguredSnmpVersionReachability(hiVisionDevice, reachability);
	}

	@Override
	public MacAddress discoverRouterMac(HiVisionDeviceDiscovery hid, Agent agent, List<InetAddress> ips) throws SnmpException {
		return hid.requestMacAddressFromRouterArpCache(agent, ips);
	}

	@Override
	public AsyncPingResult pingHost(SyncPingPool pingPool, InetAddress ip, int timeout, int sendInterval) throws SocketException {
		return pingPool.ping(ip, timeout, sendInterval);
	}

	@Override
	public void pingHosts(SyncPingPool pingPool, InetAddress targetIp, int timelimit, int sendInterval) throws SocketException {
		// Makes the same ping call as pingHost, but the result is not returned.
		pingPool.ping(targetIp, timelimit, sendInterval);
	}

	@Override
	public List<InetAddress> traceRoute(Traceroute tracerouteHandle, InetAddress targetIp) throws Exception {
		return tracerouteHandle.traceRoute(targetIp);
	}

	@Override
	public MacAddress getArpEntry(InetAddress ip) {
		return RawSocket.lookupArpCache(ip);
	}
	
	@Override
	public Map<InetAddress, MacAddress> getArpTable() throws EthernetException {
		// The capture runs only while the cache is empty, so ARP changes after the first call are
		// not seen.
		if (ipMacCache == null) {
			Map<InetAddress, MacAddress> addresses = EthernetCapture.getIpMacAddresses();
						
			Iterator<InetAddress> iter = addresses.keySet().iterator();
			// Entries are removed through the iterator; removing them through the map while
			// walking its key set would throw ConcurrentModificationException.
			while (iter.hasNext()) {
				MacAddress mac = addresses.get(iter.next());
				// Entries with a null MAC address are dropped, so callers only see IPs with a
				// resolved hardware address.
				if (mac.isNullAddress()) {
					iter.remove();
				}
			}
			
			// The map itself is cached and handed out, so a change a caller makes to it shows up
			// in later calls.
			ipMacCache = addresses;
		}
		return ipMacCache;
	}
	
	@Override
	public Map<InetAddress, Subnet> getSubnets() {
		Map<InetAddress, Subnet> subnets = new HashMap<InetAddress, Subnet>();
		
		InetAddress allZeroes = null;
		try {
			allZeroes = InetAddress.getByName("0.0.0.0");
		} catch (UnknownHostException e) {
		}

		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface netIf = interfaces.nextElement();
				if (netIf.isLoopback()) {
					continue;
				}
				
				// An interface can carry several addresses, IPv4 and IPv6 alike, and each one gets
				// its own entry keyed by that address.
				for (InterfaceAddress addr : netIf.getInterfaceAddresses()) {
					InetAddress address = addr.getAddress();
					
					// ignore 0.0.0.0
					if (allZeroes.equals(address)) {
						continue;
					}
					
					Subnet subnet = new Subnet(address, addr.getNetworkPrefixLength()); 
					subnets.put(address, subnet);
				}
			}
		} catch (SocketException e) {
			// If enumeration fails, the subnets gathered so far are still returned.
			e.printStackTrace();
		}

		return subnets;
	}

	@Override
	public void close() {
	}

	@Override
	public ActionRetValsBaseMgmt runAutoTopologyAction(ActionParamsAutoTopologyMgmt.Command command, Device dev) {
		// The auto-topology command is always sent over SNMP.
		ActionParamsAutoTopologyMgmt args = new ActionParamsAutoTopologyMgmt(ActionProtocolMgmt.SNMP);
		args.setCommand(command);
		
		// The action runs against the device's own PSM, and the handler's return value is passed
		// back unchanged.
		ActionRetValsBaseMgmt ret = HiVisionModel.instance().getActionHandler().runAction(dev, dev.getPsm(), args);
		
		return ret;
	}

}
