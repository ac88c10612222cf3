/*
 * Jackson model of a stream's request: one talker request plus a list of listener requests. These
 * mirror the talker and listener statuses inside Configuration. It has no constructor, so both
 * fields start as null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Request {
    @JsonProperty("talker")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TalkerRequest talker;

    @JsonProperty("listener-list")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerRequest> listenerList;

}
