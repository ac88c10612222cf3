package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A stream entry of the stream list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamList {

    /**
     *	[leafref]	stream-id
     */
    @JsonProperty("stream-id")
    public String streamId;
    /**
     * Stream label.
     */
    @JsonProperty("hm-tsn:stream-label")
    public String hm2StreamLabel = "";
    /**
     * The integer stream id.
     */
    @JsonProperty("hm-tsn:stream-id-int")
    public String hm2StreamIdInt;
    /**
     * Cycle time label.
     */
    @JsonProperty("hm-tsn:cycle-time-label")
    public String hm2CycleTime;
    /**
     * Requested configuration.
     */
    @JsonProperty("request")
    public Request request;
    /**
     * Current configuration.
     * READ_ONLY
     */
    @JsonProperty(value = "configuration", access = JsonProperty.Access.READ_ONLY)
    public Configuration configuration;

}
