/*
 * A management address given as a network address string under the JSON key network-address.
 * Unknown keys are ignored when reading, and the value starts null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class ManagementAddressNetworkAddress implements ManagementAddress {
    @JsonProperty("network-address")
    public String networkAddress;

    public ManagementAddressNetworkAddress() {
    }
}
