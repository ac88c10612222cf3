package com.renvaza.network.cip.encoding;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an Integer property to a little-endian field of a fixed byte count, with one cached
 * accessor per count. For a two-byte accessor, 0x1234 is written as bytes 34 12. Those bytes parse
 * back to 0x1234.
 */
public class PropertyAccessorNumber extends PropertyAccessorFixedLength {

	private static Map<Integer,PropertyAccessor> instances = new HashMap<Integer,PropertyAccessor>();
	
	private PropertyAccessorNumber(int numberOfBytes) {
		super(numberOfBytes);
	}

	@Override
	public void encode(CIPBuffer buffer, Object object) {
		Integer n = (Integer)object;	
		buffer.addNumberLittleEndian(n, this.getByteCount());
	}

	@Override
	public Object parse(CIPBuffer buffer) throws CIPParseException {
		return new Integer(buffer.readNumberLittleEndian(this.getByteCount()));
	}
	
	public static PropertyAccessor instance(int byteCount) {
		// The first call for a count creates and stores the accessor; later calls reuse it.
		PropertyAccessor i = instances.get(new Integer(byteCount));
		
		if(i == null) {
			i = new PropertyAccessorNumber(byteCount);
			instances.put(new Integer(byteCount), i);
		}
		return i;
	}
}
