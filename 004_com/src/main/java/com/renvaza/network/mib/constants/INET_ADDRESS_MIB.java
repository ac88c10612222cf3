/*
 * Names the INET-ADDRESS-MIB textual conventions as ObjectName pairs of type name and module name,
 * and lists the InetAddressType codes that say how an InetAddress value is to be read.
 */
package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * Names and values of INET-ADDRESS-MIB (RFC 4001).
 */
public abstract class INET_ADDRESS_MIB {

	private INET_ADDRESS_MIB() {
		// utility class - do not instantiate
	}

	public static final String MIB_NAME = "INET-ADDRESS-MIB";

	public static final ObjectName INET_ADDRESS = new ObjectName("InetAddress", MIB_NAME);
	public static final ObjectName INET_ADDRESS_TYPE = new ObjectName("InetAddressType", MIB_NAME);
	public static final ObjectName INET_ADDRESS_PEFIX_LENGTH = new ObjectName("InetAddressPrefixLength", MIB_NAME);

	/**
	 * The codes are not contiguous: 0 stands for no known address type, and DNS jumps to 16.
	 */
	public static abstract class InetAddressType {
		public static final Integer UNKNOWN = Integer.valueOf(0);
		public static final Integer IPv4 = Integer.valueOf(1);
		public static final Integer IPv6 = Integer.valueOf(2);
		public static final Integer DNS = Integer.valueOf(16);
	}
}
