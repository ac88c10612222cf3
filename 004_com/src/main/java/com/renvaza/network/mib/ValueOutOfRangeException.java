package com.renvaza.network.mib;

/**
 * A value lies outside the ranges or sizes its syntax allows, or is no member of its enumeration;
 * such a value can not be converted either.
 */
public class ValueOutOfRangeException extends NotConvertableException {

	private static final long serialVersionUID = 1L;

	private final transient Ranges ranges;

	/**
	 * @param ranges the ranges the value missed, or null when there are none to name
	 */
	public ValueOutOfRangeException(Ranges ranges) {
		super(ranges == null ? "value out of range" : "value out of range " + ranges);
		this.ranges = ranges;
	}

	/**
	 * @return the ranges the value missed, null when there are none to name
	 */
	public Ranges getRange() {
		return ranges;
	}
}
