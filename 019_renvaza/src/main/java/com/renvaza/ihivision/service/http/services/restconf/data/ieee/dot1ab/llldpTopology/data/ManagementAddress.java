/*
 * Marker type for management address values, implemented by ManagementAddressNetworkAddress.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

public interface ManagementAddress {
}
