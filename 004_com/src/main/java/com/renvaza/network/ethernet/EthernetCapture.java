package com.renvaza.network.ethernet;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>EthernetCapture</code> is a class to send or capture Ethernet packets.
 * The interfaces on the local computer are described by {@link CaptureDevice}s.
 * 
 * The native part is a library ( {@link #loadLibrary() loaded} automatically),
 * that relies on the existence of the packet capture library on the local machine (WinPcap / libpcap).
 *
 * Packets can be captured with {@link #capturePackets} or continuously with {@link #startCapturing}, {@link #stopCapturing} and {@link #getCapturePackets()}.
 * 
 * The {@link #getCaptureLibraryIdentifier() capture library identifier} helps to identify problems with the library used underneath.
 */
public class EthernetCapture {

	/**
	 * Must stay declared above canCapture. Static fields initialize in text order, and loadLibrary
	 * logs through LOGGER, which would otherwise still be null.
	 */
	private static Logger LOGGER = Logger.getLogger(EthernetCapture.class.getName());

	/**
	 * true if the native capture library was loaded
	 */
	public final static boolean canCapture = loadLibrary();


	/**
	 * Mutexes serializing the calls into the native library
	 */
	private static final Object getCaptureDevicesMutex = new Object();
	/**
	 * Each kind of operation has its own lock. A capture, a send and a device listing can run at
	 * the same time; only calls of the same kind wait for each other.
	 */
	private static final Object capturePacketsMutex = new Object();
	private static final Object sendPacketMutex = new Object();
	private static final Object startCaptureMutex = new Object();

	/**
	 * Whether a capture is currently running (set by setCapturing).
	 */
	private static boolean capturing = false;

	/**
	 * @return returns the identifier of the native capture library that is used
	 */
	public synchronized static String getCaptureLibraryIdentifier() {
		// Synchronized on the class object, separately from the mutexes.
		return getCaptureLibraryIdentifierNative();
	}

	/**
	 * (NATIVE)
	 * 
	 * Gets the CaptureDevices that are available on the current machine
	 * 
	 * @return an array of available CaptureDevices
	 * @throws EthernetException if the devices can not be determined
	 */
	public static CaptureDevice[] getCaptureDevices() throws EthernetException {
		synchronized (getCaptureDevicesMutex) {
			LOGGER.fine("getCaptureDevices start");
			CaptureDevice[] captureDevices = null;
			try { 
				captureDevices = getCaptureDevicesNative();
			} catch (UnsatisfiedLinkError e) {
				LOGGER.warning("unsatisfied LinkError getCaptureDevicesNative (check winpcap/libpcap)");
				// Rethrown with a hint appended; the stack trace of the original error is not
				// kept.
				throw new UnsatisfiedLinkError(e.getMessage()+ " (check winpcap/libpcap)" );
			}

			LOGGER.fine("getCaptureDevices stop");
			return captureDevices;			
		}
	}

	/**
	 * (NATIVE)
	 * 
	 * Captures packets by a given {@link CaptureDevice} and returns the packets as an array of {@link EthernetPacket}.
	 * 
	 * @param captureDevice
	 *            the capture device
	 *            (see {@link EthernetCapture#getCaptureDevices()} )
	 * @param filter
	 *            pcap filter (BPF Packet Filter). Example: "(ether==0x0800) && (ip src 192.168.1.2)"
	 * @param maxDuration
	 *            maximum capture time in ms (negative values are treated as 0)
	 * @param maxPackets
	 *            specifies the maximum number of packets during capturing (values below 1 are treated as 1)
	 * @param promiscuous
	 *            Promiscuous modus that captures all packets
	 * @return an array containing the captured packets
	 * @throws EthernetException if capturing fails
	 */
	public static EthernetPacket[] capturePackets(CaptureDevice captureDevice, String filter, int maxDuration,
			int maxPackets, boolean promiscuous) throws EthernetException
			{

		synchronized (capturePacketsMutex) {
			EthernetPacket ethPacket[] = null;
			// The start time is taken only when FINER logging is on; otherwise no duration is
			// computed.
			long starttime = 0;
			if (LOGGER.isLoggable(Level.FINER)) {
				// Logging
				LOGGER.finer("capturePackets start, filter = " + filter + ", MaxDuration: " + maxDuration
						+ ", MaxPackets: " + maxPackets);
				starttime = System.currentTimeMillis();
			}
			// A null filter becomes "", a negative duration becomes 0, and maxPackets below 1
			// becomes 1; e.g. maxPackets -5 captures at most 1 packet.
			ethPacket = capturePacketsNative(captureDevice.getName(), filter == null ? "" : filter,
										maxDuration < 0 ? 0 : maxDuration,
										maxPackets < 1 ? 1 : maxPackets,
										promiscuous);
			// A null result is logged as 0 packets and returned unchanged.
			if (LOGGER.isLoggable(Level.FINER)) {
				// Logging
				LOGGER.finer("capturePackets stop, used capturetime (msec): "
						+ (System.currentTimeMillis() - starttime) + ", Packets received: "
						+ ((ethPacket != null) ? ethPacket.length : 0));
			}

			return ethPacket;			
		}

			}

	/**
	 * (NATIVE)
	 * 
	 * Returns the captured packets of the started capture as an array of {@link EthernetPacket}.
	 * 
	 * @return the captured packets as an array of EthernetPacket
	 * @throws EthernetException if capturing has not been started
	 */
	public static EthernetPacket[] getCapturePackets() throws EthernetException {
		
		EthernetPacket[] ethernetPacketS = null;
	
		LOGGER.finer("getCapturedPackets start");
		ethernetPacketS = getCapturedPackets();
		LOGGER.finer("getCapturedPackets stop");
		
		return ethernetPacketS;
	}

	/**
	 * Starts capturing with the given filter. (Use getCapturePackets to get the captured packets)
	 * 
	 * @param captureDevice a valid CaptureDevice, e.g. obtained by getCaptureDevices
	 * @param filter the filter as a tcpdump/pcap filter optional (may be null or "")
	 * @param promiscuous Promiscuous modus that captures all packets
	 * @throws EthernetException if capturing can not be started
	 */
	public static void startCapturing(CaptureDevice captureDevice, String filter, boolean promiscuous)
		throws EthernetException {

		// Only starting takes a lock; stopCapturing and getCapturePackets take none.
		synchronized (startCaptureMutex) {
			if (LOGGER.isLoggable(Level.FINER)) {
				// Logging
				LOGGER.finer("startCapture start, filter = " + filter);
			}
			startCapture(captureDevice.getName(), filter == null ? "" : filter, promiscuous);	
			LOGGER.finer("startCapture stop");
		}
	}
	
	/**
	 * Stops capturing and frees the resources (allows another startCapturing).
	 * 
	 * @throws EthernetException if capturing can not be stopped
	 */
	public static void stopCapturing() throws EthernetException {

		LOGGER.finer("stopCapture start");
		stopCapture();	
		LOGGER.finer("stopCapture stop");
	}

	/**
	 * (NATIVE)
	 * 
	 * Sends a packet to the destination with mac destinationMacAddress, using the mac address of the capture device as source
	 * 
	 * @param captureDevice the capture device to send the packet
	 * @param destinationMacAddress the mac address of the destination (6 bytes)
	 * @param packet the packet to send
	 * @throws EthernetException
	 */
	public static void sendPacket(CaptureDevice captureDevice,
								  MacAddress destinationMacAddress,
								  EthernetPacket packet)
				throws EthernetException {

		synchronized (sendPacketMutex) {
			LOGGER.finer("sendPacket start");
			// Requires the device to have a MAC address, because its bytes are passed to the
			// native send.
			sendNative(captureDevice.getName(), 
					captureDevice.getMacAddress().toOctetString().getBytes(), 
					destinationMacAddress.toOctetString().getBytes(), 
					packet.getPacketData());			
			LOGGER.finer("sendPacket stop");
		}

	}

	
	/**
	 * Sends the packet from the device's own MAC address to the destination address that the
	 * packet data starts with.
	 */
	public static void sendPacket(CaptureDevice captureDevice, EthernetPacket packet)
			throws EthernetException {
		sendPacket(captureDevice, new MacAddress(packet.getPacketData()), packet);
	}

	/**
	 * (NATIVE)
	 * 
	 * Sends a Packet with the two given mac addresses
	 * 
	 * @param captureDevice the capture device to send the packet
	 * @param destinationMacAddress the mac address of the destination (6 bytes)
	 * @param sourceMacAddress the mac address of the sender (6 bytes)
	 * @param packet the packet to send
	 * @throws EthernetException
	 */
	public static void sendPacket(CaptureDevice captureDevice,
								  MacAddress destinationMacAddress,
								  MacAddress sourceMacAddress,
								  EthernetPacket packet) 
			throws EthernetException {
		
		synchronized (sendPacketMutex) {
			LOGGER.finer("sendPacket start");
			sendNative(captureDevice.getName(), 
					sourceMacAddress.toOctetString().getBytes(), 
					destinationMacAddress.toOctetString().getBytes(), 
					packet.getPacketData());			
			LOGGER.finer("sendPacket stop");
		}
	}


	/** event indicator */
	private static final ThreadSemaphore captureStarted = new ThreadSemaphore();

	public static ThreadSemaphore getCaptureStarted() {
		return captureStarted;
	}
	
	
	/**
	 * Sets the capturing state and wakes up all waiters when capturing started.
	 * 
	 * @param capturing 1 indicating the capturing started, any other value that it stopped 
	 */
	@SuppressWarnings("unused")
	private static void setCapturing(int capturing) {
		// Only the value 1 means started; 0, 2 or -1 all mean stopped. Waiters are woken only on
		// start, never on stop.
		EthernetCapture.capturing = (capturing == 1);
		if (isCapturing()) {
			// notify all!
			EthernetCapture.captureStarted.notifyAllWaiters();
		}
	}
	
	public static boolean isCapturing() {
		return EthernetCapture.capturing;
	}

	/**
	 * (NATIVE) sends the raw packet data through the named device
	 */
	private static native void sendNative(String name, byte[] byte6SourceAddress,
			byte[] destinationMacAddress, byte[] packet) throws EthernetException;

	
	/**
	 * (NATIVE)
	 * 
	 * Gets the build date of the native library
	 * 
	 * @return
	 * 		a {@link String} of the build date
	 */
	public static native String getBuildDate();

	
	/**
	 * (NATIVE)
	 * 
	 * Starts capturing.
	 * 
	 * @param captureDeviceName
	 *            name of a valid CaptureDevice
	 * @param filter
	 *            the filter as a tcpdump/pcap filter
	 * @param promiscuous
	 *            Promiscuous modus that captures all packets
	 * @throws EthernetException if capturing can not be started
	 */
	public static native void startCapture(String captureDeviceName, String filter, boolean promiscuous)
		throws EthernetException;

	
	/**
	 * (NATIVE)
	 * 
	 * Stops capturing and frees the resources (so that a startCapturing is possible).
	 * 
	 * @throws EthernetException if capturing can not be stopped
	 * @throws NotCapturingEthException
	 * 		capture is not active
	 */
	public static native void stopCapture() throws EthernetException, NotCapturingEthException;

	/**
	 * (NATIVE)
	 * 
	 * Returns the captured packets of the started capture as an array of {@link EthernetPacket}.
	 * 
	 * @return the captured packets as an array of a {@link EthernetPacket}s
	 * @throws EthernetException if the packets can not be fetched
	 * @throws NotCapturingEthException
	 * 		capture is not active
	 */
	public static native EthernetPacket[] getCapturedPackets() throws EthernetException, NotCapturingEthException;
	
	
	
	/**
	 * (NATIVE)
	 * 
	 * @return the name of the library, that handles the packet capture
	 */
	private static native String getCaptureLibraryIdentifierNative();


	/**
	 * (NATIVE)
	 * 
	 * Captures packets by the named capture device and returns the packets as an array of {@link EthernetPacket}
	 * 
	 * @param captureDeviceName
	 * 				The name of the capture device to be used for capturing
	 * @param filter
	 * 				pcap filter (BPF Packet Filter). Example: "(ether==0x0800) && (ip src 192.168.1.2)"
	 *            
	 * @param maxDuration
	 * 				maximum capture time in ms
	 *            
	 * @param maxPackets
	 * 				specifies the maximum number of packets during capturing (maxPackets must be &gt;= 1)
	 * 
	 * @param promiscuous
	 *            Promiscuous modus that captures all packets
	 * 
	 * @return 
	 * 				an array containing the captured packets
	 * 
	 * @throws EthernetException if capturing fails
	 */
	private static native EthernetPacket[] capturePacketsNative(String captureDeviceName,
															   String filter,
															   int maxDuration,
															   int maxPackets,
															   boolean promiscuous)
			throws EthernetException;

	
	
	/**
	 * (NATIVE) Gets the CaptureDevices that are available on the current machine
	 * 
	 * @return an array of available CaptureDevices
	 * @throws EthernetException if the devices can not be determined
	 */
	private static native CaptureDevice[] getCaptureDevicesNative() throws EthernetException;

	
	
	
	/**
	 * Creates a filter-string for the given MAC address
	 * and an additional filter expression
	 * 
	 * @example "ether[6:4]=0xAABBCCDD && ether[10:2]=0xEEFF && aFilterString"
	 * 
	 * @param aMacAddress
	 *            MAC Address matched against the source address of the packets
	 * @param aFilterString
	 *            filter expression
	 * @return a string usable as filter parameter in
	 *         capturePackets( device, filter, ... )
	 */
	public static String prepareMacAddressFilter(MacAddress aMacAddress, String aFilterString) {
		StringBuilder result = new StringBuilder();

		// A null address yields "", and aFilterString is then dropped as well.
		if (aMacAddress != null) {
			OctetString octets = aMacAddress.toOctetString();
			// for addresses starting with 01:80:63 only the source prefix 00:80:63 is matched
			if (octets.getInts()[0] == 0x01
					&& octets.getInts()[1] == 0x80
					&& octets.getInts()[2] == 0x63) {
				// Requires bytes 6-7 to be 00:80 and byte 8 to be 0x63; bytes 9-11 of the source
				// address are not tested.
				result
					.append("(ether[6:2]=0x0080) && (ether[8:1]=0x63)");
			} else {
				// ether[6:4] covers frame bytes 6 to 9 and ether[10:2] covers bytes 10 to 11, so
				// all six source-address bytes are tested in two parts.
				result
					.append("(ether[6:4]=0x");
				result.append(octets.toHexValue(0));
				result.append(octets.toHexValue(1));
				result.append(octets.toHexValue(2));
				result.append(octets.toHexValue(3));
				result.append(")");
				result.append(" && ");
				result.append("(ether[10:2]=0x");
				result.append(octets.toHexValue(4));
				result.append(octets.toHexValue(5));
				result.append(")");
			}

			// An empty extra filter adds nothing, so no trailing " && " is left.
			if (!aFilterString.equals("")) {
				result.append(" && ");
				result.append(aFilterString);
			}
			return result.toString();
		}
		return "";
	}


	/**
	 * Get the ip-addresses of all network interfaces
	 * 
	 * @return Map with ip-addresses as keys and mac-addresses as values
	 * @throws EthernetException
	 */
	public static  Map<InetAddress, MacAddress> getIpMacAddresses() throws EthernetException {
		Map<InetAddress, MacAddress> ipMacAddresses = new HashMap<InetAddress, MacAddress>();
		CaptureDevice[] captureDevices = getCaptureDevices();

		for (int i = 0; i < captureDevices.length; i++) {
			CaptureDevice captureDevice = captureDevices[i];

			MacAddress macAddress = captureDevice.getMacAddress();
			// Devices without a usable MAC contribute no entries.
			if (macAddress != null  && !macAddress.isNullAddress()) {
				CaptureDeviceAddressInfo[] ipAddresses = captureDevice.getAddresses();
				if (ipAddresses != null) {
					for (int j = 0; j < ipAddresses.length; j++) {
						CaptureDeviceAddressInfo deviceAddressInfo = ipAddresses[j];
						try {
							// If two devices list the same IP, the MAC of the later device wins.
							ipMacAddresses.put(InetAddress.getByName(deviceAddressInfo.getAddress()), macAddress);
						}
						catch (Exception ex) {
							// do nothing if some ip address can not be resolved
						}
					}
				}
			}
		}
		return ipMacAddresses;
	}
	
	
	/**
	 * Load the native capture library. 
	 * @return true if the library was successfully loaded, otherwise false
	 */
	public static boolean loadLibrary() {
		boolean ret = false;
		try {
			// A system property can name a different library. If loading it fails, the default
			// "capture" library is tried before giving up.
			String libraryBasename = System.getProperty("EthernetCapture.library.basename");
			if (libraryBasename != null) {
				try {
					LibraryHelper.loadLibrary(libraryBasename);
				} catch (Throwable t) {
					LOGGER.warning(t.toString());
					LibraryHelper.loadLibrary("capture");
				}
			} else {
				LibraryHelper.loadLibrary("capture");
			}
			
			// This first native call also checks that the library actually links; if it throws,
			// loadLibrary returns false.
			LOGGER.info("Using capture library: " + getCaptureLibraryIdentifier());
			ret = true;
		} catch (Throwable t) {
			// Throwable must be caught because load failures are Errors such as
			// UnsatisfiedLinkError, not Exceptions.
			LOGGER.severe(t.toString());
			ret = false;
		}
		return ret;
	}
}
