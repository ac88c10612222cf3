package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * IEEE 802.3 Ethernet frame carrying an 802.2 LLC header. For DEC/Intel/Xerox
 * frames see {@link Ethernet_II}. <br>
 * <br>
 * The frame consists of the destination and source MAC address followed by the
 * {@link LLC802_2} header and its payload. Frames shorter than
 * MIN_FRAME_SIZE bytes are padded with zeros when built.
 */
public class Ethernet_I extends EthernetFrame {

	public static final int HEADER_LENGTH = 14;

	/**
	 * 60 bytes is the Ethernet minimum without the 4-byte frame check sequence, which is not
	 * written here. MIN_DATA_LENGTH is 60 minus the 14-byte header.
	 */
	public static final int MIN_FRAME_SIZE = 60;
	public static final int MIN_DATA_LENGTH = 46;
	
	private LLC802_2 llc;
	/**
	 * Separate from the Ethernet_II registry; registering here has no effect on DIX frames.
	 */
	private static RegisterHelper registerHelper = new RegisterHelper(); 

	/**
	 * constructor for building a frame
	 *
	 */
	public Ethernet_I(MacAddress destinationAddress, LLC802_2 llc) {
		super(destinationAddress);
		this.llc = llc;
	}

	/**
	 * constructor used for parsing
	 * 
	 */
	Ethernet_I(MacAddress destinationAddress, MacAddress sourceAddress) {
		super(destinationAddress, sourceAddress);
	}

	
	/**
	 * empty constructor
	 *
	 */
	public Ethernet_I() {
		super();
	}



	/**
	 * Reading stops where the LLC parser stops, and any trailing pad bytes are left unread.
	 */
	public void parse(int lengthOrType,  DataInputStream in) throws IOException {
		// The lengthOrType argument is not used
		llc = new LLC802_2();
		llc.parse(in);
	}

	public Data getPayload() {
		// Assumes the LLC payload is a SNAP header; any other payload type makes this cast throw
		// ClassCastException.
		return ((SNAP)llc.getPayload()).getPayload();
	}

	/**
	 * @return This field contains the 802.2 LLC Header{@link LLC802_2} of the
	 *         message of Ethernet_I packets
	 */
	public LLC802_2 getLLC() {
		return llc;
	}


	/**
	 * Registers a class, that can contain the payload (@see Data) for the Ethernet_I 
	 * 
	 * @param dataClass the class to be registered
	 * @throws IllegalArgumentException when dataClass can not be registered
	 */
	public static void register(Class dataClass) throws IllegalArgumentException {
		registerHelper.register(dataClass);
	}


	byte[] build() {
		try {
			ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
			DataOutputStream dataOutStream = new DataOutputStream(tmpStream);

			dataOutStream.write(getDestinationAddress().toOctetString().getBytes());
			if (getSourceAddress() != null) {
				dataOutStream.write(getSourceAddress().toOctetString().getBytes());
			}
			else {
				// Preset MAC address
				dataOutStream.write(NULL_ADDRESS);
			}
			llc.write(dataOutStream);
			
			// Pad the packet
			int length = dataOutStream.size();
			// Example: 12 address bytes plus a 20-byte LLC part give 32, so 28 zero bytes are
			// appended.
			if(length < MIN_FRAME_SIZE){
				for (int i = length; i < MIN_FRAME_SIZE; i++) {
					dataOutStream.writeByte(0);
				}
			}
			return tmpStream.toByteArray();
		} catch(IOException e) {
			// Must never happen. Just to be safe:
			throw new RuntimeException(e);
		}
	}


}
