/*
 * Moves bytes to and from a target over TCP. connect opens the socket and keeps its streams; send
 * writes and flushes them; receive reads a fixed byte count; disconnect closes them. connect must
 * run first, since the other methods use the fields it sets.
 */
package com.renvaza.network.cip.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * EthernetIPTransport support for TCP.
 */
public class EthernetIPTransportTCP extends EthernetIPTransport {

	private Socket socket;
	private OutputStream os;
	private InputStream is;
	
	/**
	 * Constructor. 
	 * 
	 * @param target InetSocketAddress (IP address, TCP port number) 
	 */
	public EthernetIPTransportTCP(InetSocketAddress target) {
		super(target);
	}
	
	public void connect(int timeout) throws IOException { 
		socket = new Socket();
		InetSocketAddress target = new InetSocketAddress(this.getTarget().getAddress(), this.getTarget().getPort());
		socket.connect(target, timeout);
		os     = socket.getOutputStream();		
		is     = socket.getInputStream();
	}

	public void disconnect() throws IOException {
		socket.close();
		os.close();
		is.close();
	}

	public void send(byte[] data) throws IOException { 
		os.write(data);
		os.flush();
	}

	public byte[] receive(int size, int timeout) throws IOException {
		// Each blocking read below fails with a timeout exception once no byte arrives within this
		// many milliseconds; 0 waits indefinitely.
		socket.setSoTimeout(timeout);
		
		ByteBuffer buffer = ByteBuffer.wrap(new byte[size]);
		// Reads one byte at a time. If the stream ends early, the array is still returned at full
		// size, with the unread tail left as zeros.
		while (buffer.position() < size) {
			int b = is.read();
			if (b < 0) {
				break;
			} 
			buffer.put((byte)b);
		}
		
		return buffer.array();
	}

}
