/*
 * Sends layer 2 SNMP frames through a capture device and collects the replies that device
 * captures. The send method writes the frame and records the send time, and callers measure their
 * receive deadline from that time. The prepareReceiver method starts a thread that begins
 * capturing with a filter built from the local MAC address and L2SNMP_FILTER. Captured packets are
 * read through EthernetCapture's static methods, which are shared by every instance. So the
 * expected order is prepareReceiver, then send, then receive polling, then stopReceiver.
 */
package com.renvaza.network.snmp.snmpOverL2;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.ethernet.MacAddressAndCapDevice;

/**
 * Channel that sends layer 2 SNMP frames and captures the replies.
 */
public class L2CommandGeneratorChannel {

	private MacAddressAndCapDevice macAndCap;
	/**
	 * The filter matches fixed byte values at frame offsets 14, 16 and 20, and prepareReceiver
	 * combines it with the local MAC address filter.
	 */
	public static final String L2SNMP_FILTER = "(ether[14:2]=0xAAAA) && " + "(ether[16:4]=0x03008063) && "
			+ "(ether[20:2]=0x814C)";
	private long receiverTrailStartTime;
	private Thread receiverThread;

	L2CommandGeneratorChannel(MacAddressAndCapDevice macAndCap) throws EthernetException {
		super();
		this.macAndCap = macAndCap;
	}

	boolean isReceiverThreadAlive() {
		return receiverThread.isAlive();
	}

	boolean isReceiverThreadCapturing() {
		return EthernetCapture.isCapturing();
	}

	long getTrialStart() {
		return receiverTrailStartTime;
	}

	MacAddress getMacAddress() {
		return macAndCap.getMacAddress();
	}

	void send(final Ethernet_I ethernet) throws EthernetException {
		macAndCap.getCaptureDevice().sendPacket(ethernet.getEthernetPacket());
		// The time is taken after the frame has gone out, and it stays 0 until the first send.
		receiverTrailStartTime = System.currentTimeMillis();
	}

	void prepareReceiver() {
		receiverThread = new Thread() {
			@Override
			public void run() {
				try {
					EthernetCapture.startCapturing(macAndCap.getCaptureDevice(), EthernetCapture.prepareMacAddressFilter(
							macAndCap.getMacAddress(), L2SNMP_FILTER), false);
				} catch (EthernetException e) {
					// A failed start is only printed to standard error, and the exception never
					// reaches the caller.
					System.err.println("error while starting capturethread");
				}
			}
		};
		receiverThread.start();
	}

	EthernetPacket receive() throws EthernetException {
		if (receiverThread == null) {
			// A receiver is started here if none was prepared; only the first captured packet is
			// returned, or null while none has arrived.
			prepareReceiver();
		}
		EthernetPacket[] capturePackets = EthernetCapture.getCapturePackets();
		if (capturePackets != null && capturePackets.length > 0) {
			return (capturePackets[0]);
		}
		return null;
	}

	void stopReceiver() throws InterruptedException, EthernetException {
		EthernetCapture.stopCapturing();
		// The join blocks until the capture thread has returned from run.
		receiverThread.join();
	}
}
