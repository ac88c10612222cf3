/*
 * Marker type for port id values, implemented by PortIdMacAddress.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

public interface PortId {
}
