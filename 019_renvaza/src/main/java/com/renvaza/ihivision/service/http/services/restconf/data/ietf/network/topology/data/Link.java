/*
 * Jackson binding for one link of a network topology JSON document. The named keys fill public
 * fields that the resource classes read directly, and unknown keys are skipped.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.service.http.services.restconf.data.ieee.l2Topology.data.L2LinkAttributes;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Link {

	@JsonProperty("link-id")
	public String linkId;

	@JsonProperty("source")
	public LinkSource source;

	@JsonProperty("destination")
	public LinkDestination destination;

	@JsonProperty("supporting-link")
	public List<SupportingLink> supportingLink;

	/**
	 * The field starts as an empty L2LinkAttributes, so a document that omits this prefixed key
	 * still leaves a non-null object here.
	 */
	@JsonProperty("l2-unicast-topology:l2-link-attributes")
	public L2LinkAttributes linkAttributes = new L2LinkAttributes();
}
