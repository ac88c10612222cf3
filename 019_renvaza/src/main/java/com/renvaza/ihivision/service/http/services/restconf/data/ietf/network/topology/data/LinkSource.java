/*
 * Holds the source-node and source-tp strings of a link's source as Jackson binds them, ignoring
 * any other JSON keys.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkSource {

	@JsonProperty("source-node")
	public String sourceNode;
	@JsonProperty("source-tp")
	public String sourceTp;
}
