/*
 * Jackson binding of one network: the annotated member names map to fields, unknown JSON members
 * are skipped on reading, and a list whose member is absent stays null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.Link;

import java.util.List;

/**
 * One network with its nodes and links.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Network {

	@JsonProperty("network-id")
	public String networkId;

	@JsonProperty("node")
	public List<Node> node;

	@JsonProperty("ietf-network-topology:link")
	public List<Link> link;
}
