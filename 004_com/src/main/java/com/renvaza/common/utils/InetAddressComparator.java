package com.renvaza.common.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Comparator;

/**
 * Orders InetAddresses by their bytes, unsigned, so 10.0.0.2 sorts before 10.0.0.10 and
 * 192.168.0.1 after 10.0.0.1. IPv4 addresses sort before IPv6 ones. Nulls sort first.
 */
public class InetAddressComparator implements Serializable, Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
		{
			return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		}
		byte[] a1 = ((InetAddress) o1).getAddress();
		byte[] a2 = ((InetAddress) o2).getAddress();
		if (a1.length != a2.length)
		{
			return a1.length < a2.length ? -1 : 1;
		}
		for (int i = 0; i < a1.length; i++)
		{
			int diff = (a1[i] & 0xff) - (a2[i] & 0xff);
			if (diff != 0)
			{
				return diff;
			}
		}
		return 0;
	}
}
