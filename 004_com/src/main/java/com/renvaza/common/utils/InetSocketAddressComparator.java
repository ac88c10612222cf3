/*
 * Orders InetSocketAddress values by address through InetAddressComparator, then by port, with
 * null sorting before any address.
 */
package com.renvaza.common.utils;

import java.net.InetSocketAddress;
import java.util.Comparator;

public class InetSocketAddressComparator implements Comparator {

	private InetAddressComparator inetAddressComparator;
	
	public InetSocketAddressComparator() {
		inetAddressComparator = new InetAddressComparator();
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		if(o1 == null && o2 == null) {
			return 0;
		}
		if(o1 == null) {
			return -1;
		}
		if(o2 == null) {
			return 1;
		}
		
		InetSocketAddress ia1 = (InetSocketAddress) o1;
		InetSocketAddress ia2 = (InetSocketAddress) o2;		
		int compare = inetAddressComparator.compare(ia1.getAddress(), ia2.getAddress());
		if(compare == 0) {
			// Ports are 0–65535, so this difference cannot overflow.
			compare = ia1.getPort() - ia2.getPort();			
		}
		return compare;
	}
}
