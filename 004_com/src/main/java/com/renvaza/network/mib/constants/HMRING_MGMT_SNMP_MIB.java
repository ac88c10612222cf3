package com.renvaza.network.mib.constants;

/**
 * Values of HMRING-MGMT-SNMP-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HMRING_MGMT_SNMP_MIB {

	private HMRING_MGMT_SNMP_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM_MRP_RED_OPER_STATE {
		public static final Integer RED_GUARANTEED = Integer.valueOf(1);
		public static final Integer RED_NOT_GUARANTEED = Integer.valueOf(2);
	}

	public static abstract class HM_RING_RED_OPER_STATE {
		public static final Integer RM_ACTIVE = Integer.valueOf(1);
		public static final Integer RM_INACTIVE = Integer.valueOf(2);
	}
}
