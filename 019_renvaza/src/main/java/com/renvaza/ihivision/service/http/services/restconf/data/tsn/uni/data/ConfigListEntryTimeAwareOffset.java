/*
 * Jackson model of a config-list entry that pairs an index with a single time-aware-offset
 * integer. Both fields stay null until set, and unknown properties are ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigListEntryTimeAwareOffset implements ConfigListEntry {
    @JsonProperty("index")
    public Integer index;

    @JsonProperty("time-aware-offset")
    public Integer timeAwareOffset;
}
