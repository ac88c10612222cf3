package com.renvaza.network.ip;

import com.renvaza.common.utils.InetAddressUtility;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The Data class holds the result of a raw socket receive.
 */
public class Data {
	/**
	 * No Java code here sets these fields; RawSocket passes this object to the native receive call
	 * to fill.
	 */
	private byte[] sender;
	private byte[] replyData;
	private byte[] macAddress;

	public boolean hasData() {
		return replyData!=null;
	}

	/**
	 * Returns the IP address of the sender.
	 * 
	 * @return
	 */
	public InetAddress getSender() throws UnknownHostException {
		return InetAddressUtility.getAddressFromByte(this.sender);
	}

	public byte[] getRawIpPacket() {
		return replyData;
	}
	
	public byte[] getMacAddress() {
		return macAddress;
	}

	/** 
	 * Extracts the data, hence without the IP header.
	 * Uses the information in the IP header to determine the length
	 * of the actual data.
	 * 
	 * @return An array containig the extracted Data
	 */
	public byte[] getPacketData() {
		if (replyData == null)
			return null;

		// The IHL is the low nibble of the first byte, in 32-bit words, so 0x45 means a 20-byte
		// header.
		int headerLength = (replyData[0] & 0x0F) * 4;
		int newLength = replyData.length - headerLength;

		byte[] result = new byte[newLength];

		for (int i = 0; i < newLength; i++ )
			result[i] = replyData[headerLength++];

		return result;
	}
}
