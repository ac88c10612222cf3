/*
 * A port id given as a MAC address under the JSON key mac-address. Unknown keys are ignored, and
 * unlike the chassis id form the value starts null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class PortIdMacAddress implements PortId {
    @JsonProperty("mac-address")
    public String macAddress;

    public PortIdMacAddress() {
    }
}
