package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * EthernetII (aka. DIX Ethernet) frame consisting of:
 * <li> Destination MAC address (6 bytes)
 * <li> Source MAC address (6 bytes)
 * <li> 2 bytes type field
 * <li> the payload ({@link Data}), registered per type
 * 
 * Frames shorter than MIN_FRAME_SIZE bytes are padded with zeros when built.
 * */

public class Ethernet_II extends EthernetFrame {
	
	
	/** Header length of the Ethernet_II packet. */
	public static final int HEADER_LENGTH = 16;
	
	/**
	 * Same 60-byte minimum as Ethernet_I, excluding the frame check sequence.
	 */
	private static final int MIN_FRAME_SIZE = 60;

	private Data data;
	/**
	 * Static, so registrations are shared by all Ethernet_II instances and apply to every later
	 * parse.
	 */
	private static RegisterHelper registerHelper = new RegisterHelper();

	/**
	 * Default constructor
	 * 
	 * */
	public Ethernet_II() {
		super();
	}
	/**
	 *  Registers a type code associate with a specific sub class.
	 *  This will be used by parse method to call the <b>right</b> sub class 
	 * 
	 * @param dataClass the dataClass to be registered
	 * @throws IllegalArgumentException when dataClass can not be registered
	 */
	public static void register (Class dataClass) throws IllegalArgumentException{ 
		registerHelper.register(dataClass);
	}

	/**
	 * Constructor with a destination MAC address and payload
	 * 
	 * @param destinationaddress
	 *            MAC destination address
	 * @param data
	 * 		    payload data generator              
	 * */
	public Ethernet_II(MacAddress destinationaddress, Data data) {
		super(destinationaddress);
		this.data = data;
	}

	/**
	 * Constructor with a destination/source MAC address
	 * 
	 * @param destinationAddress
	 *            MAC destination address
	 * @param sourceAddress
	 *            Mac source address              
	 * */
	Ethernet_II(MacAddress destinationAddress, MacAddress sourceAddress) {
		super(destinationAddress, sourceAddress);
	}

	public Data getPayload() {
		return data;
	}


	protected void parse(int lengthOrType, DataInputStream in) throws IOException {
		// An unregistered type leaves data null and the rest of the stream unread, so getPayload
		// then returns null.
		data = registerHelper.get(lengthOrType);

		if (data != null) {
			data.parse(in);
		}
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
				dataOutStream.write(NULL_ADDRESS);
			}
			// This method writes no type field itself; everything after the two addresses comes
			// from data.write.
			data.write(dataOutStream);
	
	
			int length = dataOutStream.size();
			// Padding counts the whole frame, addresses included: a frame of 12 + 30 = 42 bytes
			// gets 18 zero bytes.
			if(length < MIN_FRAME_SIZE){
				for (int i = length; i < MIN_FRAME_SIZE; i++) {
					dataOutStream.writeByte(0);
				}
			}
			return tmpStream.toByteArray();
		} catch(IOException e) {
			// Should never happen. 
			// Just to be safe:
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Return a string
	 *
	 */
	public String toString() {
		return "Ethernet_II: " + data;
	}
}
