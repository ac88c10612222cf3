/*
 * Jackson model of a talker's traffic. It holds the interval, the maximum frames per interval, the
 * maximum frame size, and optional time-aware offsets. Unknown properties are ignored when
 * reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrafficSpecification {
    @JsonProperty("interval")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Interval interval;

    @JsonProperty("max-frames-per-interval")
    public Integer maxFramesPerInterval;

    @JsonProperty("max-frame-size")
    public Integer maxFrameSize;

    @JsonProperty("time-aware")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TimeAware timeAware;

    /**
     * Jackson calls this constructor first and then overwrites only the properties present in the
     * JSON. If the keys are omitted, the defaults are one frame per interval and the minimum frame
     * size from Constants. interval and timeAware stay null.
     */
    public TrafficSpecification() {
        this.maxFramesPerInterval = 1;
        this.maxFrameSize = Constants.MIN_FRAME_SIZE;
    }
}
