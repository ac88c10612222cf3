package com.renvaza.network.icmp.protocol.message;

/**
 * Base class of the ICMP messages: the type and code of the ICMP header.
 */
public abstract class AbstractIcmpMessage {

	protected final byte type;
	protected final byte code;

	protected AbstractIcmpMessage(byte type, byte code) {
		this.type = type;
		this.code = code;
	}

	/**
	 * The fields shown by toString; subclasses append theirs.
	 */
	protected String getParams() {
		return "type=" + type + ", code=" + code;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getParams() + "]";
	}
}
