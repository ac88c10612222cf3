/*
 * Jackson model of a stream's configuration outcome. It holds status info, a list of failed
 * end-station interfaces, the talker's status, and one status per listener. Unknown JSON
 * properties are ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Configuration {
    @JsonProperty("status-info")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.StatusInfo statusInfo;

    @JsonProperty("failed-interfaces")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.EndStationInterface> failedInterfaces;

    @JsonProperty("talker")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TalkerStatus talker;

    @JsonProperty("listener-list")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ListenerStatus> listenerList;

    /**
     * Both lists start empty rather than null, so a new Configuration serializes them as [].
     * statusInfo and talker stay null until set.
     */
    public Configuration() {
        this.failedInterfaces = new ArrayList<>();
        this.listenerList = new ArrayList<>();
    }
}
