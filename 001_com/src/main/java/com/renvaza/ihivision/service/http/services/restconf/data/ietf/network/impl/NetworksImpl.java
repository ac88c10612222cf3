package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl;

import com.renvaza.ihivision.service.http.services.restconf.RestconfDataImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.ChassisIdMacAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.ManagementAddressNetworkAddress;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Network;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Networks;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Node;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Networks implementation.
 *
 */
public class NetworksImpl {

    /**
     * Wrapper network.
     */
    public static Networks networks;

    /**
     * Creates a implementation object for networks.
     * 
     * @param networks the networks.
     */
    public NetworksImpl(Networks networks) {
        // This assigns a static field, so the most recently built instance decides what every
        // instance and findIpByMac see.
        NetworksImpl.networks = networks;
    }

    /**
     * Provides access to the networks.
     *
     * @return state of the networks.
     */
    @GET
    @Produces("application/json")
    public Map<String, List<Network>> get() {
        return RestconfDataImpl.wrapWithLabel("ietf-network:networks", networks.networks);
    }

    /**
     * Provides access to replace networks.
     *
     * @param networks state of the networks.
     */
    @PUT
    @Consumes("application/json")
    public void set(Networks networks) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Direct access to a specific network by network id.
     * @param id the network id.
     * @return requested Network object.
     */
    @Path("/network-id={networkId}")
    public NetworkImpl getNetworkFromList(@PathParam("networkId") String id) {
        for (Network nw : networks.networks) {
            if (nw.networkId.equalsIgnoreCase(id)) {
                return new NetworkImpl(nw);
            }
        }
        return null;
    }

    /**
     * Returns the IPv4 of an device from its MacAddress.
     * If MacAddress isn't on the list, the MacAddress will returned.
     * 
     * @param mac MacAddress of device.
     * @return IPv4 if device, if device is known or MacAddress.
     */
    public static String findIpByMac(String mac) {
        // When nothing is set yet, this falls back to ietfNetworks(). The loop below reads
        // networks without another null check, so it depends on that call having populated the
        // field.
        if (networks == null) {
            RestconfDataImpl restconfDataImpl = new RestconfDataImpl();
            restconfDataImpl.ietfNetworks();
        }
        for (Network network : networks.networks) {
            for (Node node : network.node) {
                // Both casts require these exact attribute subtypes. A node holding another
                // chassis-id or management-address type makes this lookup throw
                // ClassCastException.
                ChassisIdMacAddress macAddress = (ChassisIdMacAddress) node.l2NodeAttributes.lldpNodeAttributes.chassisId;
                ManagementAddressNetworkAddress ipAddress = (ManagementAddressNetworkAddress) node.l2NodeAttributes.lldpNodeAttributes.managementAddress;
                // MACs are compared case-insensitively, and the first matching node decides the
                // result. If that node has no address, the MAC is returned without checking any
                // later nodes.
                if (macAddress != null && macAddress.macAddress.equalsIgnoreCase(mac)) {
                    if (ipAddress != null && !ipAddress.networkAddress.isEmpty()) {
                        return ipAddress.networkAddress;
                    }
                    
                    return mac;
                }
            }
        }
        // An unknown MAC comes back unchanged, so callers always get printable text: an IP if one
        // is known, otherwise the MAC.
        return mac;
    }
}
