package com.renvaza.network.mib.constants;

/**
 * Values of HM2-LRE-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_LRE_MIB {

	private HM2_LRE_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM2_LRE_SPEED {
		public static final Integer LRE_SPEED_100_MBPS = Integer.valueOf(1);
		public static final Integer LRE_SPEED_1_GBPS = Integer.valueOf(2);
	}
}
