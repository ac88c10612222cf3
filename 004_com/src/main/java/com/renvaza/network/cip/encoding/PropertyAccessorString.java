/*
 * Encodes a String as a one-byte length prefix followed by its bytes in the platform default
 * charset. Parse reads the prefix, then exactly that many bytes, so "abc" becomes 03 61 62 63.
 */
package com.renvaza.network.cip.encoding;

public class PropertyAccessorString implements PropertyAccessor {

	private static PropertyAccessor instance;

	@Override
	public void encode(CIPBuffer buffer, Object object) {
		String s = (String)object;	
		buffer.addNumberLittleEndian(s.length(), 1);
		buffer.addBytes(s.getBytes());
	}

	@Override
	public Object parse(CIPBuffer buffer) throws CIPParseException {
		int len = buffer.readNumberLittleEndian(1);
		byte[] b = buffer.readBytes(len);
		return new String(b);
	}
	
	public static PropertyAccessor instance() {
		if(instance == null) {
			instance = new PropertyAccessorString();
		}
		return instance;
	}
}
