/*
 * Jackson model of the talker's status inside a Configuration: its accumulated latency and its
 * interface configuration. Unlike ListenerStatus, it has no index.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TalkerStatus {
    @JsonProperty("accumulated-latency")
    public Integer accumulatedLatency;

    @JsonProperty("interface-configuration")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceConfiguration interfaceConfiguration;
}
