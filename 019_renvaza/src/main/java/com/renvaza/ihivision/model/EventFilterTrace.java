/*
 * Pairs an event's internal key with the time at which its acknowledgement expires; both fields
 * are final and only read after construction.
 */
package com.renvaza.ihivision.model;

class EventFilterTrace {
	/**
	 * Corresponding event
	 */
	final int eventInternalKey;
	/**
	 * Time when the ack expires
	 */
	final long ackExpirationTimestamp;

	public EventFilterTrace(int internalKey, long expiresTimestamp) {
		eventInternalKey = internalKey;
		ackExpirationTimestamp = expiresTimestamp;
	}

	@Override
	public String toString() {
		return "EventTrace{" +
				"internalKey=" + eventInternalKey +
				", expiresTimestamp=" + ackExpirationTimestamp +
				'}';
	}
}
