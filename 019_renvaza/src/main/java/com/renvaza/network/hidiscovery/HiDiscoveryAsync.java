/*
 * Offers static HiDiscovery operations that report their results through listener callbacks rather
 * than return values. Each getter and setter builds a request PDU and wraps the caller's typed
 * listener in a PDU listener that pulls out one data set, attribute or status. It then calls
 * performUnicastOp, which sends to one MAC address and reduces the captured frames to the first
 * decodable PDU, or null. performMulticastOp instead passes the raw packet list to the caller's
 * PacketTransmitterListener. Every operation goes through the one PacketTransmitter picked in the
 * static initializer, so whether callbacks run before a call returns depends on that choice.
 */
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

public class HiDiscoveryAsync {
	private static final Logger LOGGER;
	/**
	 * Shared by every operation and set once, during class initialization.
	 */
	private static PacketTransmitter packetTransmitter;
	
	/**
	 * Setting the system property ihv.network.hidiscovery.synchronous to any value selects
	 * BlockingPacketTransmitter; otherwise ConcurrentPacketTransmitter is used. The property is
	 * read only once, when the class initializes, so it must be set before this class is first
	 * used.
	 */
	private static PacketTransmitter createPacketTransmitter() {
		if (System.getProperty("ihv.network.hidiscovery.synchronous") != null) {
			return new BlockingPacketTransmitter();
		}
		return new ConcurrentPacketTransmitter();
	}
	
	private HiDiscoveryAsync() {
		// must not be instantiated
	}
	
	static {
		// The initializer finishes before any static method here can run, so PDU is always
		// registered with SNAP before a packet is built or decoded.
		SNAP.register(PDU.class);
		LOGGER = Logger.getLogger(HiDiscoverySync.class.getPackage().getName());
		packetTransmitter = createPacketTransmitter();
	}
	
	public static void performMulticastOp(PacketTransmitterListener listener, CaptureDevice device, PDU pdu, int amount,
			int maxWaitTime) throws EthernetException {
		// These checks run before the device is touched. A null device then fails at
		// device.getMacAddress() with a NullPointerException, not with the transmitter's
		// IllegalArgumentException.
		if (maxWaitTime <= 0) {
			throw new IllegalArgumentException("Max wait time must be >0");
		}
		if (listener == null) {
			throw new IllegalArgumentException("PacketTransmitterListener is null");
		}
		EthernetPacket ethernetPacket = HiDiscoveryUtils.getEthernetMulticastPacket(pdu);
		// The local MAC is passed as the source filter with no destination filter. Under
		// BlockingPacketTransmitter this drops frames sent from the local interface itself, and
		// amount is the capture count.
		packetTransmitter.send(listener, device, ethernetPacket, maxWaitTime, amount, device.getMacAddress().toOctetString(), null);
	}
	
	public static void performUnicastOp(final GenericDataListener<PDU> pduListener, CaptureDevice device, MacAddress macAddr, PDU pdu,
			int timeout) throws EthernetException {

		if (pduListener == null) {
			throw new IllegalArgumentException("PDU listener is null");
		}
		// Reading serviceID first means a null pdu fails here, before the timeout check. The value
		// is captured for the listener below, which passes it with each frame to
		// HiDiscoveryUtils.getPacket.
		final int serviceID = pdu.getServiceID();
		if (timeout <= 0) {
			throw new IllegalArgumentException("Timeout must be >0");
		}

		PacketTransmitterListener pcapListener = new PacketTransmitterListener() {
			@Override
			public void packetsReceived(List<EthernetPacket> packetList) {
				if (HiDiscoveryAsync.LOGGER.isLoggable(Level.FINEST)) {
					HiDiscoveryAsync.LOGGER.finest("PacketList.size(): " + packetList.size());
				}
				// Frames are taken from the front of the list, and the first one that decodes to a
				// non-null PDU is delivered, ending the loop. So at most one PDU is reported per
				// request. An empty list, or frames that all decode to null or throw one of the
				// two caught exceptions, leads to a single null delivery instead.
				while (packetList.size() > 0) {
					EthernetPacket eaPacket = (EthernetPacket) packetList.remove(0);
					try {
						PDU readPDU = HiDiscoveryUtils.getPacket(serviceID, eaPacket);
						if (readPDU != null) {
							pduListener.dataReceived(readPDU);
							return;
						}
					} catch (IOException e) {
						HiDiscoveryAsync.LOGGER.fine("IOException");
					} catch (NegativeArraySizeException e) {
						HiDiscoveryAsync.LOGGER.fine("NegativeArraySizeException");
					}
				}
				pduListener.dataReceived(null);
			}
		};
		EthernetPacket ethernetPacket = HiDiscoveryUtils.getEthernetPacket(macAddr, pdu);
		// The capture count is 1 and the target MAC goes in the second filter slot.
		// BlockingPacketTransmitter matches that slot against the reply's source address.
		packetTransmitter.send(pcapListener, device, ethernetPacket, timeout, 1, null, macAddr.toOctetString());
	}

	public static void signal(final GenericDataListener<Boolean> listener, CaptureDevice device, MacAddress macAddr, int timeout)
			throws EthernetException {
		PDU pdu = new PDU(6);
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU pdu) {
				// true only when a reply arrives and its getSignalResult() is 0; no reply gives
				// false. A null listener is accepted and simply ignored, unlike the getters, which
				// reject it up front.
				if (pdu != null) {
					if (listener != null) {
						listener.dataReceived(pdu.getSignalResult() == 0);
					}
				} else {
					if (listener != null) {
						listener.dataReceived(false);
					}
				}
			}
		};
		HiDiscoveryAsync.performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void getStationName(final GenericDataListener<String> listener, CaptureDevice device, MacAddress macAddr, int timeout)
			throws EthernetException {

		if (listener == null) {
			throw new IllegalArgumentException("Listener is null");
		}
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				// An empty name is delivered when no data set is extracted, so the caller cannot
				// tell a missing reply from a device reporting an empty name.
				StationNameDataSet snds = (StationNameDataSet) HiDiscoveryUtils.getAccessResultDataSet(rgr);
				listener.dataReceived(snds != null ? snds.getName() : "");
			}
		};
		PDU pdu = new PDU(3, Integer.valueOf(6));
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void getMACAddress(final GenericDataListener<String> listener, CaptureDevice device, MacAddress macAddr,
			int timeout) throws EthernetException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener is null");
		}
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				MACAddressDataSet ds = (MACAddressDataSet) HiDiscoveryUtils.getAccessResultDataSet(rgr);
				// A missing data set gives null here, where getStationName gives an empty string.
				if (ds == null) {
					listener.dataReceived(null);
				} else {
					MacAddress macAddr = new MacAddress(ds.getMACAddress());
					listener.dataReceived(macAddr.toFormattedString());
				}
			}
		};
		PDU pdu = new PDU(3, Integer.valueOf(1));
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void getIpParams(final GenericDataListener<String[]> listener, CaptureDevice device, MacAddress macAddr, int timeout)
			throws EthernetException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener is null");
		}
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				IPAddressDataSet ds = (IPAddressDataSet) HiDiscoveryUtils.getAccessResultDataSet(rgr);
				if (ds == null) {
					// The array always has three entries, in the order address, subnet mask,
					// gateway, with empty strings standing for no data set.
					listener.dataReceived(new String[] { "", "", "" });
				} else {
					listener.dataReceived(
							new String[] { ds.getIPAddress(), ds.getSubnetMask(), ds.getGatewayAddress() });
				}
			}
		};
		PDU pdu = new PDU(3, Integer.valueOf(2));
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void isWritable(final GenericDataListener<Integer> listener, CaptureDevice device, final MacAddress macAddr,
			int timeout) throws EthernetException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener is null");
		}
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU pdu) {
				try {
					WritableDataSet ds = (WritableDataSet) HiDiscoveryUtils.getAccessResultDataSet(pdu);
					int result;
					if (ds != null) {
						// Result codes are 1 when the status equals 1, and 0 for any other status,
						// so a status of 2 gives 0. The code is -1 when no data set comes back or
						// when any exception occurs while extracting it, such as a failed cast.
						result = ds.getStatus() == 1 ? 1 : 0;
					} else {
						result = -1;
					}
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("MAC-Address " + macAddr + " returns: " + result);
					}
					listener.dataReceived(result);
				} catch (Exception ex) {
					listener.dataReceived(-1);
				}
			}
		};
		PDU pdu = new PDU(3, Integer.valueOf(9));
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void getVendorName(final GenericDataListener<String> listener, CaptureDevice device, MacAddress macAddr,
			int timeout) throws EthernetException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener is null");
		}
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				// The vendor and product queries send the same request and differ only in which
				// attribute class is taken from the reply.
				VendorNameDeviceAttribute dnds = (VendorNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute(rgr,
						VendorNameDeviceAttribute.class);
				listener.dataReceived(dnds != null ? dnds.getName() : "");
			}
		};
		PDU pdu = new PDU(5);
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void getProductName(final GenericDataListener<String> listener, CaptureDevice device, MacAddress macAddr,
			int timeout) throws EthernetException {
		if (listener == null) {
			throw new IllegalArgumentException("Listener is null");
		}
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				ProductNameDeviceAttribute dnds = (ProductNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute(rgr,
						ProductNameDeviceAttribute.class);
				listener.dataReceived(dnds != null ? dnds.getName() : "");
			}
		};
		PDU pdu = new PDU(5);
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void setIpParamsAndStationName(final GenericDataListener<Boolean> listener, CaptureDevice device, MacAddress macAddr,
			String ipAddr, String subnetMask, String gatewayAddr, String stationName, int timeout)
			throws EthernetException, UnknownHostException {
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU pdu) {
				if (pdu == null) {
					if (listener != null) {
						listener.dataReceived(false);
					}
					return;
				}
				// The first two reply attributes are read as Integer status codes, and success
				// needs both to be 0. For example, codes 0 and 0 give true, while 0 and 3 give
				// false.
				Integer i1 = null;
				Integer i2 = null;
				List attrList = pdu.getAttrList();
				try {
					i1 = (Integer) attrList.get(0);
					i2 = (Integer) attrList.get(1);
				} catch (ArrayIndexOutOfBoundsException e) {
					// Logs whichever codes were read before the failure, then reports false.
					HiDiscoveryAsync.LOGGER.warning("i1: " + i1);
					HiDiscoveryAsync.LOGGER.warning("i2: " + i2);
					if (listener != null) {
						listener.dataReceived(false);
					}
					return;
				}
				if (listener != null) {
					listener.dataReceived(i1 == 0 && i2 == 0);
				}
			}
		};
		PDU pdu = new PDU(4, new IPAddressDataSet(ipAddr, subnetMask, gatewayAddr));
		// The station name data set is appended after the IP data set, so one request carries
		// both. The reply is then read for two status codes.
		pdu.getAttrList().add(new StationNameDataSet(stationName));
		HiDiscoveryAsync.performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void setIpParams(final GenericDataListener<Boolean> listener, CaptureDevice device, MacAddress macAddr, String ipAddr,
			String subnetMask, String gatewayAddr, int timeout) throws EthernetException, UnknownHostException {
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				ProductNameDeviceAttribute dnds = (ProductNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute(rgr,
						ProductNameDeviceAttribute.class);
				if (listener != null) {
					// Success is decided by HiDiscoveryUtils.checkFirstAttributeForError on the
					// raw reply, which receives null when no reply decoded.
					listener.dataReceived(HiDiscoveryUtils.checkFirstAttributeForError(rgr));
				}
			}
		};
		PDU pdu = new PDU(4, new IPAddressDataSet(ipAddr, subnetMask, gatewayAddr));
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}

	public static void setStationName(final GenericDataListener<Boolean> listener, CaptureDevice device, MacAddress macAddr,
			String stationName, int timeout) throws EthernetException {
		GenericDataListener<PDU> pduListener = new GenericDataListener<PDU>() {
			@Override
			public void dataReceived(PDU rgr) {
				ProductNameDeviceAttribute dnds = (ProductNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute(rgr,
						ProductNameDeviceAttribute.class);
				if (listener != null) {
					// Same result handling as setIpParams: the first attribute of the reply
					// decides the boolean.
					listener.dataReceived(HiDiscoveryUtils.checkFirstAttributeForError(rgr));
				}
			}
		};
		PDU pdu = new PDU(4, new StationNameDataSet(stationName));
		performUnicastOp(pduListener, device, macAddr, pdu, timeout);
	}
}
