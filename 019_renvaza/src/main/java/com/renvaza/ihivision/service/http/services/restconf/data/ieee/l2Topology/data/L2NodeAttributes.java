/*
 * Binds a node's layer 2 JSON object, reading only its LLDP node attributes and ignoring any other
 * key.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.l2Topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data.LldpNodeAttributes;

/**
 * Layer 2 data of a node.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class L2NodeAttributes {

	/**
	 * Preset, so a node whose JSON lacks this key still has an empty object rather than null.
	 */
	@JsonProperty("ieee802-dot1ab-lldp-topology:lldp-node-attributes")
	public LldpNodeAttributes lldpNodeAttributes = new LldpNodeAttributes();
}
