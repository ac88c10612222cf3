/*
 * Jackson model of the status for one listener: its index, its accumulated latency, and the
 * interface configuration that applies to it. All three start as null, and unknown properties are
 * ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListenerStatus {
    @JsonProperty("index")
    public Integer index;

    @JsonProperty("accumulated-latency")
    public Integer accumulatedLatency;

    @JsonProperty("interface-configuration")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceConfiguration interfaceConfiguration;
}
