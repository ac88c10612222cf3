/*
 * Jackson model with one flag, vlan-tag-capable. Because it is a primitive boolean, it reads as
 * false when absent and is never null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InterfaceCapabilities {
    @JsonProperty("vlan-tag-capable")
    public boolean vlanTagCapable;
}
