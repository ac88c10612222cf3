/*
 * Jackson model of one listener's part of a stream request: an index, the listener's end-station
 * interfaces, and its user-to-network requirements. It has no constructor, so every field starts
 * as null. Unknown properties are ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListenerRequest {
    @JsonProperty("index")
    public Integer index;

    /**
     * A listener can list several interfaces. On a new request this field is null rather than an
     * empty list.
     */
    @JsonProperty("end-station-interfaces")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.EndStationInterface> endStationInterfaces;

    @JsonProperty("user-to-network-requirements")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.UserToNetworkRequirements userToNetworkRequirements;

    @JsonIgnore
    @JsonProperty("interface-capabilities")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceCapabilities interfaceCapabilities;

}
