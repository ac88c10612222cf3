package com.renvaza.network.ethernetIP;

import com.renvaza.network.cip.encoding.CIPBuffer;
import com.renvaza.network.cip.encoding.CIPParseException;
import com.renvaza.network.cip.entities.ListIdentity;
import com.renvaza.network.cip.entities.PacketHeader;
import com.renvaza.network.cip.transport.EthernetIPTransport;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Sends EtherNet/IP requests, opening and closing the transport around each message.
 */
public class EthernetIPConnection {

	private EthernetIPTransport transport;
	private int connectTimeout;
	private int receiveTimeout;

	/**
	 * Timeouts are in the units EthernetIPTransport uses for connect and receive.
	 */
	public static final int ETHERNETIP_PORT_NUMBER = 44818;
	public static final int ETHERNETIP_CONNECT_TIMEOUT = 2000;
	public static final int ETHERNETIP_RECEIVE_TIMEOUT = 2000;

	public EthernetIPConnection(EthernetIPTransport transport,
			int connectTimeout, int receiveTimeout) {
		this.transport = transport;
		this.connectTimeout = connectTimeout;
		this.receiveTimeout = receiveTimeout;
	}

	/**
	 * Sends a ListIdentity request and returns the first item of the response.
	 */
	public ListIdentity requestListIdentity() throws SocketTimeoutException,
			IOException, CIPParseException {

		CIPBuffer cipBuffer = new CIPBuffer();
		cipBuffer.addRequest(ListIdentity.MSG_LISTIDENTITY);
		cipBuffer = sendMessage(cipBuffer);
		return (ListIdentity) cipBuffer.parseItems().get(0);
	}

	/**
	 * Sends the buffer over a fresh connection and returns the response.
	 */
	private CIPBuffer sendMessage(CIPBuffer cipBuffer) throws IOException,
			CIPParseException, SocketTimeoutException {
		byte[] bytes = cipBuffer.getBytes();
		// A new connection per message; disconnect follows once the response has been read
		// and parsed, or when reading or parsing fails.
		transport.connect(connectTimeout);
		try {
			// send request
			transport.send(bytes);
			// receive response
			byte[] rspBytes = transport.receive(bytes.length, receiveTimeout);
			cipBuffer = new CIPBuffer(rspBytes);
			// The header has to be parseable from the first chunk alone.
			PacketHeader ph = cipBuffer.parseHeader();
			// When the first read fell short, one more read fetches the header's length in bytes with
			// a timeout of 10.
			if (rspBytes.length < ph.getLength() + bytes.length) {
				byte[] moreBytes = transport.receive(ph.getLength(), 10);
				cipBuffer.addBytes(moreBytes);
			}
		} finally {
			transport.disconnect();
		}

		return cipBuffer;
	}
}
