package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * Names and values of HM2-TC-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_TC_MIB {

	private HM2_TC_MIB() {
		// utility class - do not instantiate
	}

	public static final String MIB_NAME = "HM2-TC-MIB";

	public static final ObjectName HM_ENABLED_STATUS = new ObjectName("HmEnabledStatus", MIB_NAME);

	public static abstract class HmEnabledStatus {
		public static final Integer ENABLE = Integer.valueOf(1);
		public static final Integer DISABLE = Integer.valueOf(2);
	}

	public static abstract class HmActionValue {
		public static final Integer ACTION = Integer.valueOf(1);
	}
}
