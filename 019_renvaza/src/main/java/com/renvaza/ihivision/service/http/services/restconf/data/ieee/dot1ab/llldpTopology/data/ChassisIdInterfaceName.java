/*
 * A chassis id given as an interface name under the JSON key interface-name. Unknown keys are
 * ignored when reading, and the name defaults to an empty string.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class ChassisIdInterfaceName implements ChassisId {
    @JsonProperty("interface-name")
    public String interfaceName = "";

    public ChassisIdInterfaceName() {
    }
}
