/*
 * Sends one Ethernet packet and collects the frames captured while waiting for replies, then hands
 * them to a listener before send returns. send starts a Receiver on a top-priority thread and
 * polls every 100 ms, first until the thread has left state NEW, then until EthernetCapture
 * reports capturing or the thread has died. Only after that does it transmit, so that replies
 * arriving quickly fall inside the capture. It then joins the thread. Because send is
 * synchronized, only one exchange runs at a time on a given instance.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class BlockingPacketTransmitter implements PacketTransmitter {
	private static final Logger LOGGER = Logger.getLogger(BlockingPacketTransmitter.class.getPackage().getName());

	@Override
	public synchronized void send(PacketTransmitterListener listener, CaptureDevice device, EthernetPacket packet,
			int maxWaitTime, int amount, OctetString srcMACfilter, OctetString dstMACfilter)
			throws EthernetException {
		if (device == null) {
			throw new IllegalArgumentException("Device is NULL");
		}
		// amount becomes the Receiver's arrayLength and is passed to capturePackets together with
		// maxWaitTime.
		Receiver receiver = new Receiver(device, maxWaitTime, amount, srcMACfilter, dstMACfilter);
		Thread t = new Thread(receiver, "HiDiscovery PacketReceiver");
		t.setPriority(10);
		t.start();
		try {
			while (receiver.getRunState() == 0) {
				LOGGER.finest("Waiting for receiver thread to get ready...");
				Thread.sleep(100L);
			}
			while (!EthernetCapture.isCapturing() && t.isAlive()) {
				LOGGER.finest("Waiting for receiver thread to start capturing...");
				Thread.sleep(100L);
			}

			// The thread can end before capturing begins, for example when capturePackets fails at
			// once. In that case the method throws before anything is sent.
			if (!t.isAlive()) {
				throw new EthernetException("Capture thread terminated unexpectedly");
			}
			LOGGER.finest("sending Packet");
			EthernetCapture.sendPacket(device, packet);
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			// Joining makes the listener see the complete list. An interrupt skips straight to the
			// listener call with whatever the list holds at that moment.
			t.join();
		} catch (InterruptedException e) {
		}
		listener.packetsReceived(receiver.getPacketList());
	}

	class Receiver implements Runnable {
		private CaptureDevice device;
		private List<EthernetPacket> packetList = new ArrayList();
		private int waittime;
		private int arrayLength;
		static final int NEW = 0;
		static final int RUN = 1;
		static final int FIN = 2;
		/**
		 * The state goes from 0 to 1 when run starts and to 2 when the capture ends, whether it
		 * succeeded or logged an error. send only waits for it to leave 0.
		 */
		private int runState = 0;
		private String filter;

		public Receiver(CaptureDevice device, int waittime, int arrayLength, OctetString srcMACfilter,
				OctetString dstMACfilter) {
			this.device = device;
			this.waittime = waittime;
			this.arrayLength = arrayLength;

			StringBuilder sb = new StringBuilder();
			// Offset 6 is the start of the source address in an Ethernet frame, checked as a
			// 4-byte and a 2-byte compare. A frame passes only if both parts differ from
			// srcMACfilter. The fixed clauses at offsets 14, 16 and 20 are added in both branches.
			if (srcMACfilter != null) {
				sb.append("(ether[6:4]!=0x");
				sb.append(srcMACfilter.toHexValue(0));
				sb.append(srcMACfilter.toHexValue(1));
				sb.append(srcMACfilter.toHexValue(2));
				sb.append(srcMACfilter.toHexValue(3));
				sb.append(")");
				sb.append(" && (ether[10:2]!=0x");
				sb.append(srcMACfilter.toHexValue(4));
				sb.append(srcMACfilter.toHexValue(5));
				sb.append(")");
				sb.append(" && ");
				sb.append("(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)");

				this.filter = sb.toString();
			}
			// With both filters the clause groups are joined by &&. With neither filter, filter
			// stays null and is passed to capturePackets that way.
			if (dstMACfilter != null) {
				if (sb.length() > 0) {
					sb.append(" && ");
				}
				// This branch also compares the source-address bytes at offsets 6 and 10, here
				// keeping only frames sent from dstMACfilter's address.
				sb.append("(ether[6:4]=0x");
				sb.append(dstMACfilter.toHexValue(0));
				sb.append(dstMACfilter.toHexValue(1));
				sb.append(dstMACfilter.toHexValue(2));
				sb.append(dstMACfilter.toHexValue(3));
				sb.append(")");
				sb.append(" && (ether[10:2]=0x");
				sb.append(dstMACfilter.toHexValue(4));
				sb.append(dstMACfilter.toHexValue(5));
				sb.append(")");
				sb.append(" && ");
				sb.append("(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)");

				this.filter = sb.toString();
			}
		}

		int getRunState() {
			return this.runState;
		}

		@Override
		public void run() {
			this.runState = 1;
			try {
				EthernetPacket[] buffer = this.device.capturePackets(this.filter, this.waittime, this.arrayLength);
				// A capture error is only logged, which leaves packetList empty for the listener.
				this.packetList.addAll(Arrays.asList(buffer));
			} catch (EthernetException e) {
				BlockingPacketTransmitter.LOGGER.warning(e.toString());
			}
			this.runState = 2;
		}

		public List<EthernetPacket> getPacketList() {
			return this.packetList;
		}
	}
}
