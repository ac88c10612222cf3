/*
 * Pairs an IPv4 address with a CIDR prefix length and derives the network address by ANDing the
 * address with the netmask for that prefix. Each constructor computes all three fields once, and
 * they are final afterwards. The string constructor accepts "address/n" or a bare address; a bare
 * address gets prefix 32.
 */
package com.renvaza.network.ip;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Inet4CidrAddress  {
	private final int suffix;
	private final InetAddress ipAddress;
	private final InetAddress netAddress;
	private final static int DEFAULT_SUFFIX = 32; // Single host

	/**
	 * Instanciates a new Inet4CidrAddress.
	 * 
	 * @param ipAddress
	 * @param suffix
	 * @throws IllegalArgumentException
	 */
	public Inet4CidrAddress(InetAddress ipAddress, int suffix) throws IllegalArgumentException {
		this.ipAddress = ipAddress;

		if (!(ipAddress instanceof Inet4Address)) {
			throw new IllegalArgumentException("\"" + ipAddress + "\" does not contain an IPV4-address");
		}
		this.suffix = suffix;
		/* Place the network address */
		this.netAddress = InetAddressUtility.getAddressFromLong(
							InetAddressUtility.getLong(ipAddress) 
							& InetAddressUtility.getLong(InetAddressUtility.getNetmaskFromSuffix(suffix)));
	}
	
	/**
	 * Null object pattern, to avoid NullPointerException
	 * 
	 * @param address
	 */
	public Inet4CidrAddress(String address) throws IllegalArgumentException {
		// Null or empty input gives NULL_ADDRESS with prefix 32; the net address is still derived
		// from it below.
		if(address == null || address.isEmpty()) {
			this.ipAddress = InetAddressUtility.NULL_ADDRESS;
			this.suffix = DEFAULT_SUFFIX;
		} else {
			String ipString = address;
			int pos = address.indexOf("/");
			if (pos == -1 ) {
				suffix = DEFAULT_SUFFIX;
			} else {
				ipString = address.substring(0, pos);
				// A non-numeric suffix throws NumberFormatException, which is an
				// IllegalArgumentException. The range of the number is not checked here.
				suffix = Integer.parseInt(address.substring(pos + 1, address.length()));
			}		
			try {
				// getByName also resolves host names. The check below rejects only results that
				// are not IPv4.
				this.ipAddress = InetAddress.getByName(ipString);
				if (!(ipAddress instanceof Inet4Address)) {
					throw new IllegalArgumentException("\"" + address + "\" does not contain an IPV4-address");
				}
			} catch(UnknownHostException ue) {
				// An unresolvable name surfaces as IllegalArgumentException, matching the IPv6
				// case.
				throw new IllegalArgumentException("\"" + address + "\" does not contain an IPV4-address");
			}
		}
		/* Set the netAddress */
		this.netAddress = InetAddressUtility.getAddressFromLong(InetAddressUtility.getLong(ipAddress) & InetAddressUtility.getLong(InetAddressUtility.getNetmaskFromSuffix(suffix)));

	}

	public InetAddress getIPAddress() {
		return ipAddress;
	}

	public InetAddress getNetAddress() {
		return netAddress;
	}

	public int getCIDRSuffix() {
		return this.suffix;
	}

	@Override
	public String toString() {
		return ipAddress.getHostAddress() + "/" + getCIDRSuffix();
	}

	public OctetString toOctetString() {
		return OctetString.valueOf(toString());
	}
}
