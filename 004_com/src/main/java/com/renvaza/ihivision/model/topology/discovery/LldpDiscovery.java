/*
 * Finds LLDP neighbour links between the devices of a network topology and adds them as
 * connections. doDiscover first indexes every topology endpoint by the keys a neighbour entry can
 * name: chassis ID, chassis and port ID, device, or device and local port index. It then walks the
 * devices, reading each device's remote neighbour table through the discovery agent in
 * readNeighbours and matching each row against those indexes. A link is added only when both ends
 * resolve to two different endpoints.
 */
package com.renvaza.ihivision.model.topology.discovery;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2.Feature;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.topology.auto.keys.ChassisPortKey;
import com.renvaza.ihivision.model.topology.auto.keys.PortKey;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Link discovery that uses the LLDP remote tables; every link it creates carries LINK_TYPE and the
 * key from getAutoTopologyKey.
 */
public class LldpDiscovery extends AbstractTopologyDiscovery {
	private static final int LINK_TYPE = 2;
	
	private static final Logger LOGGER = Logger.getLogger(LldpDiscovery.class.getName());

	@Override
	protected void doDiscover(GuiContainerImpl container, NetworkTopology topology) {
		Map<Object, Endpoint> remoteEndpoints = new HashMap<Object, Endpoint>();
		Map<Object, Endpoint> localEndpoints = new HashMap<Object, Endpoint>();
		// Both maps must be filled before any device is read, since readNeighbours only looks
		// endpoints up and never adds to them.
		indexRemotePorts(container, topology.getEndpoints(), remoteEndpoints, localEndpoints);
		
		Map<Device, DeviceInfo2> deviceMap = new HashMap<Device, DeviceInfo2>();
		for (DeviceInfo2 deviceInfo : topology.getDevices()) {
			deviceMap.put(deviceInfo.device, deviceInfo);
		}

		if (topology.getDevices().size() > 0) {
			startProgress(topology.getDevices().size());
			for (DeviceInfo2 d : topology.getDevices()) {
				if (isCancelled()) return;
				// The flag is normally set from the device's AutoTopologyLLDP property during
				// topology preparation; a disabled device is skipped before the progress update.
				if (!d.getFeatures().get(Feature.LLDPEnabled)) {
					reportMessage(d.device, RemoteMessageSeverity.RMS_WARNING, "LLDP_DISABLED_BY_PROPERTY");
					continue;
				} else if (d.device.getPsm() == null || !d.device.getPsm().getSupportsSnmp()) {
					// skip, PSM is not usable
				} else {
					int nNeighbours = readNeighbours(d, remoteEndpoints, localEndpoints, deviceMap);
					// Only an empty table is reported; a result of -1 (unresponsive, timeout or
					// error) gives no message here.
					if (nNeighbours == 0) {
						reportMessage(d.device, RemoteMessageSeverity.RMS_INFO, "NO_LLDP_INFO");
					}
				}
				
				updateProgress("${TOPOLOGY_READING_DEVICE}: ", d.device);
			}
		}
	}

	
	@Override
	public String getDisplayName() {
		return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
	}

	
	@Override
	protected String getAutoTopologyKey() {
		return "AUTOTOPOLOGY_LLDP";
	}

	
	/**
	 * Returns the number of rows in the device's remote table, or -1 if the agent is already
	 * marked unresponsive, times out, or fails. Rows are counted even when no link results from
	 * them.
	 */
	protected int readNeighbours(DeviceInfo2 d, Map<Object, Endpoint> remoteEndpoints, Map<Object, Endpoint> localEndpoints, Map<Device, DeviceInfo2> deviceMap) {
		Device device = d.device;
		LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
		
		Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
		if (!TopologyDiscoveryProvider.getInstance().getDiscovery().isResponsive(agent, device.getDevice())) {
			LOGGER.finer("   skipping device (indicates timeout)");
			return -1;
		}
		
		try {
			MibTable mibTable;
			try {
				mibTable = TopologyDiscoveryProvider.getInstance().getDiscovery().readTable(agent, "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype");
			} catch (TimeoutPduException e) {
				// Marking the agent unresponsive makes later discoveries skip this device through
				// the isResponsive check above.
				TopologyDiscoveryProvider.getInstance().getDiscovery().setResponsive(agent, device.getDevice(), false);
				LOGGER.finer("   timeout while reading lldpRemTable");
				return -1;
			}
			
			List<? extends MibVariableList> varRows = mibTable.getMibVarLists();
			LOGGER.log(Level.FINER, "   lldpRemTable has {0} rows", varRows.size());
			
			for (MibVariableList row : varRows) {
				// Column indexes follow the order of the names passed to readTable: 0 chassis ID,
				// 1 port ID, 2 port ID subtype.
				int portIdType = row.getIntValue(2);
				// Rows whose port ID subtype is 7 are ignored.
				if (portIdType == 7) continue;
				
				Oid oid = row.getOid(1);
				// The row instance must have exactly three index nodes; the local port number is
				// the middle one, so for an instance a.b.c the local port index is b.
				if (oid.getSize() != 3) {
					reportMessage(device, RemoteMessageSeverity.RMS_WARNING, "${WRONG_INSTANTIATION_INFO} lldpRemTable");
					LOGGER.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)", new Object[] {oid, oid.getSize()});
					continue;
				}
				
				int localPortIndex = (int)oid.getNodeAt(oid.getSize() - 2);
				String remotePortId = row.getValue(1);
				String remoteChassisId = row.getValue(0);
				
				ChassisPortKey remotePortKey = new ChassisPortKey(remoteChassisId, remotePortId);
				PortKey localPortKey = new PortKey(device, localPortIndex);
				
				LOGGER.log(Level.FINER, "   port {0} sees {1}/{2}", new Object[] {localPortIndex, remoteChassisId, remotePortId});
				
				Endpoint remoteEndpoint = remoteEndpoints.get(remotePortKey);
				if (remoteEndpoint == null) {
					LOGGER.log(Level.FINER, "      not found, searching for chassisID only", remoteEndpoint);
					remoteEndpoint = remoteEndpoints.get(remoteChassisId);
				}
				if (remoteEndpoint == null) {
					LOGGER.log(Level.FINER, "      not found, searching for portID only", remoteEndpoint);
					remoteEndpoint = findRemotePortByPortId(remoteEndpoints, remotePortId);
				}
				LOGGER.log(Level.FINER, "      remotePort = {0}", remoteEndpoint);
				
				Endpoint localEndpoint = localEndpoints.get(localPortKey);
				// With no endpoint for this local port index, the link is anchored to the device's
				// own endpoint instead.
				if (localEndpoint == null) {
					localEndpoint = localEndpoints.get(device);
				}
				LOGGER.log(Level.FINER, "      localPort = {0}", localEndpoint);
				
				// The identity check keeps a device from being linked to itself, for example when
				// both lookups fall back to the same device endpoint.
				if (remoteEndpoint != null && localEndpoint != null && remoteEndpoint != localEndpoint) {
					LOGGER.log(Level.FINE, "      adding connection: {0} -- {1}", new Object[] {localEndpoint, remoteEndpoint});
					addConnection(new Link2(localEndpoint, remoteEndpoint, getAutoTopologyKey(), LINK_TYPE));
				}
			}
			return varRows.size();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	/**
	 * Runs under the container's read lock, released in finally even if indexing throws. Device
	 * endpoints go into remoteEndpoints by chassis ID string and into localEndpoints by Device;
	 * port endpoints go in by ChassisPortKey and PortKey. The lookups in readNeighbours rely on
	 * these key types.
	 */
	private void indexRemotePorts(GuiContainerImpl container, List<Endpoint> endpoints, Map<Object,Endpoint> remoteEndpoints, Map<Object,Endpoint> localEndpoints) {
		Lock lock = container.readLock();
		try {
			for (Endpoint endpoint : endpoints) {
				if (endpoint.container.isIpDevice()) {
					String chassisID = getChassisId(endpoint.container);
					if (chassisID.length() > 0) {
						Endpoint oldEndpoint = remoteEndpoints.get(chassisID);
						// Two devices with the same chassis ID are reported as a conflict unless
						// both PSMs have an aggregation script; either way the later endpoint
						// replaces the earlier one.
						if (oldEndpoint != null) {
							Device oldDevice = oldEndpoint.device;
							if (!endpoint.device.getPsm().getHasAggregationScript() || !oldDevice.getPsm().getHasAggregationScript()) {
								reportMessage(endpoint.device, RemoteMessageSeverity.RMS_ERROR, "${CHASSIS_ID_CONFLICT}: " + oldDevice.getDescriptionString() + " (" + chassisID + ")");
							}
						}
						remoteEndpoints.put(chassisID, endpoint);
						localEndpoints.put(endpoint.device, endpoint);
						LOGGER.log(Level.FINER, "chassis local: {0}, remote: {1}", new Object [] {endpoint.device.getIpAddr(), chassisID});
					}
				} else {
					ChassisPortKey key = getChassisPortKey(endpoint.container);
					if (key != null) {
						remoteEndpoints.put(key, endpoint);
					}
					
					try {
						String s = endpoint.container.getPortParameter("PortLldpPortIndex", false);
						if (s != null && s.length() > 0) {
							// The index is parsed as a double and truncated, so "3" and "3.0" both
							// give port 3.
							double d = Double.parseDouble(s);
							PortKey portKey = new PortKey(endpoint.device, (int)d);
							localEndpoints.put(portKey, endpoint);
							LOGGER.log(Level.FINER, "port local: {0}, remote: {1}", new Object [] {portKey, key});
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	
	private String getChassisId(ModelContainer container) {
		// Read from the root container, so a port and its device share the same chassis ID.
		return container.getRootContainer().getPortParameter("Agent;LldpChassisId", false);
	}

	
	private ChassisPortKey getChassisPortKey(ModelContainer container) {
		String portId = container.getPortParameter("PortLldpPortId", false);
		String chassisId = getChassisId(container);
		// Returns null when either ID is empty, so such ports are never indexed by chassis and
		// port.
		if (chassisId.length() > 0 && portId.length() > 0) {
			return new ChassisPortKey(chassisId, portId);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Returns the single endpoint whose port ID matches, or null when none or more than one match.
	 * Keys that are not ChassisPortKey, such as chassis ID strings, raise ClassCastException and
	 * are skipped.
	 */
	private Endpoint findRemotePortByPortId(Map<Object, Endpoint> remotePorts, String remotePortId) {
		Endpoint result = null;
		for (Object key : remotePorts.keySet()) {
			try {
				if (remotePortId.equals(((ChassisPortKey)key).portId)) {
					if (result == null) {
						result = remotePorts.get(key);
					} else {
						return null;
					}
				}
			} catch (ClassCastException e) {}
		}
		
		return result;
	}
}
