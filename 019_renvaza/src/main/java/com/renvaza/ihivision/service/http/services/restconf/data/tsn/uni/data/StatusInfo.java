/*
 * Jackson model that holds one schedule status, written as the enum constant's name. It is null
 * until set, and unknown properties are ignored when reading.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusInfo {
    @JsonProperty("schedule-status")
    public ScheduleStatusEnum scheduleStatus;
}
