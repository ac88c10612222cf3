package com.renvaza.ihivision.service.http.services.restconf.data.ieee.qbv.types.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a port's gate control list: the time slot, its gate states and the stream it
 * belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GateControlListEntry {

	@JsonProperty("time-interval-value")
	public Integer duration;

	@JsonProperty("hm-tsn:start")
	public Integer start;

	@JsonProperty("hm-tsn:end")
	public Integer end;

	@JsonProperty("gate-states-value")
	public String gateState;

	@JsonProperty("hm-tsn:stream-id")
	public String streamIdRef;

	public GateControlListEntry() {
	}

	public GateControlListEntry(Integer duration, Integer start, Integer end, String gateState, String streamIdRef) {
		this.duration = duration;
		this.start = start;
		this.end = end;
		this.gateState = gateState;
		this.streamIdRef = streamIdRef;
	}
}
