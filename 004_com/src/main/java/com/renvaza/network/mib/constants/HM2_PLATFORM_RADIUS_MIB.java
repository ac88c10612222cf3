package com.renvaza.network.mib.constants;

/**
 * Values of HM2-PLATFORM-RADIUS-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_PLATFORM_RADIUS_MIB {

	private HM2_PLATFORM_RADIUS_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM2_AGENT_RADIUS_STATS_CLEAR {
		public static final Integer ENABLE = Integer.valueOf(1);
	}
}
