/*
 * Binds a link's layer 2 JSON object, reading only its link status and ignoring any other key.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.l2Topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Layer 2 data of a link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class L2LinkAttributes {

	@JsonProperty("hm-tsn:link-status")
	public String linkStatus;
}
