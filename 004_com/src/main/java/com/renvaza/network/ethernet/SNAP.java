/*
 * Reads and writes a five-byte header, a three-byte OUI and a two-byte protocol ID, both
 * big-endian, followed by a payload. Loading the class registers SNAP with LLC802_2 under ID 170
 * and creates SNAP's own registry, in which payload classes are keyed by the OUI shifted left 16
 * bits plus the protocol ID.
 */
package com.renvaza.network.ethernet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SNAP implements Data {

	private int oui;
	private int protocolID;
	private Data data;
	private static RegisterHelper registerHelper;

	static {
		LLC802_2.register(SNAP.class);
		registerHelper = new RegisterHelper();
	}

	public static void register(Class c) throws IllegalArgumentException {
		registerHelper.register(c);
	}

	public SNAP(int oui, int protocolID, Data data) {
		this.oui = oui;
		this.protocolID = protocolID;
		this.data = data;
	}

	public SNAP() {
	}

	public Data getPayload() {
		return data;
	}

	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255.
	 */
	private int getUnsignedInt(byte a) {
		int b = a;
		if (b < 0) {
			b += 256;
		}
		return b;
	}

	public Long getID() {
		return LLC802_2.SNAP_ID + 0L;
	}

	public void parse(DataInputStream is) throws IOException {
		byte[] oui = new byte[3];
		is.readFully(oui);
		this.oui = (getUnsignedInt(oui[0]) << 16)
				+ (getUnsignedInt(oui[1]) << 8) + (getUnsignedInt(oui[2]));

		byte[] protocolID = new byte[2];
		is.readFully(protocolID);
		this.protocolID = (getUnsignedInt(protocolID[0]) << 8)
				+ (getUnsignedInt(protocolID[1]));

		// The shift is done in long so that a large OUI cannot overflow; OUI 0x000102 with
		// protocol ID 0x0304 gives key 0x01020304.
		long type = ((long) this.oui << 16) + this.protocolID;
		data = registerHelper.get(type);
		if (data != null) {
			data.parse(is);
		}
	}

	public void write(DataOutputStream os) throws IOException {
		byte oui[] = new byte[3];
		oui[0] = (byte) ((this.oui & 0xFF0000) >> 16);
		oui[1] = (byte) ((this.oui & 0x00FF00) >> 8);
		oui[2] = (byte) (this.oui & 0x0000FF);
		os.write(oui);
		os.writeShort(protocolID);

		// The payload must be set, since it is written without a null check.
		data.write(os);
	}

}
