/*
 * Jackson model of a time-aware transmit window: the earliest transmit offset, the latest transmit
 * offset, and the jitter. All three are nullable Integers that start as null and are stored as
 * given.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeAware {
    @JsonProperty("earliest-transmit-offset")
    public Integer earliestTransmitOffset;

    @JsonProperty("latest-transmit-offset")
    public Integer latestTransmitOffset;

    @JsonProperty("jitter")
    public Integer jitter;
}
