/*
 * Binds a termination point's layer 2 JSON object: its MAC address as text and its LLDP
 * attributes, ignoring any other key.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.l2Topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.LldpTerminationPointAttributes;

/**
 * Layer 2 data of a termination point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class L2TerminationPointAttributes {

	@JsonProperty("mac-address")
	public String macAddress;

	/**
	 * Preset to an empty object, so the field is not null when the JSON lacks this key.
	 */
	@JsonProperty("ieee802-dot1ab-lldp-topology:lldp-termination-point-attributes")
	public LldpTerminationPointAttributes lldpTerminationPointAttributes = new LldpTerminationPointAttributes();
}
