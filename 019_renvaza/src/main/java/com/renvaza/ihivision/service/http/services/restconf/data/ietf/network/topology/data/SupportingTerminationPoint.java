/*
 * Binds one supporting-termination-point entry; TerminationPointImpl matches its network-ref,
 * node-ref and tp-ref triple, ignoring case, to select an entry.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportingTerminationPoint {

	@JsonProperty("network-ref")
	public String networkRef;

	@JsonProperty("node-ref")
	public String nodeRef;

	@JsonProperty("tp-ref")
	public String tpRef;
}
