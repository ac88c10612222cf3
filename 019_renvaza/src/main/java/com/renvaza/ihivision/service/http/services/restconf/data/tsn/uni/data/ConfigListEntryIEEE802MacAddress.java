/*
 * Jackson binding for one config-list entry: an index plus a nested object holding destination and
 * source MAC address strings, with unknown JSON properties ignored.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigListEntryIEEE802MacAddress implements ConfigListEntry {
    public class IEEE802MacAddress {
        @JsonProperty("destination-mac-address")
        public String destinationMacAddress = "";

        @JsonProperty("source-mac-address")
        public String sourceMacAddress = "";
    }

    @JsonProperty("index")
    public Integer index;

    @JsonProperty("ieee802-mac-address")
    public IEEE802MacAddress ieee802MacAddress = new IEEE802MacAddress();
}
