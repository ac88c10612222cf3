package com.renvaza.network.mib.constants;

/**
 * Values of HM2-PLATFORM-TIMEZONE-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_PLATFORM_TIMEZONE_MIB {

	private HM2_PLATFORM_TIMEZONE_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM2_AGENT_SUMMER_TIME_MODE {
		public static final Integer RECCURING_EU = Integer.valueOf(1);
		public static final Integer RECCURING_USA = Integer.valueOf(2);
	}
}
