/*
 * Runs a discovery exchange over a non-blocking NIO datagram channel. The constructor binds and
 * registers the channel once, and every task run then uses it. Each run sends the current packet,
 * then collects replies until the selector reports no data within the timeout. Replies are kept in
 * a map keyed by sender address, so the result holds at most one packet per sender. setSendPacket
 * must be called before the service starts, and shutdown closes the channel that all runs share.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;

public class NetworkServiceChannel extends NetworkService {
	private static final Logger LOGGER = Logger.getLogger("HiDiscoveryV2");
	private final NetworkInterface nf;
	private DatagramPacket sendPacket;
	private final Selector selector;
	private final DatagramChannel channel;
	private final int timeout;

	NetworkServiceChannel(NetworkInterface nf, int timeout) throws IOException {
		this.nf = nf;
		this.timeout = timeout;
        this.channel =  DatagramChannel.open();
        // Port 0 lets the system pick a free local port; the channel binds to the first address
        // listed for the interface, so the interface needs at least one address or get(0) throws.
        this.channel.bind(new InetSocketAddress(nf.getInterfaceAddresses().get(0).getAddress(), 0));
        // Non-blocking mode must be set before register, because a selector only accepts
        // non-blocking channels.
        this.channel.configureBlocking(false);
        this.selector = Selector.open();
        this.channel.register(selector, SelectionKey.OP_READ);
        LOGGER.info("Creating datagramChannel");
	}

	@Override
	protected Task<Collection<DatagramPacket>> createTask() {
		return new Task<Collection<DatagramPacket>>() {

			@Override
			protected Collection<DatagramPacket> call() throws Exception {
				final Map<SocketAddress, DatagramPacket> responses = new HashMap<>();

				try {
					ByteBuffer packet = ByteBuffer.wrap(sendPacket.getData()); 
					channel.send(packet, sendPacket.getSocketAddress());

					int no = 1;
					while (true) {
						// select returns the number of ready keys; 0 means no reply arrived within
						// timeout milliseconds, which ends the collection.
						int select = selector.select(timeout);
						if( select == 0 ) {
							break;
						}
						// reset the selected keys so the next select reports new data
						selector.selectedKeys().clear();
						ByteBuffer recPacket = ByteBuffer.allocate(32767);
						InetSocketAddress address = (InetSocketAddress) channel.receive(recPacket);
						LOGGER.fine(no + ". Data received from: " + address);
						// receive fills the buffer from position 0, so position() afterwards is
						// the reply length: a 100-byte reply gives a DatagramPacket of length 100
						// over the 32767-byte array.
						responses.put(address, new DatagramPacket(recPacket.array(), recPacket.position(), address));
						no++;
					}
				} catch (SocketTimeoutException se) {
					LOGGER.fine("time finished for reading, stop receiver");
				} catch (IOException ex) {
					LOGGER.log(Level.WARNING, "caught IOException while receiving", ex);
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
		if (channel != null) {
			channel.close();
		}
	}
}
