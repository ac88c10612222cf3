/*
 * Jackson model of one interface's configuration: a MAC address, an interface name, and a list of
 * config entries typed by the ConfigListEntry marker.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterfaceList {
    @JsonProperty("mac-address")
    public String macAddress;

    @JsonProperty("interface-name")
    public String interfaceName;

    /**
     * Jackson writes each element according to its runtime class. For example, a
     * ConfigListEntryTimeAwareOffset element emits "index" and "time-aware-offset".
     */
    @JsonProperty("config-list")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.ConfigListEntry> configList;

    /**
     * The two strings default to "", while configList stays null until it is assigned.
     */
    public InterfaceList() {
        this.macAddress = "";
        this.interfaceName = "";
    }
}
