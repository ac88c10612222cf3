package com.renvaza.network.mib.constants;

/**
 * Values of HM2-PLATFORM-QOS-COS-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_PLATFORM_QOS_COS_MIB {

	private HM2_PLATFORM_QOS_COS_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM2_AGENT_COS_MAP_INTF_TRUST_MODE {
		public static final Integer UNTRUSTED = Integer.valueOf(1);
		public static final Integer TRUST_DOT1P = Integer.valueOf(2);
		public static final Integer TRUST_IP_DSCP = Integer.valueOf(3);
	}

	public static abstract class HM2_AGENT_COS_QUEUE_SCHEDULER_TYPE {
		public static final Integer WEIGHTED = Integer.valueOf(1);
	}
}
