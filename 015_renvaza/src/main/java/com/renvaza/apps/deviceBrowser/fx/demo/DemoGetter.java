/*
 * Console client that binds a multicast socket to a local address, waits for Enter, then repeats
 * scan rounds forever. Each round multicasts a scan request and counts replies until the socket
 * stays silent for the timeout.
 */
package com.renvaza.apps.deviceBrowser.fx.demo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

public class DemoGetter {

	/**
	 * Milliseconds each receive waits; a round ends after this much silence.
	 */
	static int timeout = 10000;
	static String address = "10.115.35.34"; 

	public static void main(String...args) throws Exception{
		// the local interface address to send from: the first argument, if given
		if (args.length > 0)
			address = args[0];
		
		System.setProperty("javax.net.debug", "all");
		Demo.initMIB();
	
		DatagramSocket socket = null;
		
			try {
				
				socket = new MulticastSocket(new InetSocketAddress(address, 0));
				socket.setSoTimeout(timeout);
				// The system may grant less; the printed size is the one actually in effect.
				socket.setReceiveBufferSize(Integer.MAX_VALUE);
				System.out.println("Receive buffer size: " + socket.getReceiveBufferSize());
				System.out.println("Socket bound, local socket address: " + socket.getLocalSocketAddress());
				System.in.read();

				System.err.println("sending scan request");
				// Timeouts are caught inside sendAndReceive, so this loop ends only on another
				// IOException or on an exception from building the packet.
				while (true)
					sendAndReceive(socket);
			} catch (IOException ex) {
				System.err.println("caught IOException while receiving");		
			} finally {
				if(socket != null)
					socket.close();
			}

	}

	private static void sendAndReceive(DatagramSocket socket) throws Exception, IOException {
		int no = 0;
		try {
			socket.send(Demo.buildScanPacket());
			DatagramPacket responseBuffer = new DatagramPacket(new byte[1024*8], 1024*8);
			while (true) {
				socket.receive(responseBuffer);
				no++;
			}
		} catch (SocketTimeoutException se) {
			System.err.println("time finished for reading, stop receiver: received: " + no);
		}
	}
	
}
