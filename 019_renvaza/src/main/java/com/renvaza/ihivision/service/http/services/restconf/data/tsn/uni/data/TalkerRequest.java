/*
 * Jackson model of the talker side of a stream request: the talker's end-station interfaces, its
 * traffic specification, and its user-to-network requirements. Unlike ListenerRequest, it carries
 * a traffic specification and no index. Every field starts as null, and unknown properties are
 * ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TalkerRequest {
    /**
     * May list several interfaces. This is null, not empty, until assigned or read from JSON.
     */
    @JsonProperty("end-station-interfaces")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.EndStationInterface> endStationInterfaces;

    @JsonProperty("traffic-specification")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.TrafficSpecification trafficSpecification;

    @JsonProperty("user-to-network-requirements")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.UserToNetworkRequirements userToNetworkRequirements;

    @JsonIgnore
    @JsonProperty("interface-capabilities")
    public com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceCapabilities interfaceCapabilities;
}
