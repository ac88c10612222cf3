package com.renvaza.network.cip.transport;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * The transport that EtherNet/IP messages are exchanged over with one target.
 */
public abstract class EthernetIPTransport {

	private final InetSocketAddress target;

	protected EthernetIPTransport(InetSocketAddress target) {
		this.target = target;
	}

	public InetSocketAddress getTarget() {
		return target;
	}

	/**
	 * @param timeout the connect timeout in milliseconds, 0 for none
	 */
	public abstract void connect(int timeout) throws IOException;

	public abstract void disconnect() throws IOException;

	public abstract void send(byte[] data) throws IOException;

	/**
	 * Reads size bytes.
	 *
	 * @param timeout the read timeout in milliseconds
	 */
	public abstract byte[] receive(int size, int timeout) throws IOException;
}
