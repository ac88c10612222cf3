/*
 * LLDP data for a termination point, holding only its port id under the JSON key port-id. Unknown
 * keys are ignored, and the field starts null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class LldpTerminationPointAttributes {
    @JsonProperty("port-id")
    public PortId portId;

    public LldpTerminationPointAttributes() {
    }

}
