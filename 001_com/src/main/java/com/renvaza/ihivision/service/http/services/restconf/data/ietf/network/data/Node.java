/*
 * Jackson binding of one network node; unknown JSON members are skipped when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.l2Topology.data.L2NodeAttributes;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data.TerminationPoint;

import java.util.List;

/**
 * One node of a network with its termination points, its availability and its position on the
 * map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Node {

	@JsonProperty("node-id")
	public String nodeId;

	/**
	 * Being primitive, these default to false or 0 when their members are absent, so a missing
	 * member reads as false or position 0.
	 */
	@JsonProperty("hm-tsn:availability")
	public boolean availability;

	@JsonProperty("hm-tsn:pos-x")
	public int pos_x;

	@JsonProperty("hm-tsn:pos-y")
	public int pos_y;

	/**
	 * Pre-set, so l2NodeAttributes is non-null when its member is absent from the JSON.
	 */
	@JsonProperty("l2-unicast-topology:l2-node-attributes")
	public L2NodeAttributes l2NodeAttributes = new L2NodeAttributes();

	@JsonProperty("ietf-network-topology:termination-point")
	public List<TerminationPoint> terminationPoint;
}
