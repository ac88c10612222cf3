/*
 * Jackson binding of a single network reference; JSON members other than network-ref are ignored
 * when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportingNetwork {

	@JsonProperty("network-ref")
	public String networkRef;
}
