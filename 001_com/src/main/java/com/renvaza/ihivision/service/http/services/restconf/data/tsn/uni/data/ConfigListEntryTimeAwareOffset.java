package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Config list entry holding a time-aware offset.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigListEntryTimeAwareOffset implements ConfigListEntry {

    /**
     * Index for the custom implementation.
     */
    @JsonProperty("index")
    public Integer index;
    /**
     * TimeAwareOffset for the custom implementation.
     */
    @JsonProperty("time-aware-offset")
    public TimeAwareOffset timeAwareOffset = new TimeAwareOffset();

    /**
     * Data structure wrapping the timeawaroffset.
     *
     */
    public class TimeAwareOffset {

        /**
        *	time-aware-offset
        */
        @JsonProperty("time-aware-offset")
        public Integer timeAwareOffset;

    }

}
