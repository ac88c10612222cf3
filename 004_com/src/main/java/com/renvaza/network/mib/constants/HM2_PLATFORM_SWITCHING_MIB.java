/*
 * Holds codes for objects of one platform MIB in two forms. Holder classes keep plain Integer
 * constants with no object name and no lookup. MIBEnumeration enums pair each code with a
 * constant, report the object name through getName, and map a code back with fromValue, which
 * scans values() in declaration order and throws for unlisted codes. Nothing here keeps state
 * between calls, so members can be used in any order.
 */
package com.renvaza.network.mib.constants;

/**
 * Values of HM2-PLATFORM-SWITCHING-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_PLATFORM_SWITCHING_MIB {

	/**
	 * With abstract, the private constructor prevents any instance and any subclass declared
	 * outside this class.
	 */
	private HM2_PLATFORM_SWITCHING_MIB() {
		// utility class - do not instantiate
	}

	/**
	 * Unlike the enums, this holder has no fromValue, so a caller compares a received code with
	 * ENABLE itself, for example with equals.
	 */
	public static abstract class HM2_AGENT_CLEAR_VLAN {
		public static final Integer ENABLE = Integer.valueOf(1);
	}

	/**
	 * RESET is the only constant, with code 1, as in HM2_AGENT_DHCP_SNOOPING_STATS_RESET. The two
	 * differ only by type and by NAME.
	 */
	public enum HM2_AGENT_DAI_STATS_RESET implements MIBEnumeration {
		RESET(1);

		public static final String NAME = "hm2AgentDaiStatsReset";

		HM2_AGENT_DAI_STATS_RESET(int value) {
			this.value = value;
		}

		/**
		 * The constructor sets this and nothing here changes it afterwards.
		 */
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
		 * Any other code throws IllegalArgumentException with no message.
		 */
		public static HM2_AGENT_DAI_STATS_RESET fromValue(int value) {
			// Returns the first constant in declaration order whose code matches.
			for (HM2_AGENT_DAI_STATS_RESET entity : HM2_AGENT_DAI_STATS_RESET.values()) {
				// The Integer from getValue is unboxed for the comparison, so equal numbers match.
				if (entity.getValue() == value) {
					return entity;
				}
			}
			// For this enum any code but 1 ends here.
			throw new IllegalArgumentException();
		}
	}

	public enum HM2_AGENT_DHCP_SNOOPING_STATS_RESET implements MIBEnumeration {
		RESET(1);

		public static final String NAME = "hm2AgentDhcpSnoopingStatsReset";

		HM2_AGENT_DHCP_SNOOPING_STATS_RESET(int value) {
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
		 * Any other code throws IllegalArgumentException with no message.
		 */
		public static HM2_AGENT_DHCP_SNOOPING_STATS_RESET fromValue(int value) {
			for (HM2_AGENT_DHCP_SNOOPING_STATS_RESET entity : HM2_AGENT_DHCP_SNOOPING_STATS_RESET.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Shares all six constant names and codes with HM2_AGENT_LAG_SUMMARY_HASH_OPTION, but the
	 * types differ. Converting goes through the code, as in
	 * HM2_AGENT_LAG_SUMMARY_HASH_OPTION.fromValue(option.getValue()), which maps
	 * SOURCE_DEST_IP_PORT (6) to the constant of the same name.
	 */
	public enum HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION implements MIBEnumeration {
		SOURCE_MAC_VLAN(1),
		DEST_MAC_VLAN(2),
		SOURCE_DEST_MAC_VLAN(3),
		SOURCE_IP_SOURCE_PORT(4),
		DEST_IP_DEST_PORT(5),
		SOURCE_DEST_IP_PORT(6);

		public static final String NAME = "hm2AgentLagConfigGroupHashOption";

		HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION(int value) {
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
		 * Any other code throws IllegalArgumentException with no message.
		 */
		public static HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION fromValue(int value) {
			// Codes 1 to 6 each find their constant; 0 or 7 fall through to the throw.
			for (HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION entity : HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * getName returns "hm2AgentLagSummaryHashOption" here, which is how a value is told apart from
	 * the config option with the same code.
	 */
	public enum HM2_AGENT_LAG_SUMMARY_HASH_OPTION implements MIBEnumeration {
		SOURCE_MAC_VLAN(1),
		DEST_MAC_VLAN(2),
		SOURCE_DEST_MAC_VLAN(3),
		SOURCE_IP_SOURCE_PORT(4),
		DEST_IP_DEST_PORT(5),
		SOURCE_DEST_IP_PORT(6);

		public static final String NAME = "hm2AgentLagSummaryHashOption";

		HM2_AGENT_LAG_SUMMARY_HASH_OPTION(int value) {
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
		 * Any other code throws IllegalArgumentException with no message.
		 */
		public static HM2_AGENT_LAG_SUMMARY_HASH_OPTION fromValue(int value) {
			for (HM2_AGENT_LAG_SUMMARY_HASH_OPTION entity : HM2_AGENT_LAG_SUMMARY_HASH_OPTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * DEFAULT is 1 and IPV4_ROUTING_UNICAST is 5, so fromValue(3) gives IPV4_ROUTING_DEFAULT.
	 */
	public enum HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE implements MIBEnumeration {
		DEFAULT(1),
		IPV4_DATA_CENTER(2),
		IPV4_ROUTING_DEFAULT(3),
		IPV4_ROUTING_MULTICAST(4),
		IPV4_ROUTING_UNICAST(5);

		public static final String NAME = "hm2AgentSdmPreferNextTemplate";

		HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE(int value) {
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
		 * Any other code throws IllegalArgumentException with no message.
		 */
		public static HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE fromValue(int value) {
			for (HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE entity : HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * A plain holder with IGMP as 1 and MRP_MMRP as 2, with no enum type and no lookup.
	 */
	public static abstract class HM2_AGENT_SWITCH_MFDB_PROTOCOL_TYPE {
		public static final Integer IGMP = Integer.valueOf(1);
		public static final Integer MRP_MMRP = Integer.valueOf(2);
	}
}
