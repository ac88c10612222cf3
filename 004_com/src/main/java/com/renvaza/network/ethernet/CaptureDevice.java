package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

/******************************************************************************
 * CaptureDevice class
 * 
 * Implementation of a capture device. Is used as parameter and result of capture methods.
 *
 *
 ******************************************************************************
 */
public class CaptureDevice {

	// no constructor needed
	private CaptureDevice() {}

	// data fields
	protected String name;
	protected String description;
	protected boolean loopback;
	protected String macAddress;
	protected CaptureDeviceAddressInfo[] addresses;
	
	/**
	 * Captures packets by this CaptureDevice and returns the packets as an array of EthernetPacket.
	 * 
	 * @param filter		pcap filter (BPF Packet Filter). Example: "(ether==0x0800) && (ip src 192.168.1.2)"
	 * @param maxDuration maximum capture time in ms; 0 means capturing stops only when maxPackets is reached
	 * @param maxPackets maximum number of packets to capture
	 * @throws EthernetException if capturing is not possible
	 */
	public EthernetPacket[] capturePackets(String filter, int maxDuration, int maxPackets)
			throws EthernetException {
		// Always non-promiscuous; call EthernetCapture.capturePackets directly to capture all
		// packets.
		return EthernetCapture.capturePackets(this, filter, maxDuration, maxPackets, false);
	}

	/**
	 * Returns the captured packets of the started capture as an array of {@link EthernetPacket}.
	 * 
	 * @return the captured packets as an array of {@link EthernetPacket}.
	 * @throws EthernetException if capturing has not been started
	 */
	public EthernetPacket[] getCapturedPackets() throws EthernetException {
		// Reads from the single capture held by EthernetCapture, not from this device, so
		// whichever capture was started is returned.
		return EthernetCapture.getCapturePackets();
	}

	/**
	 * Starts capturing with the given filter. (Use getCapturedPackets to get the captured packets)
	 * 
	 * @param filter the filter as a tcpdump/pcap filter optional (may be null or "")
	 * @throws EthernetException if capturing can not be started
	 */
	public void startCapturing(String filter)
			throws EthernetException {
		// Also non-promiscuous.
		EthernetCapture.startCapturing(this, filter, false);
	}

	/**
	 * Stops capturing and frees the resources (allows another startCapturing).
	 * @throws EthernetException if capturing can not be stopped
	 */
	public void stopCapturing() throws EthernetException {
		EthernetCapture.stopCapturing();
	}

	/**
	 * Sends a {@link EthernetPacket} to the destination with mac destinationMacAddress
	 * 
	 * @param destinationMacAddress the mac address of the destination (6 bytes)
	 * @param packet the packet to send
	 * @throws EthernetException
	 */
	public void sendPacket(MacAddress destinationMacAddress,
			EthernetPacket packet) throws EthernetException {
		EthernetCapture.sendPacket(this, destinationMacAddress, packet);
	}

	
	/**
	 * Sends a {@link EthernetPacket} to the destination specified in the packet data
	 * 
	 * @param packet the packet to send
	 * @throws EthernetException
	 */
	public void sendPacket(EthernetPacket packet) throws EthernetException {
		// The destination is built from the packet bytes; in an Ethernet frame the first six bytes
		// are the destination MAC.
		sendPacket(new MacAddress(packet.getPacketData()), packet);
	}
	
	/**
	 * @return Returns if the CaptureDevice behaves like a loopback device
	 */
	public boolean isLoopback() {
		return this.loopback;
	}

	/**
	 * @return Returns the name identifying the CaptureDevice on the machine
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return Returns the description of the CaptureDevice
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * @return Returns the CaptureDeviceAddressInfo addresses of this CaptureDevice
	 */
	public CaptureDeviceAddressInfo[] getAddresses() {
		return this.addresses;
	}
	
	
	/**
	 * @return returns the addresses of the CaptureDevice in a comma separated {@link String}
	 */
	public String getIPAddressList() {
		StringBuffer ret = new StringBuffer();
		
		for (int i = 0; i < addresses.length; i++) {
			CaptureDeviceAddressInfo addrInfo = addresses[i];
			// Commas go only between entries: an empty array gives "", and a single address gives
			// no comma.
			if(ret.length() > 0) ret.append(",");
			ret.append(addrInfo.getAddress());
		}

		return ret.toString();
	}

	
	/**
	 * @return replies the MacAddress (48bit) of the CaptureDevice. If it is not present null will be returned.
	 */
	public MacAddress getMacAddress() {
		// An empty string counts as absent, the same as null.
		if(macAddress != null && macAddress.length() != 0) {
			return new MacAddress(macAddress);
		} else {
			return null;
		}
	}

	
	/**
	 * Two CaptureDevices are equal if their names are equal.
	 */
	public boolean equals(Object obj) {
		// Only names are compared; description, addresses and MAC are ignored.
		if(obj instanceof CaptureDevice) { // including null instanceof 
			CaptureDevice cd = (CaptureDevice) obj;
			if(cd.name.equals(this.name))
				return true;
		}
		return false;
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}


	/**
	 * Describes the device and lists its addresses, one per line.
	 */
	public String toString() {
		String ret = "CaptureDevice: '" + name + "', '" + description + "', Loopback " + loopback + ", MacAddress " + macAddress + "\n";
		for (int i = 0; i < addresses.length; i++) {
			CaptureDeviceAddressInfo addressInfo = addresses[i];
			ret += "   Address " + i + ": " + addressInfo.toString() + "\n";
		}
		return ret;
	}

}
