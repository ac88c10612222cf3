/*
 * Jackson model of an interval given as a numerator and a denominator, for example 1 over 1000.
 * Both are nullable Integers that start as null.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Interval {
    @JsonProperty("numerator")
    public Integer numerator;

    @JsonProperty("denominator")
    public Integer denominator;
}
