package com.renvaza.network.mib;

import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.NumberComparator;
import com.renvaza.common.utils.OctetStringComparator;
import com.renvaza.common.utils.OidComparator;
import com.renvaza.common.utils.StringComparator;

import java.util.Comparator;

/**
 * Picks the comparator that orders values of a syntax by their SNMP type, e.g. to sort a table
 * column.
 */
public class SyntaxComparator {

	private SyntaxComparator() {
	}

	/**
	 * Numbers compare by value, OIDs node by node, IP addresses by their octets and octet strings
	 * byte by byte; anything else compares by its text.
	 */
	public static Comparator getComparator(Syntax syntax) {
		if (syntax.isEncodedAsCounter64()) {
			return new Counter64Comparator();
		} else if (syntax.isEncodedAsNumber()) {
			return new NumberComparator();
		} else if (syntax.isEncodedAsObjectIdentifier()) {
			return new OidComparator();
		} else if (syntax.isEncodedAsIpAddress()) {
			return new InetAddressComparator();
		} else if (syntax.isEncodedAsOctetString()) {
			return new OctetStringComparator();
		}
		return new StringComparator();
	}
}
