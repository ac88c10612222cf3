/*
 * Finds links between devices by reading each SNMP-capable device's LLDP remote table and matching
 * every row to known ports. preparePorts first builds three lookups from the port list: ports and
 * devices by the identifiers a neighbour reports (chassis id, or chassis and port id), ports and
 * devices by local identifiers (device plus LLDP port index, or the device alone), and devices by
 * their MAC addresses. discoverTopology then walks the devices in order, checking for abort before
 * each one and advancing progress after it, and calls readLldpNeighbours, which resolves each row
 * through those maps. A match through the identifier maps adds the link in both directions, and a
 * match found only through a MAC-format chassis id adds it in one direction. Every link gets trust
 * level 3.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyDiscoveryLLDP extends TopologyDiscovery {

	private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryLLDP.class.getName());

	/**
	 * Trust level stamped on every connection this discovery creates.
	 */
	private static final int CONNECTION_TRUST_LEVEL = 3;

	@Override
	public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
		// Keys are mixed: RemotePortID objects for ports and plain chassis-id strings for whole
		// devices. Likewise portByLocalId holds LocalPortID keys for ports and Device keys for
		// devices, which is why both maps are typed by Object.
		Map<Object, TopologyPort> portByRemoteId = new HashMap<>();
		Map<Object, TopologyPort> portByLocalId = new HashMap<>();
		Map<MacAddress, TopologyPort> portByMacAddress = new HashMap<>();
		preparePorts(rootNode, portList, portByRemoteId, portByLocalId, portByMacAddress);

		// transform List<TopologyDeviceInfo> into Map<Device,TopologyDeviceInfo>
		Map<Device, TopologyDeviceInfo> deviceInfoByDevice = new HashMap<>();
		for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
			deviceInfoByDevice.put(deviceInfo.device, deviceInfo);
		}

		// With no devices the method returns before setNumSteps, so no progress steps are
		// announced.
		if (deviceInfoList.isEmpty()) {
			return;
		}
		setNumSteps(deviceInfoList.size());


		for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
			if (isAborted()) {
				return;
			}
			// Devices without a PSM or without SNMP support are skipped, but they still advance
			// the progress below.
			if (deviceInfo.device.getPsm() != null && deviceInfo.device.getPsm().getSupportsSnmp()) {
				int entries = readLldpNeighbours(deviceInfo, portByRemoteId, portByLocalId, deviceInfoByDevice, portByMacAddress);
				// Zero means the table was read and had no rows; -1 (unreachable, timeout or
				// error) produces no message here.
				if (entries == 0) {
					addMessage(deviceInfo.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO, "NO_LLDP_INFO");
				}
			}
			setProgress("${TOPOLOGY_READING_DEVICE}: ", deviceInfo.device);
		}
	}

	@Override
	protected String getDescription() {
		return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
	}

	@Override
	protected String getDiscoveryMethodName() {
		return "LLDP";
	}

	/**
	 * Returns the number of lldpRemTable rows read, including rows skipped for a bad index, or -1
	 * if the device is unreachable, times out or throws.
	 */
	protected int readLldpNeighbours(TopologyDeviceInfo deviceInfo, Map<Object, TopologyPort> portByRemoteId, Map<Object, TopologyPort> portByLocalId, Map<Device, TopologyDeviceInfo> deviceInfoByDevice, Map<MacAddress, TopologyPort> portByMacAddress) {
		Device device = deviceInfo.device;
		LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
		Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
			// timeout => skip device
			LOGGER.finer("   skipping device (indicates timeout)");
			return -1;
		}

		try {
			MibTable lldp;
			try {
				// Columns are read back by position: 0 chassis id, 1 port id, 2 port id subtype, 3
				// chassis id subtype.
				lldp = TopologyIO.instance().getDataSource().getSnmpTable(agent, "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype", "lldpRemChassisIdSubtype");

			} catch (TimeoutPduException tpe) {
				// Marking the device unreachable lets later reachability checks skip it without
				// another timeout.
				TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
				LOGGER.finer("   timeout while reading lldpRemTable");
				return -1;
			}

			List<MibVariableList> mibVars = lldp.getMibVarLists();
			LOGGER.log(Level.FINER, "   lldpRemTable has {0} rows", mibVars.size());
			for (MibVariableList list : mibVars) {
				// The row index must have three parts, as in the LLDP-MIB index (time mark, local
				// port number, remote index); the middle part is taken as the local port number,
				// e.g. index 0.7.2 gives locPortNum 7.
				Oid oid = list.getOid(1);
				if (oid.getSize() != 3) {
					addMessage(device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${WRONG_INSTANTIATION_INFO} lldpRemTable");
					LOGGER.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)", new Object[]{oid, Integer.valueOf(oid.getSize())});
					continue;
				}

				int locPortNum = (int)oid.getNodeAt(oid.getSize() - 2);

				String remPortId = list.getValue(1);
				String remChassisId = list.getValue(0);
				RemotePortID remPid = new RemotePortID(remChassisId, remPortId);
				LocalPortID locPid = new LocalPortID(device, locPortNum);

				LOGGER.log(Level.FINER, "   port {0} sees {1}/{2}", new Object[]{locPortNum, remChassisId, remPortId});
				TopologyPort remotePort = portByRemoteId.get(remPid);
				if (remotePort == null) {
					// A whole-device entry is stored under the bare chassis-id string, so a device
					// without port-level LLDP data can still be matched.
					remotePort = portByRemoteId.get(remChassisId); // look only for chassis if no port was found
				}
				LOGGER.log(Level.FINER, "      remotePort = {0}", remotePort);
				TopologyPort localPort = portByLocalId.get(locPid);
				if (localPort == null) {
					// Falls back to the entry stored under the Device itself when the LLDP port
					// number is not indexed for this device.
					localPort = portByLocalId.get(device); // look only for local device if no port was found
				}
				LOGGER.log(Level.FINER, "      localPort = {0}", localPort);

				// Both directions are added so the link is recorded from each end; the inequality
				// check keeps a device or port from being linked to itself.
				if (remotePort != null && localPort != null && remotePort != localPort) {
					LOGGER.log(Level.FINE, "      adding mutual connection: {0} -- {1}", new Object[]{localPort, remotePort});
					addConnection(new TopologyConnectionInfo(localPort, remotePort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
					addConnection(new TopologyConnectionInfo(remotePort, localPort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
				}

				// if chassisId could not be mapped to a known device, check if it is the base-mac-address of some device
				if (remotePort == null && localPort != null) {
					// Chassis id subtype 4 is macAddress in the LLDP-MIB, so only then is the
					// chassis id parsed as a MAC and looked up among device MACs.
					int remChassisIdSubtype = list.getIntValue(3);
					if (remChassisIdSubtype == 4) {
						MacAddress remoteMac = new MacAddress(remChassisId);
						if (remoteMac != null && (!remoteMac.isNullAddress())) {
							remotePort = portByMacAddress.get(remoteMac);
							if (remotePort != null && remotePort != localPort) {
								LOGGER.log(Level.FINE, "      adding connection based on lldpRemChassisIdSubtype: {0} -- {1}", new Object[]{localPort, remotePort});
								// Only this direction is added, unlike the identifier match above.
								addConnection(new TopologyConnectionInfo(localPort, remotePort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
							}
						}
					}
				}
			}
			return mibVars.size();
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Builds the three lookup maps under the root node's read lock, which is released in finally
	 * even if indexing throws.
	 */
	private void preparePorts(GuiContainerImpl rootNode, List<TopologyPort> portList, Map<Object, TopologyPort> portByRemoteId, Map<Object, TopologyPort> portByLocalId, Map<MacAddress, TopologyPort> portByMacAddress) {
		Lock lock = rootNode.readLock();
		try {
			for (TopologyPort tp : portList) {
				if (tp.mc.isIpDevice()) {
					// remember ipDevices by chassisID
					String chassisId = getChassisId(tp.mc);
					// An empty chassis id leaves the device out of both identifier maps. A
					// duplicate chassis id warns unless both devices have aggregation scripts, and
					// the later device replaces the earlier entry.
					if (chassisId.length() > 0) {
						TopologyPort otherTp = portByRemoteId.get(chassisId);
						if (otherTp != null) {
							Device otherDevice = otherTp.device;
							if (!(tp.device.getPsm().getHasAggregationScript() && otherDevice.getPsm().getHasAggregationScript())) {
								addMessage(tp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING, "${CHASSIS_ID_CONFLICT}: " + otherDevice.getDescriptionString() + " (" + chassisId + ")");
							}
						}
						portByRemoteId.put(chassisId, tp);
						portByLocalId.put(tp.device, tp);
					}
					// remember ipDevices by their mac-addresses
					List<MacAddress> macAddresses = getMacAddresses(tp.mc.getDevice());
					for (MacAddress mac : macAddresses) {
						// If two devices share a MAC, the one later in portList wins.
						portByMacAddress.put(mac, tp);
					}
				} else {
					// remember ports by remote port id
					RemotePortID rpid = getRemotePortID(tp.mc);
					if (rpid != null) {
						portByRemoteId.put(rpid, tp);
					}
					try {
						// remember ports by local port id
						String lldpIndex = tp.mc.getPortParameter("PortLldpPortIndex", false);
						if (lldpIndex != null && lldpIndex.length() > 0) {
							// Parsed as a double and truncated, so "5" and "5.0" both give index
							// 5; non-numeric text is printed and the port is simply not indexed
							// locally.
							double d = Double.parseDouble(lldpIndex);
							LocalPortID lpid = new LocalPortID(tp.device, (int) d);
							portByLocalId.put(lpid, tp);
							LOGGER.log(Level.FINER, "local port: {0}", lpid);
						}
					} catch (NumberFormatException ne) {
						ne.printStackTrace();
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Collects the device's parseable, non-null MAC addresses; null strings, null addresses and
	 * strings that fail to parse are dropped.
	 */
	private List<MacAddress> getMacAddresses(Device device) {
		List<MacAddress> macAddresses = new ArrayList<>();
		List<IpMacAddr> ipMacs = device.getIpMacAddrList();
		if (ipMacs != null) {
			for (IpMacAddr ipMac : ipMacs) {
				String macString = ipMac.getMacAddr();
				if (macString == null) {
					continue;
				}
				try {
					MacAddress mac = new MacAddress(macString);
					if (!mac.isNullAddress()) {
						macAddresses.add(mac);
					}
				} catch (Exception e) {
					;
				}
			}
		}
		return macAddresses;
	}

	private String getChassisId(ModelContainer mc) {
		ModelContainer root = mc.getRootContainer();
		// Read from the root container, so every port of a device reports its device's chassis id.
		String chassisId = root.getPortParameter("Agent;LldpChassisId", false);
		return chassisId;
	}

	/**
	 * Gives a key only when both the chassis id and the port id are non-empty; otherwise the port
	 * cannot be matched by remote id.
	 */
	private RemotePortID getRemotePortID(ModelContainer mc) {
		String portId = mc.getPortParameter("PortLldpPortId", false);
		String chassisId = getChassisId(mc);
		if (chassisId.length() > 0 && portId.length() > 0) {
			RemotePortID rpid = new RemotePortID(chassisId, portId);
			return rpid;
		}
		return null;
	}


	/**
	 * Equality needs the same Device object and port number. The hash is the port number alone, so
	 * equal port numbers on different devices share a hash and only equals tells them apart.
	 */
	class LocalPortID {
		Device device;
		int portId;

		LocalPortID(Device device, int portId) {
			this.device = device;
			this.portId = portId;
		}
		@Override
		public boolean equals(Object o) {
			try {
				// Comparing with a Device key from the same map fails the cast and returns false,
				// so the two key kinds never match each other.
				LocalPortID p = (LocalPortID) o;
				return p.device == device && p.portId == portId;
			} catch (Exception e) {
				return false;
			}
		}
		@Override
		public String toString() {
			return "" + device.getDescriptionString(false) + "/" + portId;
		}
		@Override
		public int hashCode() {
			return portId;
		}
	}

	/**
	 * Equality compares chassis and port strings by content, and the hash uses only the port id.
	 * Comparing with a String chassis-id key fails the cast and returns false, and a null field
	 * also ends in the caught exception.
	 */
	class RemotePortID {
		String chassisId;
		String portId;

		RemotePortID(String chassisId, String portId) {
			this.portId = portId;
			this.chassisId = chassisId;
		}
		@Override
		public boolean equals(Object o) {
			try {
				RemotePortID p = (RemotePortID) o;
				return p.chassisId.equals(chassisId) && p.portId.equals(portId);
			} catch (Exception e) {
				return false;
			}
		}
		@Override
		public String toString() {
			return "" + chassisId + "/" + portId;
		}
		@Override
		public int hashCode() {
			return portId.hashCode();
		}
	}
}
