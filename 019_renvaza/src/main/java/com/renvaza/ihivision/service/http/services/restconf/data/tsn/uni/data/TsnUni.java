/*
 * Top-level Jackson model holding the "stream-list" array of StreamList entries. The list starts
 * empty, so a new instance serializes as an empty array.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TsnUni {
    @JsonProperty("stream-list")
    public ArrayList<StreamList> streamList;

    public TsnUni() {
        this.streamList = new ArrayList<>();
    }
}
