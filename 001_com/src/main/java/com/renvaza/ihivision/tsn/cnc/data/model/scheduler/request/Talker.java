/*
 * Carries one talker's per-cycle transmission request, with timing and size limits filled in
 * directly through public fields.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request;

public class Talker {
	public String id;
	public Integer cycleTime;
	public Integer earliestTransmitOffset;
	public Integer latestTransmitOffset;
	public Integer maxFramesPerInterval;
	public Integer maxFrameSize; //including header size
	public Integer maxLatency;

	public Talker(String id) {
		this.id = id;
	}
	
	public Integer getTotalBytesSend() {
		// Unboxes both fields, so it throws if either is still null.
		return maxFrameSize * maxFramesPerInterval;
	}
}
