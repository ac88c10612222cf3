/*
 * Traces the path to a host by sending ICMP echo requests with rising TTL values over one raw
 * socket that is shared by all instances. A sender thread and a receiver thread share the route
 * array, with one slot per TTL, and lock on it. Each slot keeps the Ping objects sent with that
 * TTL, so that a later TTL exceeded message or echo reply can be matched back to its TTL.
 * traceRoute starts both threads, waits for the sender to finish and then returns the hops that
 * were found.
 */
package com.renvaza.network.icmp;

import com.renvaza.network.icmp.protocol.IcmpEncoding;
import com.renvaza.network.icmp.protocol.IcmpProtocol;
import com.renvaza.network.icmp.protocol.message.AbstractEchoMessage;
import com.renvaza.network.icmp.protocol.message.EchoReply;
import com.renvaza.network.icmp.protocol.message.EchoRequest;
import com.renvaza.network.icmp.protocol.message.TTLExceeded;
import com.renvaza.network.ip.Data;
import com.renvaza.network.ip.RawSocket;
import com.renvaza.network.ip.RawSocketException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class Traceroute {
	
	private static final int MAX_TTL = 64;
	private static final long DEFAULT_MAX_DURATION = 2000;
	private static final long DEFAULT_SEND_DELAY = 20;
	private static RawSocket socket;
	
	private InetAddress host;
	private int maxTTL;
	private AddressInfo[] route;
	private long sendDelay = DEFAULT_SEND_DELAY;
	private long maxDuration = DEFAULT_MAX_DURATION;
	private Thread senderThread;
	private Thread receiverThread;
	private long startTime;
	private Exception exception;
	
	/**
	 * Traces the route to the given host.
	 *
	 * @return the hops before the host, or null if the host did not answer.
	 */
	public synchronized List<InetAddress> traceRoute(InetAddress host) throws Exception {
		this.host = host;
		getSocket();
		
		// -1 means the target has not answered yet; both threads test for it, and it is the reason
		// traceRoute returns null.
		maxTTL = -1;
		route = new AddressInfo[MAX_TTL];
		for (int i = 0; i < MAX_TTL; i++) {
			route[i] = new AddressInfo();
		}
		
		startTime = System.currentTimeMillis();
		exception = null;
		
		// The receiver is started before the sender so that replies to the first requests are
		// read. Only the sender is joined; the receiver is interrupted once sending is over.
		receiverThread = new ReceiverThread();
		receiverThread.start();
		
		senderThread = new SenderThread();
		senderThread.start();
		
		senderThread.join();
		receiverThread.interrupt();
		
		if (exception != null) {
			throw new Exception(exception);
		}
		
		if (maxTTL < 0) {
			return null;
		}
		
		List<InetAddress> trace = new ArrayList<InetAddress>();
		// Index 0 is never sent, and index maxTTL holds the target itself. For example, if the
		// host answers at TTL 5, the list holds the hops for TTL 1 to 4, and a hop that never
		// answered stays null.
		for (int i = 1; i < maxTTL; i++) {
			trace.add(route[i].address);
		}
		return trace;
	}
	
	public int getMaxTTL() {
		return maxTTL;
	}

	public void setSendDelay(long sendDelay) {
		this.sendDelay = sendDelay;
	}

	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	/** Repeatedly sends echo requests for every TTL whose hop is still unknown. */
	class SenderThread extends Thread {
		
		public void run() {
			boolean fl;
			do {
				// A pass that sends nothing leaves fl true and ends the loop. Otherwise the TTLs
				// that are still unresolved are sent again, until maxDuration has passed.
				fl = true;
				for (int ttl = 1; ttl < MAX_TTL; ttl++) {
					if (interrupted()) {
						return;
					}
					if (System.currentTimeMillis() > startTime + maxDuration) {
						return;
					}
					if (route[ttl].address == null && (maxTTL < 0 || ttl <= maxTTL)) {
						// The Ping is stored before it is sent, so the receiver can always match a
						// fast reply to it.
						synchronized (route) {
							if (exception != null) {
								return;
							}
							fl = false;
							Ping p = new Ping(host);
							byte[] packet = p.buildPacket();
							route[ttl].pings.add(p);
							try {
								socket.send(host, ttl, packet);
							} catch (RawSocketException e) {
								e.printStackTrace();
								exception = e;
								return;
							}
						}
						try {
							Thread.sleep(sendDelay);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			} while (!fl);
		}
	}

	/** Records the senders of TTL exceeded messages and the echo reply of the target host. */
	class ReceiverThread extends Thread {
		
		public void run() {
			try {
				while (true) {
					long timeout = startTime + maxDuration - System.currentTimeMillis();
					// Once the time is used up, a 1 ms wait keeps the loop alive until traceRoute
					// interrupts it.
					if (timeout <= 0) {
						timeout = 1;
					}
					Data data = socket.receive((int) timeout);
					
					if (interrupted()) {
						return;
					}
					if (!data.hasData()) {
						continue;
					}
					
					InetAddress sender = data.getSender();
					TTLExceeded ttlExceeded = IcmpProtocol.decodeTTLExceeded(data.getPacketData());
					if (ttlExceeded != null) {
						// A TTL exceeded message carries the IP header of the dropped request;
						// stripping it leaves the echo request whose pid, seq and thread id find
						// its TTL.
						byte[] packet = IcmpEncoding.stripIp4Header(ttlExceeded.getPacket());
						EchoRequest echoRequest = IcmpProtocol.decodeEchoRequest(packet, false);
						
						synchronized (route) {
							AddressInfo info = findInfo(echoRequest);
							if (info != null) {
								info.address = sender;
							}
						}
					} else {
						EchoReply echoReply = IcmpProtocol.decodeEchoReply(data.getPacketData());
						if (echoReply != null && sender.equals(host)) {
							synchronized (route) {
								int index = findIndex(echoReply);
								if (index >= 0) {
									route[index].address = host;
									// The smallest TTL at which the host answers is kept, because
									// larger TTLs also reach it.
									if (maxTTL == -1 || index < maxTTL) {
										maxTTL = index;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (route) {
					exception = e;
				}
			}
		}
	}

	class AddressInfo {
		
		InetAddress address;
		List<Ping> pings = new ArrayList<Ping>();
	}

	private static synchronized RawSocket getSocket() throws RawSocketException {
		if (socket == null) {
			socket = new RawSocket();
			socket.open(Ping.PROTOCOL);
		}
		return socket;
	}

	private AddressInfo findInfo(AbstractEchoMessage ping) {
		int index = findIndex(ping);
		return index < 0 ? null : route[index];
	}

	/**
	 * The first TTL that holds a Ping matching the message's pid, seq and thread id is returned,
	 * or -1 if none matches.
	 */
	private int findIndex(AbstractEchoMessage ping) {
		for (int ttl = 0; ttl < MAX_TTL; ttl++) {
			for (Ping p : route[ttl].pings) {
				if (p.isMyMessage(ping)) {
					return ttl;
				}
			}
		}
		return -1;
	}
}
