package com.renvaza.network.cip.encoding;

/**
 * A property accessor whose encoding always takes the same number of bytes.
 */
public abstract class PropertyAccessorFixedLength implements PropertyAccessor {

	private final int byteCount;

	protected PropertyAccessorFixedLength(int byteCount) {
		this.byteCount = byteCount;
	}

	public int getByteCount() {
		return byteCount;
	}
}
