/*
 * Jackson binding for a termination point that mixes plain topology keys with keys carrying other
 * module prefixes. Unknown keys are skipped, so a key spelled without its prefix is dropped
 * silently.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.l2Topology.data.L2TerminationPointAttributes;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.qbv.types.data.GateControlListEntry;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminationPoint {

	@JsonProperty("tp-id")
	public String tpId;

	@JsonProperty("hm-tsn:port-nr")
	public String portNr;

	@JsonProperty("hm-tsn:link-speed")
	public String linkSpeed;

	/**
	 * Read from the string label key, which is separate from the numeric draft-qbv:cycle-time that
	 * is bound into cycleTime below.
	 */
	@JsonProperty("hm-tsn:cycle-time-label")
	public String hm2CycleTime;

	@JsonProperty("supporting-termination-point")
	public List<SupportingTerminationPoint> supportingTerminationPoint;

	/**
	 * Default instances here and on adminControlList keep both fields non-null when the JSON omits
	 * their keys.
	 */
	@JsonProperty("l2-unicast-topology:l2-termination-point-attributes")
	public L2TerminationPointAttributes l2TerminationPointAttributes = new L2TerminationPointAttributes();

	@JsonProperty("draft-qbv:admin-control-list")
	public ArrayList<GateControlListEntry> adminControlList = new ArrayList<>();

	/**
	 * This is a primitive, so a missing key leaves 0 rather than null.
	 */
	@JsonProperty("draft-qbv:cycle-time")
	public int cycleTime;
}
