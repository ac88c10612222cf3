/*
 * Runs a discovery exchange over a multicast socket that has joined the discovery group on one
 * interface. Each task run sends the current packet RETRIES times. After each send it reads
 * replies until the socket timeout fires, and merges them into one map keyed by sender address.
 * With a timeout of 500 ms and no send errors, a run lasts at least 1000 ms. setSendPacket must be
 * called before the service starts; shutdown leaves the group and closes the shared socket.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;

public class NetworkServiceDatagram extends NetworkService {
	private static final Logger LOGGER = Logger.getLogger("HiDiscoveryV2");
	private final NetworkInterface nf;
	private DatagramPacket sendPacket;
	private final MulticastSocket socket;
	/**
	 * Number of send-and-receive rounds per task; replies from all rounds are merged, so a device
	 * missed in the first round can still appear in the result.
	 */
	private final int RETRIES = 2;

	/**
	 * Constructor
	 * 
	 * @param nf
	 *            networkinterface
	 * @param timeout
	 *            of receiving data
	 * @throws IOException
	 */
	NetworkServiceDatagram(NetworkInterface nf, int timeout) throws IOException {
		this.nf = nf;
		// Create unbound multicast socket
		this.socket = new MulticastSocket();
		// Set timeout of socket
		this.socket.setSoTimeout(timeout);
		// Set network interface
		this.socket.setNetworkInterface(nf);
		// join multicast server group.
		this.socket.joinGroup(HiDiscoveryV2Constants.MULTICAST_SOCKET_ADDRESS, nf);
		LOGGER.info("Creating multicast socket, socket is " + (this.socket.isBound() ? "bound" : "not bound")
				+ " with local address: " + this.socket.getLocalSocketAddress() + " resuse address is: "
				+ this.socket.getReuseAddress() + " receive buffer size is: " + this.socket.getReceiveBufferSize()
				+ " on interface: " + this.socket.getNetworkInterface());
	}

	@Override
	protected Task<Collection<DatagramPacket>> createTask() {
		return new Task<Collection<DatagramPacket>>() {

			@Override
			protected Collection<DatagramPacket> call() throws Exception {
				final Map<SocketAddress, DatagramPacket> responses = new HashMap<>();

				// Retries
				for (int i = 0; i < RETRIES; i++) {
					try {
						socket.send(sendPacket);

						int no = 1;
						// This loop has no exit test of its own: the SoTimeout set in the
						// constructor makes receive throw SocketTimeoutException, which ends the
						// round normally.
						while (true) {
							// Receive buffer of 8k per packet
							DatagramPacket responseBuffer = new DatagramPacket(new byte[8192], 8192);
							socket.receive(responseBuffer);
							LOGGER.finer(no + ". Data received from: " + responseBuffer.getSocketAddress());
							// A later reply from the same sender, such as its answer to the second
							// send, replaces the earlier one in the map.
							responses.put(responseBuffer.getSocketAddress(), responseBuffer);
							no++;
						}
					} catch (SocketTimeoutException se) {
						LOGGER.fine("time finished for reading, stop receiver, reeceived packet count: "
								+ responses.size());
					} catch (IOException ex) {
						// An IOException ends only the current round; the next round sends again.
						LOGGER.log(Level.WARNING, "caught IOException while receiving", ex);
					}
				}
				return responses.values();
			}
		};
	}

	@Override
	void setSendPacket(DatagramPacket sendPacket) {
		this.sendPacket = sendPacket;
	}

	@Override
	NetworkInterface getNetworkInterface() {
		return nf;
	}

	@Override
	void shutdown() throws IOException {
		if (socket != null) {
			// The socket leaves the group before it is closed, on the same interface it joined.
			this.socket.leaveGroup(HiDiscoveryV2Constants.MULTICAST_SOCKET_ADDRESS, nf);
			this.socket.close();
		}
	}
}
