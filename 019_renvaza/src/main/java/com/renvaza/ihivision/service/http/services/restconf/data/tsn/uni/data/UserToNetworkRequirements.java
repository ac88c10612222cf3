/*
 * Jackson model with one requirement, max-latency, stored as a nullable Integer that stays null
 * until set. Unknown properties are ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserToNetworkRequirements {
    @JsonProperty("max-latency")
    public Integer maxLatency;
}
