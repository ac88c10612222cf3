/*
 * Carries SNMP messages as layer 2 Ethernet frames over an L2CommandGeneratorChannel. The
 * initConnection method must run first; it builds the channel from a MacAddressAndCapDevice. To
 * send, the packet's bytes are wrapped in L2SNMPData, then in SNAP and LLC, then in an Ethernet
 * frame, and a request (unlike a trap) first starts a receiver. The receiveIntern method polls the
 * channel until a frame arrives or the setTimeout window passes, then stops the receiver and hands
 * back the SNMP bytes. Send failures become SnmpException, and receive failures become
 * RepeatableException.
 */
package com.renvaza.network.snmp.snmpOverL2;

import com.renvaza.common.utils.TransportAddress;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.ethernet.LLC802_2;
import com.renvaza.network.ethernet.MacAddressAndCapDevice;
import com.renvaza.network.ethernet.SNAP;
import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SnmpException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.logging.Level;

/**
 * Helperclass to create a Connection based on Ethernet.
 */
public class L2PacketConnection extends PacketBasedConnection {
	private L2CommandGeneratorChannel channel;

	// the timeout to use
	private int timeout;
	// SNAP identifiers of the layer 2 SNMP frames
	public static final int PROTOCOL_ID = 33100;
	public static final int OUI = 32867;

	static {
		// The static block runs once when the class loads, so L2SNMPData is registered with SNAP
		// before any instance exists.
		SNAP.register(L2SNMPData.class);
	}

	/** creates a new instance */
	public L2PacketConnection() {
		this.repeater = new Repeatable();
	}

	@Override
	protected void sendIntern(DatagramPacket packet) throws SnmpException {
		sendPacket(packet, false);
	}

	@Override
	protected void sendTrapIntern(DatagramPacket packet) throws SnmpException {
		sendPacket(packet, true);
	}

	private void sendPacket(DatagramPacket packet, boolean isTrap) throws SnmpException {
		// Create ethernet packet
		try {
			L2SNMPData snmp = new L2SNMPData(packet.getData());

			LLC802_2 eData = new LLC802_2(new SNAP(OUI, PROTOCOL_ID, snmp));
			Ethernet_I enetData = new Ethernet_I(channel.getMacAddress(), eData);

			if (!isTrap) {
				// Only requests start a receiver, and it starts before the send so that an early
				// reply is not lost.
				channel.prepareReceiver();
			}
			this.channel.send(enetData);
		} catch (EthernetException e) {
			// catched to convert it to a snmpexception
			LOGGER.fine("EthernetException");
			// Both EthernetException and IOException are turned into an SnmpException with
			// SEND_EXCEPTION.
			throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
		} catch (IOException e) {
			// catched to convert it to a snmpexception
			LOGGER.fine("IOException");
			throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
		}
	}

	@Override
	protected void initConnection(TransportAddress address) throws SnmpException {
		try {
			if (!(address instanceof MacAddressAndCapDevice)) {
				// Any other TransportAddress type is rejected, and the channel field is left
				// unchanged.
				throw new SnmpException("Object is not a MacAddressAndCapDevice.");
			}
			this.channel = new L2CommandGeneratorChannel((MacAddressAndCapDevice) address);
		} catch (EthernetException e) {
			throw new SnmpException("Object is not an instance of MacAddressAndCapDevice.");
		}
	}

	@Override
	protected void setTimeout(int timeout, TransportAddress receiveAddress, int repeatCount)
			throws SnmpException {
		// Zero or negative values are rejected; receiveAddress and repeatCount are not used here.
		if (timeout <= 0) {
			throw new SnmpException("Timeout not valid!");
		}
		this.timeout = timeout;
	}

	@Override
	protected DatagramPacket receiveIntern() throws IOException, com.renvaza.network.snmp.PacketBasedConnection.RepeatableException {
		try{
			// The timeout is multiplied by 100 to get the window in milliseconds, so 5 gives 500
			// ms; the window counts from the channel's last send, not from this call.
			int timeDelay = timeout * 100;
			EthernetPacket frame = null;

			// wait until receiving thread started else packet will be lost
			while (!channel.isReceiverThreadCapturing() && 
					(channel.getTrialStart()  + timeDelay) > System.currentTimeMillis()) {
				// Both loops share one deadline, so time spent waiting for capture to start is
				// taken from the time left for the reply.
				Thread.sleep(10);
			}

			// wait until length of time is not reached or receive data
			while ((frame = channel.receive()) == null
					&& (channel.getTrialStart()  + timeDelay)  > System.currentTimeMillis()) {
				Thread.sleep(10);
			}

			// stop receive thread
			channel.stopReceiver();
			
			// The receiver is already stopped here in both branches; a null frame means the window
			// passed with no reply, and that is reported as RepeatableException.
			if (frame != null) {
				// TODO: check destination address?
				L2SNMPData snmp = (L2SNMPData) frame.getEthernetFrame().getPayload();	
				LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}", channel.getMacAddress().toFormattedString()); //$NON-NLS-1$
	
				// The returned packet holds only the SNMP bytes and has no sender address set on
				// it.
				return new DatagramPacket(snmp.getData(), snmp.getData().length);	
			} else{
				throw new RepeatableException();
			}

		} catch (EthernetException e) {
			// Capture errors and an interrupted sleep or join are reported the same way as a
			// timeout.
			throw new RepeatableException();
		} catch (InterruptedException e) {
			throw new RepeatableException();
		} 
	}

	@Override
	protected DatagramPacket initPacket(byte[] data, TransportAddress destAddress) {
		// The destAddress is ignored, because sendPacket builds the frame from the channel's MAC
		// address instead.
		return new DatagramPacket(data, data.length);
	}
}
