/*
 * Prepares the shared topology for the link discoveries. It attaches endpoints to their devices
 * and picks each device's default port. It builds address entries from each device's IP and MAC
 * list, marks the management station, and collects subnets. Per-device feature flags are then set
 * from device properties. Subnets come first from each device's IP table (or from the local
 * subnets for the management station); createSubnets then assigns every address to a known subnet
 * or makes a new one. That is why assignAddresses has to run before createSubnets.
 */
package com.renvaza.ihivision.model.topology.discovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2.AddressEntry;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2.Feature;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.NetworkTopology;
import com.renvaza.ihivision.model.discovery.TopologyDiscoveryProvider;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyPreparation extends AbstractTopologyDiscovery {
	private static final Logger LOGGER = Logger.getLogger(TopologyPreparation.class.getName());

	
    @Override
	protected void doDiscover(GuiContainerImpl container, NetworkTopology topology) {
    	// The total is twice the device count, because assignAddresses and createSubnets each make
    	// one progress update per device.
    	startProgress(2 * topology.getDevices().size());
		try {
			assignAddresses(topology);
			createSubnets(topology);
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("--- devices ---");
				for (DeviceInfo2 d : topology.getDevices()) {
					try {
						LOGGER.fine(d.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LOGGER.fine("--- subnets ---");
				for (Subnet s : topology.getSubnets()) {
					LOGGER.fine(s.toString());
				}
			}
		} catch (EthernetException e) {
			LOGGER.log(Level.SEVERE, "{0}\n{1}", new Object[] {e.getClass().getName(), ExceptionUtilities.getStackTraceString(e)});
		}
	}
    
    
    /**
     * Each address goes to the first subnet that contains it; when none does, a new subnet is
     * built from that address alone. Later addresses can then match it.
     */
    private void createSubnets(NetworkTopology topology) {
    	for (DeviceInfo2 d : topology.getDevices()) {
    		updateProgress("${TOPOLOGY_CREATING_SUBNET_INDEX}", d.device);
    		for (AddressEntry a : d.getAddresses()) {
    			if (a.ip != null) {
    				boolean found = false;
    				for (Subnet s : topology.getSubnets()) {
    					if (s.contains(a.ip)) {
    						topology.addAddress(a.ip, s);
    						found = true;
    						break;
    					}
    				}
    				if (!found) {
    					topology.addSubnet(new Subnet(a.ip));
    				}
    			}
    		}
    	}
    	
    	if (LOGGER.isLoggable(Level.FINE)) {
    		LOGGER.fine("IP addresses by subnet");
    		for (Subnet s : topology.getSubnets()) {
    			LOGGER.fine(s.toString());
    			try {
    				for (InetAddress a : topology.getAddresses(s)) {
    					LOGGER.log(Level.FINE, "   {0}", a);
    				}
    			} catch (Exception _desired) {}
    		}
    	}
	}


	/**
	 * Throws EthernetException from the helper calls, which doDiscover logs as severe, ending
	 * preparation.
	 */
	private void assignAddresses(NetworkTopology topology) throws EthernetException {
    	Map<InetAddress, MacAddress> ipToMac = getLocalAddressMap();
    	Map<MacAddress, Endpoint> macToEndpoint = indexPortsByMac(topology.getEndpoints());
    	
    	Map<Device, DeviceInfo2> deviceMap = new HashMap<Device, DeviceInfo2>();
    	for (DeviceInfo2 d : topology.getDevices()) {
    		deviceMap.put(d.device, d);
    	}
    	
    	// A device endpoint becomes the device's default port here; the last loop of this method
    	// may replace it.
    	for (Endpoint e : topology.getEndpoints()) {
    		DeviceInfo2 d = deviceMap.get(e.device);
    		d.addPort(e);
    		if (e.container.isIpDevice()) {
    			d.setDefaultPort(e);
    		}
    	}
    	
		for (DeviceInfo2 deviceInfo : topology.getDevices()) {
			updateProgress("${TOPOLOGY_CREATING_MAC_IP_INDEX}", deviceInfo.device);
			for (IpMacAddr ma : deviceInfo.device.getIpMacAddrList()) {
				MacAddress macAddress = null;
				try {
					macAddress = new MacAddress(ma.getMacAddr());
					// A null MAC is treated like a missing or unparseable one, so it is never used
					// for a port lookup.
					if (macAddress.isNullAddress()) {
						macAddress = null;
					}
				} catch (Exception _desired) {}
				
				InetAddress ipAddress = null;
				try {
					if (!ma.getIpAddr().isEmpty()) {
						ipAddress = InetAddress.getByName(ma.getIpAddr());
					}
				} catch (UnknownHostException e) {
				}
				
				if (ignoredIpAddress.equals(ipAddress)) {
					ipAddress = null;
				}
				
				if (ipAddress != null && macAddress != null && macAddress.isNullAddress()) {
					macAddress = ipToMac.get(ipAddress);
				}
				
				// An address found in the local address map marks this device as the management
				// station, which changes how readIpTable gets its subnets.
				if (ipToMac.containsKey(ipAddress)) {
					deviceInfo.setManagementStation(true);
				}
				
				Endpoint port = null;
				if (macAddress != null) {
					port = macToEndpoint.get(macAddress);
				}
				
				// An entry is kept if either address is known; port is null unless the MAC matches
				// an indexed endpoint.
				if (ipAddress != null || macAddress != null) {
					deviceInfo.addAddress(macAddress, ipAddress, port);
				}
			}
			
			readIpTable(deviceInfo, topology);
			setDefaultFlags(deviceInfo);
		}
		
		// If exactly one address entry resolves to a port container, that port becomes the default
		// port. With none or two or more, the earlier default stays.
		for (DeviceInfo2 deviceInfo : topology.getDevices()) {
			AddressEntry entry = null;
			for (AddressEntry a : deviceInfo.getAddresses()) {
				if (a.port != null && a.port.container.isPort()) {
					if (entry != null) {
						entry = null;
						break;
					} else {
						entry = a;
					}
				}
			}
			
			if (entry != null) {
				deviceInfo.setDefaultPort(entry.port);
			}
		}
	}

    
	private void readIpTable(DeviceInfo2 deviceInfo, NetworkTopology topology) {
		Device device = deviceInfo.device;
		LOGGER.log(Level.FINE, "reading IP table from device {0}", device.getIpAddr());
		
		if (deviceInfo.isManagementStation()) {
			LOGGER.fine("   this is the management station");
			// The management station takes its subnets from the discovery's local subnet map
			// instead of its own address list; link-local and loopback keys are skipped.
			Map<InetAddress, Subnet> map = TopologyDiscoveryProvider.getInstance().getDiscovery().getLocalSubnets();
			for (InetAddress ink : map.keySet()) {
				Subnet s = map.get(ink);
				LOGGER.log(Level.FINER, "      subnet {0}", s);
				if (ink.isLinkLocalAddress() || ink.isLoopbackAddress()) {
					LOGGER.finer("         is local, ignored");
					continue;
				} else {
					topology.addSubnet(s);
				}
			}
		} else {
			try {
				LOGGER.finer("   Processing entries:");
				for (IpMacAddr ma : device.getIpMacAddrList()) {
					String ip = ma.getIpAddr();
					String netmask = ma.getNetMask();
					LOGGER.log(Level.FINER, "      ip: {0} netmask: {1}", new Object[] {ip, netmask});

					try {
						InetAddress ipa = InetAddress.getByName(ip);
						InetAddress mask = InetAddress.getByName(netmask);
						if (ipa.isLinkLocalAddress() || ipa.isLoopbackAddress()) {
							continue;
						}

						// Entries without a netmask give no subnet; any failure building one is
						// logged and only that entry is skipped.
						if (netmask.isEmpty()) {
							continue;
						}

						Subnet s = new Subnet(ipa, mask);
						LOGGER.log(Level.FINER, "      subnet {0}", s);
						topology.addSubnet(s);
					} catch (Exception e) {
						LOGGER.finer("   error processing table entry");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private void setDefaultFlags(DeviceInfo2 deviceInfo) {
		// The Terminal flag is set true only when NodeEnddevice holds that same text; each
		// discovery type is switched off only when its property is "Disabled". In all other cases
		// the flag keeps its existing value.
		setFlagFromProperty(deviceInfo, "NodeEnddevice", "NodeEnddevice", Feature.Terminal, true);
		setFlagFromProperty(deviceInfo, "AutoTopologyLLDP", "Disabled", Feature.LLDPEnabled, false);
		setFlagFromProperty(deviceInfo, "AutoTopologyFDB", "Disabled", Feature.FDBEnabled, false);
		setFlagFromProperty(deviceInfo, "AutoTopologyRSTP", "Disabled", Feature.RSTPEnabled, false);
	}
	
	
	/**
	 * Writes ifMatch into the feature map only on an exact value match; a missing property
	 * container leaves the flag untouched.
	 */
	private void setFlagFromProperty(DeviceInfo2 deviceInfo, String propertyName, String expectedValue, Feature flag, boolean ifMatch) {
		Device device = deviceInfo.device;
		LOGGER.log(Level.FINE, "checking property {0} for device {1}", new Object[]{propertyName, device.getIpAddr()});
		ModelContainer propertyContainer = device.getDevice().getContainer(propertyName);
		if (propertyContainer != null) {
			String propertyValue = propertyContainer.getValue();
			LOGGER.log(Level.FINER, "   property has value {0}", propertyValue);
			if (propertyValue.equals(expectedValue)) {
				LOGGER.log(Level.FINER, "   setting flag {0} to {1}", new Object[]{flag, ifMatch});
				deviceInfo.getFeatures().put(flag, ifMatch);
			}
		} else {
			LOGGER.log(Level.FINEST, "   property is not defined");
		}
	}


	@Override
	public String getDisplayName() {
		return "${TOPOLOGY_DISCOVERY_PREPARATION}";
	}


	@Override
	protected String getAutoTopologyKey() {
		return "AUTOTOPOLOGY_PREPARATION";
	}
}
