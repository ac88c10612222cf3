/*
 * Holds a one-byte result code and a DataSet; on the stream these appear as the result byte, one
 * reserved byte, then the data set. The data set is null when DataSet.parse meets an unknown type.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AccessResult {
	private int result;
	private DataSet data;

	private AccessResult(int result, DataSet data) {
		this.result = result;
		this.data = data;
	}

	static AccessResult parse(DataInputStream dis) throws IOException {
		int result = dis.readUnsignedByte();
		dis.readUnsignedByte(); // reserved
		DataSet data = DataSet.parse(dis);
		return new AccessResult(result, data);
	}

	void build(DataOutputStream dos) throws IOException {
		dos.writeByte(result);
		dos.writeByte(0); // reserved
		data.build(dos);
	}

	public DataSet getDataSet() {
		return data;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AccessResult: ");
		sb.append(result);
		sb.append(", DataSet: ");
		sb.append(data);

		return sb.toString();
	}

}
