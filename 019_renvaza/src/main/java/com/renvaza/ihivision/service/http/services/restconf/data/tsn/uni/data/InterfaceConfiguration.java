/*
 * Jackson model that wraps the "interface-list" array of InterfaceList entries. It has no
 * constructor, so the list stays null until it is set or read from JSON.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterfaceConfiguration {
    @JsonProperty("interface-list")
    public ArrayList<com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data.InterfaceList> interfaceList;
}
