/*
 * Binds one supporting-link entry; LinkImpl compares its network-ref and link-ref pair, ignoring
 * case, to pick an entry.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.topology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportingLink {

	@JsonProperty("network-ref")
	public String networkRef;

	@JsonProperty("link-ref")
	public String linkRef;
}
