package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.ChassisIdMacAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.ManagementAddressNetworkAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Network;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Networks;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Node;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * 
 * here will be the job done with the networks data. the content can be read.
 * 
 * 
 */
public class NetworksImpl {
	/**
	 * This field is static and shared, so every new NetworksImpl replaces the data that
	 * findIpByMac and the other instances read.
	 */
	public static Networks networks;

	public NetworksImpl(Networks nets) {
		networks = nets;

	}

	// get networks
	@GET
	@Produces({ "application/json" })
	public Map<String, Networks> get() {
		return RestconfDataImpl.wrapWithLabel("ietf-network:networks", networks);
	}

	// put data networks
	@PUT
	@Consumes({ "application/json" })
	public void set(final Networks data) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	// get specific network inside the list of network-ids
	@Path("/network-id={networkId}")
	public NetworkImpl getNetworkFromList(@PathParam("networkId") String networkId) {
		// Network ids compare case-insensitively. An unknown id makes this locator return null.
		for (Network network : networks.networks) {
			if (network.networkId.equalsIgnoreCase(networkId)) {
				return new NetworkImpl(network);
			}
		}
		return null;
	}

	/**
	 * search by mac address for the management address of the node
	 * 
	 * @param mac the mac address in the information search
	 * 
	 * @return the management address of the node, or the given mac address if
	 *         none is known
	 */
	public static String findIpByMac(String mac) {
		// ensure the existence of the data
		if (networks == null) {
			// Expected to fill the static networks field, which the loop below dereferences.
			new RestconfDataImpl().ietfNetworks();
		}

		for (Network network : networks.networks) {
			for (Node node : network.node) {
				// These casts assume the MAC and network-address variants that
				// TopologyHelper.nodeMaker builds.
				ChassisIdMacAddress chassidId = ((ChassisIdMacAddress) node.l2NodeAttributes.lldpNodeAttributes.chassisId);
				ManagementAddressNetworkAddress networkAddress = ((ManagementAddressNetworkAddress) node.l2NodeAttributes.lldpNodeAttributes.managementAddress);
				if (chassidId != null && chassidId.macAddress.equalsIgnoreCase(mac)) {
					// The first node whose MAC matches decides the result. Without a management
					// address it falls back to the MAC itself, just as when no node matches.
					if (networkAddress == null || networkAddress.networkAddress.isEmpty()) {
						return mac;
					}
					return networkAddress.networkAddress;
				}
			}
		}
		return mac;
	}

}
