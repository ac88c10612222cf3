package com.renvaza.network.icmp.protocol;

import com.renvaza.network.ip.IpConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract base for ICMP encoding. It holds the header field offsets and the static byte helpers.
 * Multi-byte values are written low byte first by putInt and putLong.
 */
public abstract class IcmpEncoding implements IpConstants {
	protected static Logger LOGGER = Logger.getLogger(IcmpEncoding.class.getPackage().getName());
	public static final byte ICMP_ECHOREPLY = 0;
	public static final byte ICMP_ECHOREQUEST = 8;
	public static final byte ICMP_TTL_EXCEEDED = 11;
	public static final byte ICMP_TTL_EXCEEDED_IN_TRANSIT = 0;
	
	public static final int TYPE_POS = 0;
	public static final int CODE_POS = 1;
	public static final int CHKSUM_POS = 2;
  

	/**
	 * Write the header given the type and code
	 * 
	 * @param packet A byte array that will be filled in 
	 * @param type First byte
	 * @param code Second byte
	 */
	protected static void writeHeader(byte[] packet, byte type, byte code) {
		packet[TYPE_POS] = type;
		packet[CODE_POS] = code;
		putInt(packet, CHKSUM_POS, 0 ); // first set to zero, write it later
	}
	
	/**
	 * Write the CheckSum into the header.
	 * 
	 * @param packet
	 */
	protected static void writeChecksum(byte[] packet) {
		// The checksum covers the checksum field itself, so that field must be zero when this
		// runs; writeHeader leaves it zero.
		putInt(packet, CHKSUM_POS, checkSum(packet));
	}
	
	/**
	 * Extract the type from a packet
	 * 
	 * @param data
	 * @return
	 */
	public static byte getPacketType(byte[] data) {
		return data[TYPE_POS];
	}

	/* Return true if valid, false otherwise */
	public static boolean isPacketValid(byte[] data, byte type, boolean checkChecksum) {
		if (data == null) {
			LOGGER.finest("No data, returning null");
			return false;
		} else {
			LOGGER.finest("Received " +data.length + " bytes");
		}
		// At least 4 bytes are needed: type, code and the two checksum bytes.
		if (data.length < CHKSUM_POS + 2) {
			LOGGER.finest("Packet too short for an ICMP header");
			return false;
		}
		/* Set the checksum to 0 and calculate it again */
		int givenChecksum = getInt(data, CHKSUM_POS);
		// This zeroes the checksum field in the caller's array, so the received checksum is not
		// kept in the data after this call.
		putInt(data, CHKSUM_POS, 0);
		if(checkChecksum && (givenChecksum != checkSum(data))) {
			System.out.println("Invalid checksum " + "0x" + Integer.toHexString(givenChecksum) + ", expected " + "0x" + Integer.toHexString(checkSum(data)));
			LOGGER.finest("Invalid checksum " + "0x" + Integer.toHexString(givenChecksum) + ", expected " + "0x" + Integer.toHexString(checkSum(data)));
			return false;
		}
		if(data[TYPE_POS] != type) { // We got an invalid packet
			LOGGER.finest("Unexpected type " + data[TYPE_POS] + ", expected " + type);
			return false;
		}
		return true;
	}

	/**
	 * Put an integer into two byte positions (reverse byte order)
	 * 
	 * @param data
	 * @param first
	 * @param val
	 */
	protected static void putInt(byte[] data, int first, int val) {
		// Low byte first, and only the low 16 bits are kept: 0x1234 gives data[first]=0x34,
		// data[first+1]=0x12.
		data[first] = getByte(val,1);
		data[first+1] = getByte(val,2);
	}

	/**
	 * Put an integer into two byte positions (big-endian byte order)
	 * 
	 * @param data
	 * @param first
	 * @param val
	 */
	protected static void putIntBigEndian(byte[] data, int first, int val) {
		// High byte first: 0x1234 gives data[first]=0x12, data[first+1]=0x34.
		data[first] = getByte(val,2);
		data[first+1] = getByte(val,1);
	}
	
	/**
	 * Put an integer into four byte positions (reverse byte order)
	 * 
	 * @param data
	 * @param first
	 * @param val
	 */
	protected static void putLong(byte[] data, int first, long val) {
		data[first] = getByte(val,1);
		data[first+1] = getByte(val,2);
		data[first+2] = getByte(val,3);
		data[first+3] = getByte(val,4);
	}

	/**
	 * Get a long from four byte positions (reverse byte order)
	 * 
	 * @param b
	 * @param first
	 * @return
	 */
	protected static long getLong(byte[] b, int first) {
		// Low byte first: bytes 01 02 03 04 read as 0x04030201.
		return get(b, first, 1) +
		       get(b, first+1, 2) + 
		       get(b, first+2, 3) + 
		       get(b, first+3, 4) ;
	}
	
	/**
	 * Get an integer,represented by two bytes at the position (reverse byte order).
	 * 
	 * @param b
	 * @param first
	 * @return
	 */
	protected static int getInt(byte[] b, int first) {
		return (int)(get(b, first, 1) + get(b, first+1, 2) );
	}
	
	
	protected static int getIntBigEndian(byte[] b, int first) {
		return (int)(get(b, first, 2) + get(b, first+1, 1) );
	}
	/**
	 * Calculate the CheckSum.
	 * 
	 * @param data Complete packet with header and body.
	 * 
	 * @return Calculated CheckSum.
	 */
	protected static int checkSum(byte[] data )
	{
		long sum = 0;
		int w = 0;
				
		/* Sum up 16 bit words, a trailing odd byte is added on its own */
		for(int i=0; i < data.length; i=i+2) {
			if((i+2) <= data.length) {
				w = getInt(data, i);
			} else {
				// With words read low byte first, adding a trailing odd byte on its own is the
				// same as padding it with a zero byte.
				w = getUnsignedByte(data, i);			
			}
			sum = sum + w;			
		}
		// Fold the carries back in. For example, 0x2FFFE becomes 0x2 + 0xFFFE = 0x10000, the next
		// line makes that 0x10001, and the complement's low 16 bits are 0xFFFE.
		sum = (sum>>16)+(sum & 0xffff);
		sum += (sum>>16);
		int result = (int)~sum & 0xffff;
		if(LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest("<0x" + Integer.toHexString(result) +">");
		}
		return result;
	}

	/**
	 * Get a byte as unsigned value
	 * 
	 * @param data
	 * @param offset
	 * @return
	 */
	protected static short getUnsignedByte(byte[] data, int offset) {
		short s = (short)data[offset];
		// Maps a signed byte to 0..255, so -1 becomes 255.
		return s>=0?s:(short)(s+256);
	}
	
	/**
	 * Get a single byte of a value
	 * 
	 * @param val
	 * @param byteNbr
	 * @return
	 */
	protected static byte getByte(long val, int byteNbr) {
		// byteNbr 1 is the lowest byte: getByte(0x1234,1)=0x34 and getByte(0x1234,2)=0x12.
		return (byte)(((val>>(8*(byteNbr-1))) & 0xFF));
	}

	
	protected static long get(byte data[], int offset, int byteNbr) {
		// Shifts the unsigned byte into position byteNbr, where 1 is the lowest.
		return (getUnsignedByte(data, offset)<<(8*(byteNbr-1)));
	}
	public static byte[] stripIp4Header(byte[] data) {
		// Assumes a fixed 20-byte IPv4 header with no options. An input of exactly 20 bytes gives
		// an empty array.
		int len4Header = 20;
		int newLength = data.length - len4Header;
		if(newLength < 0) {
			throw new IllegalArgumentException("Packet too short (size is " + data.length + ", should be >" + len4Header + ")");
		}
		byte[] newData = new byte[data.length - len4Header];
		for(int i=0;i<newLength;i++) {
			newData[i] = data[i + len4Header];
		}
		return newData;
	}
}
