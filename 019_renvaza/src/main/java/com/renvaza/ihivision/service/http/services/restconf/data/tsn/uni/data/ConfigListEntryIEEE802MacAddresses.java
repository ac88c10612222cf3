/*
 * Jackson model of one config-list entry. It holds an index and, under "ieee802-mac-addresses", a
 * nested pair of destination and source MAC address strings. Unknown JSON properties are ignored
 * when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigListEntryIEEE802MacAddresses implements ConfigListEntry {
    @JsonProperty("index")
    public Integer index;

    @JsonProperty("ieee802-mac-addresses")
    public IEEE802MacAddress ieee802MacAddress;

    /**
     * Builds the nested object up front, so a new entry serializes both addresses as empty strings
     * instead of a null object.
     */
    public ConfigListEntryIEEE802MacAddresses() {
        this.ieee802MacAddress = new IEEE802MacAddress();
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing entry instance, which
     * the constructor supplies.
     */
    public class IEEE802MacAddress {
        @JsonProperty("destination-mac-address")
        public String destinationMacAddress = "";

        @JsonProperty("source-mac-address")
        public String sourceMacAddress = "";
    }
}
