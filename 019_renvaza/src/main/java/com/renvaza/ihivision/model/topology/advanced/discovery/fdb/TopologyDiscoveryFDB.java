package com.renvaza.ihivision.model.topology.advanced.discovery.fdb;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.advanced.TopologyAbortedException;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscovery;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyARPTableReader;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyFDBCache;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Determine the topology from the Forwarding Data Base and the ARP tables.
 * The forwarding data base is the table, where a device remembers the incoming
 * mac addresses and ip addresses and the corresponding outgoing ports on the device.
*/
public class TopologyDiscoveryFDB extends TopologyDiscovery {

	private static final Logger LOGGER = LogHelper.getMyLogger();


	/**
	 * Creates this instance.
	 */
	public TopologyDiscoveryFDB() {
	}


	/**
	 * Get the text description of this instance.
	 * @return the text description.
	 */
	@Override
	public String getDescription() {
		return "${TOPOLOGY_DISCOVERY_FDB}";
	}



	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscovery#getDiscoveryMethodName()
	 */
	@Override
	protected String getDiscoveryMethodName() {
		return "AUTOTOPOLOGY_FDB";
	}

	/**
	 * Trust level of connections found in the forwarding data bases.
	 */
	private static final int FDB_CONNECTION_TRUST_LEVEL_LOW = 1;




	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.model.topology.advanced.discovery.TopologyDiscovery#discoverTopology(com.renvaza.ihivision.model.GuiContainerImpl, com.renvaza.ihivision.model.topology.advanced.data.Topology)
	 */
	@Override
	protected void discoverTopology(final GuiContainerImpl rootNode, final Topology topology) {
		// The progress total is two steps per device. For example, 5 devices give 10 steps.
		setNumSteps(2 * topology.getDeviceInfoList().size());

		// A TopologyAbortedException anywhere below ends discovery without an error. Connections
		// already passed to addConnection are kept.
		try {
			final Map<InetAddress, Subnet> localSubnets =
				TopologyIO.instance().getDataSource().getOwnSubnets();
			final Map<Subnet, TopologySubnetInfo> subnetInfos = new HashMap<Subnet, TopologySubnetInfo>();

			// get general data about all subnets
			for (final Subnet s : topology.getSubnets()) {
				// A subnet is local only if it equals one of the data source's own subnets. Local
				// subnets take the management station's MAC from its own ports; all others are
				// resolved by traceroute.
				final boolean isLocal = localSubnets.values().contains(s);
				// This must run for every subnet before the loops below, because
				// subnetInfos.get(s) there expects an entry for each subnet.
				prepareSubnet(s, subnetInfos, isLocal, topology);
			}

			final TopologyFDBCache fdbCache = getFdbCache();
			final Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> fdbs =
				fdbCache.getFDBs(topology, getDiscoveryMethodName());

			final TopologyARPTableReader arpTableReader = getArpTableReader();
			Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> macTables =
				arpTableReader.readMacDBs(topology, null);

			// Both location passes below use the merged tables, not the raw FDBs.
			macTables = mergeTables(macTables, fdbs);


			// find the ports for the management station mac addresses
			for (final Subnet s : topology.getSubnets()) {
				LOGGER.log(Level.FINE, "locating management ports in subnet {0}", s);
				final TopologySubnetInfo subnetInfo = subnetInfos.get(s);

				if (!subnetInfo.isManagementUnknown()) {
					// This pass must finish before locatePorts, which reads the management port
					// stored here for each device.
					locateManagementPort(s, subnetInfo, macTables);
				}
			}



			// find the location of IP devices from the macDBs
			for (final Subnet s : topology.getSubnets()) {
				// The list is new for each subnet, so loop removal and tree analysis only ever see
				// one subnet's connections.
				List<TopologyConnectionInfo> connections = new ArrayList<TopologyConnectionInfo>();
				LOGGER.log(Level.FINE, "locating ports in subnet {0}", s);
				final TopologySubnetInfo subnetInfo = subnetInfos.get(s);

				locatePorts(subnetInfo, macTables, topology, connections);

				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "Connections in subnet {0}:", s);

					for (final TopologyConnectionInfo connection : connections) {
						LOGGER.log(Level.FINER, "   {0}", connection);
					}
				}

				// remove loops
				connections = TopologyLoopRemover.removeLoops(connections, topology.getDeviceInfoList());


				// remove trees that point away from the management station
				connections = TopologyOutboundTreeAnalyzer.findOutboundConnections(connections, subnetInfo);

				// save the connections accordingly to the subnet
				for (final TopologyConnectionInfo connection : connections) {
					// The subnet is set before addConnection so the stored connection carries it.
					connection.setSubnet(s);
					addConnection(connection);
				}
			}
		} catch (TopologyAbortedException e) {
		}
	}



	/**
	 * Locate the ports of the devices in the subnet described by {@code subnetInfo}.
	 * Uses the macDBs to determine the ports.
	 * @param subnetInfo the TopologySubnetInfo instance.
	 * @param fdbs all macDBs of the topology.
	 * @param topology the topology.
	 * @param connections a list that accumulates all connections in the topology.
	 */
	private void locatePorts(
		final TopologySubnetInfo subnetInfo,
		final Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> fdbs,
		final Topology topology,
		final List<TopologyConnectionInfo> connections)
	{
		// map each TopologyPort to its TopologyDeviceInfo.PortInfo
		final Map<TopologyPort, TopologyDeviceInfo.PortInfo> portInfosByPort =
			new HashMap<TopologyPort, TopologyDeviceInfo.PortInfo>();

		// This indexes every port of every device in the topology. Entries whose port is null are
		// left out, so the index never has a null key.
		for (final TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
			for (final TopologyDeviceInfo.PortInfo portInfo : deviceInfo.getPortInfos()) {
				if (portInfo.port != null) {
					portInfosByPort.put(portInfo.port, portInfo);
				}
			}
		}

		// start, once for each device
		for (final TopologyDeviceInfo mgmtDeviceInfo : subnetInfo.getDeviceInfoKeys()) {
			// If a device never got a management port, this is null. The index has no null key, so
			// the lookup below gives null and the device is skipped.
			final TopologyPort mgmtPort = subnetInfo.getDeviceInfo(mgmtDeviceInfo).getManagementPort();
			LOGGER.log(Level.FINE, "   Checking {0}", mgmtPort);

			final TopologyDeviceInfo.PortInfo mgmtPortInfo = portInfosByPort.get(mgmtPort);

			// the port may not be in our subnet (management port on interface in foreign subnet)
			if (mgmtPortInfo == null) {
				continue;
			}

			final MacAddress mgmtPortMac = subnetInfo.getDeviceInfo(mgmtDeviceInfo).managementMacAddress;
			if (mgmtPortMac == null) {
				LOGGER.log(Level.FINEST, "      has no mac address");
				continue;
			}

			LOGGER.log(Level.FINE, "      locating {0}", mgmtPortMac);

			// Every other device whose table has learned the management MAC yields one low-trust
			// connection. A MAC learned by several devices gives several connections, which loop
			// removal later thins out.
			for (final TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
				LOGGER.log(Level.FINER, "         querying the FDB of device {0}",
						deviceInfo.device.getDescriptionString());

				// the management port should not be learned at the own device
				if (deviceInfo == mgmtDeviceInfo) {
					LOGGER.log(Level.FINEST, "         is the same device");
					continue;
				}

				final Map<MacAddress, TopologyPort> fdb = fdbs.get(deviceInfo);

				if (fdb != null) {
					final TopologyPort port = fdb.get(mgmtPortMac);
					if (port != null) {
						LOGGER.log(Level.FINER, "            learned at {0}", port);

						final TopologyConnectionInfo connection =
							new TopologyConnectionInfo(port, mgmtPort, getDiscoveryMethodName(), FDB_CONNECTION_TRUST_LEVEL_LOW);

						connections.add(connection);
						LOGGER.log(Level.FINE, "               adding connection {0}", connection);
					}
				}
			}
		}
	}


	/**
	 * Merge the arp tables with the fdb tables.
	 * The fdb tables overwrite the arp tables in each case.
	 * The precedence is only changed, if the arp tables points from
	 * ports from non-ip-devices to ip-devices.
	 *
	 * @param arpTables the arp tables.
	 * @param fdbs the fdb tables.
	 * @return the merged tables.
	 */
	private Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> mergeTables(
		final Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> arpTables,
		final Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> fdbs)
	{
		final Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> macDB =
			new HashMap<TopologyDeviceInfo, Map<MacAddress, TopologyPort>>();
		// Devices that have only an ARP table are carried over unchanged.
		macDB.putAll(arpTables);

		for (final TopologyDeviceInfo di : fdbs.keySet()) {
			final Map<MacAddress, TopologyPort> fdb = fdbs.get(di);
			// This is a copy, so the input FDB map is never altered. By default an FDB entry wins
			// over the ARP entry for the same MAC.
			final Map<MacAddress, TopologyPort> newTable = new HashMap<MacAddress, TopologyPort>(fdb);
			final Map<MacAddress, TopologyPort> arps = macDB.get(di);

			if (arps != null) {
				for (final MacAddress mac : arps.keySet()) {
					final TopologyPort portFoundByFdb = fdb.get(mac);
					final TopologyPort portFoundByArp = arps.get(mac);

					// entry only in arp table
					if (portFoundByFdb == null) {
						newTable.put(mac, portFoundByArp);
					} else { // entry in both tables

						// if the fdb table points to a mc instead of a port,
						// use the arp table because it seems to be better
						//
						if (!portFoundByFdb.mc.isPort() && portFoundByArp.mc.isPort()) {
							newTable.put(mac, portFoundByArp);
						}
					}
				}
			}

			// The merged table replaces this device's ARP table in the result.
			macDB.put(di, newTable);
		}

		return macDB;
	}

	/**
	 * Locate the management port in the given subnet, by looking
	 * for the management mac address in the given macDBs.
	 * Put the results in the subnetInfo.
	 *
	 * @param s the subnet.
	 * @param subnetInfo the subnetInfo.
	 * @param macDBs all macDBs.
	 */
	private void locateManagementPort(
		final Subnet s,
		final TopologySubnetInfo subnetInfo,
		final Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> macDBs)
	{
		final MacAddress mgmtStationMacAddress = subnetInfo.mgmtStationMac;

		LOGGER.log(Level.FINE, "   trying to locate {0}", mgmtStationMacAddress);

		for (final TopologyDeviceInfo deviceInfo : macDBs.keySet()) {
			LOGGER.log(Level.FINER, "   checking device {0}", deviceInfo.device.getDescriptionString());

			// the management station may be at the same device
			if (deviceInfo.hasMacAddress(mgmtStationMacAddress)) {
				LOGGER.log(Level.FINER, "      device has management station mac address");
				continue;
			}

			final Map<MacAddress, TopologyPort> macDB = macDBs.get(deviceInfo);
			// Fallback order: the port where the MAC was learned, then the device's interface in
			// this subnet, then its default port.
			TopologyPort port = macDB.get(mgmtStationMacAddress);

			if (port == null) {
				LOGGER.log(Level.FINER, "      device cannot locate management station mac address");
				final TopologyDeviceInfo.PortInfo mgmtPortInfo = deviceInfo.getPortInfoForSubnet(s);

				if (mgmtPortInfo != null && mgmtPortInfo.port != null) {
					LOGGER.log(Level.FINER, "         using interface for subnet");
					port = mgmtPortInfo.port;
				} else {
					LOGGER.log(Level.FINER, "         using default port");
					port = deviceInfo.getDefaultPort();
				}
			}

			if (port != null) {
				LOGGER.log(Level.FINE, "   management port for device {0}", deviceInfo.device.getDescriptionString());
				LOGGER.log(Level.FINE, "      {0}", port);
				// Any earlier value for this device in this subnet is overwritten.
				subnetInfo.getDeviceInfo(deviceInfo).setManagementPort(port);
			} else {
				LOGGER.log(Level.FINER, "      management port for device {0} unknown",
					deviceInfo.device.getDescriptionString());
			}
		}
	}


	/**
	 * Prepare a subnet then iterating over all subnets in the topology.
	 * Create a TopologySubnetInfo instance in the given map of subnetInfos if there
	 * is none. Put it into the subnetInfos map.
	 *
	 * @param subnet the subnet.
	 * @param subnetInfos the subnet infos.
	 * @param isLocal true, if this subnet is local to the management station.
	 * @param topology the topology.
	 */
	private void prepareSubnet(
		final Subnet subnet,
		final Map<Subnet, TopologySubnetInfo> subnetInfos,
		final boolean isLocal,
		final Topology topology)
	{
		LOGGER.log(Level.FINE, "analyzing subnet {0}", subnet);

		if (isLocal) {
			LOGGER.fine("   is local");
		}

		// An existing info for the subnet is reused rather than replaced.
		TopologySubnetInfo subnetInfo = subnetInfos.get(subnet);

		if (subnetInfo == null) {
			LOGGER.finest("   creating new subnet info");
			subnetInfo = new TopologySubnetInfo();
			subnetInfos.put(subnet, subnetInfo);
		}


		// find the mac address that communicates with the management station
		if (isLocal) {
			findLocalManagementStationMacForSubnet(
				subnetInfo, topology.getManagementStation(), subnet);
		} else {
			findRemoteManagementStationMacForSubnet(subnetInfo, topology, subnet);
		}

		LOGGER.log(Level.FINE, "   management station in subnet represented by: {0}", subnetInfo);


		//
		// construct a map of the ports and management mac addresses
		//
		for (final TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
			// Ports of every device are added, not just those with an interface in this subnet.
			subnetInfo.getDeviceInfo(deviceInfo).addPorts(deviceInfo.getPortInfos());

			for (final TopologyDeviceInfo.PortInfo lpi : deviceInfo.getPortInfos()) {
				// If a device has several interfaces in the subnet that have a MAC, the last one
				// wins.
				if (lpi.ip != null && subnet.contains(lpi.ip) && lpi.mac != null) {
					LOGGER.log(Level.FINE, "   device {0} uses mac address {1}",
						new Object[] { deviceInfo.device.getDescriptionString(), lpi.mac });
					subnetInfo.getDeviceInfo(deviceInfo).managementMacAddress = lpi.mac;
				}
			}
		}
	}


	/**
	 * Find a mac address in the subnet that represents the management station
	 * in the subnet. Write the result into the subnetInfo.
	 *
	 * @param subnetInfo the subnet info.
	 * @param managementStation the management station.
	 * @param subnet the subnet.
	 */
	private void findLocalManagementStationMacForSubnet(
		final TopologySubnetInfo subnetInfo,
		final TopologyDeviceInfo managementStation,
		final Subnet subnet)
	{
		LOGGER.log(Level.FINE, "   searching local management station mac address for subnet {0}", subnet);



		// The info is left unchanged, so a new info keeps a null station MAC.
		if (managementStation == null) {
			LOGGER.fine("      management station is not on the map");
			return;
		}

		// The first station port in the subnet that has a MAC wins. Ports in the subnet without a
		// MAC are passed over and the search goes on.
		for (final TopologyDeviceInfo.PortInfo mgmtPortInfo : managementStation.getPortInfos()) {
			if (mgmtPortInfo.ip != null && subnet.contains(mgmtPortInfo.ip)) {
				LOGGER.log(Level.FINER, "      local port {0} matches subnet", mgmtPortInfo);

				if (mgmtPortInfo.mac != null) {
					subnetInfo.mgmtStationMac = mgmtPortInfo.mac;
					subnetInfo.mgmtStationPort = mgmtPortInfo.port;
					// If the MAC is not tied to a port, the station's default port stands in.
					if (subnetInfo.mgmtStationPort == null) {
						subnetInfo.mgmtStationPort = managementStation.getDefaultPort();
					}
					return;
				}
			}
		}

		LOGGER.fine("      nothing found");
	}


	/**
	 * Searches by traceroute the mac address of the entry port for the
	 * management station.
	 * @param subnetInfo write the result here
	 * @param topology the topology, used to check for consistency of the found remote mac address.
	 * @param subnet the subnet in question.
	 */
	private void findRemoteManagementStationMacForSubnet(
		final TopologySubnetInfo subnetInfo,
		final Topology topology,
		final Subnet subnet)
	{
		LOGGER.log(Level.FINE, "   searching remote management station mac address for subnet {0}", subnet);

		for (final TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
			LOGGER.log(Level.FINER, "      checking device {0}", deviceInfo.getDefaultPort());

			for (final TopologyDeviceInfo.PortInfo portInfo : deviceInfo.getPortInfos()) {
				LOGGER.log(Level.FINEST, "         checking port {0}", portInfo);

				// Each port in the subnet is tried in turn until one traceroute returns hops.
				if (portInfo.ip != null && subnet.contains(portInfo.ip)) {
					// this is in the correct subnet, try this one
					try {
						final List<InetAddress> hops =
							TopologyIO.instance().getDataSource().traceRoute(new Traceroute(), portInfo.ip);

						if (LOGGER.isLoggable(Level.FINER)) {
							LOGGER.log(Level.FINER, "         traceroute to {0}", portInfo.ip);

							if (hops == null) {
								LOGGER.finest("            no reachable");
							} else {
								for (final InetAddress ip : hops) {
									LOGGER.log(Level.FINER, "            {0}", ip.getHostAddress());
								}
							}
						}

						if (hops == null || hops.isEmpty()) {
							// try another interface, this one seems to be unreachable or in the local subnet
							LOGGER.log(Level.FINER, "         traceroute not possible or ip in local subnet");
							continue;
						}


						// we have hops, take the last one and find a mac address for this
						final InetAddress lastHop = hops.get(hops.size() - 1);

						if (lastHop == null) {
							LOGGER.log(Level.FINER, "         last hop not available");
							continue;
						}

						// got something on the last hop
						LOGGER.log(Level.FINER, "         last hop: {0}", lastHop.getHostAddress());

						for (final TopologyDeviceInfo di : topology.getDeviceInfoList()) {
							// The first device owning the last hop decides. If it has no interface
							// in this subnet, nothing is written.
							if (di.hasIpAddress(lastHop)) {
								final TopologyDeviceInfo.PortInfo pi = di.getPortInfoForSubnet(subnet);

								if (pi != null) {
									subnetInfo.mgmtStationMac = pi.mac;
									subnetInfo.mgmtStationPort = pi.port;

									if (subnetInfo.mgmtStationPort == null) {
										LOGGER.log(Level.FINER, "               mac address is not associated with a port, using device");
										subnetInfo.mgmtStationPort = di.getDefaultPort();
									}

									LOGGER.log(Level.FINER, "            found port {0}", pi);
								}

								break;
							}
						}

						// The search ends after the first traceroute with a non-null last hop,
						// even if no device matched it. Later ports are never tried.
						return;
					} catch (final Exception ex) {
						// A failed traceroute moves on to the next port in the subnet.
						ex.printStackTrace();
						LOGGER.log(Level.FINER, "         traceroute failed");
					}
				}
			}
		}
	}
}
