/*
 * Jackson model that identifies one end-station interface by its MAC address string and its
 * interface name.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EndStationInterface {
    @JsonProperty("mac-address")
    public String macAddress;
    @JsonProperty("interface-name")
    public String interfaceName;
    /**
     * Both fields start as empty strings, so an unset field serializes as "" rather than null.
     */
    public EndStationInterface() {
        this.macAddress = "";
        this.interfaceName = "";
    }
}
