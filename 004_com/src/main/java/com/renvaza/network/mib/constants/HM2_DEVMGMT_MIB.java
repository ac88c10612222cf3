/*
 * Holds numeric codes for device-management settings and actions, grouped by setting. Some groups
 * are plain nested classes of boxed Integer constants that callers read directly. The others are
 * enums implementing MIBEnumeration, where each constant stores an int code, getName returns one
 * NAME string shared by the whole enum, and fromValue turns a received code back into its
 * constant. Nothing changes after class loading and no call order is needed. fromValue throws
 * IllegalArgumentException for any code its enum does not list.
 */
package com.renvaza.network.mib.constants;

public abstract class HM2_DEVMGMT_MIB {
	
	/**
	 * A private constructor on an abstract class means no instance can be made and no class
	 * outside this file can extend it, so the class serves only as a namespace for the nested
	 * groups.
	 */
	private HM2_DEVMGMT_MIB() {
		// utility class - do not instantiate
	}

	/**
	 * Each constant is built with new Integer, so it is a separate object from any other boxed
	 * value. Compare received codes with equals or after unboxing, because == between two Integer
	 * objects tests identity and can be false for equal numbers.
	 */
	public static abstract class HM2_IFACE_CABLE_CROSSING {
		public static final Integer MDI = new Integer(1);
		public static final Integer MDIX = new Integer(2);
		public static final Integer AUTO_MDIX = new Integer(3);
		/**
		 * UNSUPPORTED is 4 here and also in HM2_IFACE_AUTO_POWER_DOWN, so the number alone does
		 * not tell which group a code came from.
		 */
		public static final Integer UNSUPPORTED = new Integer(4);
	}
	
	public static abstract class HM2_IFACE_AUTO_POWER_DOWN {
		public static final Integer AUTO_POWER_DONE = new Integer(1);
		public static final Integer NO_POWER_SAVE = new Integer(2);
		public static final Integer ENERGY_EFFICIENT_ETHERNET = new Integer(3);
		public static final Integer UNSUPPORTED = new Integer(4);
	}
	
	/**
	 * Each plain action group below has the same shape: OTHER is 1 and the named action is 2.
	 */
	public static abstract class HM2_DEV_MGMT_ACTION_RESET {
		public static final Integer OTHER = new Integer(1);
		public static final Integer RESET = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_FDB {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_FDB = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_ARP {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_ARP = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_IGS {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_IGS = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_PORT_STATS {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_PORT_STATS = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_MMRP {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_MMRP = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_MVRP {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_MVRP = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_MSRP {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_MSRP = new Integer(2);
	}
	
	public static abstract class HM2_DEV_MGMT_ACTION_FLUSH_DNS_CACHING_SERVER_CACHE {
		public static final Integer OTHER = new Integer(1);
		public static final Integer FLUSH_DNS_CACHING_SERVER_CACHE = new Integer(2);
	}
	
	/**
	 * Storage locations are numbered 1 to 4 in declaration order.
	 */
	public static abstract class HM2_DEV_MGMT_SW_FILE_LOCATION {
		public static final Integer RAM = new Integer(1);
		public static final Integer FLASH = new Integer(2);
		public static final Integer SD_CARD = new Integer(3);
		public static final Integer USB = new Integer(4);
	}
	
	public static abstract class HM2_DEV_MGMT_SW_FILE_TYPE {
		public static final Integer FIRMWARE = new Integer(1);
		public static final Integer APPLET = new Integer(2);
		public static final Integer LOGIC = new Integer(3);
	}
	
	/**
	 * Codes run 1 to 4 in declaration order and are reached through the MIBEnumeration methods.
	 */
	public enum HM2_AUTO_DISABLE_REASON_CATEGORY implements MIBEnumeration {
		OTHER(1),
		PORT_MONITOR(2),
		NETWORK_SECURITY(3),
		L2_REDUNDANCY(4);
		
		/**
		 * Every constant shares this field, so getName returns the same string whichever constant
		 * it is called on.
		 */
		public static final String NAME = "hm2AutoDisableReasonCategory";
		
		HM2_AUTO_DISABLE_REASON_CATEGORY(int value) {
			this.value = value;
		}

		/**
		 * Set once by the constructor from the number in the constant's declaration.
		 */
		private final int value;

		/**
		 * Returns the int code boxed as an Integer, as the MIBEnumeration signature requires.
		 */
		@Override
		public Integer getValue() {
			return value;
		}

		@Override
		public String getName() {
			return NAME;
		}
		
		/**
		 * Scans values() in declaration order and returns the first constant whose code matches.
		 * The Integer from getValue is unboxed against the int argument, so the test compares
		 * numbers. For example, fromValue(3) returns NETWORK_SECURITY, while fromValue(0) or
		 * fromValue(5) falls through to the throw.
		 */
		public static HM2_AUTO_DISABLE_REASON_CATEGORY fromValue(int value) {
			for (HM2_AUTO_DISABLE_REASON_CATEGORY entity : HM2_AUTO_DISABLE_REASON_CATEGORY.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			// An unknown code ends in an exception with no message, never in null.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Numbering starts at 0 here, with NONE as 0, unlike most groups in this class.
	 */
	public static abstract class HM2_DEVICE_EXT_NVM_TYPE {
		public static final Integer NONE = new Integer(0);
		public static final Integer SD = new Integer(1);
		public static final Integer USB = new Integer(2);
		public static final Integer SERIAL = new Integer(3);
	}

	/**
	 * Reasons are numbered 1 to 9 in declaration order.
	 */
	public enum HM2_AUTO_DISABLE_REASONS implements MIBEnumeration {
		LINK_FLAP(1),
		CRC_ERROR(2),
		DUPLEX_MISSMATCH(3),
		DHCP_SNOOPING(4),
		ARP_RATE(5),
		BPDU_RATE(6),
		MAC_BASED_PORT_SECURITY(7),
		OVERLOAD_DETECTION(8),
		SPEED_DUPLEX(9);
		
		public static final String NAME = "hm2AutoDisableReasonOperation";
		
		HM2_AUTO_DISABLE_REASONS(int value) {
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
		 * fromValue(9) returns SPEED_DUPLEX and fromValue(10) throws.
		 */
		public static HM2_AUTO_DISABLE_REASONS fromValue(int value) {
			for (HM2_AUTO_DISABLE_REASONS entity : HM2_AUTO_DISABLE_REASONS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * DISABLE is 0 and FIRST to THIRD are 1 to 3, so 0 is a valid code for this enum.
	 */
	public enum HM2_EXT_NVM_CONFIG_LOAD_PRIORITY implements MIBEnumeration {
		DISABLE(0),
		FIRST(1),
		SECOND(2),
		THIRD(3);
		
		public static final String NAME = "hm2ExtNvmConfigLoadPriority";
		
		HM2_EXT_NVM_CONFIG_LOAD_PRIORITY(int value) {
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
		 * fromValue(0) returns DISABLE, and any code below 0 or above 3 throws.
		 */
		public static HM2_EXT_NVM_CONFIG_LOAD_PRIORITY fromValue(int value) {
			for (HM2_EXT_NVM_CONFIG_LOAD_PRIORITY entity : HM2_EXT_NVM_CONFIG_LOAD_PRIORITY.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Enum form of the OTHER/action pair, with OTHER as 1 and FLUSH_EMAIL_LOG_COUNTERS as 2, so a
	 * received code can be mapped back through fromValue.
	 */
	public enum HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS implements MIBEnumeration {
		OTHER(1),
		FLUSH_EMAIL_LOG_COUNTERS(2);
		
		public static final String NAME = "hm2DevMgmtActionFlushEmailLogStats";
		
		HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS(int value) {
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
		
		public static HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS fromValue(int value) {
			for (HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS entity : HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Same two-code pattern: fromValue(2) returns FLUSH_IP_UDP_HELPER_STATS.
	 */
	public enum HM2_DEV_MGMT_ACTION_FLUSH_IP_UDP_HELPER_STATS implements MIBEnumeration {
		OTHER(1),
		FLUSH_IP_UDP_HELPER_STATS(2);
		
		public static final String NAME = "hm2DevMgmtActionFlushIpUdpHelperStats";
		
		HM2_DEV_MGMT_ACTION_FLUSH_IP_UDP_HELPER_STATS(int value) {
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

		public static HM2_DEV_MGMT_ACTION_FLUSH_IP_UDP_HELPER_STATS fromValue(int value) {
			for (HM2_DEV_MGMT_ACTION_FLUSH_IP_UDP_HELPER_STATS entity : HM2_DEV_MGMT_ACTION_FLUSH_IP_UDP_HELPER_STATS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Codes 1 to 4 in declaration order.
	 */
	public enum HM2_MODULE_STATUS implements MIBEnumeration {
		PHYSICAL(1),
		CONFIGURABLE(2),
		REMOVE (3),
		FIX(4);
		
		public static final String NAME = "hm2ModuleStatus";
		
		HM2_MODULE_STATUS(int value) {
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

		public static HM2_MODULE_STATUS fromValue(int value) {
			for (HM2_MODULE_STATUS entity : HM2_MODULE_STATUS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Codes 1 to 5, with OK as 3.
	 */
	public enum HM2_EXNT_NVM_STATUS implements MIBEnumeration {
		NOT_PRESENT(1),
		REMOVED(2),
		OK(3),
		OUT_OF_MEMORY(4),
		GENERIC_ERR(5);
		
		public static final String NAME = "hm2ExtNvmStatus";
		
		HM2_EXNT_NVM_STATUS(int value) {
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

		public static HM2_EXNT_NVM_STATUS fromValue(int value) {
			for (HM2_EXNT_NVM_STATUS entity : HM2_EXNT_NVM_STATUS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Codes are written in hex and are not contiguous: 0x1, 0x6 to 0x8, 0xb, 0x21, 0x22 and 0x80.
	 * Values in the gaps, such as 2 or 0x20, have no constant.
	 */
	public enum HM2_SFP_CONNECTOR implements MIBEnumeration {
		NON_SFP(0x1),
		FIBER_JACK(0x6),
		LC(0x7),
		MTRJ(0x8),
		OPTICAL_PIGTAIL(0xb),
		COPPER_PIGTAIL(0x21),
		RJ_45(0x22),
		VENDOR_SPECIFIC(0x80);
		
		public static final String NAME = "hm2SfpConnector";
		
		HM2_SFP_CONNECTOR(int value) {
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
		 * Matches the numeric value, however it is written: fromValue(34) returns RJ_45 because
		 * 0x22 is 34, and fromValue(128) returns VENDOR_SPECIFIC.
		 */
		public static HM2_SFP_CONNECTOR fromValue(int value) {
			for (HM2_SFP_CONNECTOR entity : HM2_SFP_CONNECTOR.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Unlike the other action pairs, this one adds a third code: 3 selects FLUSH_ACL_MAC_STATS.
	 */
	public enum HM2_DEV_MGMT_ACTION_FLUSH_ACL_STATS implements MIBEnumeration {
		OTHER(1),
		FLUSH_ACL_STATS(2),
		FLUSH_ACL_MAC_STATS(3);
		
		public static final String NAME = "hm2DevMgmtActionFlushAclStats";
		
		private final int value;
		
		HM2_DEV_MGMT_ACTION_FLUSH_ACL_STATS(int value) {
			this.value = value;
		}

		@Override
		public Integer getValue() {
			return value;
		}
		
		@Override
		public String getName() {
			return NAME;
		}

		public static HM2_DEV_MGMT_ACTION_FLUSH_ACL_STATS fromValue(int value) {
			for (HM2_DEV_MGMT_ACTION_FLUSH_ACL_STATS entity : HM2_DEV_MGMT_ACTION_FLUSH_ACL_STATS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Two codes: OTHER is 1 and FLUSH_LDAP_USER_CACHE is 2.
	 */
	public enum HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE implements MIBEnumeration {
		OTHER(1),
		FLUSH_LDAP_USER_CACHE(2);
		
		public static final String NAME = "hm2DevMgmtActionFlushLdapUserCache";
		
		private final int value;
		
		HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE(int value) {
			this.value = value;
		}

		@Override
		public Integer getValue() {
			return value;
		}
		
		@Override
		public String getName() {
			return NAME;
		}

		public static HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE fromValue(int value) {
			for (HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE entity : HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
