package com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure wrapping the networks.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Networks {

    /**
     * state of the network.
     */
    @JsonProperty("ietf-network:networks")
    public List<Network> networks = new ArrayList<>();
}
