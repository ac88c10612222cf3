/*
 * Holds numeric codes for monitor and security states, trap causes, signal contact modes, LED
 * patterns and cable tests. Plain nested classes hold boxed Integer constants that callers read
 * directly. The enums implement MIBEnumeration: each constant stores an int code, getName returns
 * the enum's single NAME, and fromValue scans the constants to map a received code back, throwing
 * IllegalArgumentException when none matches. Several groups reuse the same numbers with different
 * meanings, so a code can be read only together with its group.
 */
package com.renvaza.network.mib.constants;

public abstract class HM2_DIAGNOSTIC_MIB {

	/**
	 * Private constructor plus abstract keeps this class a namespace only.
	 */
	private HM2_DIAGNOSTIC_MIB() {
		// utility class - do not instantiate
	}
	
	/**
	 * Both operation-state groups use 1 for NO_ERROR and 2 for ERROR. The constants are separate
	 * objects made by new Integer, so compare them with equals.
	 */
	public static abstract class HM2_DEV_MON_OPER_STATE {
		public static final Integer NO_ERROR = new Integer(1);
		public static final Integer ERROR = new Integer(2);
	}

	public static abstract class HM2_DEV_SEC_OPER_STATE {
		public static final Integer NO_ERROR = new Integer(1);
		public static final Integer ERROR = new Integer(2);
	}

	/**
	 * Same codes as HM2_SIG_CON_OPER_STATE, OPEN 1 and CLOSE 2, but as an enum that can be looked
	 * up by code.
	 */
	public enum HM2_SIG_CON_MANUAL_ACTIVATE implements MIBEnumeration {
		OPEN(1),
		CLOSE(2);
		
		public static final String NAME = "hm2SigConManualActivate";
		
		HM2_SIG_CON_MANUAL_ACTIVATE(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer getValue() {
			return value;
		}

		@Override
		public String getName() {
			return NAME;
		}

		/**
		 * Linear scan over values(). The Integer from getValue is unboxed against the int
		 * argument, so fromValue(2) returns CLOSE and fromValue(3) throws.
		 */
		public static HM2_SIG_CON_MANUAL_ACTIVATE fromValue(int value) {
			for (HM2_SIG_CON_MANUAL_ACTIVATE entity : HM2_SIG_CON_MANUAL_ACTIVATE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Codes 1 to 9 carry the same numbers as the same-named causes in HM2_SIG_CON_TRAP_CAUSE.
	 */
	public static abstract class HM2_DEV_MON_TRAP_CAUSE {
		public static final Integer NONE = new Integer(1);
		public static final Integer POWER_SUPPLY = new Integer(2);
		public static final Integer LINK_FAILURE = new Integer(3);
		public static final Integer TEMPERATURE = new Integer(4);
		public static final Integer FAN_FAILURE = new Integer(5);
		public static final Integer MODULE_REMOVAL = new Integer(6);
		public static final Integer EXT_NVM_REMOVAL = new Integer(7);
		public static final Integer EXT_NVM_NOT_IN_SYNC = new Integer(8);
		public static final Integer RING_REDUNDANCY = new Integer(9);
	}
	
	/**
	 * Five modes numbered 1 to 5.
	 */
	public static abstract class HM2_SIG_CON_MODE {
		public static final Integer MANUAL = new Integer(1);
		public static final Integer MONITOR = new Integer(2);
		public static final Integer DEVICE_STATE = new Integer(3);
		public static final Integer DEVICE_SECURITY = new Integer(4);
		public static final Integer DEVICE_STATE_AND_SECURITY = new Integer(5);
	}
	
	/**
	 * Patterns are numbered 1 to 17 in declaration order. OFF is 1, green patterns take 2 to 7,
	 * yellow 8 to 12 and red 13 to 17.
	 */
	public static abstract class Hm2LedStatus {
		public static final Integer OFF = new Integer(1);
		public static final Integer GREEN_SOLID= new Integer(2);
		public static final Integer GREEN_BLINK_1 = new Integer(3);
		public static final Integer GREEN_BLINK_3 = new Integer(4);
		public static final Integer GREEN_BLINK_4 = new Integer(5);
		public static final Integer GREEN_BLINK_5 = new Integer(6);
		public static final Integer GREEN_BLINK_5i = new Integer(7);
		public static final Integer YELLOW_SOLID = new Integer(8);
		public static final Integer YELLOW_BLINK_1 = new Integer(9);
		public static final Integer YELLOW_BLINK_3 = new Integer(10);
		public static final Integer YELLOW_BLINK_4 = new Integer(11);
		public static final Integer YELLOW_BLINK_5 = new Integer(12);
		public static final Integer RED_SOLID = new Integer(13);
		public static final Integer RED_BLINK_1 = new Integer(14);
		public static final Integer RED_BLINK_3 = new Integer(15);
		public static final Integer RED_BLINK_4 = new Integer(16);
		public static final Integer RED_BLINK_5 = new Integer(17);
	}
	
	/**
	 * Same numbers as HM2_SIG_CON_MANUAL_ACTIVATE, kept here as plain Integer constants.
	 */
	public static abstract class HM2_SIG_CON_OPER_STATE {
		public static final Integer OPEN = new Integer(1);
		public static final Integer CLOSE= new Integer(2);
	}
	
	/**
	 * Codes 1 to 9 match HM2_DEV_MON_TRAP_CAUSE. Codes 10 to 23 carry the same numbers that
	 * HM2_DEV_SEC_TRAP_CAUSE uses for its matching causes.
	 */
	public static abstract class HM2_SIG_CON_TRAP_CAUSE {
		public static final Integer NONE = new Integer(1);
		public static final Integer POWER_SUPPLY = new Integer(2);
		public static final Integer LINK_FAILURE = new Integer(3);
		public static final Integer TEMPERATURE = new Integer(4);
		public static final Integer FAN_FAILURE = new Integer(5);
		public static final Integer MODULE_REMOVAL = new Integer(6);
		public static final Integer EXT_NVM_REMOVAL = new Integer(7);
		public static final Integer EXT_NVM_NOT_IN_SYNC = new Integer(8);
		public static final Integer RING_REDUDANCY = new Integer(9);
		public static final Integer PASSWORD_CHANGE = new Integer(10);
		public static final Integer PASSWOPD_MIN_LENGTH = new Integer(11);
		public static final Integer PASSWORD_STRENGTH_NOT_CONFIGURED = new Integer(12);
		public static final Integer BYPASS_PASSWORD_STRENGTH = new Integer(13);
		public static final Integer TELNET_ENABLED = new Integer(14);
		public static final Integer HTTP_ENABLED = new Integer(15);
		public static final Integer SNMP_UNSECURE = new Integer(16);
		public static final Integer SYSMON_ENABLED = new Integer(17);
		public static final Integer EXT_NVM_UPDATE_ENABLED = new Integer(18);
		public static final Integer NO_LINK = new Integer(19);
		public static final Integer HIDISC_WRITE_ENABLED = new Integer(20);
		public static final Integer EXT_NVM_CONFIG_LOAD_UNSECURE = new Integer(21);
		public static final Integer IEC_61850_MMS_ENABLED = new Integer(22);
		public static final Integer HTTPS_CERTIFICATE_WARNING = new Integer(23);
	}

	/**
	 * Codes 2 to 9 are skipped: NONE is 1 and the rest start at 10. Codes 10 to 23 match
	 * HM2_SIG_CON_TRAP_CAUSE, and 24 to 26 appear only in this group.
	 */
	public static abstract class HM2_DEV_SEC_TRAP_CAUSE {
		public static final Integer NONE = new Integer(1);
		public static final Integer PASSWORD_CHANGE = new Integer(10);
		public static final Integer PASSWORD_MIN_LENGTH = new Integer(11);
		public static final Integer PASSWORD_STRENGTH_NOT_CONFIGURED = new Integer(12);
		public static final Integer BYPASS_PASSWORD_STRENGTH = new Integer(13);
		public static final Integer TELNET_ENABLED = new Integer(14);
		public static final Integer HTTP_ENABLED = new Integer(15);
		public static final Integer SNMP_UNSECURE = new Integer(16);
		public static final Integer SYSMON_ENABLED = new Integer(17);
		public static final Integer EXT_NVM_UPDATE_ENABLED = new Integer(18);
		public static final Integer NO_LINK = new Integer(19);
		public static final Integer HIDISC_WRITE_ENABLED = new Integer(20);
		public static final Integer EXTNVM_LOAD_UNSECURE = new Integer(21);
		public static final Integer IEC_61850_MMS_ENABLED = new Integer(22);
		public static final Integer HTTPS_CERTIFICATE_WARNING= new Integer(23);
		public static final Integer MODBUS_TCP_ENABLED= new Integer(24);
		public static final Integer ETHERNET_IP_ENABLED= new Integer(25);
		public static final Integer PROFINET_IO_ENABLED= new Integer(26);
	}

	/**
	 * Tester states numbered 1 to 4.
	 */
	public enum HM2_DIAG_CABLE_TESTER_STATUS implements MIBEnumeration {
		ACTIVE(1),
		SUCCESS(2),
		FAILURE(3),
		UNINITIALIZED(4);
		
		public static final String NAME = "hm2DiagCableTesterStatus";
		
		HM2_DIAG_CABLE_TESTER_STATUS(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer getValue() {
			return value;
		}

		@Override
		public String getName() {
			return NAME;
		}

		/**
		 * fromValue(4) returns UNINITIALIZED, and codes outside 1 to 4 throw
		 * IllegalArgumentException.
		 */
		public static HM2_DIAG_CABLE_TESTER_STATUS fromValue(int value) {
			for (HM2_DIAG_CABLE_TESTER_STATUS entity : HM2_DIAG_CABLE_TESTER_STATUS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * OPEN is 2 here but 1 in the signal contact groups, so a code must be read with its enum.
	 */
	public enum HM2_DIAG_CABLE_TESTER_CABLE_STATUS implements MIBEnumeration {
		NORMAL(1),
		OPEN(2),
		SHORT(3),
		UNKNOWN(4);
		
		public static final String NAME = "hm2DiagCableTesterCableStatus";
		
		HM2_DIAG_CABLE_TESTER_CABLE_STATUS(int value) {
			this.value = value;
		}

		private int value;

		@Override
		public Integer getValue() {
			return value;
		}

		@Override
		public String getName() {
			return NAME;
		}

		
		/**
		 * Returns the first constant with a matching code: fromValue(3) gives SHORT, and no match
		 * throws.
		 */
		public static HM2_DIAG_CABLE_TESTER_CABLE_STATUS fromValue(int value) {
			for (HM2_DIAG_CABLE_TESTER_CABLE_STATUS entity : HM2_DIAG_CABLE_TESTER_CABLE_STATUS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
