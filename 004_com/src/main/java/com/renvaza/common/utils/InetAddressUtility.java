/*
 * Converts IPv4 addresses between dotted strings, byte arrays, unsigned 32-bit longs and
 * InetAddress, and works out subnet facts from an address plus a netmask. The conversions meet in
 * getLong and getAddressFromByte, so a long holds an address as an unsigned value from 0 to
 * 4294967295. getNetworkInfo computes network, broadcast and host range into an immutable NetInfo.
 * nextAddress consults that NetInfo to step past subnet boundaries, and getAddresses wraps
 * nextAddress as an iterator. The class keeps no mutable state; the three address constants are
 * built once at class load.
 */
package com.renvaza.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * provides general Utilities Methods for IP-Address and IP-Mask handlings
 */
public class InetAddressUtility {

	public static final String DNS_PATTERN = "^((?!-)[A-Za-z0-9-_]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$";
	public static final String IPV4_PATTERN = "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$";
	public static final String IPV4_CIDR_PATTERN = "^(([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\/(\\d{1}|[0-2]{1}\\d{1}|3[0-2])$";
	public static final String IPV6_PATTERN = "(?i)^(((?=(?>.*?::)(?!.*::)))(::)?([0-9A-F]{1,4}::?){0,5}|([0-9A-F]{1,4}:){6})(\\2([0-9A-F]{1,4}(::?|$)){0,2}|(((2[0-4]|1\\d|[1-9])?\\d|25[0-5])(\\.|$)){4}|[0-9A-F]{1,4}:[0-9A-F]{1,4})(?<![^:]:|\\.)\\z";
	public static final String HEX_PATTERN = "^([0-9a-fA-F\\s])*$";
	
	/**
	 * Byte count of an IPv4 address; the byte-array conversions below require exactly this many
	 * bytes.
	 */
	private static final int IPV4_LENGTH = 4;

    public static final InetAddress NULL_ADDRESS = InetAddressUtility.getAddressFromByte(new byte[]{0, 0, 0, 0});
    public static final InetAddress BROADCAST_ADDRESS = InetAddressUtility.getAddressFromByte(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
    public static final InetAddress PTPNETMASK_ADDRESS = InetAddressUtility.getAddressFromByte(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe});

    /**
     * Immutable result of getNetworkInfo; broadcast is null for /31 and /32 masks, which toString
     * allows for, while hostMin and hostMax are always set.
     */
    public static class NetInfo {
		private final String netClass;
		private final InetAddress network;
		private final InetAddress broadcast;
		public final InetAddress hostMin;
		public final InetAddress hostMax;
		private final int hostsPerNet;
		private NetInfo(final String netClass, final InetAddress network, final InetAddress broadcast, final InetAddress hostMin, final InetAddress hostMax, final int hostsPerNet) {
			this.netClass = netClass;
			this.network = network;
			this.broadcast = broadcast;
			this.hostMin = hostMin;
			this.hostMax = hostMax;
			this.hostsPerNet = hostsPerNet;
		}
		public final InetAddress getBroadcast() {
			return broadcast;
		}
		public final int getHostsPerNet() {
			return hostsPerNet;
		}
		public final InetAddress getNetwork() {
			return network;
		}
		@Override
		public String toString() {
			return String.format("NetClass: %s, Network: %s, Broadcast: %s, HostMin: %s, HostMax: %s, Hosts/Net: %s", netClass, getNetwork().getHostAddress(), getBroadcast() == null ? null : getBroadcast().getHostAddress(), hostMin.getHostAddress(), hostMax.getHostAddress(), getHostsPerNet());
		}
		public boolean isInSubnet(final InetAddress address) {
			final long adr = getLong(address);
			return adr >= getLong(hostMin) && adr <= getLong(hostMax);
		}
    }
    private InetAddressUtility() {
        // prevent object creation
    }

    public static final InetAddress getAddressFromByte(byte[] rawAddress) {
        return InetAddressUtility.getAddressFromByte(rawAddress, 0);
    }

    /**
     * The offset must leave exactly four bytes after it (length - offset == 4); anything else
     * throws IllegalArgumentException. The bytes are written as a dotted decimal literal, which
     * getByName parses without a name lookup.
     */
    public static final InetAddress getAddressFromByte(byte[] rawAddress, int offset) throws IllegalArgumentException {
        if (rawAddress.length - offset != IPV4_LENGTH) {
            throw new IllegalArgumentException("invalid length: " + rawAddress.length);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < IPV4_LENGTH; ++i) {
            int value = rawAddress[i + offset];
            // Java bytes are signed; adding 256 restores the unsigned octet, e.g. (byte)0xC0 is
            // -64 and becomes 192.
            if (value < 0) {
                value += 256;
            }
            builder.append(value);
            if (i < IPV4_LENGTH - 1) {
                builder.append(".");
            }
        }
        try {
            return InetAddress.getByName(builder.toString());
        } catch (UnknownHostException ex) {
        	// should not occur
            throw new RuntimeException();
        }
    }

    /**
     * Only the low 32 bits matter: each shift and cast keeps one octet, most significant first, so
     * 3232235777 (0xC0A80101) yields 192.168.1.1.
     */
    public static final InetAddress getAddressFromLong(long rawAddress) {
        byte[] bytes = new  byte[IPV4_LENGTH];
        bytes[0] = (byte)(rawAddress >>> 24);
        bytes[1] = (byte)(rawAddress >>> 16);
        bytes[2] = (byte)(rawAddress >>> 8);
        bytes[3] = (byte)(rawAddress);
        return getAddressFromByte(bytes);
    }

    // get NetMask by Suffix (CIDR)
    public static InetAddress getNetmaskFromSuffix(int suffix) throws IllegalArgumentException {
        long lnetmask = 0x0;
        if (suffix < 0 || suffix > 32) {
            throw new IllegalArgumentException("CIDR is out of Range");
        }
        for (int i = 1; i <= suffix; i++) {
            lnetmask |= 0x100000000L >> i;
        }
        return getAddressFromLong(lnetmask);
    }

    private static boolean isBitSet(long adr, int numBit) {
        return ((adr >> numBit) & 0x1L) == 1L;
    }

    public static int getSuffixFromNetmask(InetAddress address) {
        long adr = getLong(address);
        boolean zero = false;
        int result = 0;
        for (int i = 31; i >= 0; i--) {
            if (isBitSet(adr, i)) {
                if (zero) {
                    throw new IllegalArgumentException("invalid CIDR-Address");
                }
                result++;
            } else {
                zero = true;
            }
        }
        return result;
    }

    public static long getLong(InetAddress address) {
        byte[] bytes = address.getAddress();
        long result = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | ((bytes[3] & 0xFF) << 0);
        if (result < 0L) {
            result += 4294967296L;
        }
        return result;
    }

    public static InetAddress getFromHostAddress(String hostAddress) throws UnknownHostException {
        // Validating first means the tokenizer yields four integers from 0 to 255, so the parse
        // loop cannot fail; values above 127 wrap to negative bytes, and getByAddress keeps that
        // bit pattern.
        if (!isValidHostAddress(hostAddress)) {
            throw new UnknownHostException();
        }

        byte[] ipByAddress = new byte[IPV4_LENGTH];
        int position = 0;

        String trimmed = hostAddress.trim();
        StringTokenizer ipTokenizer = new StringTokenizer(trimmed, ".");

        for (int i=0; i<IPV4_LENGTH; i++) {
            ipByAddress[position++] = (byte) Integer.parseInt(ipTokenizer.nextToken());
        }
         return InetAddress.getByAddress(ipByAddress);
    }

    /**
     * Accepts exactly four dot-separated integers from 0 to 255 after trimming; null, another
     * token count or a non-number returns false instead of throwing.
     */
    public static boolean isValidHostAddress(String hostAddress) {
        if (hostAddress == null) {
            return false;
        }

        int ipNumber = IPV4_LENGTH;
        String trimmed = hostAddress.trim();

        StringTokenizer ipTokenizer = new StringTokenizer(trimmed, ".");

        try {

            if (ipNumber != ipTokenizer.countTokens()) {
                return false;
            }

            while ( ipTokenizer.hasMoreTokens() ) {
                int ipbyte = Integer.parseInt(ipTokenizer.nextToken());
                if (ipbyte > 255 || ipbyte < 0) {
                    return false;
                }
            }
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;

    }

    /**
     *  @param address
     *  @return net-class of address
     */
    public static String getNetClass(InetAddress address){
        // Classful ranges by first octet: 0–127 A, 128–191 B, 192–223 C, 224–239 D, 240–255 E.
        int firstByte = address.getAddress()[0];
        if(firstByte < 0){
            firstByte += 256;
        }
        if(firstByte < 128){
            return "A";
        }
        else if(firstByte < 192){
            return "B";
        }
        else if(firstByte < 224){
            return "C";
            }
        else if(firstByte < 240){
            return "D";
        }
        else{
            return "E";
        }
    }

    /**
     * Default classful mask; classes D and E have none and get the empty string.
     */
    public static  String getNetMask(InetAddress address){

        String netMask = "";
        switch (getNetClass(address)){
        case "A":
            netMask = "255.0.0.0" ;
            break;
        case "B":
            netMask = "255.255.0.0" ;
            break;
        case "C":
            netMask = "255.255.255.0" ;
            break;
        }
        return netMask;
    }

    /**
     * Lazily walks from startAddress to lastAddress inclusive through nextAddress, so the
     * broadcast and network address of each crossed subnet are skipped. If startAddress is already
     * above lastAddress, hasNext is false and next throws NoSuchElementException.
     */
    public static Iterator<InetAddress> getAddresses(final InetAddress startAddress, final InetAddress lastAddress, final InetAddress netmask) {
        return new Iterator() {
            InetAddress currentAddress = startAddress;

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
            	return lessOrEqual(currentAddress, lastAddress);
            }

            @Override
            public Object next() {
            	if (lessOrEqual(currentAddress, lastAddress)) {
                    InetAddress next = currentAddress;
                    currentAddress = nextAddress(currentAddress, netmask);
                    return next;
            	} else {
            		throw new NoSuchElementException();
            	}
            }
        };
    }

    public static boolean lessOrEqual(final InetAddress a1, final InetAddress a2) {
        return getLong(a1) <= getLong(a2);
    }

    public static InetAddress nextAddress(final InetAddress address, final InetAddress netmask) {
        final int hmb = 2;
        long thisAddress = getLong(address);
        NetInfo netInfo = getNetworkInfo(address, netmask); 
        thisAddress = thisAddress + 1L;
        InetAddress next = getAddressFromLong(thisAddress);
        // skip the broadcast address and the following network address
        if(next.equals(netInfo.getBroadcast())){
        	next = getAddressFromLong(thisAddress+hmb);
        }
    	return next;
    }
    public static NetInfo getNetworkInfo(final InetAddress address, final InetAddress netmask){
    	final byte[] nm = netmask.getAddress();
    	final byte[] adr = address.getAddress();
    	final byte[] net = new byte[IPV4_LENGTH];
    	byte[] bc = new byte[IPV4_LENGTH];
    	final byte[] hmb = new byte[IPV4_LENGTH];
    	final byte[] hmx = new byte[IPV4_LENGTH];
    	int hpn = 0;
    	for(int i = 0; i < IPV4_LENGTH; ++i){
            for(int j = 7; j >= 0; --j){
            	// Bytes are signed, so >> sign-extends, but the compound |= narrows back to a
            	// byte; after all eight passes net[i] equals adr[i] & nm[i].
            	int m = nm[i] >> j;
            	int a = adr[i] >> j;
            	int mask = (a & m) << j;
            	net[i] |= mask;
            	bc[i] |= mask;
            	if((m & 1) == 0){
            		bc[i] |= 1 << j;
            		hpn |= 1<<j+8*(IPV4_LENGTH-1-i);
            	}
            }
    	}
    	System.arraycopy(net, 0, hmb, 0, IPV4_LENGTH);
    	// hpn is 2^h - 1 here; the decrement leaves out network and broadcast, e.g. 254 for a /24.
    	--hpn;
    	// /32: a single host, so hostMin and hostMax are both the address itself and there is no
    	// broadcast.
    	if(netmask.equals(BROADCAST_ADDRESS)){
    		hpn = 1;
    		System.arraycopy(bc, 0, hmx, 0, IPV4_LENGTH);
    		bc = null;
    	} else if(netmask.equals(PTPNETMASK_ADDRESS)){
    		System.arraycopy(bc, 0, hmx, 0, IPV4_LENGTH);
    		bc = null;
    		hpn = 2;
    	} else {
    		// General case: hosts lie strictly between network and broadcast, so the last octet
    		// moves in by one on each side, e.g. .1 and .254 for a /24.
    		System.arraycopy(bc, 0, hmx, 0, IPV4_LENGTH);
        	--hmx[IPV4_LENGTH-1];
        	++hmb[IPV4_LENGTH-1];
    	}
    	return new NetInfo(InetAddressUtility.getNetClass(address),InetAddressUtility.getAddressFromByte(net), bc == null ? null : InetAddressUtility.getAddressFromByte(bc), 
    			InetAddressUtility.getAddressFromByte(hmb), InetAddressUtility.getAddressFromByte(hmx), hpn);
    }

    public static boolean isNullOrMulticastOrSpecialBroadcastAddress(final InetAddress address) {
        if (!(address instanceof Inet4Address)) {
            return false;
        }
        
    	long addr = InetAddressUtility.getLong(address);
    	return addr == 0L || addr == 0xFFFFFFFFL || (addr & 0xF0000000L) == 0xE0000000L;
    }

    /**
     * @return true, if given address is a local address.
     */
    public static boolean isLocalAddress(final InetAddress address) {
        InetAddress loopback = null;
        try {
        	loopback = InetAddress.getByName("127.0.0.1");
        } catch(UnknownHostException e) {
        	/* never happen */
        }
        if(address.equals(loopback)) {
        	return true;
        }
        try {
            final NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            return ni == null ? false : true;
        } catch(SocketException e) {
            return false;
        }
    }
}
