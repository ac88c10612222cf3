/*
 * Jackson model of one config-list entry. It holds an index and, under "ieee802-vlan-tag", a
 * nested tag with a priority code point and a VLAN id. Unknown JSON properties are ignored when
 * reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigListEntryIEEE802VlanTag implements ConfigListEntry {
    @JsonProperty("index")
    public Integer index;

    @JsonProperty("ieee802-vlan-tag")
    public IEEE802VlanTag ieee802vlanTag;

    /**
     * Creates the nested tag up front so it is never null on a new entry, although both of its
     * Integer fields start as null.
     */
    public ConfigListEntryIEEE802VlanTag() {
        this.ieee802vlanTag = new IEEE802VlanTag();
    }

    /**
     * This inner class is tied to an enclosing entry. Its fields start as null, and Jackson's
     * default settings write them out as JSON null.
     */
    public class IEEE802VlanTag {
        @JsonProperty("priority-code-point")
        public Integer priorityCodePoint;

        @JsonProperty("vlan-id")
        public Integer vlanId;
    }
}
