package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * <code>EthernetFrame</code> is a utility class for Ethernet frames.
 * <br><br>
 * Basically an Ethernet frame is just a wrapper for a payload. <br>
 * Before the payload are the destination and source addresses, and short frames are padded at the end.<br>
 * (There are two kinds of Ethernet frames: IEEE 802.3 and DEC/Intel/Xerox. They differ in the usage of the two bytes between source address and payload)
 */
abstract public class EthernetFrame {

	protected MacAddress destinationAddress;
	protected MacAddress sourceAddress;

	/**
	 * Written as the source address when a subclass builds a frame with no source set.
	 */
	public final static byte[] NULL_ADDRESS = { 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00 };

	/**
	 * lengthOrType is the 16-bit field after the source address, and the stream is positioned just
	 * after it.
	 */
	protected abstract void parse(int lengthOrType, DataInputStream in) throws IOException;
	public abstract Data getPayload();
	abstract byte[] build();

	public EthernetPacket getEthernetPacket() {
		// Builds a new byte array on every call, so changes made to the frame later do not reach a
		// packet already returned.
		return new EthernetPacket(build());
	}

	EthernetFrame() {
	}

	/**
	 * Instantiates an Ethernet frame with a destination MacAddress
	 * 
	 * @param destinationaddress
	 *            Destination MacAddress
	 */
	 EthernetFrame(MacAddress destinationaddress) {
		setDestinationAddress(destinationaddress);
	}

	/**
	 * Instantiates an Ethernet frame with a destination MacAddress and source MacAddress
	 * 
	 * @param destinationaddress
	 *            Destination MacAddress
	 * @param sourceaddress
	 *            Source MacAddress           
	 * */
	public EthernetFrame(MacAddress destinationaddress, MacAddress sourceaddress) {
		setDestinationAddress(destinationaddress);
		setSourceAddress(sourceaddress);
	}
	
	/**
	 * Sets the destinationAddress field
	 * */
	public void setDestinationAddress(MacAddress destinationaddress) {
		this.destinationAddress = destinationaddress;
	}

	public void setSourceAddress(MacAddress sourceaddress){
		this.sourceAddress = sourceaddress;
	}
	
	public MacAddress getSourceAddress() {
		return sourceAddress;
	}
	
	public MacAddress getDestinationAddress() {
		return destinationAddress;
	}
}
