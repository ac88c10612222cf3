/*
 * Blocking wrappers around the HiDiscoveryAsync operations on a capture device. Each static method
 * creates an AsyncToSyncHelper and passes a listener tied to it into the matching asynchronous
 * call. It then waits in waitAndGetReturnData and returns the delivered value with the operation's
 * result type. The class cannot be instantiated. Its static initializer registers PDU with SNAP
 * when the class loads, before any operation here runs.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.async.AsyncToSyncHelper;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.SNAP;

import java.net.UnknownHostException;
import java.util.List;

public class HiDiscoverySync implements HiDiscoveryConstants {

	static {
		// Runs once at class load, so the PDU registration is in place before the first call to
		// any method here.
		SNAP.register(PDU.class);
	}
	/**
	 * not instanciable, only static helpers!
	 */
	private HiDiscoverySync() {
	}

	/**
	 * Multicast replies arrive as a list, so an adapter listener copies them into an array for the
	 * helper. device, pdu, maxPackets and maxWaittime pass unchanged to HiDiscoveryAsync.
	 */
	public static EthernetPacket[] performMulticastOp(CaptureDevice device, final PDU pdu, int maxPackets, int maxWaittime) throws EthernetException, InterruptedException {
		final AsyncToSyncHelper<EthernetPacket[]> helper = new AsyncToSyncHelper<EthernetPacket[]>();
		PacketTransmitterListener l = new PacketTransmitterListener() {
			@Override
			public void packetsReceived(List<EthernetPacket> packets) {
				// The array is sized exactly to the list, so toArray fills and returns this array.
				helper.setResult(packets.toArray(new EthernetPacket[packets.size()]));
			}
		};
		HiDiscoveryAsync.performMulticastOp(l, device, pdu, maxPackets, maxWaittime);
		// Waits for the value the listener handed to setResult and returns it.
		return helper.waitAndGetReturnData();
	}

	/**
	 * Unicast operations hand the helper's own listener straight to the async call, with no
	 * adapter as in the multicast case.
	 */
	public static PDU performUnicastOp(CaptureDevice device, MacAddress address, PDU pdu, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<PDU> helper = new AsyncToSyncHelper<PDU>();
		HiDiscoveryAsync.performUnicastOp(helper.getListener(), device, address, pdu, timeout);
		return helper.waitAndGetReturnData();
	}

	
	/**
	 * Sends the signal request to the single target address and returns the awaited Boolean reply.
	 */
	public static Boolean signal(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException{
    AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
    HiDiscoveryAsync.signal(helper.getListener(), device, address, timeout);
    return helper.waitAndGetReturnData();
	}
	
	/**
	 * Writes stationName to the target device and returns the awaited Boolean result.
	 */
	public static Boolean setStationName(CaptureDevice device, MacAddress target, String stationName, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
		HiDiscoveryAsync.setStationName(helper.getListener(), device, target, stationName, timeout);
		return helper.waitAndGetReturnData();
	}
	
	/**
	 * Also declares UnknownHostException, alongside the exceptions the other operations declare,
	 * for the address strings passed through.
	 */
	public static Boolean setIpParams(CaptureDevice device, MacAddress address, String ipAddr, String netMask, String gatewayIpAddr, int timeout) throws EthernetException, UnknownHostException, InterruptedException {
		AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
		HiDiscoveryAsync.setIpParams(helper.getListener(), device, address, ipAddr, netMask, gatewayIpAddr, timeout);
		return helper.waitAndGetReturnData();
	}

	/**
	 * Sets the IP parameters and the station name in one async call and awaits a single Boolean
	 * for both.
	 */
	public static Boolean setIpParamsAndStationName(CaptureDevice device, MacAddress address, String ipAddr, String netMask, String gatewayIpAddr, String stationName, int timeout) throws EthernetException, UnknownHostException, InterruptedException {
		AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
		HiDiscoveryAsync.setIpParamsAndStationName(helper.getListener(), device, address, ipAddr, netMask, gatewayIpAddr, stationName, timeout);
		return helper.waitAndGetReturnData();
	}
	
	/**
	 * Returns the station name string delivered by the async call.
	 */
	public static String getStationName(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
		HiDiscoveryAsync.getStationName(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}

	public static String getMACAddress(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
		HiDiscoveryAsync.getMACAddress(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}


	/**
	 * Returns the IP parameters as the String array delivered by the async call.
	 */
	public static String[] getIpParams(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<String[]> helper = new AsyncToSyncHelper<String[]>();
		HiDiscoveryAsync.getIpParams(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}

	/**
	 * Returns the Boolean the async side delivers for the writability query.
	 */
	public static Boolean isWritable(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
		HiDiscoveryAsync.isWritable(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}

	public static String getVendorName(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
		HiDiscoveryAsync.getVendorName(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}

	public static String getProductName(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
		HiDiscoveryAsync.getProductName(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}

	/**
	 * Returns the network protocol value the async side delivers, as an Integer.
	 */
	public static Integer getNetworkProtocol(CaptureDevice device, MacAddress address, int timeout) throws EthernetException, InterruptedException {
		AsyncToSyncHelper<Integer> helper = new AsyncToSyncHelper<Integer>();
		HiDiscoveryAsync.getNetworkProtocol(helper.getListener(), device, address, timeout);
		return helper.waitAndGetReturnData();
	}

}
