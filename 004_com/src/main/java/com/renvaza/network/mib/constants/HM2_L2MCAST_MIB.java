package com.renvaza.network.mib.constants;

/**
 * Values of HM2-L2MCAST-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_L2MCAST_MIB {

	private HM2_L2MCAST_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM2_L2_MCAST_FILTERING_UNKNOWN_MODE {
		public static final Integer QUERY_PORTS = Integer.valueOf(1);
		public static final Integer FLOOD = Integer.valueOf(2);
		public static final Integer DISCARD = Integer.valueOf(3);
	}

	public static abstract class HM2_L2_MCAST_FILTERING_KNOWN_MODE {
		public static final Integer QUERY_AND_REGISTERED_PORTS = Integer.valueOf(1);
		public static final Integer REGISTERED_PORTS_ONLY = Integer.valueOf(2);
	}
}
