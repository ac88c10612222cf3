package com.renvaza.network.snmp.snmpOverL2;

import com.renvaza.network.ethernet.Data;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The class represents an snmp packet in a layer 2 packet
 * 
 */
public class L2SNMPData implements Data {
	// SNAP identifiers of the layer 2 SNMP frames
	public static final int OUI = 32867;
	public static final int PROTOCOL_ID = 33100;

	/**
	 * Returned by getID as this payload's type identifier.
	 */
	private static long SNMP_TYPE = 2154004812L;
	private byte data[];

	public L2SNMPData(byte[] data) throws IOException {
		super();
		this.data = data;
	}

	/**
	 * Leaves data null until parse fills it; write needs data set first.
	 */
	public L2SNMPData() {
		super();
	}

	public Long getID() {
		return SNMP_TYPE;
	}

	/**
	 * writes the data to a stream
	 * 
	 * @param out
	 *            the stream which destination is the frame itself
	 */
	public void write(DataOutputStream out) throws IOException {
		out.write(data);
	}

	/**
	 * parses the data from a stream
	 * 
	 * @param in
	 *            the stream which source is the frame itself
	 */
	public void parse(DataInputStream in) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int abyte = 0;
		// get hole data till '-1' or eof
		while ((abyte = in.read()) != -1) {
			stream.write(abyte);
		}
		this.data = stream.toByteArray();
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}
}
