/*
 * Encodes a byte[] property by appending it raw to a CIPBuffer and parses it back by reading the
 * accessor's byte count. One accessor per count is kept in a static map.
 */
package com.renvaza.network.cip.encoding;

import java.util.HashMap;
import java.util.Map;

public class PropertyAccessorBytes extends PropertyAccessorFixedLength {

	private static Map<Integer,PropertyAccessor> instances = new HashMap<Integer,PropertyAccessor>();
	
	private PropertyAccessorBytes(int numberOfBytes) {
		super(numberOfBytes);
	}

	@Override
	public void encode(CIPBuffer buffer, Object object) {
		byte[] b = (byte[])object;	
		buffer.addBytes(b);
	}

	@Override
	public Object parse(CIPBuffer buffer) throws CIPParseException {
		return buffer.readBytes(this.getByteCount());
	}
	
	public static PropertyAccessor instance(int byteCount) {
		// Lookup and insert use the same count key, so calling instance(4) twice returns the same
		// object.
		PropertyAccessor i = instances.get(new Integer(byteCount));
		
		if(i == null) {
			i = new PropertyAccessorBytes(byteCount);
			instances.put(new Integer(byteCount), i);
		}
		return i;
	}
}
