package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of a concurrent PacketTransmitter. The idea is to separate
 * sending of request and receiving of responses: A single packet capturing
 * session is used for all requests.
 */
public class ConcurrentPacketTransmitter implements PacketTransmitter {

	/**
	 * Class holding data related to a requested capture operation.
	 */
	class CaptureRequest {
		/**
		 * A time in milliseconds (according to {@link System#currentTimeMillis}
		 * ) specifying the earliest time the capturing engine may have received
		 * the first packets to be accepted for this request.
		 */
		final long start;

		/**
		 * A time in milliseconds (according to {@link System#currentTimeMillis}
		 * ) specifying the latest time the capturing engine may have received
		 * the latest packet to be accepted for this request. Once this time is
		 * reached this request will be completed.
		 */
		final long end;

		/**
		 * The listener to be notified once the request capture operation has
		 * been completed.
		 */
		final PacketTransmitterListener listener;

		/**
		 * The address that received packets must NOT be sent by. Might be null.
		 */
		final OctetString notSenderAddress;

		/**
		 * The address that received packets must be sent by. Might be null.
		 */
		final OctetString senderAddress;

		/**
		 * The target number of packets to receive.
		 */
		final int maxPackets;

		/**
		 * Creates a new capture request.
		 */
		public CaptureRequest(long start, long end,
				PacketTransmitterListener listener,
				OctetString notSenderAddress, OctetString senderAddress,
				int maxPackets) {
			// The exclude address comes before the include address in this constructor's
			// parameters; send and getPacketList pass them in that order.
			this.start = start;
			this.end = end;
			this.listener = listener;
			this.senderAddress = senderAddress;
			this.notSenderAddress = notSenderAddress;
			this.maxPackets = maxPackets;
		}

		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder();
			buf.append("[");
			buf.append(start).append("-").append(end).append(", include=");
			buf.append(getMacAddress(senderAddress)).append(
					", exclude=").append(getMacAddress(notSenderAddress)).append(", maxPackets=");
			buf.append(maxPackets).append("]");
			return buf.toString();
		}
	}

	/**
	 * A class wrapping the thread that actually catures packets from the
	 * network. It is started by {@link #send(PacketTransmitterListener, CaptureDevice, EthernetPacket, int, int, OctetString, OctetString)}, if needed.
	 * After it is stopped, the thread will not be restarted -- instead a new
	 * instance of it will be created.
	 */
	class Capturer extends Thread {

		/**
		 * The fetcher started by this thread.
		 */
		private Fetcher fetcher;

		private final CaptureDevice device;

		private ConcurrentPacketTransmitter.State runState = ConcurrentPacketTransmitter.State.New;

		Capturer(CaptureDevice device) {
			this.device = device;
		}

		ConcurrentPacketTransmitter.State getRunState() {
			return runState;
		}

		/**
		 * The actual packet capturing routine.
		 */
		public void run() {
			// The fetcher is started before entering native code because startCapturing blocks
			// this thread until capturing stops. runState becomes Running only once the fetcher
			// exists, which ends the wait in startCapturer.
			LOGGER.fine("capture thread starting");
			fetcher = new Fetcher();
			fetcher.start();
			runState = ConcurrentPacketTransmitter.State.Running;
			LOGGER.fine("capture thread entering native code");
			try {
				EthernetCapture.startCapturing(device,
						"(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)", false);
			} catch (EthernetException e) {
				// silently drop any exceptions
			}
			// Reached when capturing stops or startCapturing throws; both look the same here.
			// runState ends as Done, so the next send creates a new capturer.
			LOGGER.fine("capture thread has returned from native code");
			capturing = false;
			// Setting abort lets the fetcher's loops exit before the join below. It also keeps the
			// fetcher's finally block from calling stopCapturing again.
			fetcher.abort = true;
			runState = ConcurrentPacketTransmitter.State.Done;
			LOGGER.fine("capture thread waiting for fetcher to stop");
			try {
				fetcher.join();
			} catch (Exception e) {
				// ignore
			}
			LOGGER.fine("capture thread and fetcher now stopped");
		}

	}

	/**
	 * Overall state of a capturer.
	 */
	enum State {
		New, Running, Done
	}

	/**
	 * Class wrapping an {@link EthernetPacket} and the time it has been
	 * received.
	 */
	class ReceivedPacket {
		EthernetPacket packet;

		/**
		 * Time in milliseconds (according to {@link System#currentTimeMillis}):
		 * When the capturing engine received the packet.
		 */
		long timestamp;

		/**
		 * @param packet The received packet
		 * @param timestamp The time the packet has been received
		 */
		public ReceivedPacket(EthernetPacket packet, long timestamp) {
			this.packet = packet;
			this.timestamp = timestamp;
		}

		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder();
			buf.append("[");
			buf.append("len=").append(packet.getPacketData().length).append(
					", time=");
			buf.append(timestamp);
			buf.append("]");
			return buf.toString();
		}
	}

	/**
	 * The job of the fetcher is to get packets from the native code and to
	 * forward them to the listeners of all requests.
	 */
	class Fetcher extends Thread {
		// set when the thread is to stop
		boolean abort;

		/**
		 * Contains the code run by the fetcher thread.
		 */
		public void run() {
			LOGGER.fine("fetcher thread starting");
			try {
				while (!abort) {

					// wait for capturing to start (i.e., for
					// EthernetCapture.startCapturing to be called from the
					// capturer thread)
					while (!EthernetCapture.isCapturing()) {
						LOGGER
								.finer("fetcher thread waiting for capturing to start");
						try {
							if (abort) {
								LOGGER
										.fine("fetcher thread was aborted before capturing has started");
								break;
							}
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// An interrupt only causes the capture and abort conditions to be
							// checked again.
							continue;
						}
					}

					// We got stopped while waiting above
					if (abort) {
						LOGGER
								.fine("fetcher thread was aborted");
						return;
					}

					// get packets from the capturing engine
					try {
						EthernetPacket[] packets = EthernetCapture
								.getCapturePackets();
						long now = System.currentTimeMillis();
						LOGGER.log((packets.length == 0 ? Level.FINEST
								: Level.FINE), "fetcher thread got "
								+ packets.length + " packets");

						// remove all packets that are older than the oldest
						// request (as a packet with an older timestamp won't
						// match any request), and add the current packets to
						// the list of all packets.

						long minStart = Long.MAX_VALUE;
						synchronized (pendingRequests) {
							for (CaptureRequest request : pendingRequests) {
								if (request.start < minStart) {
									minStart = request.start;
								}
							}
						}
						LOGGER.finer("fetcher thread earliest request start: "
								+ minStart);
						// pendingRequests is released before the packet list is locked; the two
						// locks are never held together here.
						synchronized (ConcurrentPacketTransmitter.this.packets) {
							Iterator<ReceivedPacket> it = ConcurrentPacketTransmitter.this.packets
									.iterator();
							while (it.hasNext()) {
								ReceivedPacket packet = it.next();
								if (packet.timestamp < minStart) {
									LOGGER.finer("fetcher thread removing packet: " + packet);
									it.remove();
								}
							}
							for (EthernetPacket p : packets) {
								LOGGER.finer("fetcher thread adding packet: " + p);
								// The timestamp is the fetch time, not the wire time, so it can
								// trail arrival by about one polling interval.
								ConcurrentPacketTransmitter.this.packets
										.add(new ReceivedPacket(p, now));
							}
						}

					} catch (EthernetException e1) {
						// A fetch error ends the fetcher. abort is still false, so the finally
						// block stops capturing, which lets the capturer thread return.
						e1.printStackTrace();
						return;
					}

					// Process all outstanding requests: if their
					// conditions matches, then call their listeners.
					LOGGER.fine("fetcher thread processing requests");
					long now = System.currentTimeMillis();
					// Iterates a copy so requests can be removed from pendingRequests inside the
					// loop.
					List<CaptureRequest> requests;
					synchronized (pendingRequests) {
						requests = new ArrayList<CaptureRequest>(pendingRequests);
					}
					for (final CaptureRequest request : requests) {
						LOGGER.finer("   fetcher thread checking request: "
								+ request);

						final List<EthernetPacket> packets = ConcurrentPacketTransmitter.this
								.getPacketList(request.start, request.end,
										request.notSenderAddress,
										request.senderAddress);
						// A request completes on reaching maxPackets matches, or on the first pass
						// after its end time. With maxPackets 1 and end 5000, that is the first
						// match or the first pass after 5000.
						boolean maxReached = packets.size() >= request.maxPackets;
						boolean timeout = now > request.end;
						if (!(maxReached || timeout)) {
							continue;
						}
						LOGGER
								.finer("      fetcher thread processing request: enoughPackets="
										+ maxReached + ", timedOut=" + timeout);

						// Remove the request and notify its listener
						// asynchronously:
						synchronized (pendingRequests) {
							pendingRequests.remove(request);
						}
						// The single-thread pool calls listeners one at a time, in completion
						// order, off the fetcher thread, so a slow listener does not delay
						// polling.
						threadPool.execute(new Runnable() {
							public void run() {
								LOGGER.finer("calling packet listener with "
										+ packets.size() + ": " + request);
								request.listener.packetsReceived(packets);
							}
						});
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						continue;
					}
				}
			} finally {
				// stop capturing if the fetcher ends without being aborted
				if (!abort) {
					try {
						EthernetCapture.stopCapturing();
					} catch (EthernetException e) {
						// drop
					}
				}
			}
		}
	}

	private String getMacAddress(OctetString s) {
		// Lets log lines show "null" for an absent address.
		if( s == null) return "null";
		return s.toHexString();
	}

	private static final Logger LOGGER = LogHelper.getMyLogger();

	/**
	 * A list of all received packets since a virtual "start of time". Kept only
	 * as long as some pending request requires it.
	 */
	private final List<ReceivedPacket> packets = new ArrayList<ReceivedPacket>();

	/**
	 * The list of outstanding capture request. Access to these requests should
	 * be synchronized on this list.
	 */
	private final List<CaptureRequest> pendingRequests = new ArrayList<CaptureRequest>();

	/**
	 * The thread pool used for notifying listeners.
	 */
	private final ExecutorService threadPool = Executors
			.newFixedThreadPool(1);

	/**
	 * The device used for capturing packets. Subsequent calls to {@link #send(PacketTransmitterListener, CaptureDevice, EthernetPacket, int, int, OctetString, OctetString)} may select a different device,
	 * in which case the old capturer needs to be stopped.
	 */
	private CaptureDevice device;

	/**
	 * The capturer representing the capturing thread. Might not have to be
	 * started at all or might already be dead at some point, but will be
	 * replaced whenever {@link #send(PacketTransmitterListener, CaptureDevice, EthernetPacket, int, int, OctetString, OctetString)}
	 * is called and the existing capturer is found to be inappropriate.
	 */
	private Capturer capturer;

	/**
	 * Whether currently capturing packets.
	 */
	private boolean capturing;

	/**
	 * {@inheritDoc}
	 */
	public void send(PacketTransmitterListener packetTransmitterListener,
			CaptureDevice dev, EthernetPacket packetToSend, int maxWaitTime,
			int maxPackets, OctetString excludeSenderList,
			OctetString includeSenderList) throws EthernetException {

		LOGGER.fine("sending packet: sender=" + getMacAddress(includeSenderList) + ", notSender=" + getMacAddress(excludeSenderList));

		// Serialises device switching and capturer start-up; registering the request and sending
		// happen outside this lock.
		synchronized (this) { // only one may be using capturing at a time
			try {
				if (this.device != dev) {
					LOGGER.finer("capture device has changed");
					// Device has changed: need a new capturer
					stopCapturer();
				}
				// A capturer is created when none exists or the previous one has finished, for
				// example after native capturing returned.
				if (capturer == null || capturer.getRunState() == State.Done) {
					LOGGER.finer("capturing needs to be started");
					capturer = startCapturer(dev);
				}
			} catch (InterruptedException e) {
				LOGGER.log(java.util.logging.Level.INFO, "{0}", e);
				// On interrupt nothing is registered or sent, and the listener is never called.
				return;
			}
			// The device is recorded only after a capturer for it is running.
			this.device = dev;
		}

		// Setup the capture request. It is added before the packet is sent so
		// that responses arriving right away are matched.
		long now = System.currentTimeMillis();
		// The request window runs from now to now + maxWaitTime: now = 10000 and maxWaitTime =
		// 3000 give 10000–13000.
		CaptureRequest request = new CaptureRequest(now, now + maxWaitTime,
				packetTransmitterListener, excludeSenderList,
				includeSenderList, maxPackets);
		LOGGER.fine("adding capture request: " + request);
		synchronized (pendingRequests) {
			pendingRequests.add(request);
		}

		// NOW send the packet

		LOGGER.fine("sending packet to native code");
		// Sent only after the request is registered, so fast replies fall inside its window.
		EthernetCapture.sendPacket(dev, packetToSend);
	}

	private void stopCapturer() throws InterruptedException {
		// kill the capture thread
		LOGGER.fine("stop native capturing code");
		try {
			// stopCapturing makes the capturer's blocking startCapturing return; without it the
			// join below could wait indefinitely.
			EthernetCapture.stopCapturing();
		} catch (EthernetException e) {
			// ignore
		}
		if (capturer != null) {
			LOGGER.finer("waiting for thread to return from native code");
			capturer.join();
		}
		LOGGER.finer("capturing stopped");
		capturer = null;
	}

	private Capturer startCapturer(CaptureDevice dev) throws EthernetException,
			InterruptedException {
		LOGGER.fine("start native capturing code");
		Capturer capturer = new Capturer(dev);
		capturer.start();

		// Wait until the capturer is ready:
		LOGGER.fine("waiting for capture thread to get ready");
		// Waits until run has started the fetcher. This also makes request timestamps created
		// afterwards later than capturer start-up.
		while (capturer.getRunState() == State.New) {
			// just wait for capturer thread to
			// be prepared for capturing:
			// this also ensures that any
			// capture request timestamps will
			// be set after the capturer is
			// ready
			Thread.sleep(200);
		}
		// The extra delay applies only while the capturing flag is unset.
		if (!capturing) {
			// Wait a little bit to give the native capturing time to start:
			LOGGER
					.fine("waiting for some more time to be on the safe side");
			Thread.sleep(200);
		}
		
		// capturing is set before the liveness check, so it is true even when the exception below
		// is thrown.
		capturing = true;
		// If native capturing failed at once, the thread may already have ended after passing
		// through Running.
		if( ! capturer.isAlive() ) {
			throw new EthernetException("Capture thread terminated unexpectedly");
		}
		LOGGER.fine("now capturing");

		return capturer;
	}

	/**
	 * The heart of this class: The method that applies the capture request
	 * filter to the list of previously received packets.
	 */
	public List<EthernetPacket> getPacketList(long start, long end,
			OctetString excludeSenderList, OctetString includeSenderList) {
		// The listener argument is null and maxPackets is -1 because this request object is built
		// only for the log text.
		LOGGER.fine("tying to find matching packets for " + new CaptureRequest(start, end, null, excludeSenderList, includeSenderList, -1));
		List<EthernetPacket> results = new ArrayList<EthernetPacket>();

		synchronized( packets ) {
		for (ReceivedPacket candidate : packets) {

			// Both bounds are exclusive: a packet stamped exactly at start or end is not matched.
			if (!(candidate.timestamp > start && candidate.timestamp < end)) {
				continue;
			}

			// Now filter the packets by the source address in the packet

			// The source MAC address follows the 6 octets of the
			// destination address.
			boolean shouldInclude = false;
			try {
				DataInputStream dataInputStream = new DataInputStream(
						new ByteArrayInputStream(candidate.packet
								.getPacketData()));
				// Skips the 6-byte destination address so the next 6 bytes are read as the source.
				dataInputStream.skip(6);
				MacAddress source = MacAddress.create(dataInputStream);

				// With both addresses null, shouldInclude stays false and no packet matches.
				if (includeSenderList != null) {
					shouldInclude = source.equals(new MacAddress(
							includeSenderList));
					LOGGER.finest("   comparing "
							+ includeSenderList.toHexString() + "="
							+ source.toFormattedString());
				}
				// This check runs last, so when both addresses are given the exclude result
				// decides.
				if (excludeSenderList != null) {
					shouldInclude = !source
							.equals(new MacAddress(excludeSenderList));
					LOGGER.finest("   comparing "
							+ excludeSenderList.toHexString() + "="
							+ source.toFormattedString());
				}
			} catch (IOException e) {
				// An unreadable packet is logged and skipped, because shouldInclude is still
				// false.
				LOGGER.log(java.util.logging.Level.SEVERE, "{0}", e);
			}

			if (!shouldInclude) {
				continue;
			}

			LOGGER.finest("      packet found: " + candidate);
			results.add(candidate.packet);
		}
		}

		LOGGER.fine("found packets: " + results.size());
		return results;
	}

}
