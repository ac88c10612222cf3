/*
 * Describes an IP network as a string of '0' and '1' characters for the first prefix bits of the
 * base address, and tests membership by string prefix. It works for any address length that
 * getAddress returns; contains returns false for an address of a different length. Equality and
 * hash use only those prefix bits, so bases that differ only after the prefix are equal, as main
 * shows.
 */
package com.renvaza.network.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Subnet  {
	private final InetAddress baseIp;
	private final int prefix;
	private final String prefixBitString;
	private final String baseIpBitString;

	public Subnet(InetAddress baseIp, int prefix) {
		this.baseIp = baseIp;
		this.prefix = prefix;
		String addrBitString = toBitString(baseIp);
		
		// A negative prefix is not caught here; substring then throws
		// StringIndexOutOfBoundsException.
		if (prefix > addrBitString.length()) {
			throw new IllegalArgumentException("Prefix length " + prefix + " exceeds the length of base address " + baseIp.getHostAddress());
		}
		this.prefixBitString = addrBitString.substring(0, prefix);
		StringBuilder sb = new StringBuilder(prefixBitString);
		
		// Pads to the full width with 'X', so IPv4 /24 gives 24 bits followed by eight 'X'.
		while(sb.length() < addrBitString.length()) {
			sb.append("X");
		}
		this.baseIpBitString = sb.toString(); 
	}

	public Subnet(InetAddress baseIp) {
		// A full-length prefix, 32 bits for IPv4 or 128 for IPv6, describes a single host.
		this(baseIp, baseIp.getAddress().length * 8);
	}
	
	public Subnet(InetAddress baseIp, InetAddress netMask) {
		this(baseIp, getPrefixFromNetmask(netMask));
	}

	public boolean contains(InetAddress ip) {
		if (ip == null) {
			throw new IllegalArgumentException("IP address must not be null");
		}
		if (this.baseIp.getAddress().length != ip.getAddress().length) {
			return false;
		}
		
		String test = toBitString(ip);
		
		return test.startsWith(this.prefixBitString);
	}
	
	public InetAddress getBaseIp() {
		return baseIp;
	}

	public int getPrefix() {
		return this.prefix;
	}
	
	public String getBaseIpBitString() {
		return this.baseIpBitString;
	}
	
	public String getPrefixBitString() {
		return this.prefixBitString;
	}
	
	private static String toBitString(InetAddress adr) {
		StringBuilder sb = new StringBuilder();
    	byte[] rawAddr = adr.getAddress();
    	int len = rawAddr.length;
    	
    	for(int i=0; i<len; i++) {
    		// The byte is sign-extended to int, but only its low 8 bits are read over the 8
    		// shifts. So -64 (0xC0) still gives "11000000".
    		int curByte = rawAddr[i];
    		StringBuilder buf = new StringBuilder();
    		
    		for(int j=0; j<8; j++) {
    			if ((curByte & 1) != 0) {
    				buf.insert(0, "1");
    			} else {
    				buf.insert(0, "0");
    			}
    			curByte = curByte >> 1;
    		}
    		sb.append(buf);
    	}
    	return sb.toString();	
	}
	
	private static String groupBytes(String s) {
		StringBuilder sb = new StringBuilder(s);
		
		// Inserts a space after each 8 bits. i moves by 9 to step over the space it just added.
		for(int i=8; i<sb.length();) {
			sb.insert(i, " ");
			i = i+8+1;
		}
		return sb.toString();
	}
	
	private static int getPrefixFromNetmask(InetAddress netMask) {
		String mask = toBitString(netMask);
        int i = mask.indexOf("0");
        
        if (i < 0) {
        	return mask.length();
        }
        return i;
	}
	
	@Override
	public String toString() {
		return baseIp.getHostAddress() + "/" + prefix + " " + groupBytes(prefixBitString);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Subnet)) {
			return false;
		}
		try {
			Subnet o2 = (Subnet)o;
			// Only the prefix bits are compared; the base addresses and their host bits are not.
			return prefixBitString.equals(o2.prefixBitString);
		} catch(ClassCastException ce) {
			throw new IllegalArgumentException("Object " + o + " is of class " + o.getClass());
		}
	}
	
	@Override
	public int hashCode() {
		int hash = 7;
		// Built only from prefixBitString, the same field equals compares, so equal subnets hash
		// alike.
		hash = 47 * hash + (this.prefixBitString != null ? this.prefixBitString.hashCode() : 0);
		return hash;
	}

	/**
	 * Prints true: both addresses share the first 24 bits, 192.168.6.
	 */
	public static void main(String[] args) throws UnknownHostException {
		Subnet subnet1 = new Subnet(InetAddress.getByName("192.168.6.131"), 24);
		Subnet subnet2 = new Subnet(InetAddress.getByName("192.168.6.254"), 24);
		System.out.println(subnet1.equals(subnet2));
	}
}
