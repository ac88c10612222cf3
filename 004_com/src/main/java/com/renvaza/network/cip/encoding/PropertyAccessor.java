package com.renvaza.network.cip.encoding;

/**
 * Encodes one property of an entity into a {@link CIPBuffer} and parses it back.
 */
public interface PropertyAccessor {

	void encode(CIPBuffer buffer, Object object);

	Object parse(CIPBuffer buffer) throws CIPParseException;
}
