package com.renvaza.network.cip.entities;

import com.renvaza.network.cip.encoding.PropertyAccessorBytes;
import com.renvaza.network.cip.encoding.PropertyAccessorNumber;

/**
 * The 24 byte encapsulation header of an EtherNet/IP message.
 *
 * properties in registration order:
 *
 * int command;          // 2 bytes
 * int length;           // 2 bytes, the length of the data after the header
 * int sessionHandle;    // 4 bytes
 * int status;           // 4 bytes
 * byte[] senderContext; // 8 bytes
 * int options;          // 4 bytes
 */
public class PacketHeader extends AbstractEntity {

	private int command;
	private int length;
	private int sessionHandle;
	private int status;
	private byte[] senderContext = new byte[8];
	private int options;

	static {
		addProperty(PacketHeader.class, "command", PropertyAccessorNumber.instance(2));
		addProperty(PacketHeader.class, "length", PropertyAccessorNumber.instance(2));
		addProperty(PacketHeader.class, "sessionHandle", PropertyAccessorNumber.instance(4));
		addProperty(PacketHeader.class, "status", PropertyAccessorNumber.instance(4));
		addProperty(PacketHeader.class, "senderContext", PropertyAccessorBytes.instance(8));
		addProperty(PacketHeader.class, "options", PropertyAccessorNumber.instance(4));
	}

	public PacketHeader() {
		super();
	}

	/**
	 * A header for a request without data.
	 *
	 * @param command the command code, e.g. {@link ListIdentity#MSG_LISTIDENTITY}
	 */
	public PacketHeader(int command) {
		this.command = command;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getSessionHandle() {
		return sessionHandle;
	}

	public void setSessionHandle(int sessionHandle) {
		this.sessionHandle = sessionHandle;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public byte[] getSenderContext() {
		return senderContext;
	}

	public void setSenderContext(byte[] senderContext) {
		this.senderContext = senderContext;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int options) {
		this.options = options;
	}
}
