/*
 * Prepares per-device data that the classic topology discovery needs, filling each
 * TopologyDeviceInfo in place. discoverTopology runs a fixed sequence: attach port containers to
 * their device entries, record virtual IPs from agent parameters, probe each SNMP device for a
 * forwarding table, build the MAC index, then find management ports and MAC addresses. The FDB
 * probe and the management search each run over the device list on a Parallelizer; workers write
 * only into their own TopologyDeviceInfo or into synchronized collections. After each pool
 * returns, a set abort flag becomes a TopologyAbortedException. The management search reads the
 * FDB choice stored by checkFdbs, so that order matters.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyDiscoveryPreparation extends TopologyDiscovery {

	private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryPreparation.class.getName());


	@Override
	public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
		// The progress total is three steps per device, so 4 devices give 12; checkFdbs and
		// findManagementMacAddresses each call setProgress once per device.
		setNumSteps(3 * deviceInfoList.size());
		try {
			// Fills each device's port info, which the management search later adds management
			// ports to.
			distributePorts(portList, deviceInfoList);

			// some routers have a virtual IP address added to the physical IP address
			// of the router. The SNMP agent for the device is only reachable via this virtual address
			// Ping and Traceroute returns the physical IP address
			fillInVirtualIps(deviceInfoList);

			// if VLANs are configured, some devices do not support the dot1d table
			// so we have to find out in advance, which table the device supports
			checkFdbs(deviceInfoList);

			// build deviceInfoList Index for better access during the Preparation run
			buildDeviceIndexByMacAddress(deviceInfoList);

			// find out, which devices are management stations
			// and find out to what management ports they are connected
			findManagementMacAddresses(deviceInfoList, portList);

			// dump discovered information
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("--- devices ---");
				for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
					try {
						LOGGER.fine(deviceInfo.toString());
					} catch (Exception ex) {
						// A failing toString is logged by exception class only, so the dump goes
						// on with the next device.
						LOGGER.severe(ex.getClass().getName());
					}
				}
			}
		} catch (TopologyAbortedException e) {
			// aborted
		} catch (SocketException eex) {
			// A SocketException ends preparation at the step that threw it; the later steps do not
			// run.
			LOGGER.log(Level.SEVERE, "{0}\n{1}", new Object[]{eex.getClass().getName(), ExceptionUtilities.getStackTraceString(eex)});
		}
	}

	/**
	 * For each SNMP device, stores the first forwarding table that holds data, trying dot1d, then
	 * dot1q, then ieee8021QBridge. Devices without SNMP, ones already marked unreachable, or ones
	 * where no table answers get no FDB info from here.
	 */
	private void checkFdbs(List<TopologyDeviceInfo> deviceInfoList) throws TopologyAbortedException {
		Parallelizer.Runnable checker = new Parallelizer.Runnable() {

			@Override
			public void run(Object o) {
				// After an abort, each remaining device returns at once; the abort is turned into
				// an exception after the pool finishes.
				if (isAborted()) {
					return;
				}
				TopologyDeviceInfo deviceInfo = (TopologyDeviceInfo) o;
				Device device = deviceInfo.device;
				setProgress("${TOPOLOGY_PREPARATION_CHECKING_FDB_MIB}: ", device);
				if (device.getPsm() != null && device.getPsm().getSupportsSnmp()) {
					LOGGER.log(Level.FINE, "Checking FDB access for device {0}", device.getDescriptionString());
					final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
					// Devices already marked unreachable with their configured SNMP version are
					// skipped without sending a request.
					if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
						LOGGER.finer("   is not alive");
						return;
					}
					try {
						LOGGER.fine("   checking dot1d");
						{
							// check if the device supports the dot1d table and
							// if yes, if it contains data
							// we assume, that no contained data means, that the device is not able to
							// create a complete topology info
							MibVariable mibVar = TopologyIO.instance().getDataSource().getNextSnmpValWithOid(agent, TopologyFdbInfo.Fdb.dot1d.oidPrefix);
							String res = mibVar.getValue();
							if (res.length() > 0 && mibVar.getOid().beginsWith(TopologyFdbInfo.Fdb.dot1d.oidPrefix)) {
								LOGGER.log(Level.FINE, "      dot1d ok, first entry = {0}/{1}", new Object[]{mibVar.getOid(), res});
								deviceInfo.setFdbInfo(new TopologyFdbInfo(TopologyFdbInfo.Fdb.dot1d, null));
								return;
							}
						}
						LOGGER.fine("   checking dot1q");
						{
							// check if the device supports the dot1q Formatted FDB table
							List<Oid> fdbIds = queryFdbIds(agent, "dot1q", 1);
							if (fdbIds.size() > 0) {
								LOGGER.log(Level.FINE, "      dot1q ok, ids = {0}", fdbIds.size());
								deviceInfo.setFdbInfo(new TopologyFdbInfo(TopologyFdbInfo.Fdb.dot1q, fdbIds));
								return;
							}
						}
						LOGGER.fine("   checking ieee8021QBridge");
						{
							// check if the device supports the IEEE 802.1Q Bridges Formatted FDB table
							List<Oid> fdbIds = queryFdbIds(agent, "ieee8021QBridge", 2);
							if (fdbIds.size() > 0) {
								LOGGER.log(Level.FINE, "      ieee8021QBridge ok, ids = {0}", fdbIds.size());
								deviceInfo.setFdbInfo(new TopologyFdbInfo(TopologyFdbInfo.Fdb.ieee8021QBridge, fdbIds));
								return;
							}
						}
					} catch (TimeoutPduException ex) {
						// A timeout marks the agent unreachable with its configured SNMP version
						// for this device, and no FDB info is set.
						agent.setConfiguredSnmpVersionReachability(device.getDevice(),false);
					} catch (SnmpException ex) {
						ex.printStackTrace();
					}
				}
			}
		};
		// The abort check below runs only after execute returns.
		Parallelizer executor = new Parallelizer(getMaxParallelTasks());
		executor.execute(deviceInfoList, checker);
		if (isAborted()) {
			throw new TopologyAbortedException();
		}
	}

	/**
	 * Gives each port container to its device's port info; a device left with no ports gets its
	 * IP-device container as its single port instead. If several IP-device entries name the same
	 * device, the last one in portList is used.
	 */
	private void distributePorts(List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
		Map<Device, TopologyDeviceInfo> devInfos = new HashMap<Device, TopologyDeviceInfo>();
		Map<Device, TopologyPort> topologyPortForDevice = new HashMap<Device, TopologyPort>();

		for (TopologyDeviceInfo devInfo : deviceInfoList) {
			devInfos.put(devInfo.device, devInfo);
		}

		for (TopologyPort port : portList) {
			if (port.mc.isPort()) {
				TopologyDeviceInfo devInfo = devInfos.get(port.device);
				devInfo.getPortInfo().addPort(port);
			} else if (port.mc.isIpDevice()) {
				topologyPortForDevice.put(port.device, port);
			}
		}

		for (Device device : devInfos.keySet()) {
			TopologyDeviceInfo devInfo = devInfos.get(device);
			if (devInfo.getPortInfo().hasNoPorts()) {
				TopologyPort devicePort = topologyPortForDevice.get(device);
				if (devicePort != null) {
					devInfo.getPortInfo().addPort(devicePort);
				}
			}
		}
	}

	/**
	 * Reads the table named by mibPrefix plus FdbDynamicCount and keeps
	 * getOidFromStart(indexLength) of each row's first OID as an FDB id. An empty table gives an
	 * empty list, which makes checkFdbs try the next table.
	 */
	private List<Oid> queryFdbIds(final Agent agent, String mibPrefix, int indexLength) throws SnmpException {
		List<Oid> fdbIds = new ArrayList<Oid>();
		MibTable idTable = TopologyIO.instance().getDataSource().getSnmpTable(agent, mibPrefix + "FdbDynamicCount");
		for (MibVariableList list : idTable.getMibVarLists()) {
			Oid id = list.getOid(0).getOidFromStart(indexLength);
			fdbIds.add(id);
		}
		return fdbIds;
	}

	/**
	 * Per device, finds which of its ports lead to the management station and which MAC address
	 * the station sees for it. The station's own interface MACs are the default set to look for;
	 * when traceroute shows a router in front of the device, that router's interface MACs are used
	 * instead. Routers whose MACs cannot be used are gathered and reported once each as warnings
	 * after all devices finish.
	 */
	private void findManagementMacAddresses(List<TopologyDeviceInfo> deviceInfoList, List<TopologyPort> portList) throws TopologyAbortedException {

		// Shared by all workers, hence synchronized; macAddressesByIp caches each router's MAC
		// list and routerAgentByIp the agent found for that router.
		final List<MacAddress> managementStationMacAddresses = Collections.synchronizedList(new ArrayList<MacAddress>());
		final Map<InetAddress, List<MacAddress>> macAddressesByIp = Collections.synchronizedMap(new HashMap<InetAddress, List<MacAddress>>());
		final Map<InetAddress, Agent> routerAgentByIp = Collections.synchronizedMap(new HashMap<InetAddress, Agent>());

		final Map<InetAddress, MacAddress> myInterfaces = Collections.synchronizedMap(new HashMap<InetAddress, MacAddress>());
		final List<InetAddress> myIps = Collections.synchronizedList(new ArrayList<InetAddress>());
		try {
			myInterfaces.putAll(getOwnInterfaces());
			managementStationMacAddresses.clear();
			// Several local IPs can share one interface MAC, so duplicates are skipped.
			for (MacAddress m : myInterfaces.values()) {
				if (!managementStationMacAddresses.contains(m)) {
					managementStationMacAddresses.add(m);
				}
			}
			for (InetAddress ip : myInterfaces.keySet()) {
				if (!myIps.contains(ip)) {
					myIps.add(ip);
				}
			}
		} catch (SocketException ex) {
			// Without local interface data the step ends with no management info set and no abort
			// check.
			ex.printStackTrace();
			return;
		}

		final
		SyncPingPool spp = getPingPool();
		// Without a ping pool the whole step is skipped.
		if (spp == null) {
			return;
		}

		final Traceroute traceroute = new Traceroute();
		// A set, so a router is warned about once even when many devices sit behind it.
		final Set<String> problematicRouters = Collections.synchronizedSet(new HashSet<String>());
		Parallelizer.Runnable requester = new Parallelizer.Runnable() {

			@Override
			public void run(Object o) {
				if (isAborted()) {
					return;
				}
				try {
					TopologyDeviceInfo deviceInfo = (TopologyDeviceInfo) o;
					Device device = deviceInfo.device;
					LOGGER.log(Level.FINE, "Checking {0}", device.getDescriptionString());
					setProgress("${TOPOLOGY_FDB_DETECTING_MGMT_PORTS}: ", device);
					InetAddress deviceIp = null;
					MacAddress deviceMac = null;
					InetAddress routerIp = null;
					try {
						deviceIp = InetAddress.getByName(device.getIpAddr());
					} catch (UnknownHostException ex) {
						// IP address from the device is not valid
						ex.printStackTrace();
						return;
					}

					// A device owning one of the local IPs is the management station itself.
					if (myIps.contains(deviceIp)) {
						deviceInfo.setManagementStation(true);
					}
					List<MacAddress> managementMacAddresses = managementStationMacAddresses;
					{
						// get all hops to the device
						try {
							// Any failure in this block is swallowed, leaving the station MACs as
							// the set to look for.
							List<InetAddress> hops = TopologyIO.instance().getDataSource().traceRoute(traceroute, deviceIp);
							LOGGER.log(Level.FINE, "   hops = {0}", hops.size() - 1);
							if (hops != null && hops.size() > 0) {
								InetAddress routerIpFromTraceroute = hops.get(hops.size() - 1);
								// the router can have a virtual IP address but traceroute returns
								// the physical one
								LOGGER.log(Level.FINER, "   checking if {0} is a virtual IP", routerIpFromTraceroute.getHostAddress());
								// Traceroute reports the physical address, so a virtual router IP
								// is mapped back to the device that owns it.
								routerIp = translateToPhysicalIp(deviceInfoList, routerIpFromTraceroute);
								if (routerIp != null) {
									LOGGER.log(Level.FINE, "   {0} maps to physical IP {1}", new Object[]{routerIpFromTraceroute.getHostAddress(), routerIp.getHostAddress()});
									// we have a problem, if the *last* hop to device is a router
									LOGGER.log(Level.FINE, "   is behind router {0}", routerIp);
									// An empty list, from no router agent or no readable
									// ifPhysAddress values, marks the router as problematic.
									managementMacAddresses = queryMacAddressesAndAgent(routerIp, macAddressesByIp, routerAgentByIp);
									if (managementMacAddresses.isEmpty()) {
										problematicRouters.add(routerIp.getHostAddress());
									}
								}
							}
						} catch (Exception eex) {
							// Traceroute failed
						}
					}

					if (device.getPsm() != null && device.getPsm().getSupportsSnmp()) {
						LOGGER.fine("   supports SNMP");
						final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
						if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
							return;
						}
						// Set by checkFdbs; null when no forwarding table answered, which skips
						// the FDB read.
						final TopologyFdbInfo topologyFdbInfo = deviceInfo.getFdbInfo();
						try {
							Map<TopologyPort, MacAddress> mgmtPorts = new HashMap<TopologyPort, MacAddress>();
							if (managementMacAddresses.size() > 0) {
								if (LOGGER.isLoggable(Level.FINE)) {
									LOGGER.fine("   mgmt MAC addresses:");
									for (MacAddress mmac : managementMacAddresses) {
										LOGGER.log(Level.FINE, "      MAC:{0}", mmac);
									}
								}
								if (topologyFdbInfo != null) {
									LOGGER.fine("   reading FDB");
									// The FDB is read first; the ARP-cache lookup runs only if it
									// finds no management port.
									mgmtPorts.putAll(queryManagementPortsForSwitch(device, agent, topologyFdbInfo, managementMacAddresses, portList));
								}
								if (mgmtPorts.isEmpty()) {
									LOGGER.fine("   reading ARP-Cache");
									mgmtPorts.putAll(queryManagementPortsForRouter(device, agent, managementMacAddresses, portList));
								}
								if (!mgmtPorts.isEmpty()) {
									LOGGER.log(Level.FINE, "   found management port: {0}", mgmtPorts.size());
									int addedMacs = 0;
									for (TopologyPort mgmtPort : mgmtPorts.keySet()) {
										MacAddress mgmtMac = mgmtPorts.get(mgmtPort);
										// Ports whose MAC maps to a known device are preferred:
										// with P1 mapping to a station and P2 to no device, only
										// P1 is added.
										Device mgmtDevice = findDeviceForMacAddress(mgmtMac);
										// only admit real MAC addresses, because virtual ports have null MAC addresses
										if (mgmtDevice != null) {
											LOGGER.log(Level.FINE, "      port: {0} mgmt-station: {1}", new Object[]{
										mgmtPort, mgmtDevice == null ? "null" : mgmtDevice.getDescriptionString()});
											deviceInfo.getPortInfo().addManagementPort(mgmtPort, mgmtDevice);
											addedMacs++;
										}
									}
									// Only when no MAC mapped to a device are all found ports
									// added, each with a null station.
									if (addedMacs == 0) {
										// no real MAC found - also add virtual port
										for (TopologyPort mgmtPort : mgmtPorts.keySet()) {
											MacAddress mgmtMac = mgmtPorts.get(mgmtPort);
											Device mgmtDevice = findDeviceForMacAddress(mgmtMac);
											LOGGER.log(Level.FINE, "      port: {0} mgmt-station: {1}", new Object[]{
										mgmtPort, mgmtDevice == null ? "null" : mgmtDevice.getDescriptionString()});
											deviceInfo.getPortInfo().addManagementPort(mgmtPort, mgmtDevice);
										}
									}
								}
							}
							// Also reached when there were no management MACs to look for.
							if (mgmtPorts.isEmpty()) {
								LOGGER.fine("   no mgmt-ports found, sending simple SNMP request");
								// send simple SNMP request, so that we have the device MAC address in the ARP cache
								TopologyIO.instance().getDataSource().getSnmpTable(agent, "sysObjectID");
							}
						} catch (SnmpException te) {
							// Any SNMP error marks the device unreachable and skips the MAC lookup
							// below, so no management MAC is set.
							agent.setConfiguredSnmpVersionReachability(device.getDevice(),false);
							return;
						}
					} else {
						LOGGER.fine("   no SNMP, sending Ping");
						// target does not support SNMP, send ping to get device Mac in the ARP cache
						AsyncPingResult res = null;
						try {
							res = TopologyIO.instance().getDataSource().ping(spp, deviceIp, 1000, 1);
							deviceMac = res.getMacAddress();
						} catch (SocketException ex) {
							ex.printStackTrace();
						}
					}
					LOGGER.log(Level.FINE, "   device MAC address = {0}", deviceMac);
					// SNMP devices always arrive here with deviceMac still null, so they always
					// take these fallback lookups.
					if (deviceMac == null || deviceMac.isNullAddress()) {
						List<InetAddress> deviceIps = getAllIpAddressesForDevice(device);
						// no MAC found, ask the router or look in local ARP cache
						if (routerIp != null) {
							LOGGER.log(Level.FINE, "   querying router {0}", routerIp);
							// ask router of target device for the MAC address of the device
							final Agent routerAgent = routerAgentByIp.get(routerIp);
							try {
								deviceMac = TopologyIO.instance().getDataSource().requestMacAddressFromRouterArpCache(HiVisionModel.instance().getDeviceDiscovery(), routerAgent, deviceIps);
							} catch (SnmpException ex) {
								// ignore
							}
							if (deviceMac == null || deviceMac.isNullAddress()) {
								problematicRouters.add(routerIp.getHostAddress());
							}
						} else {
							// no router, look in local ARP cache for device MAC address
							LOGGER.fine("   checking local ARP cache");
							// Tries the device's IPs in order until one yields a non-null MAC.
							for (InetAddress ip : deviceIps) {
								if (deviceMac == null || deviceMac.isNullAddress()) {
									deviceMac = TopologyIO.instance().getDataSource().lookupArpCache(ip);
								}
							}
							if (deviceMac == null || deviceMac.isNullAddress()) {
								LOGGER.fine("   checking local interfaces");
								// Last fallback, matching only when the device IP is one of this
								// host's own interfaces.
								MacAddress localMac = myInterfaces.get(deviceIp);
								if (localMac != null) {
									deviceMac = localMac;
								}
							}
						}
					}
					if (deviceMac != null && !deviceMac.isNullAddress()) {
						LOGGER.log(Level.FINE, "   mac address {0}", deviceMac);
						deviceInfo.setManagementMacAddress(deviceMac);
					}
				} catch (TopologyAbortedException ex) {
					// aborted
				}
			}
		};
		Parallelizer executor = new Parallelizer(getMaxParallelTasks());
		executor.execute(deviceInfoList, requester);
		// Runs after all workers finish, so each problematic router gets one warning.
		for (String ip : problematicRouters) {
			// we have Problems resolving the device Mac-address through routers
			addMessage(ip, RemoteMessageSeverity.RMS_WARNING, "${ROUTER_MAC_ADDRESS_PROBLEM}");
			LOGGER.log(Level.INFO, "   MAC address resolution failed for router {0}", ip);
		}
		if (isAborted()) {
			throw new TopologyAbortedException();
		}
	}

	private InetAddress translateToPhysicalIp(List<TopologyDeviceInfo> deviceInfoList, InetAddress routerIp) {
		for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
			if (deviceInfo.hasVirtualIp(routerIp)) {
				try {
					return InetAddress.getByName(deviceInfo.device.getIpAddr());
				} catch (UnknownHostException ex) {
					ex.printStackTrace();
				}
			}
		}
		return routerIp;
	}

	/**
	 * Collects the distinct resolvable IPs from the device's IP/MAC list in list order; entries
	 * that fail to resolve are skipped.
	 */
	private List<InetAddress> getAllIpAddressesForDevice(Device device) {
		List<InetAddress> deviceIps = new ArrayList<InetAddress>();
		LOGGER.log(Level.FINE, "   IP-Addresses for device {0}", device.getDescriptionString());
		for (IpMacAddr ipMac : device.getIpMacAddrList()) {
			try {
				InetAddress ip = InetAddress.getByName(ipMac.getIpAddr());
				if (!deviceIps.contains(ip)) {
					LOGGER.log(Level.FINE, "      {0}", ip.getHostAddress());
					deviceIps.add(ip);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return deviceIps;
	}

	/**
	 * Returns a router's interface MACs, querying SNMP only on the first call per router IP; later
	 * calls use the cache, including an empty list stored when no agent or no data was found.
	 * Null, duplicate and unparsable MACs are dropped.
	 */
	private List<MacAddress> queryMacAddressesAndAgent(InetAddress routerIp, Map<InetAddress, List<MacAddress>> macAddressesByIp, Map<InetAddress, Agent> routerAgentByIp) {
		List<MacAddress> macAddresses = macAddressesByIp.get(routerIp);
		if (macAddresses == null) {
			LOGGER.log(Level.FINE, "    mac addresses of router {0}", routerIp);
			macAddresses = new ArrayList<MacAddress>();
			final Agent agent = TopologyIO.instance().getDataSource().getRouterAgent(HiVisionModel.instance().getDeviceDiscovery(), routerIp);
			if (agent != null) {
				routerAgentByIp.put(routerIp, agent);
				try {
					MibTable macs = TopologyIO.instance().getDataSource().getSnmpTable(agent, "ifPhysAddress");
					for (MibVariableList list : macs.getMibVarLists()) {
						String macString = list.getValue(0);
						try {
							MacAddress mac = new MacAddress(macString);
							if (!mac.isNullAddress() && !macAddresses.contains(mac)) {
								LOGGER.log(Level.FINE, "       {0}", mac);
								macAddresses.add(mac);
							}
						} catch (Exception ex) {
							// ignore values that are no valid MAC address
						}
					}
				} catch (SnmpException ex) {
					LOGGER.fine("       SNMP error");
				}
			}
			macAddressesByIp.put(routerIp, macAddresses);
		}
		return macAddresses;
	}

	@Override
	protected String getDescription() {
		return "${TOPOLOGY_DISCOVERY_PREPARATION}";
	}

	@Override
	protected String getDiscoveryMethodName() {
		// Unlike getDescription, not wrapped in a placeholder, so it is used as is.
		return "Preparation"; // no translation
	}

	/**
	 * Splits each device's Agent;VirtualIpAddresses parameter with StringList and records every
	 * resolvable entry as a virtual IP. A bad entry is skipped; a failure reading the parameter
	 * skips that device.
	 */
	private void fillInVirtualIps(List<TopologyDeviceInfo> deviceInfoList) {
		for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
			try {
				final Device device = deviceInfo.device;
				ModelContainer mc = device.getDevice();
				String virtualIps = mc.getPortParameter("Agent;VirtualIpAddresses", false);
				StringList virtualIpList = new StringList(virtualIps);
				Iterator<String> it = virtualIpList.iterator();
				while (it.hasNext()) {
					try {
						InetAddress ip = InetAddress.getByName(it.next());
						deviceInfo.addVirtualIp(ip);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
