package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.async.GenericDataListener;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.SNAP;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Asynchronous HiDiscovery operations. Results are delivered to the supplied
 * listeners once a response has arrived or the wait time has elapsed.
 * 
 * @see HiDiscoverySync
 */
public class HiDiscoveryAsync {

	/**
	 * Named after HiDiscoverySync's package, which is also this class's package, so both share one
	 * logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(HiDiscoverySync.class.getPackage().getName());
	
	static {
		// PDU is registered with SNAP when the class loads, ahead of the transmitter field's
		// initialisation.
		SNAP.register(PDU.class);
	}

	/**
	 * One transmitter is shared by every operation of this class.
	 */
	private static final PacketTransmitter packetTransmitter = createPacketTransmitter();
	
	private HiDiscoveryAsync() { /* Nothing to do */
	}
	
	private static PacketTransmitter createPacketTransmitter() {
		// Only whether the property is set matters, not its value.
		if( System.getProperty("ihv.network.hidiscovery.synchronous") != null ) {
			return new BlockingPacketTransmitter();
		}
		return new ConcurrentPacketTransmitter();
	}
	
	/**
	 * Perform a basic multicast query. This is an asynchronous operation,
	 * replies arrive at the supplied listener.
	 * 
	 * @param packetTransmitterListener Listener for receiving the packets.
	 * @param captureDevice The device to use for capture and response
	 * @param pdu The PDU to send
	 * @param maxPackets The number of packets to wait for
	 * @param maxWaitTime The maximum time to wait for replies in milliseconds.
	 * @throws EthernetException upon underlying network errors
	 */
	public static void performMulticastOp(
			PacketTransmitterListener packetTransmitterListener,
			CaptureDevice captureDevice, PDU pdu, int maxPackets, int maxWaitTime)
			throws EthernetException {
		// maxPackets is not validated here.
		if (maxWaitTime <= 0)
			throw new IllegalArgumentException("Max wait time must be >0");
		if (packetTransmitterListener == null)
			throw new IllegalArgumentException("PacketTransmitterListener is null");
		// The capture device's own address is excluded so its outgoing frame, if captured, is not
		// counted as a reply.
		packetTransmitter.send(packetTransmitterListener, captureDevice,
				HiDiscoveryUtils.getEthernetMulticastPacket(pdu), maxWaitTime,
				maxPackets, captureDevice.getMacAddress().toOctetString(), null);
	}

	/**
	 * Used to perform most HiDiscovery-related unicast requests. Sends a packet
	 * to a controller address, and waits for a response from that controller.
	 * 
	 * @param hiDiscoveryListener The listener to notify when a reply is
	 *        received.
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the packet to
	 * @param pduToSend The PDU to send
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws EthernetException if an underlying network error occurs
	 * @see PacketTransmitter
	 * @see PacketTransmitterListener
	 */
	public static void performUnicastOp(
			final GenericDataListener<PDU> hiDiscoveryListener, CaptureDevice captureDevice,
			MacAddress mac, final PDU pduToSend, int timeout)
			throws EthernetException {
		if (hiDiscoveryListener == null) {
			throw new IllegalArgumentException("PDU listener is null");
		}
		// The service ID is captured for the listener so that replies not yielding a PDU for it
		// are skipped.
		final int serviceID = pduToSend.getServiceID();
		if (timeout <= 0)
			throw new IllegalArgumentException("Timeout must be >0");
		PacketTransmitterListener packetTransmitterListener = new PacketTransmitterListener() {
			public void packetsReceived(List<EthernetPacket> packetList) {
				if( LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.log(Level.FINEST, "PacketList.size(): {0}", packetList.size());
				}
				// The first frame that decodes to a PDU wins and later frames are ignored. When
				// none does, including a timeout with no frames, the listener gets null.
				while (!packetList.isEmpty()) {
					EthernetPacket ethPacket = packetList.remove(0);
					try {
						PDU pdu = HiDiscoveryUtils.getPacket(serviceID, ethPacket);
						if (pdu == null) {
							continue;
						}
						hiDiscoveryListener.dataReceived(pdu);
						return;
					} catch (IOException ex) {
						LOGGER.fine("IOException");
					} catch (java.lang.NegativeArraySizeException ex) {
						LOGGER.fine("NegativeArraySizeException");
					}
				}
				hiDiscoveryListener.dataReceived(null);
			}
		};
		// One packet, only from the target address, completes the request.
		packetTransmitter.send(packetTransmitterListener, captureDevice, HiDiscoveryUtils
				.getEthernetPacket(mac, pduToSend), timeout, 1, null, mac
				.toOctetString());
	}

	/**
	 * Sends a signal request to the node.
	 * 
	 * @param result The listener to call with the result of the operation
	 *        (true=success)
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the packet to
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws EthernetException if an underlying network error occurs
	 */
	public static void signal(final GenericDataListener<Boolean> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		// A null result listener is allowed here, as in the set operations, whereas the getters
		// reject it.
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				if (result != null) {
					// null means no usable reply; true means the signal result was 0.
					result.dataReceived(pdu == null ? null : pdu
							.getSignalResult() == 0);
				}
			}
		}, captureDevice, mac, new PDU(6), timeout);
	}

	/**
	 * Get station name.
	 * 
	 * @param result The listener for returning the station name
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the packets to
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws EthernetException if an underlying network error occurs
	 */
	public static void getStationName(final GenericDataListener<String> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		// Each getter passes null on when the data set is absent from the reply.
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				StationNameDataSet ds = HiDiscoveryUtils
						.getAccessResultDataSet(pdu, StationNameDataSet.class);
				result.dataReceived(ds == null ? null : ds.getName());
			}
		}, captureDevice, mac, new PDU(3, 6),
				timeout);
	}

	/**
	 * Get the MAC address as a string.
	 */
	public static void getMACAddress(final GenericDataListener<String> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				MACAddressDataSet ds =
					HiDiscoveryUtils.getAccessResultDataSet(pdu, MACAddressDataSet.class);
				result.dataReceived(ds == null ?
					null :
					new MacAddress(ds.getMACAddress()).toFormattedString());
			}
		}, captureDevice, mac, new PDU(3,
				1), timeout);
	}

	/**
	 * Get the current IP Parameters
	 * 
	 * @param result Receives the IP parameters
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the request to.
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws EthernetException occurs on communication error
	 */
	public static void getIpParams(final GenericDataListener<String[]> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				IPAddressDataSet ds = HiDiscoveryUtils
						.getAccessResultDataSet(pdu, IPAddressDataSet.class);
				result
						.dataReceived(ds == null ? null
								: new String[] { ds.getIPAddress(),
										ds.getSubnetMask(),
										ds.getGatewayAddress() });
			}
		}, captureDevice, mac, new PDU(3, 2), timeout);
	}

	/**
	 * Check if it is possible to change parameters on this device.
	 */
	public static void isWritable(final GenericDataListener<Boolean> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				WritableDataSet ds = HiDiscoveryUtils
						.getAccessResultDataSet(pdu, WritableDataSet.class);
				// Only status 1 counts as writable.
				result.dataReceived(ds == null ? null : ds.getStatus() == 1);
			}
		}, captureDevice, mac, new PDU(3, 9), timeout);
	}

	/**
	 * Get the name of the vendor string
	 */
	public static void getVendorName(final GenericDataListener<String> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		// The vendor and product lookups send the same request and differ only in the attribute
		// read from the reply.
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				VendorNameDeviceAttribute ds = HiDiscoveryUtils.getDeviceAttribute(pdu,
								VendorNameDeviceAttribute.class);
				result.dataReceived(ds == null ? null : ds.getName());
			}
		}, captureDevice, mac, new PDU(
				5,
				new NodeTypesDeviceAttribute(
						new int[] { 7 })), timeout);
	}

	/**
	 * Get the name of the product string
	 */
	public static void getProductName(final GenericDataListener<String> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				ProductNameDeviceAttribute ds = HiDiscoveryUtils.getDeviceAttribute(pdu,
								ProductNameDeviceAttribute.class);
				result.dataReceived(ds == null ? null : ds.getName());
			}
		}, captureDevice, mac, new PDU(
				5,
				new NodeTypesDeviceAttribute(
						new int[] { 7 })), timeout);
	}

	/**
	 * Get the protocol supported
	 */
	public static void getNetworkProtocol(
			final GenericDataListener<Integer> result,
			CaptureDevice captureDevice, MacAddress mac, int timeout)
			throws EthernetException {
		if (result == null)
			throw new IllegalArgumentException("Listener is null");
		// Sends the same request as getIpParams and reports the status field of the IP address
		// data set.
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				IPAddressDataSet ds = HiDiscoveryUtils
						.getAccessResultDataSet(pdu, IPAddressDataSet.class);
				result.dataReceived(ds == null ? null : ds.getStatus());
			}
		}, captureDevice, mac, new PDU(3, 2), timeout);
	}

	/**
	 * Set the IP Parameters and station name
	 * 
	 * @param result The listener for returning whether the operation succeeded
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the packets to
	 * @param ipaddress IP Address to set. Format in "A.B.C.D" or spelled out
	 *        hostname
	 * @param netmask Netmask to set. Format as for ipaddress.
	 * @param relay Relay address to set. Format as for ipaddress.
	 * @param san Station name.
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws UnknownHostException if an address cannot be resolved
	 * @throws EthernetException if an underlying network error occurs
	 */
	public static void setIpParamsAndStationName(final GenericDataListener<Boolean> result,
			CaptureDevice captureDevice, MacAddress mac, String ipaddress, String netmask,
			String relay, String san, int timeout) throws EthernetException,
			UnknownHostException {
		// The listener receives the outcome of checkSetResponseForError.
		GenericDataListener<PDU> listener = new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				if (result != null) {
					result.dataReceived(HiDiscoveryUtils.checkSetResponseForError(pdu));
				}
			}
		};
		// Both data sets go into one PDU, so one request and one reply cover the IP parameters and
		// the station name. An UnknownHostException can only arise while this PDU is built, so
		// nothing is sent in that case.
		PDU pdu = new PDU(4, new IPAddressDataSet(ipaddress,
				netmask, relay));
		pdu.getAttrList().add(new StationNameDataSet(san));
		performUnicastOp(listener, captureDevice, mac, pdu, timeout);
	}

	/**
	 * Set the IP Parameters
	 * 
	 * @param result The listener for returning whether the operation succeeded
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the packets to
	 * @param ipaddress IP Address to set. Format in "A.B.C.D" or spelled out
	 *        hostname
	 * @param netmask Netmask to set. Format as for ipaddress.
	 * @param relay Relay address to set. Format as for ipaddress.
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws UnknownHostException if an address cannot be resolved
	 * @throws EthernetException if an underlying network error occurs
	 */
	public static void setIpParams(final GenericDataListener<Boolean> result,
			CaptureDevice captureDevice, MacAddress mac, String ipaddress,
			String netmask, String relay, int timeout)
			throws EthernetException, UnknownHostException {
		// Unlike setIpParamsAndStationName, this PDU carries only the IP address data set.
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				if (result != null) {
					result.dataReceived(HiDiscoveryUtils.checkSetResponseForError(pdu));
				}
			}
		}, captureDevice, mac, new PDU(4, new IPAddressDataSet(
				ipaddress, netmask, relay)), timeout);
	}

	/**
	 * Set the station name.
	 * 
	 * @param result The listener for returning whether the operation succeeded
	 * @param captureDevice The device to use for capture and response
	 * @param mac The destination to send the packets to
	 * @param san Station name.
	 * @param timeout The maximum time to wait for a reply in milliseconds
	 * @throws EthernetException if an underlying network error occurs
	 */
	public static void setStationName(final GenericDataListener<Boolean> result,
			CaptureDevice captureDevice, MacAddress mac, String san, int timeout)
			throws EthernetException {
		performUnicastOp(new GenericDataListener<PDU>() {
			public void dataReceived(PDU pdu) {
				if (result != null) {
					result.dataReceived(HiDiscoveryUtils.checkSetResponseForError(pdu));
				}
			}
		}, captureDevice, mac, new PDU(4,
				new StationNameDataSet(san)), timeout);
	}

}
