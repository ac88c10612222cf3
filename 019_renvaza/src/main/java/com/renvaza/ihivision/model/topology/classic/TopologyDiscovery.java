package com.renvaza.ihivision.model.topology.classic;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyMessageListener;
import com.renvaza.ihivision.model.topology.advanced.util.TopologyProgressListener;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the abstract base for connection finders,
 * used to determine the connections between model-containers in the model-panel.
 * <p>
 * The connection-list of the topology is set with {@link #setConnectionList}, this list is then filled in each 
 * of the {@link #discoverTopology} methods.
 */
public abstract class TopologyDiscovery {
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryFDB.class.getName());

	/** ping timeout in miliseconds */
	protected static final int PING_TIMEOUT = 1000;
	/** ping tries */
	protected static final int PING_TRIES = 1;

	/** Number of allowed parallel tasks in the connection finders for SNMP access */
	private static final int MAX_PARALLEL_TASKS = 10;

	/*** listener to report progress */
	private TopologyProgressListener progressListener;

	/*** message listener */
	private TopologyMessageListener messageListener;

	/*** to determine if topology shall be aborted */
	private Flag abortFlag;

	/** the connection list to fill */
	private Set<TopologyConnectionInfo> connectionList;

	/*** list of single-ended connection, for balluff */
	private Set<TopologyConnectionInfo> singleEndedconnectionList;

	/*** contains all devices of the topology with their MAC addresses */
	private Map<MacAddress, Device> devicesByMacAddress;

	/*** contains one instance of the sync-ping-pool */
	private SyncPingPool pingPool;

	/** Value that a "step" (device) is worth. */
	private double oneStep;

	/** process step. */
	private int step;

	/**
	 * Run the discovery method, the discovered connections must be added to the internal list
	 * @param rootNode the root (network) node, the device nodes are below
	 * @param portList list of all port-DeviceComponents 
	 * @param deviceInfoList the list of device infos
	 */
	public abstract void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList,
			List<TopologyDeviceInfo> deviceInfoList);

	/**
	 * get the discovery description
	 * @return the description
	 */
	protected abstract String getDescription();

	protected abstract String getDiscoveryMethodName();

	/**
	 * get max allowed parallel tasks that access SNMP (to be called by subclasses)
	 */
	public int getMaxParallelTasks() {
		// The system property ihv.topology.maxParallelTasks overrides the default; a value that is
		// empty or not an integer falls back to MAX_PARALLEL_TASKS.
		final String s = System.getProperty("ihv.topology.maxParallelTasks");
		if ((s != null) && (s.length() != 0)) {
			try {
				return Integer.valueOf(s);
			} catch (NumberFormatException nope) {
			}
		}
		return MAX_PARALLEL_TASKS;
	}

	/**
	 * write an entry in the message table window
	 * @param device Ip address of the device or <code>null</code> for all devices
	 * @param severity the severitiy code
	 * @param message the message
	 */
	protected void addMessage(String device, RemoteMessageSeverity severity, String message) {
		// The message listener must be set before this is called; the message source is tagged
		// with the subclass's discovery method name.
		messageListener.message(device, severity, getDiscoveryMethodName(), message);
	}

	/**
	 * set the number of steps so that percentage is displayed correctly
	 * @param numSteps number of steps
	 */
	protected void setNumSteps(int numSteps) {
		// Each step is worth an equal share of 100 percent, for example 4 steps give 25.0 per
		// step. Calling this resets the step counter to zero.
		oneStep = 100.0 / numSteps;
		step = 0;
	}

	/**
	 * report progress
	 * @param message progress message
	 * @param doStep true, when the next process step should be performed.
	 * @param addInfo text to append
	 */
	protected void setProgress(String message, Device device, boolean doStep, String addInfo) {
		if (device != null) {
			message = message + " " + device.getDescriptionString(false);
		}

		if (addInfo != null) {
			message = message + " " + addInfo;
		}

		// The percentage shown is the number of steps finished before this call. With 4 steps, the
		// third call reports 50 and the first reports 0.
		progressListener.progress(0, "", (int) (step * oneStep), message);

		// The step counter advances only after reporting. Intermediate updates pass false so that
		// the bar stays on the current device.
		if (doStep) {
			++step;
		}
	}

	/**
	 * report progress
	 * @param message progress message
	 */
	protected void setProgress(String message, Device device) {
		setProgress(message, device, true, null);
	}

	/**
	 * set the abort flag
	 * @param abortFlag the flag
	 */
	public void setAbortFlag(Flag abortFlag) {
		this.abortFlag = abortFlag;
	}

	/**
	 * set the message listener
	 * @param messageListener the listener
	 */
	public void setTopologyMessageListener(TopologyMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/**
	 * set the progress listener
	 * @param progressListener the listener
	 */
	public void setTopologyProgressListener(TopologyProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * returns if the topology discovery should be aborted
	 * @return true if topology discovery should be stopped
	 */
	protected boolean isAborted() {
		// The abort flag must be set before discovery runs; it is read live, so a change from
		// another thread takes effect at the next check.
		return abortFlag.flag;
	}

	/**
	 * add a Connection to the connection list, if we already have a connection between the
	 * two ports with a lower trust level then this connection is replaced with our better
	 * trusting one.
	 * @param connection the new connection
	 */
	protected void addConnection(TopologyConnectionInfo connection) {
		addConnection(connectionList, connection);
	}

	/**
	 * adds a single ended connection to the singleEndedconnectionList
	 * @param connection single ended connection
	 */
	protected void addSingleEndedConnection(TopologyConnectionInfo connection) {
		addConnection(singleEndedconnectionList, connection);
	}

	/** Adds a connection to the given set, replacing an equal one that has a lower trust level. */
	private synchronized void addConnection(Set<TopologyConnectionInfo> connections,
			TopologyConnectionInfo connection) {
		// Synchronized on this instance so that parallel SNMP tasks can add to the shared sets.
		// Equality is decided by TopologyConnectionInfo.equals, not by trust level.
		for (TopologyConnectionInfo ci : connections) {
			// see if this connection is equal to the one we already have
			if (connection.equals(ci)) {
				// just replace/overwrite if we trust more
				if (connection.getTrustLevel() > ci.getTrustLevel()) {
					// A Set does not replace an equal element on add, so the old one is removed
					// first. Modifying the set inside the loop is fine only because the method
					// returns right after.
					connections.remove(ci);
					connections.add(connection);
				}

				// An equal connection with the same or lower trust level leaves the existing entry
				// unchanged.
				return;
			}
		}

		connections.add(connection);
	}

	/**
	 * get an iterator over the current list of founded connections
	 * @return the iterator
	 */
	protected Iterator<TopologyConnectionInfo> connections() {
		return connectionList.iterator();
	}

	/**
	 * set the list of connections, which will be filled by the connection-finder
	 * @param connectionList the list to fill
	 */
	public void setConnectionList(Set<TopologyConnectionInfo> connectionList) {
		this.connectionList = connectionList;
	}

	/**
	 * set the single ended connection list
	 * @param singleEndedconnectionList the list
	 */
	public void setSingleEndedConnectionList(Set<TopologyConnectionInfo> singleEndedconnectionList) {
		this.singleEndedconnectionList = singleEndedconnectionList;
	}

	/**
	 * set the list device/MAC-address, the connection-finders use this to connect devices with interfaces seen in remote tables
	 * @param devicesByMacAddress the list
	 * @see #buildDeviceIndexByMacAddress
	 */
	public void setDevicesByMacAddress(Map<MacAddress, Device> devicesByMacAddress) {
		this.devicesByMacAddress = devicesByMacAddress;
	}

	/**
	 * return the list of MAC addresses and IP addresses for the local device
	 * @return the list
	 */
	protected Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException {
		return TopologyIO.instance().getDataSource().getOwnInterfaces();
	}

	/**
	 * This method returns the sync-ping-pool
	 * @return the pool
	 */
	protected SyncPingPool getPingPool() {
		if (pingPool == null) {
			try {
				// The pool is created lazily. If creation fails, null is returned and the next
				// call tries again.
				pingPool = SyncPingPool.instance();
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		}

		return pingPool;
	}

	/**
	 * query the given switch for the ports that have any of the given MAC addresses
	 * @param device the device that has the ports to search for
	 * @param agent the SNMP agent, has to be valid
	 * @param fdbInfo a structure containing the FDB information
	 * @param managementMacAddresses the MAC address to search for
	 * @param portList a list of the ports of the device
	 * @return a map with the found ports as keys and the corresponding MAC address as value
	 * @throws TopologyAbortedException if the topology discovery was canceled
	 * @throws TimeoutPduException if timeout occurs
	 */
	protected Map<TopologyPort, MacAddress> queryManagementPortsForSwitch(Device device, Agent agent,
			TopologyFdbInfo fdbInfo, List<MacAddress> managementMacAddresses, List<TopologyPort> portList)
			throws TopologyAbortedException, TimeoutPduException {
		Map<TopologyPort, MacAddress> portsWithMac = new HashMap<TopologyPort, MacAddress>();

		for (MacAddress myMac : managementMacAddresses) {
			// Abort is checked before each SNMP query, so a cancel takes effect between MAC
			// addresses.
			if (isAborted()) {
				throw new TopologyAbortedException();
			}

			int port = queryFdbPort(agent, myMac, fdbInfo);
			if (port < 0) {
				continue;
			}

			// The FDB reports bridge port numbers, which are matched against the
			// PortDot1dPortNumber parameter of this device's ports. MACs that are not found, or
			// that have no matching port, are left out of the result.
			TopologyPort mgmtPort = findContainer(device, portList, "PortDot1dPortNumber", port);
			LOGGER.log(Level.FINE, "    sees mgmt-mac {0} at port {1}", new Object[] {myMac, mgmtPort});

			if (mgmtPort != null) {
				// If two management MACs sit on the same port, the later one wins.
				portsWithMac.put(mgmtPort, myMac);
			}
		}

		return portsWithMac;
	}

	/**
	 * query the given router for the ports that have any of the given MAC addresses
	 * @param device the device that has the ports to search for
	 * @param agent the SNMP agent, has to be valid
	 * @param managementMacAddresses the MAC addresses to search for
	 * @param portList a list of the ports of the device
	 * @return a map with the found ports as keys and the corresponding MAC address as value
	 * @throws SnmpException if an SNMP error occurs
	 */
	protected Map<TopologyPort, MacAddress> queryManagementPortsForRouter(Device device, Agent agent,
			List<MacAddress> managementMacAddresses, List<TopologyPort> portList) throws SnmpException {
		Map<Integer, MacAddress> foundMacs = queryArpIf(agent, managementMacAddresses);
		Map<TopologyPort, MacAddress> portsWithMac = new HashMap<TopologyPort, MacAddress>();

		for (Integer ifIndex : foundMacs.keySet()) {
			MacAddress mac = foundMacs.get(ifIndex);
			// ARP entries carry an interface index, so ports are matched by PortIfIndex instead of
			// the bridge port number.
			TopologyPort mgmtIf = findContainer(device, portList, "PortIfIndex", ifIndex);

			if (mgmtIf != null) {
				portsWithMac.put(mgmtIf, mac);
				LOGGER.log(Level.FINE, "      interface {0} = port {1}", new Object[] {ifIndex, mgmtIf});
			}
		}

		return portsWithMac;
	}

	/**
	 * query the given router for the interfaces that have any of the given MAC addresses
	 * @param routerAgent the SNMP agent
	 * @param macAddresses list of MAC addresses to search for
	 * @return a list of interfaces (indexes) as keys and the found MAC address as value
	 * @throws SnmpException if an SNMP error occurs
	 */
	protected Map<Integer, MacAddress> queryArpIf(Agent routerAgent, List<MacAddress> macAddresses) throws SnmpException {
		MibTable table =
				TopologyIO.instance().getDataSource().getSnmpTable(routerAgent, "ipNetToPhysicalPhysAddress");
		// An empty ipNetToPhysicalTable is taken as unsupported, and the older ipNetToMediaTable
		// is read instead.
		if (table.size() == 0) {
			LOGGER.fine("    no response for ipNetToPhysicalPhysAddress, using ipNetToMediaPhysAddress");
			table = TopologyIO.instance().getDataSource().getSnmpTable(routerAgent, "ipNetToMediaPhysAddress");
		}

		Map<Integer, MacAddress> found = new HashMap<Integer, MacAddress>();

		for (MibVariableList mvl : table.getMibVarLists()) {
			String macString = mvl.getValue(0);

			MacAddress mac = null;
			try {
				// Rows whose address does not parse, is the null address, or is not one of the
				// searched MACs are skipped.
				mac = new MacAddress(macString);
			} catch (Exception mex) {
				continue;
			}

			if (mac.isNullAddress() || !macAddresses.contains(mac)) {
				continue;
			}

			// The first node of the column 0 OID is used as the interface index. If several rows
			// share an index, the last matching MAC is kept.
			long ifIndex = mvl.getOid(0).getNodeAt(0);
			LOGGER.log(Level.FINE, "      sees mgmt-mac {0} at interface {1}", new Object[] {mac, ifIndex});
			found.put(new Integer((int) ifIndex), mac);
		}

		return found;
	}

	/**
	 * build list of ports indexed by their MAC address, this list is used by some connection-finders as base relation between ports an interfaces
	 * @param portList list of all ports
	 * @return the portIndexByMacAddress list
	 */
	protected Map<MacAddress, TopologyPort> buildPortIndexByMacAddress(List<TopologyPort> portList) {
		Map<MacAddress, TopologyPort> portsByMac = new HashMap<MacAddress, TopologyPort>();

		for (TopologyPort tp : portList) {
			// Only port containers with a non-empty, parseable PortMacAddress are indexed. Where
			// two ports share a MAC, the later port wins.
			if (!tp.mc.isPort()) {
				continue;
			}

			// create map with mac as key:
			String macString = tp.mc.getPortParameter("PortMacAddress", false);
			if (macString.length() > 0) {
				try {
					MacAddress mac = new MacAddress(macString);
					LOGGER.log(Level.FINEST, "      {0} = {1}", new Object[] {macString, tp});
					portsByMac.put(mac, tp);
				} catch (Exception mex) {
				}
			}
		}

		return portsByMac;
	}

	/**
	 * build list of devices indexed by their MAC address, this list is used by some connection-finders
	 * @param deviceInfoList the list of device infos
	 * @return the devicesByMacAddress list
	 * @throws EthernetException 
	 */
	protected Map<MacAddress, Device> buildDeviceIndexByMacAddress(List<TopologyDeviceInfo> deviceInfoList)
			throws EthernetException {
		LOGGER.fine("building mac/device index:");

		// These are the interfaces of the local station. Devices listed without a MAC address are
		// matched through them by IP.
		Map<InetAddress, MacAddress> localIfs = getOwnInterfaces();

		for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
			for (IpMacAddr ipMac : deviceInfo.device.getIpMacAddrList()) {
				MacAddress deviceMac = null;
				InetAddress ip;
				try {
					deviceMac = new MacAddress(ipMac.getMacAddr());
					// ip is assigned here so that it is definitely assigned before line 462. It
					// stays null when the address cannot be resolved.
					ip = null;
				} catch (Exception macException) {
					continue;
				}

				try {
					ip = InetAddress.getByName(ipMac.getIpAddr());
				} catch (UnknownHostException unknownHostException) {
				}

				if (!deviceMac.isNullAddress()) {
					LOGGER.log(Level.FINER, "   mac {0} = {1}", new Object[] {deviceMac,
							deviceInfo.device.getDescriptionString()});
					// This fills the map passed to setDevicesByMacAddress, which must be set
					// beforehand. A MAC seen on several devices maps to the last one.
					devicesByMacAddress.put(deviceMac, deviceInfo.device);
				} else {
					deviceMac = localIfs.get(ip);

					if (deviceMac != null) {
						LOGGER.log(Level.FINER, "   local mac {0} = {1}", new Object[] {deviceMac,
								deviceInfo.device.getDescriptionString()});
						devicesByMacAddress.put(deviceMac, deviceInfo.device);
					}
				}
			}
		}

		return devicesByMacAddress;
	}

	/**
	 * return the device with the interface that has the given mac-address
	 * @param macAddress the mac-address to search for
	 * @return the device or null if none
	 * @see #buildDeviceIndexByMacAddress
	 */
	protected Device findDeviceForMacAddress(MacAddress macAddress) {
		return devicesByMacAddress.get(macAddress);
	}

	/**
	 * This method searches a container in the list by its index property
	 * @param device the device
	 * @param portList the port list to search in
	 * @param propertyName the name of the property
	 * @param index the property value
	 * @return the container or null if none found
	 */
	protected TopologyPort findContainer(Device device, List<TopologyPort> portList, String propertyName, int index) {
		Iterator<TopologyPort> it = portList.iterator();

		while (it.hasNext()) {
			TopologyPort tp = it.next();

			// Devices are compared by identity. Only the given device's ports are considered, and
			// the first numeric match is returned.
			if (tp.device != device) {
				continue;
			}

			String indexString = tp.mc.getPortParameter(propertyName, false);
			try {
				int idx = Integer.parseInt(indexString);
				if (idx == index) {
					return tp;
				}
			} catch (NumberFormatException nfe) {
				continue;
			}
		}

		return null;
	}

	/**
	 * read the FDB of a device (for connection finders)
	 * @param progressMessage Progress message
	 * @param deviceInfo device info
	 * @return the FDB entries by port number, or null if not available
	 * @throws TopologyAbortedException if canceling topology discovery
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected Map<Integer, List<MacAddress>> readFDB(String progressMessage, TopologyDeviceInfo deviceInfo)
			throws TopologyAbortedException {
		final Device device = deviceInfo.device;
		final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		// Devices already marked unreachable for their configured SNMP version are skipped without
		// reporting progress.
		if (!agent.getConfiguredSnmpVersionReachability(device.getDevice())) {
			return null;
		}

		setProgress(progressMessage, device);

		LOGGER.log(Level.FINE, "Reading FDB of device {0}", device.getDescriptionString());

		if (deviceInfo.getFdbInfo() == null) {
			LOGGER.finer("   does not support FDB");
			return null;
		}

		// When FDB ids are present, the dot1q table is read (dot1qTpFdbPort/Status); otherwise the
		// dot1d table is read.
		final boolean isQ = deviceInfo.getFdbInfo().fdbIds != null;
		final String mibKey = isQ ? "q" : "d";

		LOGGER.log(Level.FINER, "   support dot1{0} FDB", mibKey);

		// Reports the running entry count while the table is read, at most once per 20 new
		// entries, without advancing the step.
		PropertyChangeListener pc = new PropertyChangeListener() {
			int count = 0;

			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("EntryCount")) {
					int num = ((Integer) evt.getNewValue()).intValue();
					int diff = num - count;
					if (diff >= 20) {
						setProgress(progressMessage, device, false, "(" + num + ")");
						count = num;
					}
				}
			}
		};

		try {
			MibTable fdb = null;
			try {
				String[] mibVars =
						new String[] {"dot1" + mibKey + "TpFdbPort",
								"dot1" + mibKey + "TpFdbStatus"};
				fdb = TopologyIO.instance().getDataSource().getSnmpTable(agent, pc, mibVars);
			} catch (TimeoutPduException tpe) {
				// After a timeout the device is marked unreachable, so later reads of this device
				// return null at once.
				agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
				return null;
			}

			if (isAborted()) {
				throw new TopologyAbortedException();
			}

			List mibVars = fdb.getMibVarLists();
			if (mibVars.isEmpty()) {
				return null;
			}

			Map<Integer, List<MacAddress>> fdbMap = new HashMap<Integer, List<MacAddress>>();

			Iterator it = mibVars.iterator();
			while (it.hasNext()) {
				MibVariableList list = (MibVariableList) it.next();
				int status = list.getIntValue(1);

				// only learned entries
				if (status != 3) {
					continue;
				}

				// offset is one for the dot1q table (the FDB id precedes the MAC)
				int startIdx = isQ ? 1 : 0;
				// Six index nodes form the MAC. For example, the dot1q index 1.0.128.99.1.2.3
				// skips FDB id 1 and yields 00:80:63:01:02:03.
				Oid oid = list.getOid(0).subOid(startIdx, startIdx + 6);
				MacAddress mac = oid.toMACAddress();
				String macAddresString = mac.toFormattedString().toUpperCase();

				MacAddress macAddress = null;
				try {
					// The MAC is rebuilt from its formatted upper-case string; entries that fail
					// to parse are skipped.
					macAddress = new MacAddress(macAddresString);
				} catch (Exception mex) {
					continue;
				}

				// The result maps each bridge port to all MACs learned on it. Any other failure
				// makes the whole FDB come back as null.
				Integer portNr = new Integer(list.getIntValue(0));

				List<MacAddress> addresses = fdbMap.get(portNr);
				if (addresses == null) {
					addresses = new ArrayList<MacAddress>();
					fdbMap.put(portNr, addresses);
				}
				addresses.add(macAddress);
			}

			return fdbMap;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * get the port in the FDB for the given mac address 
	 * @param agent the agent to ask
	 * @param mac the mac-address to search for
	 * @param fdbInfo a structure containing the FDB information
	 * @return the port-index or -1 if none
	 * @throws TimeoutPduException if timeout occurs
	 */
	protected int queryFdbPort(Agent agent, MacAddress mac, TopologyFdbInfo fdbInfo) throws TimeoutPduException {
		List<Integer> fdbIds = new ArrayList<Integer>();

		// Without FDB ids, a single lookup with no id is made. Otherwise each id is tried in
		// order, and the first one that holds the MAC wins.
		if (fdbInfo.fdbIds == null) {
			fdbIds.add(null);
		} else {
			fdbIds.addAll(fdbInfo.fdbIds);
		}

		for (Integer fdbId : fdbIds) {
			int port = queryFdbPort(agent, fdbInfo.baseOid, fdbId, mac);
			if (port >= 0) {
				return port;
			}
		}

		return -1;
	}

	/**
	 * get the port in the FDB for the given mac address 
	 * @param agent the agent to ask
	 * @param fdbBaseOid base-oid for FDB node
	 * @param fdbId node-id in FDB, null if the FDB has no id
	 * @param mac the mac-address to search for
	 * @return the port-index or -1 if none
	 * @throws TimeoutPduException if timeout occurs
	 */
	protected int queryFdbPort(Agent agent, Oid fdbBaseOid, Integer fdbId, MacAddress mac) throws TimeoutPduException {
		// The queried OID is the base, then the FDB id if one is given, then the six MAC bytes as
		// separate nodes.
		Oid instance = new Oid(mac);
		Oid fdbOid = fdbId == null ? new Oid() : new Oid(fdbId.intValue());

		Oid oid = fdbBaseOid.concat(fdbOid).concat(instance);
		MibVariable mibVar = TopologyIO.instance().getDataSource().getSnmpValWithOid(agent, oid);

		String port = mibVar.getValue();
		// An empty answer triggers one retry with an extra node 6 placed before the MAC nodes. The
		// value of whichever query ran last is used.
		if (port.length() == 0) {
			oid = fdbBaseOid.concat(fdbOid).concat(new Oid(6)).concat(instance);
			mibVar = TopologyIO.instance().getDataSource().getSnmpValWithOid(agent, oid);
		}

		port = mibVar.getValue();

		if (port.length() == 0) {
			return -1;
		}

		LOGGER.log(Level.FINE, "             agent {0} fdb oid {1} = {2}", new Object[] {agent.getIpAddr(), oid, port});

		return Integer.parseInt(port);
	}

	/**
	 * Read the STP data of the device via the auto-topology management action.
	 * @param modelDevice the model of the device
	 * @param agent the chosen agent
	 * @param dict where the entries are put
	 * @param scriptName the scriptName
	 * @return success
	 */
	public ScriptStarter.Success runAutoTopologyScript(final ModelContainer modelDevice, final Agent agent,
			Dictionary dict, final String scriptName) {
		// Only the GetStpData command is sent, through the device's own PSM.
		ActionParamsAutoTopologyMgmt params = new ActionParamsAutoTopologyMgmt(ActionProtocolMgmt.SNMP);
		params.setCommand(ActionParamsAutoTopologyMgmt.Command.GetStpData);
		Device device = modelDevice.getDevice();
		ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler()
				.runAction(device, device.getPsm(), params);

		if ((retVals != null) && (retVals.isSuccess())) {
			// The cast assumes that a successful result from this command is an
			// ActionRetValsAutoTopologyMgmt.
			ActionRetValsAutoTopologyMgmt rv = (ActionRetValsAutoTopologyMgmt) retVals;
			for (String key : rv.getDict().keySet()) {
				dict.put(key, rv.getDict().get(key));
			}
			for (String key : rv.getMcDict().keySet()) {
				// Container entries arrive as ids and are resolved to model containers before
				// being stored. On failure, dict is left untouched.
				dict.put(key, ModelContainer.getById(rv.getMcDict().get(key)));
			}
			return ScriptStarter.Success.SUCCESS;
		} else {
			return ScriptStarter.Success.SCRIPT_ERROR;
		}
	}

}
