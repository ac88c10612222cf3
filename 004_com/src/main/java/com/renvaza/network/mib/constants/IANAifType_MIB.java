/*
 * Holds a few ifType codes of IANAifType-MIB as boxed Integer constants for comparing or setting
 * interface types; the numbers are sparse because only selected types are listed.
 */
package com.renvaza.network.mib.constants;

/**
 * Values of IANAifType-MIB.
 */
public abstract class IANAifType_MIB {

	private IANAifType_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class IANAifType {
		public static final Integer OTHER = Integer.valueOf(1);
		public static final Integer ETHERNET_CSMACD = Integer.valueOf(6);
		public static final Integer L2VLAN = Integer.valueOf(135);
		public static final Integer IEEE8023_ADLAG = Integer.valueOf(161);
		public static final Integer LINEGROUP = Integer.valueOf(210);
	}
}
