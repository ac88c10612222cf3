package com.renvaza.network.icmp.protocol.message;

import com.renvaza.network.icmp.protocol.IcmpEncoding;

import java.net.InetAddress;

/**
 * A time exceeded message (type 11, code 0: TTL exceeded in transit). It carries the IP header and
 * the start of the datagram that was dropped.
 */
public class TTLExceeded extends AbstractIcmpMessage {

	private final InetAddress destination;
	private final byte[] packet;

	/**
	 * @param destination the destination address of the dropped datagram
	 * @param packet the dropped datagram, starting with its IP header
	 */
	public TTLExceeded(InetAddress destination, byte[] packet) {
		super(IcmpEncoding.ICMP_TTL_EXCEEDED, IcmpEncoding.ICMP_TTL_EXCEEDED_IN_TRANSIT);
		this.destination = destination;
		this.packet = packet;
	}

	public byte[] getPacket() {
		return packet;
	}

	@Override
	protected String getParams() {
		return super.getParams() + ", destination=" + destination;
	}
}
