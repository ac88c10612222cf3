package com.renvaza.network.mib.constants;

/**
 * Values of MAU-MIB (RFC 4836).
 */
public abstract class MAU_MIB {

	private MAU_MIB() {
		// utility class - do not instantiate
	}

	/**
	 * ifMauMediaAvailable.
	 */
	public static abstract class IF_MAU_MEDIA_AVAILABLE {
		public static final Integer AVAILABLE = Integer.valueOf(3);
	}
}
