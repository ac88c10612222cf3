package com.renvaza.network.mib.constants;

/**
 * Values of HMPRIV-MGMT-SNMP-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HMPRIV_MGMT_SNMP_MIB {

	private HMPRIV_MGMT_SNMP_MIB() {
		// utility class - do not instantiate
	}

	public static abstract class HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS {
		public static final Integer ENABLE = Integer.valueOf(1);
		public static final Integer DISABLE = Integer.valueOf(2);
	}

	public static abstract class HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS {
		public static final Integer ENABLE = Integer.valueOf(1);
		public static final Integer DISABLE = Integer.valueOf(2);
	}

	public static abstract class HM_PS_STATE {
		public static final Integer OK = Integer.valueOf(1);
		public static final Integer FAILED = Integer.valueOf(2);
	}

	public static abstract class HM_SIG_CON_TRAP_CAUSE {
		public static final Integer OTHER = Integer.valueOf(1);
		public static final Integer PS_STATE = Integer.valueOf(2);
	}

	public static abstract class HM_SIG_CON_OPER_STATE {
		public static final Integer OPEN = Integer.valueOf(1);
		public static final Integer CLOSE = Integer.valueOf(2);
	}
}
