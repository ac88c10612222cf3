package com.renvaza.network.mib.constants;

/**
 * Values of HM2-VPN-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_VPN_MIB {

	private HM2_VPN_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class IKEVersion {
		public static final Integer AUTO = Integer.valueOf(1);
		public static final Integer V1 = Integer.valueOf(2);
		public static final Integer V2 = Integer.valueOf(3);
	}

	public static abstract class UsedIKEVersion {
		public static final Integer V1 = Integer.valueOf(1);
		public static final Integer V2 = Integer.valueOf(2);
	}
}
