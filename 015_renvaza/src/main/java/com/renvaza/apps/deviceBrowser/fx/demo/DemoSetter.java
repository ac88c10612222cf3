/*
 * Console client that multicasts one set request right after binding to the local address. It then
 * prints the sender of each reply, numbered from 1, until no datagram arrives within the timeout.
 * The finally block disconnects and closes the socket however the loop ends.
 */
package com.renvaza.apps.deviceBrowser.fx.demo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

public class DemoSetter {

	static int timeout = 10000;
	static String address = "10.115.35.34"; 
	
	public static void main(String...args) throws Exception{
		// the local interface address to send from: the first argument, if given
		if (args.length > 0)
			address = args[0];
		
		Demo.initMIB();
		DatagramSocket socket = null;

		try {
			socket = new MulticastSocket(new InetSocketAddress(address, 0));
			socket.setSoTimeout(timeout);
			
			socket.setReceiveBufferSize(Integer.MAX_VALUE);
			// Prints the requested size and then the size the system actually granted.
			System.out.println(Integer.MAX_VALUE);
			System.out.println(socket.getReceiveBufferSize());
			
			System.out.println("Send packet");
			socket.send(Demo.buildSetPacket());
			System.out.println("Local socket address: " + socket.getLocalSocketAddress());

			
			System.out.println("Press RETURN for receiving packets...");
			
			int no = 1;

			while (true) {

				// A new packet each time, so every receive can fill the whole 8 KiB buffer.
				DatagramPacket responseBuffer = new DatagramPacket(new byte[1024*8], 1024*8);
				socket.receive(responseBuffer);

				System.out.println(no + ". Data received from: " + responseBuffer.getSocketAddress());
				no++;
			}
		} catch (SocketTimeoutException se) {

			System.err.println("time finished for reading, stop receiver");		
		} catch (IOException ex) {
			
			System.err.println("caught IOException while receiving");		
		} finally {
			
			if(socket != null) {
				socket.disconnect();
				socket.close();
			}
		}
	}
	
	
	
	
	
	
	
}
