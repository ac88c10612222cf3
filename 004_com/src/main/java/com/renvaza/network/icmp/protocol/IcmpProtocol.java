/*
 * Encodes and decodes ICMP echo and time-exceeded messages in byte arrays, using the offsets and
 * byte helpers from IcmpEncoding. Encoding builds a 64-byte echo request and computes its checksum
 * last, over the finished packet. Decoding first calls isPacketValid, which checks length, type
 * and, if asked, the checksum, and leaves the checksum bytes of the passed array zeroed. It then
 * reads the fields into EchoRequest, EchoReply or TTLExceeded objects. A class-wide counter hands
 * out sequence numbers under the class lock.
 */
package com.renvaza.network.icmp.protocol;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.icmp.protocol.message.AbstractEchoMessage;
import com.renvaza.network.icmp.protocol.message.EchoReply;
import com.renvaza.network.icmp.protocol.message.EchoRequest;
import com.renvaza.network.icmp.protocol.message.TTLExceeded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;

public abstract class IcmpProtocol extends IcmpEncoding {

	public static final int ID_POS = 4;
	public static final int SEQ_POS = 6;
	public static final int OPTION_POS = 8;

	/**
	 * Start of the original datagram carried in a time-exceeded message, right after the 8-byte
	 * ICMP header.
	 */
	public static final int PACKET_POS = 8;

	/**
	 * Offset of the destination address inside an IPv4 header.
	 */
	public static final int DESTADDR_POS = 16;
	
	/**
	 * Shared by every caller and changed only inside the synchronized getNextSequence.
	 */
	private static short NEXT_SEQ = 0;
	
	/**
	 * Encodes an echo request into a 64 byte ICMP packet.
	 */
	public static byte[] encodeEchoRequest(AbstractEchoMessage request) {
		byte[] packet = new byte[64];

		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("Sequence <0x" + Integer.toHexString(request.getSeq()) + ">, Pid <0x" + Integer.toHexString(request.getPid()) + ">, ThreadId: <0x" + Long.toHexString(request.getThreadId()) + ">");
		}
		// The checksum field starts at zero so that writeChecksum, at the end, sums over a zeroed
		// field.
		writeHeader(packet, ICMP_ECHOREQUEST, (byte)0);
		// putInt stores the low byte first, so pid 0x1234 becomes 0x34, 0x12 at offsets 4 and 5.
		// checkSum reads its words in the same order. Only the low 16 bits of the pid are kept.
		putInt(packet, ID_POS, request.getPid());
		
		putInt(packet, SEQ_POS, request.getSeq());
		// Only the low 32 bits of the thread id fit in bytes 8 to 11.
		putLong(packet, OPTION_POS, request.getThreadId());
		
		
		// Rest of the packet is filled with dummy
		for(int i=12; i<packet.length ;i++ ) {
			packet[i] = 0;
		}
		
		// Must run last, since it sums the whole array.
		writeChecksum(packet);
		return packet;
	}
	
	public static EchoReply decodeEchoReply(byte data[]) {
		return (EchoReply)decodeEchoMessage(data, ICMP_ECHOREPLY, true);
	}
	
	/**
	 * Reads the bytes at offsets 16 to 19 of data. An array shorter than 20 bytes throws
	 * ArrayIndexOutOfBoundsException, which this method does not catch.
	 */
	public static InetAddress decodeIpDestination(byte data[]) {
		try {
			return InetAddress.getByAddress(new byte[]{(byte)get(data, DESTADDR_POS, 1),(byte)get(data, DESTADDR_POS + 1, 1),(byte)get(data, DESTADDR_POS+2, 1),(byte)get(data, DESTADDR_POS+3, 1)});
		} catch (UnknownHostException e) {
			LOGGER.log(Level.SEVERE, null,e);
		}
		return null;
	}
	
	public static EchoRequest decodeEchoRequest(byte[] data) {
		return (EchoRequest)decodeEchoMessage(data, ICMP_ECHOREQUEST, true);
	}

	public static EchoRequest decodeEchoRequest(byte[] data, boolean checkChecksum) {
		return (EchoRequest)decodeEchoMessage(data, ICMP_ECHOREQUEST, checkChecksum);
	}

	private static AbstractEchoMessage decodeEchoMessage(byte[] data, byte type, boolean checkChecksum) {
		if(!isPacketValid(data, type, checkChecksum)) {
			return null;
		}

		int pid = getInt(data, ID_POS) & 0xFFFF;
		// The cast makes wire values above 32767 negative: 0xFFFF decodes as -1.
		short seq = (short)getInt(data, SEQ_POS);
		long threadId = 0;
		
		try {		
			// Reads bytes 8 to 11. A packet shorter than 12 bytes throws here, and threadId stays
			// 0.
			threadId = getLong(data, OPTION_POS);
		} catch(ArrayIndexOutOfBoundsException ae) {
			if(LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer(ae.toString()+LogHelper.getStackTrace(new Exception().fillInStackTrace().getStackTrace()[0],ae));
			} else if(LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine(ae.toString());
			}
			LOGGER.fine("Packet contains no optional section, expected thread id");
		}
		// The requested type picks the subclass, which matches the casts in decodeEchoReply and
		// decodeEchoRequest.
		if(type == ICMP_ECHOREPLY) {
			return new EchoReply(pid, seq, threadId);
		} else {
			return new EchoRequest(pid, seq, threadId);
		}
	}

	public static TTLExceeded decodeTTLExceeded(byte data[]) {
		if(!isPacketValid(data, ICMP_TTL_EXCEEDED, true)) {
			return null;
		}
		// Needs 8 header bytes plus the 20 bytes of the embedded IP header, which end with its
		// destination field: 28 bytes in all.
		if(data.length < PACKET_POS + DESTADDR_POS + 4) {
			LOGGER.finest("Packet too short to contain the original IP header");
			return null;
		}
		
		// Read the IP header from the received datagram
		byte b[] = new byte[ data.length - PACKET_POS];
		for(int i=0; i < b.length; i++ ) {
			b[i] = data[i + PACKET_POS];
		}
		byte ip[] = new byte[4];
		// Convert the destination address to an IP address.
		for(int i = 0; i < 4; i++) {
			// Offset 0 of b is the embedded IP header, so b[16] to b[19], which are data[24] to
			// data[27], hold the original destination.
			ip[i] = b[i + DESTADDR_POS];
		}
		InetAddress destIp = InetAddressUtility.getAddressFromByte(ip);
		return new TTLExceeded(destIp, b);
	}

	/**
	 * Get the next sequence number, the last one plus 1.
	 * @return The next sequence number that won't turn negative
	 */
	public static synchronized short getNextSequence() {
		NEXT_SEQ++;
		// After 32767 the increment wraps to -32768, which is reset here. The first call returns
		// 1, and the values run 1 to 32767, then 0, 1, and so on.
		if(NEXT_SEQ<0) { // Reset to zero
			NEXT_SEQ=0;
		}
		return NEXT_SEQ;
	}
	
}
