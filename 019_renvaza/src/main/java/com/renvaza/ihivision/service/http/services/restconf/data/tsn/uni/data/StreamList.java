/*
 * Jackson model of one stream-list entry. It holds a stream id, extra string fields under
 * "hm-tsn:" keys, the user's request, and the resulting configuration. When reading, the stream
 * id, request and configuration also accept "draft-tsn-uni:"-prefixed names.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamList {

    /**
     * Reads either "stream-id" or "draft-tsn-uni:stream-id", but always writes "stream-id".
     */
    @JsonAlias("draft-tsn-uni:stream-id")
    @JsonProperty("stream-id")
    public String streamId;

    @JsonProperty("hm-tsn:stream-label")
    public String hm2StreamLabel;

    @JsonProperty("hm-tsn:stream-id-int")
    public String hm2StreamIdInt;

    @JsonProperty("hm-tsn:cycle-time-label")
    public String hm2CycleTime;

    @JsonAlias("draft-tsn-uni:request")
    @JsonProperty("request")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Request request;

    /**
     * READ_ONLY means Jackson writes this field when serializing but skips it when deserializing.
     * Any configuration in incoming JSON, under either name, is dropped.
     */
    @JsonProperty(value = "configuration", access = JsonProperty.Access.READ_ONLY)
    @JsonAlias("draft-tsn-uni:configuration")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.Configuration configuration;

    /**
     * Only the stream label gets a default of "". Every other field starts as null.
     */
    public StreamList() {
        this.hm2StreamLabel = "";
    }

}
