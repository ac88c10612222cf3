/*
 * Connects WLAN ports to the devices whose MAC addresses they report as associated stations or
 * access points. indexMacAddresses builds three structures under the project read lock. The first
 * maps each upper-case MAC to its endpoints, taking port MACs by ifIndex and then IP-device MACs
 * not yet claimed. The second maps each endpoint to its MAC, and the third maps each port to its
 * device's IP endpoint. doDiscover then reads the MAC lists of every WLAN port before matching any
 * of them, because resolving a shared MAC needs the other ports' lists. Each resolved MAC becomes
 * one link through addConnection.
 */
package com.renvaza.ihivision.model.topology.discovery;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.utils.ScriptStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WlanTopologyDiscovery extends AbstractTopologyDiscovery {

	private static final int CONNECTION_COST = 1;
	private static final Logger LOG4 = Logger.getLogger(WlanTopologyDiscovery.class.getName());;
	private static final String PORT_STATIONS_PROPERTY = "WlanPortStations";
	private static final String PORT_ACCESS_POINTS_PROPERTY = "WlanPortAccessPoints";

	@Override
	protected void doDiscover(GuiContainerImpl project, NetworkTopology networkTopology) {
		Map<String, List<Endpoint>> ipMac = new HashMap<String, List<Endpoint>>();
		Map<Endpoint, String> endF = new HashMap<Endpoint, String>();
		HashMap<Endpoint, Endpoint> ip2port = new HashMap<Endpoint, Endpoint>();
		indexByDevice(networkTopology.getDevices(), new HashMap<Device, DeviceInfo2>());
		indexMacAddresses(project, networkTopology.getEndpoints(), ipMac, endF, ip2port);
		
		if (networkTopology.getEndpoints().size() > 0) {
			// The MACs each WLAN port reports, from both the station and access point properties,
			// keyed by port.
			Map<Endpoint, List<String>> endIm = new HashMap<Endpoint, List<String>>();
			for (Endpoint ep : networkTopology.getEndpoints()) {
				if (isCancelled()) return;
				if (ep.container.isWlanPort()) {
					try {
						List<String> b = new ArrayList<String>();						
						ModelContainer mc = ep.container.getProperty(PORT_STATIONS_PROPERTY);	
						if (mc != null) {
							readWlanStations(ep.device, mc, b);
						}
						if (isCancelled()) return;
						mc = ep.container.getProperty(PORT_ACCESS_POINTS_PROPERTY);
						if (mc != null) {
							readWlanStations(ep.device, mc, b);
						}									
						endIm.put(ep, b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (Endpoint ep : networkTopology.getEndpoints()) {
				if (isCancelled()) return;
				if (ep.container.isWlanPort()) {
					try {
						List<String> b = endIm.get(ep);
						for (String mac : b) {
							// Keys in ipMac are upper-case, so the reported MAC is normalised
							// before lookup.
							mac = mac.toUpperCase();
							List<Endpoint> deps = ipMac.get(mac);
							
							// A MAC that belongs to no known endpoint produces no link.
							if (deps == null) continue;
							Endpoint sourceEp = null;
							if (deps.size() == 1 ) {
								// mac address clearly identifies the device
								sourceEp = deps.get(0);
							}
							
							// When several endpoints share the MAC, only those whose own reported
							// list contains this port's MAC are kept. Example: X and Y share MAC
							// M, and this port's MAC S appears only in Y's list, so the link goes
							// to Y. A port with no MAC of its own gets no link.
							if (deps.size() > 1) {
								String sector = endF.get(ep);
								if (sector != null) {
									List<Endpoint> filtered = filterByMac(deps, endIm, sector);
									if (filtered.size() != 1) {
										LOG4.log(Level.FINE, "Reverse search ambiguous: {0} seen by {1} ports", new Object[]{sector, filtered.size()});
										// The warning is sent whenever the reverse search is not
										// unique, even when the IP fallback below then succeeds.
										reportMessage(ep.device, RemoteMessageSeverity.RMS_WARNING, "${MAC_ADDRESS_AMBIGUOUS}: " + mac);
									}
									if (filtered.size() == 1) sourceEp = filtered.get(0);
									else {
										//fall back to IP if possible
										List<Endpoint> distinct = mapDistinct(deps, ip2port);
										if (distinct.size() == 1) {
											sourceEp = distinct.get(0);
										}
										else {
											sourceEp = null;
											reportMessage(ep.device, RemoteMessageSeverity.RMS_WARNING, "${MAC_ADDRESS_IN_MULTIPLE_DEVICES}: " + mac);
										}
									}
								}
							}
							if (null != sourceEp) {
								// One link is added for each resolved MAC, so a port can gain
								// several links.
								addConnection(new Link2(ep, sourceEp, getAutoTopologyKey(), CONNECTION_COST));
								LOG4.log(Level.FINE, "Connection {0} -- {1}", new Object[]{ep, sourceEp});
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Progress is updated for every endpoint, not only WLAN ports.
				updateProgress("${TOPOLOGY_READING_DEVICE}: ", ep.device);
			}
		}

	}
	
	/**
	 * Keeps the endpoints whose reported list contains filterMac, ignoring case. Endpoints without
	 * a list, such as non-WLAN ones, are dropped.
	 */
	private List<Endpoint> filterByMac(List<Endpoint> eps, Map<Endpoint,List<String>> map, String filterMac) {
		List<Endpoint> r = new ArrayList<Endpoint>();
		for (Endpoint ep : eps) {
			List<String> li = map.get(ep);
			if (li == null) continue;
			for (String s : li) {
				if (filterMac.equalsIgnoreCase(s)) {
					r.add(ep);
					break;
				}
			}
		}
		
		return r;
	}

	private void readWlanStations(Device device, ModelContainer wlanUserListMc, List<String> b) {
		try {
			Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
			// An unreachable device adds nothing to b.
			if (TopologyDiscoveryProvider.getInstance().getDiscovery().isReachable(agent, device.getDevice()) == false) {
				//not reachable
				return;
			}
			if (wlanUserListMc == null) {
				LOG4.fine("TopologyDiscoveryWlan.addStationList: wlanUserListMc is null");
				return;
			}
			
			ScriptStarter.Success retVal = HiVisionModel.instance().runGetValue(wlanUserListMc, null, true);
			// A timeout marks the device unreachable, so later reads on the same device return
			// early.
			if (retVal == ScriptStarter.Success.TIMEOUT) {
				TopologyDiscoveryProvider.getInstance().getDiscovery().setReachable(agent, device.getDevice(), false);
				return;
			}
			if (retVal != ScriptStarter.Success.SUCCESS) {
				return;
			}
			
			String userlist = wlanUserListMc.getValue();
			// The fetched value is split through StringList and appended to the caller's list.
			// Exceptions are only logged, leaving b as it was.
			b.addAll(new StringList(userlist));
		} catch (Exception e) {
			if (LOG4.isLoggable(Level.FINE)) {
				LOG4.log(Level.FINE, "Exception caught {0}", e);
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public String getDisplayName() {
		return "${TOPOLOGY_DISCOVERY_WLAN}";
	}

	@Override
	protected String getAutoTopologyKey() {
		return "AUTOTOPOLOGY_WLAN";
	}



	/**Gets the list of endpoints belonging to the key from the map
	 * or creates the list if none found.
	 */
	private List<Endpoint> getOrCreateList(String key, Map<String, List<Endpoint>> map) {
		List<Endpoint> list = map.get(key);
		if (list == null) {
			list = new ArrayList<Endpoint>();
			map.put(key, list);
		}
		return list;
	}

	
	/**Checks if the endpoints given are assigned to multiple devices.
	 * 
	 * @return a list of matching endpoints with one element per device
	 */
	private List<Endpoint> mapDistinct(List<Endpoint> deps, Map<Endpoint, Endpoint> map) {
		// Endpoints without an IP mapping are dropped. Duplicates are removed by contains, and
		// first-seen order is kept.
		List<Endpoint> distinct = new ArrayList<Endpoint>();
		for (Endpoint ep : deps) {
			Endpoint x = map.get(ep);
			if (x != null) {
				if (! distinct.contains(x)) {
					distinct.add(x);
				}
			}
		}
		return distinct;
	}


	/**Finds the endpoint belonging to an IP device container 
	 * of the same device as the first parameter.
	 */
	private Endpoint findIpPortForDevice(Endpoint portContainer, List<Endpoint> endpoints) {
		// Returns the first IP-device endpoint on the same root device, or null.
		Device dev = portContainer.container.getRootContainer().getDevice();
		for (Endpoint which : endpoints) {
			if (which.container.isIpDevice() && dev == which.device) {
				return which;
			}
		}
		return null;
	}


	/**Step 1: index the device infos by their device.
	 */
	private void indexByDevice(List<DeviceInfo2> devices, Map<Device, DeviceInfo2> index) {
		for (DeviceInfo2 dev : devices) {
			index.put(dev.device, dev);
		}
	}
	
	/**Step 2: Get the MAC addresses for the ports and IP devices found.
	 */
	private void indexMacAddresses(GuiContainerImpl project, List<Endpoint> endpoints, Map<String, List<Endpoint>> ipMac, Map<Endpoint,String> endpoint, Map<Endpoint, Endpoint> endPoints2IpMac) {
		// The read lock covers all of the indexing and is released in finally, even when a step
		// throws.
		Lock lock = project.readLock();
		try {
			for (Endpoint port : endpoints) {
				if (port.container.isPort()) {
					Device dev = port.container.getRootContainer().getDevice();
					try {
						// The ifIndex comes from the port, or from its parent if the port lacks
						// it. Any failure while getting the MAC skips only this port.
						ModelContainer mc = port.container.getProperty("PortIfIndex");
						if (mc == null) mc = port.container.getParentModelContainer().getProperty("PortIfIndex");
						//throws exception if ifIndex is null
						String sectorMac = dev.getMacAddr(mc.getIntValue()).toUpperCase();
						List<Endpoint> list = getOrCreateList(sectorMac, ipMac);
						list.add(port);
						// The reverse entry is used by doDiscover as the port's own MAC when
						// resolving shared MACs.
						endpoint.put(port, sectorMac);
						LOG4.log(Level.FINE, "Port {0} = {1}", new Object[]{sectorMac, port});
						Endpoint ipPortForDev = findIpPortForDevice(port, endpoints);
						if (ipPortForDev != null) {
							endPoints2IpMac.put(port, ipPortForDev);
						}
					} catch (Exception e) {
						if (LOG4.isLoggable(Level.FINE)) {
							e.printStackTrace();
						}
					}
				}
			}

			//Step 3: merge with all IP devices, but only if sector port was not found there
			for (Endpoint potentialSector : endpoints) {
				if (potentialSector.container.isIpDevice()) {
					for (IpMacAddr clientMac : new ArrayList<IpMacAddr>(potentialSector.device.getIpMacAddrList())) {
						String sectorMac = clientMac.getMacAddr().toUpperCase();
						// Once a MAC is claimed, later IP devices with the same MAC are not added.
						// Ports therefore take precedence, and after them the first IP device to
						// claim a MAC.
						if (ipMac.containsKey(sectorMac)==false) {
							List<Endpoint> list = getOrCreateList(sectorMac, ipMac);
							list.add(potentialSector);
							// Each new MAC overwrites the reverse entry, so an IP device ends up
							// mapped to the last MAC it claimed.
							endpoint.put(potentialSector, sectorMac);
							LOG4.log(Level.FINE, "Device {0} = {1}", new Object[]{sectorMac, potentialSector});
						}
					}
				}
			}
		}
		finally {
			lock.unlock();
		}
	}



}
