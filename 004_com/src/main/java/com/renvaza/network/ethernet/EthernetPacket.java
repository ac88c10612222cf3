package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class can be used to get Ethernet frame information of a data packet.
 * 
 * <br><br>
 * 
 * Please note: <br>
 * If the Ethernet type (Length or Type) field is above 1536 (0x0600) the frame is
 * parsed as DIX (Ethernet II), otherwise as IEEE 802.3. Padding of short payloads
 * is not done by this class.
 * 
 */
public class EthernetPacket {

	protected byte[] packetData;

	/**
	 * Instantiates a new EthernetPacket with the given packetData. The bytes
	 * must be a valid Ethernet packet.
	 * 
	 * @param packetData
	 *            ethernet packet containing a valid ethernet header
	 */
	public EthernetPacket(byte[] packetData) {
		this.packetData = packetData;
	}

	/**
	 * Instantiates a new empty EthernetPacket.
	 * 
	 */
	public EthernetPacket() {
	}

	/**
	 * @return the Ethernet frame (payload, destination/source MAC address)
	 * @throws IOException
	 */
	public EthernetFrame getEthernetFrame() throws IOException {
		EthernetFrame ethernetFrame;
		ByteArrayInputStream inStream;
		DataInputStream dataInStream;

		inStream = new ByteArrayInputStream(packetData);
		dataInStream = new DataInputStream(inStream);

		MacAddress destMac = null;
		MacAddress sourceMac = null;

		// Fields are read in wire order: the 6-byte destination, the 6-byte source, then the
		// 2-byte length/type.
		destMac = MacAddress.create(dataInStream);
		sourceMac = MacAddress.create(dataInStream);

		int type;
		// readUnsignedShort throws EOFException if the data ends before the type field.
		type = dataInStream.readUnsignedShort();
		// The comparison is strictly greater, so a value of exactly 1536 (0x0600) is parsed as
		// IEEE 802.3.
		if (type > 1536) { // DEC/Intel/Xerox Ethernet
			ethernetFrame = new Ethernet_II(destMac, sourceMac);
			ethernetFrame.parse(type, dataInStream);
		} else { // IEEE 802.3 Ethernet
			ethernetFrame = new Ethernet_I(destMac, sourceMac);
			ethernetFrame.parse(type, dataInStream);
		}
		return ethernetFrame;
	}

	/**
	 * Gets the raw packet data as a byte array.
	 * 
	 * @return the packetData - maybe <code>null</code> if the packet was not set.
	 */
	public byte[] getPacketData() {
		return packetData;
	}

	/**
	 * Gets a formatted string for logging and debugging purposes.
	 * 
	 * @return a string describing this packet
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("Length: " + packetData.length + "\n");

		// Add raw package data
		result.append("Data:");
		for (int i = 0; i < packetData.length; i++) {
			result.append(" ");
			// Masking with 0xFF stops sign extension, so byte 0xF0 prints as "f0", not "fffffff0".
			// Bytes below 0x10 get a leading zero, e.g. "0a".
			String hexString = Integer.toHexString(packetData[i] & 0xFF);
			if (hexString.length() < 2)
				result.append("0");
			result.append(hexString);
		}

		return result.toString();
	}

}
