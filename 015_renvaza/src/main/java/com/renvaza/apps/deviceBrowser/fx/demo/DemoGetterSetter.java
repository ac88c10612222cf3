/*
 * Console client that runs one scan and then repeated set rounds on the same socket. After Enter
 * it multicasts a scan request and prints the sender of each reply until a receive times out.
 * After a second Enter it loops forever: each round multicasts the set request from
 * Demo.buildSetPacket and counts replies until the socket is silent for the timeout.
 */
package com.renvaza.apps.deviceBrowser.fx.demo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

public class DemoGetterSetter {

	static int timeout = 10000;
	static String address = "10.115.35.34"; 

	public static void main(String...args) throws Exception{
		// the local interface address to send from: the first argument, if given
		if (args.length > 0)
			address = args[0];

		System.setProperty("javax.net.debug", "all");
		Demo.initMIB();


		DatagramSocket socket = new MulticastSocket(new InetSocketAddress(address, 0));
		try {
			
			
			socket.setSoTimeout(timeout);
			socket.setReceiveBufferSize(Integer.MAX_VALUE);
			System.out.println("Receive buffer size: " + socket.getReceiveBufferSize());
			System.out.println("Socket bound, local socket address: " + socket.getLocalSocketAddress());
			System.in.read();

			System.err.println("sending scan request");
			socket.send(Demo.buildScanPacket());
			int no = 1;
			while (true) {
				// A fresh packet per receive keeps the full 8 KiB buffer length, which receive
				// would otherwise shrink to the size of the last datagram.
				DatagramPacket responseBuffer = new DatagramPacket(new byte[1024*8], 1024*8);
				socket.receive(responseBuffer);
				System.out.println(no + ". Data received from: " + responseBuffer.getSocketAddress());
				no++;
			}
		} catch (SocketTimeoutException se) {
			System.err.println("time finished for scanning, stop receiver");		
		} catch (IOException ex) {
			System.err.println("caught IOException while receiving");		
		}
		 

			// The set phase runs however the scan phase ended, including after an IOException.
			try {
				
				System.err.println("sending set request, press RETURN to continue...");
				System.in.read();
				
				while (true)
					runSet(socket);
				
			} catch (SocketTimeoutException se) {
				System.err.println("time finished for reading set request, stop receiver");
			} catch (IOException ex) {
				System.err.println("caught IOException while receiving");		
			} 
	}

	/**
	 * The counter restarts with each round; reply contents are discarded.
	 */
	private static void runSet(DatagramSocket socket) throws Exception, IOException {
		int no = 0;
		try {
			socket.send(Demo.buildSetPacket());
			while (true) {
				DatagramPacket responseBuffer = new DatagramPacket(new byte[1024*8], 1024*8);
				socket.receive(responseBuffer);
				no++;
			}
		} catch (SocketTimeoutException se) {
			System.err.println("time finished for reading set request, stop receiver, packets: " + no);
		}
	}

}
