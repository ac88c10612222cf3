/*
 * Infers links between switches from spanning-tree state read from each reachable device, adding
 * them to the connections the TopologyDiscovery base already holds. discoverTopology first runs
 * readRstpRootBridge, which fills three maps: devices grouped by reported root bridge id,
 * per-device StpInfo, and DRS slave devices keyed by secondary-ring root id. deduceSlaveLink then
 * links each DRS slave port to the ring member whose bridge id matches that port's designated
 * bridge. deduceBlockedLinks then looks for root bridge groups open at exactly two ends and joins
 * the single blocked port on one end to the single free forwarding port on the other. Slave links
 * are added first, so they are already among connections() when ring neighbours are counted.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * New links go out only through addConnection, each tagged with getDiscoveryMethodName() and
 * RSTP_CONNECTION_TRUST_LEVEL.
 */
public class TopologyDiscoveryRSTP extends TopologyDiscovery
{
	/**
	 * Trust level given to every TopologyConnectionInfo this class creates, both DRS slave links
	 * and blocked-ring links.
	 */
	private static final int RSTP_CONNECTION_TRUST_LEVEL = 1;
	
	private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryRSTP.class.getName());
	
	/**
	 * Prefix of script result keys that carry a port's designated bridge; its length is used to
	 * cut the prefix off when parsing such a key.
	 */
	private static final String DESIGNATED_BRIDGE_KEY = "DesignatedBridge";
	
	/**
	 * Spanning-tree state of one device as returned by the GetStpData script. It is created for
	 * every reachable device before the script runs, so after a failed run its lists stay empty
	 * and bridgeId stays null.
	 */
	class StpInfo
	{
		final Device device;
		
		/**
		 * Port containers reported under keys starting with "Blocking" or "Forwarding"; filled
		 * once in readRstpRootBridge and only read afterwards.
		 */
		final List<ModelContainer> blockedPorts = new ArrayList<>();
		final List<ModelContainer> activePorts = new ArrayList<>();
		
		/**
		 * Designated bridge id per port, parsed from the tail of the key; deduceSlaveLink and
		 * findActiveUnconnectedPort compare these strings with equals.
		 */
		Map<ModelContainer, String> designatedBridgeIdByPort = new HashMap<>();
		
		/**
		 * Value of the BridgeId key; null when the script returned none, and every equals
		 * comparison against it then fails.
		 */
		String bridgeId;
		
		public StpInfo(Device device)
		{
			this.device = device;
		}
		
		/**
		 * Multi-line dump written to the FINER log after each device has been read.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(device.getDescriptionString());
			sb.append("\n");
			sb.append("Blocked:\n");
			for (ModelContainer mc : blockedPorts) {
				sb.append(mc.getDescriptionLabel()).append("\n");
			}
			sb.append("Active:\n");
			for (ModelContainer mc : activePorts) {
				sb.append(mc.getDescriptionLabel()).append("\n");
			}
			sb.append("Designated Bridge:\n");
			for (ModelContainer mc : designatedBridgeIdByPort.keySet()) {
				sb.append(mc.getDescriptionLabel()).append(" - ").append(designatedBridgeIdByPort.get(mc)).append("\n");
			}
			return sb.toString();
		}
		
	}
	
	@Override
	protected String getDescription()
	{
		return "${TOPOLOGY_DISCOVERY_RSTP}";
	}
	
	/**
	 * Also stored as the method name on each connection this class adds.
	 */
	@Override
	protected String getDiscoveryMethodName()
	{
		return "RSTP";
	}
	
	
	@Override
	public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList)
	{
		// With no devices there is nothing to read, and returning here also skips setNumSteps.
		if (deviceInfoList.isEmpty()) {
			return;
		}
		
		setNumSteps(deviceInfoList.size());
		
		// root bridge IDs to devices
		Map<String, List<Device>> devicesByRootBridgeId = new HashMap<>();
		// Holds an entry for each reachable device, including those whose script run failed.
		Map<Device, StpInfo> stpInfoByDevice = new HashMap<>();
		// Filled only for devices that report a DualRstpSlave key and also a secondary ring root
		// under a key whose second dot-separated part is "0".
		Map<String, Device> drsSlavesByBridgeId = new HashMap<>();
		
		// An abort during reading leaves the maps partial, so both deductions are skipped.
		readRstpRootBridge(portList, devicesByRootBridgeId, stpInfoByDevice, drsSlavesByBridgeId);
		if (isAborted()) {
			return;
		}
		deduceSlaveLink(drsSlavesByBridgeId, devicesByRootBridgeId, stpInfoByDevice, portList);
		deduceBlockedLinks(devicesByRootBridgeId, stpInfoByDevice, portList, deviceInfoList);
	}
	
	/**
	 * For each secondary ring with a DRS slave, links the slave to every other ring member whose
	 * bridge id equals one of the slave's designated bridge ids. The break allows at most one link
	 * per member. Example: slave ports p1→"B1" and p2→"B2"; a member with bridgeId "B2" is linked
	 * to p2. Any exception ends the whole pass after its stack trace is printed.
	 */
	private void deduceSlaveLink(Map<String, Device> drsSlavesByBridgeId, Map<String, List<Device>> devicesByRootBridgeId, Map<Device, StpInfo> stpInfoByDevice, List<TopologyPort> portList)
	{
		try {
			LOGGER.fine("   Trying to deduce active link to DRS slave");
			for (String ringBridgeId : drsSlavesByBridgeId.keySet()) {
				Device slaveDevice = drsSlavesByBridgeId.get(ringBridgeId);
				LOGGER.log(Level.FINE, "   Processing secondary ring: {0}, bridge id: {1}", new Object[] {slaveDevice.getDescriptionString(), ringBridgeId});
				StpInfo slaveStpInfo = stpInfoByDevice.get(slaveDevice);
				if (slaveStpInfo == null) {
					LOGGER.finest("      no STP info for device");
					continue;
				}
				// The list exists because secondaryRingId was taken from a root id that
				// readRstpRootBridge had just added to devicesByRootBridgeId.
				for (Device device : devicesByRootBridgeId.get(ringBridgeId)) {
					if (slaveDevice == device) {
						continue;
					}
					LOGGER.log(Level.FINE, "      Checking {0}", device.getDescriptionString());
					StpInfo stpInfo = stpInfoByDevice.get(device);
					if (stpInfo == null) {
						// this device was not reachable
						LOGGER.finest("         no STP info for device");
						continue;
					}
					String deviceBridgeId = stpInfo.bridgeId;
					LOGGER.log(Level.FINER, "      Searching bridge id {0}", deviceBridgeId);
					for (ModelContainer slavePort : slaveStpInfo.designatedBridgeIdByPort.keySet()) {
						String slaveDesignatedBridgeId = slaveStpInfo.designatedBridgeIdByPort.get(slavePort);
						LOGGER.log(Level.FINER, "         checking DRS slave port {0}", slavePort.getDescriptionLabel());
						// deviceBridgeId is null for a member whose script failed; equals then
						// returns false and no link is made.
						if (slaveDesignatedBridgeId.equals(deviceBridgeId)) {
							LOGGER.fine("            found slave port");
							createSlaveLink(slavePort, device, portList);
							break;
						}
						else {
							LOGGER.finest("            not equal");
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins ringDevice's device-level entry (start) to the TopologyPort wrapping slavePort (end);
	 * nothing is added if either is absent from portList.
	 */
	private void createSlaveLink(ModelContainer slavePort, Device ringDevice, List<TopologyPort> portList)
	{
		TopologyPort start = null;
		TopologyPort end = null;
		LOGGER.log(Level.FINER, "            trying to create link between DRS slave port {0} and {1}", new Object[] {slavePort.getDescriptionLabel(), ringDevice.getDescriptionString()});
		for (TopologyPort p : portList) {
			if (p.mc == slavePort) {
				end = p;
				LOGGER.log(Level.FINER, "               found slave port {0}", end);
				break;
			}
		}
		for (TopologyPort p : portList) {
			// Only the slave's port is known, so the ring side uses the device's own IP-device
			// entry instead of a port.
			if (p.device == ringDevice && p.mc.isIpDevice()) {
				start = p;
				LOGGER.log(Level.FINER, "               found ring device {0}", start);
				break;
			}
		}
		if (start != null && end != null) {
			LOGGER.log(Level.FINE, "               creating link between DRS slave port {0} and {1}", new Object[] {slavePort.getDescriptionLabel(), ringDevice.getDescriptionString()});
			addConnection(new TopologyConnectionInfo(start, end, getDiscoveryMethodName(), RSTP_CONNECTION_TRUST_LEVEL));
		}
		else {
			LOGGER.log(Level.FINEST, "               end points were not found");
		}
	}

	/**
	 * A root bridge group counts as a ring open at one point when exactly two members each have a
	 * single ring neighbour; with any other count of ends nothing is added. Example: chain A-B-C-D
	 * with the D-A link unknown gives A and D one neighbour each, so they are the two ends.
	 */
	private void deduceBlockedLinks(Map<String, List<Device>> devicesByRootBridgeId, Map<Device, StpInfo> stpInfoByDevice, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList)
	{
		for (String rootBridge : devicesByRootBridgeId.keySet()) {
			List<Device> ring = devicesByRootBridgeId.get(rootBridge);
			LOGGER.log(Level.FINER, "   Checking Ring {0}", rootBridge);
			
			List<Device> ringEnds = new ArrayList<>();
			for (Device device : ring) {
				
				int interRingConnections = countInterRingConnections(device, ring, deviceInfoList);
				LOGGER.log(Level.FINER, "      Device {0} has {1} connections within the ring", new Object[] { device, interRingConnections});
				if (interRingConnections == 1) {
					ringEnds.add(device);
				}
			}
			LOGGER.log(Level.FINER, "      Open ring ends: {0}", ringEnds.size());
			if (ringEnds.size() == 2) {
				// it's a ring
				// do the blocked port(s) make sense?
				StpInfo stpInfo0 = stpInfoByDevice.get(ringEnds.get(0));
				StpInfo stpInfo1 = stpInfoByDevice.get(ringEnds.get(1));
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "         {0} has blocked ports: {1}", new Object[] {ringEnds.get(0), !stpInfo0.blockedPorts.isEmpty()});
					LOGGER.log(Level.FINER, "         {0} has blocked ports: {1}", new Object[] {ringEnds.get(1), !stpInfo1.blockedPorts.isEmpty()});
				}
				// Both orientations are tried, so when each end has blocked ports and forwarding
				// ports checkRingEnds runs twice, once per direction.
				if (!stpInfo1.blockedPorts.isEmpty() && !stpInfo0.activePorts.isEmpty()) {
					checkRingEnds(stpInfo0, stpInfo1, portList);
				}
				if (!stpInfo0.blockedPorts.isEmpty() && !stpInfo1.activePorts.isEmpty()) {
					checkRingEnds(stpInfo1, stpInfo0, portList);
				}
			}
		}
	}

	/**
	 * Links only when blockedDeviceStpInfo has exactly one blocked port; with two or more nothing
	 * is added. The blocked port's designated bridge is passed on to pick the matching forwarding
	 * port on the other end.
	 */
	private void checkRingEnds(StpInfo activeDeviceStpInfo, StpInfo blockedDeviceStpInfo, List<TopologyPort> portList)
	{
		List<ModelContainer> blockedPorts = blockedDeviceStpInfo.blockedPorts;
		if (blockedPorts == null) {
			LOGGER.log(Level.FINER, "      No blocked ports");
			return;
		}
		LOGGER.log(Level.FINER, "      Number of blocked ports {0}", blockedPorts.size());
		if (blockedPorts.size() == 1) {
			// usually this is only a single port
			ModelContainer blockedPortMc = blockedPorts.get(0);
			LOGGER.log(Level.FINER, "      Blocked port {0}", blockedPortMc.getDescriptionLabel());
			LOGGER.log(Level.FINER, "      Active device {0}", activeDeviceStpInfo.device.getIpAddr());
			
			TopologyPort blockedPort = findBlockedPort(portList, blockedPortMc);
			String blockedPortDesignatedBridge = null;
			try {
				// A blocked port with no designated bridge entry yields null here, which
				// findActiveUnconnectedPort then treats as a match.
				blockedPortDesignatedBridge = blockedDeviceStpInfo.designatedBridgeIdByPort.get(blockedPortMc);
			}
			catch (Exception ex) {
			}
			TopologyPort activePort = findActiveUnconnectedPort(blockedPortDesignatedBridge, activeDeviceStpInfo, portList, blockedPort);
			
			LOGGER.log(Level.FINER, "      Blocked topology port {0}", blockedPort);
			LOGGER.log(Level.FINER, "      Active topology port {0}", activePort);

			// The connection runs from the active end's port to the blocked port.
			if (blockedPort != null && activePort != null) {
				TopologyConnectionInfo connection = new TopologyConnectionInfo(activePort, blockedPort, getDiscoveryMethodName(), RSTP_CONNECTION_TRUST_LEVEL);
				LOGGER.log(Level.FINER, "      Adding connection {0}", connection);
				addConnection(connection);
			}
		}
	}
	
	/**
	 * Returns the one forwarding port of the device that has no connections except to blockedPort
	 * and whose designated bridge equals the blocked port's; returns null if no port qualifies or
	 * if more than one does.
	 */
	private TopologyPort findActiveUnconnectedPort(String blockedPortDesignatedBridge, StpInfo deviceStpInfo, List<TopologyPort> portList, TopologyPort blockedPort)
	{
		List<ModelContainer> activePorts = deviceStpInfo.activePorts;
		if (activePorts == null || activePorts.isEmpty()) {
			LOGGER.log(java.util.logging.Level.FINEST, "         Active ports list is empty");
			return null;
		}
		
		// check if there's only a single active port,
		// without any further connection in the model
		// and with the correct root bridge id
		TopologyPort thePort = null;
		// get TopologyPort object from list of active ports
		for (TopologyPort tp : portList) {
			LOGGER.log(java.util.logging.Level.FINEST, "         Checking topology port {0}", tp);
			// Candidates are this device's port containers that the script listed as forwarding.
			if (tp.device == deviceStpInfo.device && tp.mc.isPort() && activePorts.contains(tp.mc)) {
				LOGGER.log(java.util.logging.Level.FINER, "         {0} is active port of device", tp.mc.getDescriptionLabel());
				int count = 0;
				for (Iterator<TopologyConnectionInfo> it = connections(); it.hasNext();) {
					TopologyConnectionInfo tci = it.next();
					LOGGER.log(java.util.logging.Level.FINER, "            Checking connection  {0}", tci);
					if (tci.port1 == tp || tci.port2 == tp) {
						TopologyPort blockedEnd = tci.port2;
						if (tci.port2 == tp) {
							blockedEnd = tci.port1;
						}
						LOGGER.log(java.util.logging.Level.FINER, "               Comparing {0} to blocked port {1}", new Object[] {blockedEnd, blockedPort});
						// A connection already reaching blockedPort is not counted, so a port
						// already linked to it can still be returned.
						if (blockedEnd != blockedPort) {
							LOGGER.log(java.util.logging.Level.FINER, "                  goes someplace else, will be counted");
							++count;
						}
						else {
							LOGGER.log(java.util.logging.Level.FINER, "                  is already connected to block port, will not be counted");
						}
					}
				}
				LOGGER.log(java.util.logging.Level.FINER, "            Active port has {0} connections", count);
				if (count == 0) {
					// this port could be connected to the blocked port
					// lets compare Bridge ID / Root Bridge
					LOGGER.log(java.util.logging.Level.FINER, "            Checking for root bridge id of blocked port: {0}", blockedPortDesignatedBridge);
					boolean rootBridgeIdOk = true;
					try {
						String rootBridge = deviceStpInfo.designatedBridgeIdByPort.get(tp.mc);
						// If blockedPortDesignatedBridge is null, equals throws and the catch
						// leaves rootBridgeIdOk true, so the candidate is kept without a bridge
						// comparison.
						if (!blockedPortDesignatedBridge.equals(rootBridge)) {
							LOGGER.log(java.util.logging.Level.FINER, "            Active port has wrong designated bridge id: {0}", rootBridge);
							rootBridgeIdOk = false;
						}
						else {
							LOGGER.log(java.util.logging.Level.FINER, "            Active port has correct designated bridge id: {0}", rootBridge);
						}
					}
					catch (Exception ex) {
						// no Root Bridge ID
						LOGGER.log(java.util.logging.Level.FINER, "            Active port's root designated ID is not valid");
					}
					if (rootBridgeIdOk) {
						// A second qualifying port makes the match ambiguous, so null is returned
						// at once.
						if (thePort != null) {
							LOGGER.log(java.util.logging.Level.FINER, "            Found a second active/unconnected port");
							return null; // only one can be linked to blocked port, so if this is the 2nd one we give up
						}
						else {
							thePort = tp;
						}
					}
				}
			}
		}
		LOGGER.log(java.util.logging.Level.FINER, "            Found a single active/unconnected port: {0}", thePort);
		return thePort;
	}

	/**
	 * Matches the container by identity and returns the first TopologyPort wrapping it, or null.
	 */
	private TopologyPort findBlockedPort(List<TopologyPort> portList, ModelContainer mc)
	{
		for (TopologyPort port : portList) {
			LOGGER.log(Level.FINEST, "         Checking {0}", port);
			if (port.mc == mc) {
				LOGGER.log(Level.FINER, "         Found blocked port {0}", port);
				return port;
			}
		}
		LOGGER.log(Level.FINER, "         Could not find blocked port for {0}", mc.getDescriptionLabel());
		return null;
	}

	/**
	 * Counts the distinct ring members this device reaches through one of its ports, each member
	 * at most once. Example: links to A through two stacked ports and to B through one give 2, not
	 * 3, because A is already in otherEnds when its second link comes up.
	 */
	private int countInterRingConnections(Device device, List<Device> ring, List<TopologyDeviceInfo> deviceInfoList)
	{
		// can't use the number of connections,
		// might be more than 2 connections to the same ring if a node is stacked
		Set<TopologyPort> portsToRingDevices = new HashSet<>();
		Set<Device> otherEnds = new HashSet<>();
		LOGGER.log(Level.FINER, "         Device {0} connections within the ring:", device);
		for (Iterator<TopologyConnectionInfo> it = connections(); it.hasNext();) {
			TopologyConnectionInfo tci = it.next();
			// Only port1 is tested: a connection is skipped when that end is a management port of
			// its device.
			if (isManagementPort(tci.port1, deviceInfoList)) {
				continue;
			}
			Device otherEnd = null;
			TopologyPort thisEnd = null;
			if (tci.port1.device == device) {
				otherEnd = tci.port2.device;
				thisEnd = tci.port1;
			}
			else if (tci.port2.device == device) {
				otherEnd = tci.port1.device;
				thisEnd = tci.port2;
			}
			// otherEnd stays null for connections not touching this device, and the ring list
			// holds only devices, so the test is false for them.
			if (ring.contains(otherEnd) && otherEnd != device && !otherEnds.contains(otherEnd)) {
				LOGGER.log(Level.FINER, "            connected to {0}", otherEnd);
				// A device-level end does not count and does not mark the member, so a later port
				// link to that member can still be counted.
				if (thisEnd.mc.isPort()) {
					LOGGER.log(Level.FINER, "            connected via {0}", thisEnd.mc.getDescriptionLabel());
					portsToRingDevices.add(thisEnd);
					otherEnds.add(otherEnd);
				}
			}
		}
		return portsToRingDevices.size();
	}

	/**
	 * Defers to the port info of the first TopologyDeviceInfo for the port's device; a device
	 * absent from deviceInfoList has no management ports.
	 */
	private boolean isManagementPort(TopologyPort port, List<TopologyDeviceInfo> deviceInfoList)
	{
		for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
			if (deviceInfo.device == port.device) {
				return deviceInfo.getPortInfo().isManagementPort(port);
			}
		}
		return false;
	}

	/** 
	 * calls the GetStpData script on each reachable device one-by-one
	 * @param portList - to read the devices from
	 * @param devicesByRootBridgeId - OUT - all devices listed by rstp root bridge id
	 * @param stpInfoByDevice - OUT - all RSTP info from the devices' perspectives
	 * @param drsSlavesByBridgeId - OUT - root bridge id of which there is a slave
	 */
	private void readRstpRootBridge(List<TopologyPort> portList, Map<String, List<Device>> devicesByRootBridgeId, Map<Device, StpInfo> stpInfoByDevice, Map<String, Device> drsSlavesByBridgeId)
	{
		LOGGER.fine("   Reading RSTP info from the devices");
		// Abort is checked before each entry, and each IP-device entry in portList triggers its
		// own read.
		for (TopologyPort tp : portList) {
			if (isAborted()) {
				break;
			}
			LOGGER.log(Level.FINEST, "      Checking end point {0}", tp.mc.getDescriptionLabel());
			if (!tp.mc.isIpDevice()) {
				LOGGER.log(Level.FINEST, "      Not a device: {0}", tp.mc.getDescriptionLabel());
				continue;	// just to be sure
			}
			Device device = tp.mc.getDevice();
			Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
			// Unreachable devices get no StpInfo and join no root bridge group.
			if (TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice()) == false) {
				// only try the reachable devices
				LOGGER.log(Level.FINER, "      Not reachable: {0}", device);
				continue;
			}
			StpInfo stpInfo = new StpInfo(device);
			// Stored before the script runs, so a failed run still leaves an empty StpInfo for the
			// device.
			stpInfoByDevice.put(device, stpInfo);
			
			LOGGER.log(Level.FINER, "      Reading device {0}", device);
			
			// The script fills this with String keys; values are ModelContainer for port keys and
			// String for bridge id keys, as the casts below require.
			Dictionary dict = new Hashtable();
			try {
				if (runAutoTopologyScript(tp.mc, agent, dict, "GetStpData") == ScriptStarter.Success.SUCCESS) {
					List<ModelContainer> blockedPorts = new ArrayList<>();
					List<ModelContainer> activePorts = new ArrayList<>();
					Map<ModelContainer, String> portDesignatedBridge = new HashMap<>();
					// Keys are matched by prefix, so several keys sharing a prefix each add their
					// own port.
					for (Enumeration enumeration = dict.keys(); enumeration.hasMoreElements(); ) {
						String key = (String) enumeration.nextElement();
						if (key.startsWith("Blocking")) {
							ModelContainer portMc = (ModelContainer) dict.get(key);
							LOGGER.log(Level.FINER, "         Blocked port {0}", portMc.getDescriptionLabel());
							blockedPorts.add(portMc);
						}
						if (key.startsWith("Forwarding")) {
							ModelContainer portMc = (ModelContainer) dict.get(key);
							LOGGER.log(Level.FINER, "         Forwarding port {0}", portMc.getDescriptionLabel());
							activePorts.add(portMc);
						}
						if (key.startsWith(DESIGNATED_BRIDGE_KEY)) {
							// Drops the prefix plus one separator character, then everything up to
							// the first space. Example: "DesignatedBridge.p1 B7" gives "p1 B7" and
							// then "B7"; with no space indexOf returns -1, so the whole remainder
							// is kept.
							String designatedBridge = key.substring(DESIGNATED_BRIDGE_KEY.length()+1);
							designatedBridge = designatedBridge.substring(designatedBridge.indexOf(' ')+1);
							ModelContainer portMc = (ModelContainer) dict.get(key);
							portDesignatedBridge.put(portMc, designatedBridge);
							LOGGER.log(Level.FINER, "         Designated bridge {0} {1}", new Object[] {designatedBridge, portMc.getDescriptionLabel()});
						}
					}
					if (!blockedPorts.isEmpty()) {
						stpInfo.blockedPorts.addAll(blockedPorts);
					}
					if (!activePorts.isEmpty()) {
						stpInfo.activePorts.addAll(activePorts);
					}
					if (!portDesignatedBridge.isEmpty()) {
						stpInfo.designatedBridgeIdByPort.putAll(portDesignatedBridge);
					}
					// Hashtable key order is unspecified, so secondaryRingId is settled in this
					// full pass before the next pass looks for DualRstpSlave keys.
					String secondaryRingId = null;
					for (Enumeration enumeration = dict.keys(); enumeration.hasMoreElements(); ) {
						String key = (String) enumeration.nextElement();
						if (key.startsWith("StpRootBridge")) {
							String deviceRootBridge = (String) dict.get(key);
							if (deviceRootBridge == null || deviceRootBridge.isEmpty()) {
								LOGGER.log(Level.FINEST, "         No Root Bridge information");
								continue;
							}
							LOGGER.log(Level.FINER, "         Root Bridge ID {0}", deviceRootBridge);
							// A device reporting several root ids joins each of those groups.
							List<Device> ring = devicesByRootBridgeId.get(deviceRootBridge);
							if (ring  == null) {
								ring = new ArrayList<>();
								devicesByRootBridgeId.put(deviceRootBridge, ring);
							}
							ring.add(device);
							// A key with "0" after its first dot marks the secondary ring; a key
							// without a dot throws on keys[1], which is caught and ignored.
							String[] keys = key.split("\\.");
							try {
								if (keys[1].equals("0")) {
									secondaryRingId = deviceRootBridge;
								}
							}
							catch (Exception ignored) {
								// non-DRS or DRS without secondary
							}
						}
						if (key.startsWith("BridgeId")) {
							stpInfo.bridgeId = (String) dict.get(key);
						}
					}
					for (Enumeration enumeration = dict.keys(); enumeration.hasMoreElements(); ) {
						String key = (String) enumeration.nextElement();
						// Registers the device once per secondary ring root; a later device with
						// the same secondary root replaces it.
						if (key.startsWith("DualRstpSlave") && secondaryRingId != null) {
							drsSlavesByBridgeId.put(secondaryRingId, device);
						}
					}
					LOGGER.finer(stpInfo.toString());
				}
				else {
					LOGGER.log(Level.WARNING, "   GetStpData failed for device {0}", device);
				}
			}
			catch (Exception ex) {
				// An exception from the script or a cast ends only this device's read; the loop
				// goes on with the next entry.
				LOGGER.log(Level.WARNING, "   Action handler call failed", device);
				ex.printStackTrace();
			}
		}
	}

}
