/*
 * Gives the vacmAccessContextMatch codes as an enum usable wherever an Oid.NumberValue is taken,
 * and the vacmViewTreeFamilyType code for an included subtree as a boxed Integer.
 */
package com.renvaza.network.mib.constants;

import com.renvaza.common.utils.Oid;

/**
 * Values of SNMP-VIEW-BASED-ACM-MIB (RFC 3415).
 */
public abstract class SNMP_VIEW_BASED_ACM_MIB {

	private SNMP_VIEW_BASED_ACM_MIB() {
		// utility class - do not instantiate
	}

	/**
	 * vacmAccessContextMatch.
	 */
	public enum AccessContextMatch implements Oid.NumberValue {
		/**
		 * EXACT requires the whole context name to match; PREFIX matches only its start.
		 */
		EXACT(1), PREFIX(2);

		private final int value;

		AccessContextMatch(int value) {
			this.value = value;
		}

		@Override
		public int getValue() {
			return value;
		}
	}

	/**
	 * vacmViewTreeFamilyType.
	 */
	public static abstract class FamilyType {
		public static final Integer INCLUDED = Integer.valueOf(1);
	}
}
