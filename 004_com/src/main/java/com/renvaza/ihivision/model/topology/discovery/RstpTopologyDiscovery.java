/*
 * Finds the link that RSTP is blocking and adds it to the topology. Devices are grouped into rings
 * by the root bridge ID they report. If a ring currently forms a chain with two open ends, the
 * blocked port on one end is linked to the single free forwarding port on the other. doDiscover
 * first calls readStpData to fill three maps: rings by root bridge, blocked ports per device and
 * forwarding ports per device. It then calls checkRings, which reads the connections already held
 * by the base class through connectionIterator and appends the new link with addConnection.
 */
package com.renvaza.ihivision.model.topology.discovery;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.ihivision.psm.Agent;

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

public class RstpTopologyDiscovery extends AbstractTopologyDiscovery {
	
	/**
	 * Cost given to each link this discovery creates.
	 */
	private static final int CONNECTION_COST = 1;
	
	private static final Logger LOG3 = Logger.getLogger(RstpTopologyDiscovery.class.getName());

	
	@Override
	protected void doDiscover(GuiContainerImpl guiContainerImpl, NetworkTopology networkTopology) {
		// The progress total is the number of devices in the topology.
		startProgress(networkTopology.getDevices().size());
		
		Map<String,List<Device>> rings = new HashMap<String,List<Device>>();
		Map<Device,List<ModelContainer>> blockedPorts = new HashMap<Device,List<ModelContainer>>();
		Map<Device,List<ModelContainer>> forwardingPorts = new HashMap<Device,List<ModelContainer>>();
		// The three maps are filled in place. A device that has RSTP disabled, is unreachable or
		// fails GetStpData gets no entry in any of them.
		readStpData(networkTopology.getDevices(), rings, blockedPorts, forwardingPorts);
		// A cancel while reading stops the discovery before any ring is checked or any link added.
		if (isCancelled()) return;
		
		checkRings(rings, blockedPorts, forwardingPorts, networkTopology.getEndpoints(), networkTopology.getDevices());
	}
	

	
	/**Walks through all the rings.
	 */
	private void checkRings(
			Map<String, List<Device>> rings,
			Map<Device,List<ModelContainer>> blockedPorts,
			Map<Device,List<ModelContainer>> forwardingPorts,
			List<Endpoint> endpoints,
			List<DeviceInfo2> devices) {
		
		// Each key is a root bridge ID, and the devices that report the same ID are treated as one
		// ring.
		for (String key : rings.keySet()) {
			List<Device> ring = rings.get(key);
			LOG3.log(Level.FINER, "   Checking Ring {0}", key);
			List<Device> openEnds = new ArrayList<Device>();
			
			for (Device dev : ring) {
				// A device with exactly one neighbour inside the ring sits at an end of the chain
				// that remains once the blocked link is removed.
				int numberOfConnections = countRingConnections(dev, ring, devices);
				LOG3.log(Level.FINER, "      Device {0} has {1} connections within the ring", new Object[]{dev, numberOfConnections});
				
				if (numberOfConnections == 1) {
					openEnds.add(dev);
				}
			}

			LOG3.log(Level.FINER, "      Open ring ends: {0}", openEnds.size());

			// Only a chain with exactly two ends is handled; a fully linked ring or a ring with
			// more ends gets no link. Example: links A-B, B-C and C-D give A and D one ring
			// neighbour each, so openEnds is [A, D].
			if (openEnds.size() == 2) {
				if (LOG3.isLoggable(Level.FINER)) {
					LOG3.log(Level.FINER, "         {0} has blocked ports: {1}", 
								new Object[]{openEnds.get(0), blockedPorts.containsKey(openEnds.get(0))});
					LOG3.log(Level.FINER, "         {0} has blocked ports: {1}", 
							new Object[]{openEnds.get(1), blockedPorts.containsKey(openEnds.get(1))});
				}

				// Both checks run in turn. If each end has both blocked and forwarding ports, a
				// link is tried in each direction.
				if (blockedPorts.containsKey(openEnds.get(1)) && forwardingPorts.containsKey(openEnds.get(0))) {
					//first device is active, second blocked
					addRingConnection(openEnds.get(0), openEnds.get(1), blockedPorts, forwardingPorts, endpoints);
				}
				if (blockedPorts.containsKey(openEnds.get(0)) && forwardingPorts.containsKey(openEnds.get(1))) {
					//second device is active, first blocked
					addRingConnection(openEnds.get(1), openEnds.get(0), blockedPorts, forwardingPorts, endpoints);
				}
					
			}
			
			
		}
	}
	
	/**Adds the missing connection the the ring table.
	 * 
	 * @param active The device on the active side
	 * @param blocked The device with the blocked port.
	 */
	private void addRingConnection(
			Device active,
			Device blocked,
			Map<Device, List<ModelContainer>> blockedPorts,
			Map<Device, List<ModelContainer>> forwardingPorts,
			List<Endpoint> endpoints) {
		// The list is null when readStpData saw no Blocking key for this device.
		List<ModelContainer> blockedPortList = blockedPorts.get(blocked);
		if (blockedPortList == null) {
			LOG3.log(Level.FINER, "      No blocked ports");
			return;
		}
		LOG3.log(Level.FINER, "      Number of blocked ports {0}", blockedPortList.size());

		// A single blocked port is the only unambiguous case; with two or more blocked ports
		// nothing is added.
		if (blockedPortList.size() == 1) {
			ModelContainer blockedContainer = blockedPortList.get(0);
			LOG3.log(Level.FINER, "      Blocked port {0}", blockedContainer.getDescriptionLabel());
			LOG3.log(Level.FINER, "      Active device {0}", active.getIpAddr());
			Endpoint blockedPort = findBlockedPort(endpoints, blockedContainer);
			Endpoint activePort = findActivePort(active, forwardingPorts, endpoints, blockedPort);
			LOG3.log(Level.FINER, "      Blocked topology port {0}", blockedPort);
			LOG3.log(Level.FINER, "      Active toplogy port {0}", activePort);
			// Nothing is added if either lookup fails: the blocked container has no endpoint, or
			// the active device has zero or several free forwarding ports.
			if (blockedPort == null || activePort == null) return;
			
			Link2 link = new Link2(activePort, blockedPort, getAutoTopologyKey(), CONNECTION_COST);
			LOG3.log(Level.FINER, "      Adding connection {0}", link);
			addConnection(link);
		}
	}
	
	/**Finds the port that's not blocked and has no connections
	 */
	private Endpoint findActivePort(Device active, Map<Device, List<ModelContainer>> forwardingPorts, List<Endpoint> endpoints, Endpoint blockedPort) {
		// Only ports that the active device reported as Forwarding are candidates.
		List<ModelContainer> activePortList = forwardingPorts.get(active);
		if (activePortList == null || activePortList.isEmpty()) {
			LOG3.log(Level.FINEST, "         Active ports list is empty");
			return null;
		}

		Endpoint activePort = null;
		for (Endpoint availablePort : endpoints) {
			LOG3.log(Level.FINEST, "         Checking topology port {0}", availablePort);

			if (availablePort.device == active && availablePort.container.isPort() && activePortList.contains(availablePort.container)) {
				//this port is available
				LOG3.log(Level.FINER, "         {0} is active port of device", availablePort.container.getDescriptionLabel());
				
				int connections = 0;
				
				//check for connections
				for (Iterator<Link2> it = connectionIterator(); it.hasNext(); ) {
					Link2 link = it.next();
					LOG3.log(Level.FINER, "            Checking connection  {0}", link);
					// Any existing link of the candidate counts, except a link that leads to the
					// blocked port. A port already joined to the blocked port therefore stays
					// eligible.
					if (link.source == availablePort || link.target == availablePort) {
						Endpoint target = link.target;
						if (link.target == availablePort) target = link.source;
						LOG3.log(Level.FINER, "               Comparing {0} to blocked port {1}", new Object[]{target, blockedPort});
						if (target == blockedPort) {
							LOG3.log(Level.FINER, "                  is already connected to block port, will not be counted");
							continue;
						}
						else {
							LOG3.log(Level.FINER, "                  goes someplace else, will be counted");
						}
						connections ++;
					}
				}
				LOG3.log(Level.FINER, "            Active port has {0} connections", connections);
				// Only a forwarding port with no other connection can be the missing end.
				if (connections == 0) {
					//and it isn't connected
					if (activePort == null) {
						activePort = availablePort;
					}
					else {
						LOG3.log(Level.FINER, "            Found a second active/unconnected port");
						// Two free forwarding ports leave the choice open, so null is returned and
						// no link is guessed. Example: p1 and p2 both forwarding and both
						// unconnected gives null.
						return null; //found an alternative, we need to be smart
					}
				}
			}
		}
		LOG3.log(Level.FINER, "            Found a singe active/unconnected port: {0}", activePort);
		return activePort;
	}
	
	/**Finds the port that needs to be connected
	 */
	private Endpoint findBlockedPort(List<Endpoint> endpoints, ModelContainer blockedContainer) {
		// Matches by container identity and returns the first endpoint that wraps the blocked
		// container.
		for (Endpoint blocked : endpoints) {
			LOG3.log(Level.FINEST, "         Checking {0}", blocked);
			if (blocked.container == blockedContainer) {
				LOG3.log(Level.FINER, "         Found blocked port {0}", blocked);
				return blocked;
			}
		}
		LOG3.log(Level.FINER, "         Could not find blocked port for {0}", blockedContainer.getDescriptionLabel());
		return null;
	}
	
	/**Counts the connections within the ring
	 */
	private int countRingConnections(Device dev,
			List<Device> ring,
			List<DeviceInfo2> devices) {
		// connected holds this device's own endpoints, and connectedDevices makes each neighbour
		// count once. Example: ports 1 and 2 both linked to ring device B count as 1, from
		// whichever link is met first.
		Set<Endpoint> connected = new HashSet<Endpoint>();
		Set<Device> connectedDevices = new HashSet<Device>();
		
		LOG3.log(Level.FINER, "         Device {0} connections within the ring:", dev);

		for (Iterator<Link2> it = connectionIterator(); it.hasNext(); ) {
			Link2 link = it.next();
			if (isExcluded(link.source, devices)) {
				continue;
			}
			// A link that does not touch dev leaves other null, and the ring check below then
			// rejects it.
			Device other = null;
			Endpoint ep = null;
			if (link.source.device == dev) {
				other = link.target.device;
				ep = link.source;
			}
			else if (link.target.device == dev) {
				other = link.source.device;
				ep = link.target;
			}
			
			// other != dev drops links between two ports of the same device.
			if (ring.contains(other) && other != dev) {
				if (connectedDevices.contains(other))  {
					//connecting two ports of the same device to the same problem ring
					//only the first one is counted.
					continue;
				}
				LOG3.log(Level.FINER, "            connected to {0}", other);
				
				// connectedDevices is only updated for port endpoints, so a non-port link does not
				// stop a later port link to the same neighbour from counting.
				if (ep.container.isPort()) {
					LOG3.log(Level.FINER, "            connected via {0}", ep.container.getDescriptionLabel());
					connected.add(ep);
					connectedDevices.add(other);
				}
			}
		}
		

		// The result is the number of distinct local ports, not neighbours. Example: one port
		// linked to both B and C in the ring counts as 1.
		return connected.size();
	}
	
	/**Checks if the endpoint is to be left out of the ring check.
	 * 
	 * @return always false, no endpoint is excluded.
	 */
	private boolean isExcluded(Endpoint source, List<DeviceInfo2> devices) {
		for (DeviceInfo2 device : devices) {
		}
		return false;
	}
	
	/**Scans all devices, reads stp data. The other parameters are filled
	 * with the data read.
	 */
	private void readStpData(List<DeviceInfo2> devices,
			Map<String, List<Device>> rings,
			Map<Device,List<ModelContainer>> blockedPorts,
			Map<Device,List<ModelContainer>> forwardingPorts) {
		
		LOG3.fine("   Reading RSTP info from the devices");
		for (DeviceInfo2 dev : devices) {
			if (isCancelled()) return;
			
			Boolean rstpEnabled = (Boolean) dev.getFeatures().get(DeviceInfo2.Feature.RSTPEnabled);
			// A device with RSTP disabled gets a warning and is left out of all three maps.
			if (!rstpEnabled.booleanValue()) {
				reportMessage(dev.device, RemoteMessageSeverity.RMS_WARNING, "RSTP_DISABLED_BY_PROPERTY");
				continue;
			}
			
			LOG3.log(Level.FINEST, "      Checking end point {0}", dev.device.getIpAddr());
			Device device = dev.device;
			
			//Check device is reachable
			Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
			// Unreachable devices are skipped with only a log entry.
			if (TopologyDiscoveryProvider.getInstance().getDiscovery().isReachable(agent, device.getDevice()) == false) {
				LOG3.log(Level.FINER, "      Not reachable: {0}", device);
				continue;
			}

			LOG3.log(Level.FINER, "      Reading device {0}", device);

			//run topology discovery
			ActionRetValsBaseMgmt o =  TopologyDiscoveryProvider.getInstance().getDiscovery().runCommand(ActionParamsAutoTopologyMgmt.Command.GetStpData, device);
			// A null or unsuccessful result skips the device, so it joins no ring.
			if (o == null || !o.isSuccess()) {
				LOG3.log(Level.WARNING, "   GetStpData failed for device {0}", device);
				continue;
			}
			ActionRetValsAutoTopologyMgmt retVal = (ActionRetValsAutoTopologyMgmt) o;

			
			// Both result dictionaries are merged into one table. Values from getMcDict are ids
			// resolved to ModelContainer through getById. A key present in both keeps the
			// container, because that loop runs second.
			Dictionary<String,Object> topologyData = new Hashtable<String,Object>();
			for (String key : retVal.getDict().keySet()) {
				topologyData.put(key, retVal.getDict().get(key));
			}
			for (String key : retVal.getMcDict().keySet()) {
				topologyData.put(key, ModelContainer.getById((Long) retVal.getMcDict().get(key)));
			}
			
			//find blocked ports
			List<ModelContainer> blocked = new ArrayList<ModelContainer>();
			List<ModelContainer> forwarding = new ArrayList<ModelContainer>();
			// Keys starting with Blocking or Forwarding hold port containers; all other keys are
			// ignored here.
			for (Enumeration<String> it = topologyData.keys(); it.hasMoreElements(); ) {
				String key = it.nextElement();
				if (key.startsWith("Blocking")) {
					ModelContainer mc = (ModelContainer) topologyData.get(key);
					LOG3.log(Level.FINER, "         Blocked port {0}", mc.getDescriptionLabel());
					blocked.add(mc);
				}
				if (key.startsWith("Forwarding")) {
					ModelContainer mc = (ModelContainer) topologyData.get(key);
					LOG3.log(Level.FINER, "         Forwarding port {0}", mc.getDescriptionLabel());
					forwarding.add(mc);
				}
				
			}
			// Only non-empty lists are stored, so containsKey in checkRings means the device has
			// at least one such port.
			if (blocked.size() > 0) {
				blockedPorts.put(device, blocked);
			}
			if (forwarding.size() > 0) {
				forwardingPorts.put(device, forwarding);
			}


			//find ring ID
			for (Enumeration<String> it = topologyData.keys(); it.hasMoreElements(); ) {
				String key = it.nextElement();
				if (key.startsWith("StpRootBridge")) {
					String value = (String) topologyData.get(key);
					if (value == null || value.isEmpty()) {
						LOG3.log(Level.FINEST, "         No Root Bridge information");
						continue;
					}
					
					LOG3.log(Level.FINER, "         Root Bridge ID {0}", value);
					//remember this device for the ring
					List<Device> ring = rings.get(value);
					if (ring == null) {
						ring = new ArrayList<Device>();
						rings.put(value, ring);
					}
					ring.add(device);
				}
			}
		}
		if (LOG3.isLoggable(Level.FINER)) {
			for (String key : rings.keySet()) {
				LOG3.log(Level.FINEST, "   Ring {0}", key);
				
				for (Device dev : rings.get(key)) {
					LOG3.log(Level.FINEST, "      Device {0}", dev);
				}
			}
		}
	}

	@Override
	public String getDisplayName() {
		return "${TOPOLOGY_DISCOVERY_RSTP}";
	}

	@Override
	protected String getAutoTopologyKey() {
		// Passed into every Link2 this discovery creates.
		return "AUTOTOPOLOGY_RSTP";
	}
	
}
