package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Traffic specification for the Request object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrafficSpecification {

    /**
     * Timeinterval for the Request.
     */
    @JsonProperty("interval")
    public Interval interval;
    /**
     * Max frames per interval.
     */
    @JsonProperty("max-frames-per-interval")
    public Integer maxFramesPerInterval;
    /**
     * Max frame size for the Request.
     */
    @JsonProperty("max-frame-size")
    public Integer maxFrameSize;
    /**
     * Time-aware traffic specification.
     */
    @JsonProperty("time-aware")
    public TimeAware timeAware;
}
