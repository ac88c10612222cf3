package com.renvaza.common.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * An ethernet address or MAC.
 * 
 * The MAC address is stored in a long.
 * 
 * As ASN.1 data type an {@link OctetString} is used!
 */
public class MacAddress implements Asn1Class, Comparable
{
	/**
	 * IGMP Reserved Multicasts Range<br>
	 * 0x0100 5E00 0000 to 0100 5E00 00FF<br>
	 */
	private static final long RESERVEDIGMPMINIMUM = 1101088686080l; //0x0100 5E00 0000
	/**
	 * Both bounds of each range are inclusive, e.g. 0x01005E0000FF = 1101088686335 is still
	 * reserved.
	 */
	private static final long RESERVEDIGMPMAXIMUM = 1101088686335l; //0x0100 5E00 00FF
	
    private static final long RESERVEDBRIDGEBLOCKMINIMUM = 1652522221568l; //0x0180 C200 0000
    private static final long RESERVEDBRIDGEBLOCKMAXIMUM = 1652522221583l; //0x0180 C200 000F

    private static final long RESERVEDGARPBLOCKMINIMUM = 1652522221600l; //0x0180 C200 0020
    private static final long RESERVEDGARPBLOCKMAXIMUM = 1652522221615l; //0x0180 C200 002F
//    GARP Block:								0x 0180 C200 0020 - 0x 0180 C200 002F (01-80-C2-00-00-20 bis 01-80-C2-00-00-2F)
//    GARP Gruppen Address (GM):				0x 0180 C200 0020 (01-80-C2-00-00-20)
//    GVRP Gruppen Address (GM):				0x 0180 C200 0021 (01-80-C2-00-00-21)
//    GMRP Gruppen Address (GM):				0x 0180 C200 0022 (01-80-C2-00-00-22)
	 	                 
    private static final int LENGTH = 6;
    
	public static final MacAddress NULL_ADDRESS = new MacAddress(new byte[]{0,0,0,0,0,0});
	public static final MacAddress BROADCAST = new MacAddress(new short[]{255, 255, 255, 255, 255, 255});
	
	
	/**
	 * The first octet sits in bits 40 to 47 and the last in bits 0 to 7; every constructor keeps
	 * this order.
	 */
	private long value = 0;

	/**
	 * Accepts 0 to 0xFFFFFFFFFFFF; a negative long or one needing more than 48 bits is rejected.
	 */
	public MacAddress(long value)
	{
		if((value > 0xffffffffffffl) || (value < 0))
				throw new IllegalArgumentException("not a valid MAAddress: 0x" + Long.toHexString(value));
		
		this.value = value;
	}
	
	public MacAddress(Oid oid)
	{
		// Exactly six nodes, each at most 0xFF; node 0 becomes the first (most significant) octet.
		if(oid.getSize() != LENGTH 
		|| oid.getNodeAt(5) > 0xFF 
		|| oid.getNodeAt(4) > 0xFF 
		|| oid.getNodeAt(3) > 0xFF 
		|| oid.getNodeAt(2) > 0xFF 
		|| oid.getNodeAt(1) > 0xFF 
		|| oid.getNodeAt(0) > 0xFF)
			throw new IllegalArgumentException("not convertable to a MAC value");
	
		this.value = 
		           oid.getNodeAt(5) +
				  (oid.getNodeAt(4) <<  8) + 
				  (oid.getNodeAt(3) << 16) + 
				  (oid.getNodeAt(2) << 24) + 
				  (oid.getNodeAt(1) << 32) +
				  (oid.getNodeAt(0) << 40);
	}
	
	
	/**
	 * readFully blocks until six bytes arrive and throws EOFException if the stream ends first; an
	 * existing DataInputStream is used as is.
	 */
	public static MacAddress create(InputStream is) throws IOException {
		byte[] buf = new byte[LENGTH];
		DataInputStream dis = (is instanceof DataInputStream) ? (DataInputStream)is : new DataInputStream(is);
		dis.readFully(buf);
		return new MacAddress(buf);
	}
	
	/**
	 * Expects exactly six colon-separated tokens of one or two hex digits, e.g. "0:60:3:b8:24:8c".
	 * Too few tokens throw NoSuchElementException; adjacent colons count as one separator.
	 */
	public static MacAddress create(String text) throws IllegalArgumentException {
		StringTokenizer st = new StringTokenizer(text, ":");
		
		byte[] bytes = new byte[LENGTH];
		for(int i=0; i<LENGTH; ++i)
		{
			String token = st.nextToken();
			if(token.length() > 2)
				throw new IllegalArgumentException();
			// Checked because parseInt accepts a leading minus sign.
			if(token.startsWith("-"))
				throw new IllegalArgumentException();
			bytes[i] = (byte)Integer.parseInt(token, 16);
		}
		
		if(st.hasMoreElements())
			throw new IllegalArgumentException();
		
		return new MacAddress(bytes);
	}
	
	/**
	 * This constructor will create a new mac address object from string.<br>
	 * It is possible to give the mac address with or without seperators (- . : space),<br>
	 * but it must consist of exactly 12 hex digits<br>
	 * * e.g.: 00-60-03-B8-24-8C, 00.60.03.B8.24.8C, 0060.03b8.248C or 0060038b248C<br>
	 * @param mac
	 */
	public MacAddress(String mac) throws IllegalArgumentException {
		
		try {
			StringBuilder macSB = new StringBuilder(mac);
			
			// The index advances only when nothing was deleted, because a deletion shifts the next
			// character into position i.
			for (int i = 0; i < macSB.length(); ) {
				char c = macSB.charAt(i);
				if(c == '-' || c == '.' || c == ' ' || c == ':'){
					macSB.deleteCharAt(i);
				} else {
					i++;
				}
			}
			
			//if a mac address is 6 * 2 chars long
			if (macSB.length() == 12) {
				
				value = 0;
				int startAt = 0;
				String piece;
				int shifts = LENGTH - 1;		//for shifting the 6 byte of the mac
				
				// Each hex pair is shifted by shifts*8 bits, e.g. "0060038b248c": 0x00<<40,
				// 0x60<<32, ..., 0x8c<<0.
				do {	//number of pairs = LENGTH
					piece = macSB.toString().substring(startAt, startAt + 2);
					value += (Long.valueOf(piece, 16) << (shifts * 8));
				
					shifts--;
					startAt += 2;
				} while (startAt < (LENGTH*2));
			} else {
				throw new IllegalArgumentException("not a valid MAC value, length:" + macSB.length());
			}
		} catch(NumberFormatException e) {
			throw new IllegalArgumentException("not a valid MAC value: " + e.toString());
		}
	}
	
	public MacAddress(OctetString octets) throws IllegalArgumentException {
		this(octets.getShorts());
	}
	
	public MacAddress(byte[] byteArray) {
		this(new OctetString(byteArray, LENGTH));
	}
	
	public MacAddress(short[] shortArray) {
		this(shortArray, 0);
	}
	
	public MacAddress(short[] shortArray, int offset)
	{
		// The array must end exactly six entries after offset; a longer array is rejected, not
		// truncated.
		if((shortArray.length - offset) != LENGTH)
			throw new IllegalArgumentException("invalid length: " + (shortArray.length - offset));
		
		// TODO: shoudl check if there are values greater 255
		this.value =                shortArray[offset+5] +
		               ((long)shortArray[offset+4] <<  8) +
		               ((long)shortArray[offset+3] << 16) +
		               ((long)shortArray[offset+2] << 24) +
		               ((long)shortArray[offset+1] << 32) +
		               ((long)shortArray[offset+0] << 40);
	}
	
	/**
	 * @return true if the multicast bit of the first octet is set
	 */
	public boolean isMulticastAddress() {
		// 0x010000000000 is the lowest bit of the first octet, e.g. 01:00:5E:00:00:01 is
		// multicast, 00:60:03:B8:24:8C is not.
		return (value & 0x010000000000l) > 0;
	}
		
	/**
	 * @return a copy of the mac as {@link Oid}
	 */
	public Oid toOid()
	{
		return new Oid(new long[] { getValueAt(5), getValueAt(4), getValueAt(3), getValueAt(2), getValueAt(1), getValueAt(0)});
	}
	
    public boolean isNullAddress(){
    	return this.equals(NULL_ADDRESS);
    }
    
    /**
     * Accepts null and then returns false, since equals rejects anything that is not a MacAddress.
     */
    public static boolean isNullAddress(MacAddress address){
    	return NULL_ADDRESS.equals(address);
   }

    public boolean isReservedIGMPAddress(){
       return value >= MacAddress.RESERVEDIGMPMINIMUM && value <= MacAddress.RESERVEDIGMPMAXIMUM;

    }

    public boolean isReservedBridgeAddress(){
       return value >= MacAddress.RESERVEDBRIDGEBLOCKMINIMUM && value <= MacAddress.RESERVEDBRIDGEBLOCKMAXIMUM;

    }

    public boolean isReservedGARPAddress(){
       return value >= MacAddress.RESERVEDGARPBLOCKMINIMUM && value <= MacAddress.RESERVEDGARPBLOCKMAXIMUM;

    }

    
    public OctetString toOctetString()
	{
		byte[] convert = new byte[LENGTH];
		// c counts up while i counts down, so convert[0] receives the first octet.
		for(int i = 5,c = 0; i >= 0; --i,++c)
			convert[c] = (byte)getValueAt(i);
		return new OctetString(convert);
	}
	
	public OctetString getRawData()
	{
		return toOctetString();
	}
	
	/**
	 * @return the address as a long
	 */
	public long toLong()
	{
		return value;
	}
	
	
	/**
	 * shift counts octets from the last one: 5 is the first octet, 0 the last.
	 */
	private short getValueAt(int shift)
	{
		return (short)((value >>> (shift * 8)) & 0xff);
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(); 
		for(int i = 0,shift=5; i<LENGTH; ++i,--shift)
		{
			String h = Integer.toHexString(getValueAt(shift));
			if(h.length() == 1)
				buffer.append("0"); // leading zero
			buffer.append(h); // append
			if(i<5)
				buffer.append(" "); // seperator between octets
		}
		return buffer.toString();
	}
	
    /**
     * Uppercase and colon-separated, e.g. "00:60:03:B8:24:8C"; MacAddressUtilities prefix-matches
     * filters against exactly this form.
     */
    public String toFormattedString()
    {
        StringBuffer buffer = new StringBuffer(); 
        int h = 0;
        for(int i = 0,shift=5; i<LENGTH; ++i,--shift)
        {
            h = getValueAt(shift);
            String hexString = Integer.toHexString(h);
            if(hexString.length() == 1){
            	buffer.append("0"); // leading zero
            }
            buffer.append(hexString.toUpperCase()); // append
            if(i<5){
            	buffer.append(":"); // seperator between octets
            }
        }
            
        return buffer.toString();

    }
	
    @Override
	public boolean equals(Object object)
	{
		if(!(object instanceof MacAddress))
			return false;
		
		MacAddress other = (MacAddress)object;
		return this.value == other.value;
	}

    /**
     * Compares explicitly instead of subtracting, since a long difference cast to int could have
     * the wrong sign. Throws ClassCastException for other types.
     */
    public int compareTo(Object o) {
        long a = this.toLong();
        long b = ((MacAddress)o).toLong();
        
        if(b > a){
        	return -1;
        }
        if( b < a){
        	return 1;
        }
        	return 0;
    }

    /**
     * Only the low 32 bits feed the hash, so addresses differing only in the first two octets
     * collide; equal values still give equal hashes.
     */
    @Override
	public int hashCode() {
		return (int)value;
	}
	
    @Override
	public Object toAsn1()
	{
		return this.toOctetString();
	}
	

}
