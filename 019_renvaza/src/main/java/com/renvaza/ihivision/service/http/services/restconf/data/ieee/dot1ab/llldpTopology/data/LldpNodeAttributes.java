/*
 * LLDP data for a node, mapped to the JSON keys chassis-id, system-name and management-address.
 * Unknown keys are skipped when reading, and every field stays null until it is set.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class LldpNodeAttributes {
    @JsonProperty("chassis-id")
    public ChassisId chassisId;
    @JsonProperty("system-name")
    public String systemName;
    @JsonProperty("management-address")
    public ManagementAddress managementAddress;

    public LldpNodeAttributes() {
    }
}
