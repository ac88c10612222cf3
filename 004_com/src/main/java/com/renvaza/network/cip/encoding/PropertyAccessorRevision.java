/*
 * Single shared accessor for a two-byte Integer stored big-endian, unlike the little-endian number
 * accessor. For example, 0x0102 is written as 01 02 and read back as 258.
 */
package com.renvaza.network.cip.encoding;

public class PropertyAccessorRevision extends PropertyAccessorFixedLength {

	private static PropertyAccessor instance;
	
	private PropertyAccessorRevision() {
		super(2);
	}

	@Override
	public void encode(CIPBuffer buffer, Object object) {
		Integer n = (Integer)object;	
		buffer.addNumberBigEndian(n, 2);
	}

	@Override
	public Object parse(CIPBuffer buffer) throws CIPParseException {
		int n = buffer.readNumberBigEndian(2);
		return Integer.valueOf(n);
	}
	
	public static PropertyAccessor instance() {
		if(instance == null) {
			instance = new PropertyAccessorRevision();
		}
		return instance;
	}
}
