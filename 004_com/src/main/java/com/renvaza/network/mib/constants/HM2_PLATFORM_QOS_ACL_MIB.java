/*
 * Maps the integer codes of eleven enumerated MIB objects to Java enum constants, each
 * implementing MIBEnumeration. Each enum stores its code in a private field that its constructor
 * sets. getValue returns that code boxed, and getName returns the object name in NAME. fromValue
 * turns a received code back into a constant by scanning values() in declaration order. The enums
 * share no state, and for every listed code getValue and fromValue undo each other.
 */
package com.renvaza.network.mib.constants;

/**
 * Values of HM2-PLATFORM-QOS-ACL-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_PLATFORM_QOS_ACL_MIB {

	/**
	 * Together with abstract, the private constructor means no instance can be made and no class
	 * outside this one can extend it; the nested enums are used directly.
	 */
	private HM2_PLATFORM_QOS_ACL_MIB() {
		// utility class - do not instantiate
	}

	/**
	 * IP is 1 and MAC is 2, so fromValue(2) gives MAC, while 0 or 3 throw.
	 */
	public enum HM2_AGENT_ACL_IF_ACL_TYPE implements MIBEnumeration {
		IP(1),
		MAC(2);

		/**
		 * NAME is the MIB object name, shared by every constant of the enum. getName returns it,
		 * not the constant's own name(), so MAC.getName() is "hm2AgentAclIfAclType".
		 */
		public static final String NAME = "hm2AgentAclIfAclType";

		HM2_AGENT_ACL_IF_ACL_TYPE(int value) {
			this.value = value;
		}

		/**
		 * The constructor sets this and no method here changes it, so a constant's code is fixed.
		 */
		private int value;

		/**
		 * Returns the stored int boxed as an Integer.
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
		 * Any other code throws IllegalArgumentException with no message.
		 */
		public static HM2_AGENT_ACL_IF_ACL_TYPE fromValue(int value) {
			// values() yields the constants in declaration order and the loop returns the first
			// match; the codes within one enum differ, so at most one constant matches.
			for (HM2_AGENT_ACL_IF_ACL_TYPE entity : HM2_AGENT_ACL_IF_ACL_TYPE.values()) {
				// getValue() gives an Integer. Compared with an int it is unboxed, so this is a
				// numeric test, not a reference test.
				if (entity.getValue() == value) {
					return entity;
				}
			}
			// Reached when no constant carries the code, for example 0, any negative code, or any
			// code above the highest listed.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * INBOUND is 1 and OUTBOUND is 2, so fromValue(1) gives INBOUND.
	 */
	public enum HM2_AGENT_ACL_IF_DIRECTION implements MIBEnumeration {
		INBOUND(1),
		OUTBOUND(2);

		public static final String NAME = "hm2AgentAclIfDirection";

		HM2_AGENT_ACL_IF_DIRECTION(int value) {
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
		public static HM2_AGENT_ACL_IF_DIRECTION fromValue(int value) {
			for (HM2_AGENT_ACL_IF_DIRECTION entity : HM2_AGENT_ACL_IF_DIRECTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Only PERMIT exists, so fromValue accepts 1 alone and throws for every other code.
	 */
	public enum HM2_AGENT_ACL_MAC_RULE_ACTION implements MIBEnumeration {
		PERMIT(1);

		public static final String NAME = "hm2AgentAclMacRuleAction";

		HM2_AGENT_ACL_MAC_RULE_ACTION(int value) {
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
		public static HM2_AGENT_ACL_MAC_RULE_ACTION fromValue(int value) {
			for (HM2_AGENT_ACL_MAC_RULE_ACTION entity : HM2_AGENT_ACL_MAC_RULE_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Codes run from 1 to 13 in listing order with no gaps. For example, IPv4 is 5 and RARP is 13,
	 * while fromValue(14) throws. name() returns the mixed-case spelling, such as "IPv4".
	 */
	public enum HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY implements MIBEnumeration {
		CUSTOM(1),
		APPLE_TALK(2),
		ARP(3),
		IBM_SNA(4),
		IPv4(5),
		IPv6(6),
		IPX_OLD(7),
		MPLSM_CAST(8),
		MPLSU_CAST(9),
		NETBIOS(10),
		NOVELL(11),
		PPPOE(12),
		RARP(13);

		public static final String NAME = "hm2AgentAclMacRuleEtypeKey";

		HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY(int value) {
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
		public static HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY fromValue(int value) {
			// With thirteen constants the scan makes up to thirteen comparisons, and RARP, listed
			// last, is found last.
			for (HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY entity : HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * HM2_AGENT_ACL_STATS_ACTION has a constant of the same name and the same code 1. The two are
	 * distinct enum types, so their constants are never equal even though getValue gives 1 for
	 * both.
	 */
	public enum HM2_AGENT_ACL_MAC_STATS_ACTION implements MIBEnumeration {
		FLUSH_ACL_HIT_COUNT(1);

		public static final String NAME = "hm2AgentAclMacStatsAction";

		HM2_AGENT_ACL_MAC_STATS_ACTION(int value) {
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
		public static HM2_AGENT_ACL_MAC_STATS_ACTION fromValue(int value) {
			for (HM2_AGENT_ACL_MAC_STATS_ACTION entity : HM2_AGENT_ACL_MAC_STATS_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * PERMIT here and PERMIT in HM2_AGENT_ACL_MAC_RULE_ACTION both carry code 1, and only getName,
	 * through the different NAME values, tells them apart once reduced to a code.
	 */
	public enum HM2_AGENT_ACL_RULE_ACTION implements MIBEnumeration {
		PERMIT(1);

		public static final String NAME = "hm2AgentAclRuleAction";

		HM2_AGENT_ACL_RULE_ACTION(int value) {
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
		public static HM2_AGENT_ACL_RULE_ACTION fromValue(int value) {
			for (HM2_AGENT_ACL_RULE_ACTION entity : HM2_AGENT_ACL_RULE_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * KBPS is 1 and PPS is 2; any other code makes fromValue throw.
	 */
	public enum HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT implements MIBEnumeration {
		KBPS(1),
		PPS(2);

		public static final String NAME = "hm2AgentAclRuleRateLimitCrateUnit";

		HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT(int value) {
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
		public static HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT fromValue(int value) {
			for (HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT entity : HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * HM2_AGENT_MAC_RULE_STATS_ACTION also has FLUSH_RULE_HIT_COUNT as 1 but under another NAME,
	 * so the right enum must be picked by the object being read.
	 */
	public enum HM2_AGENT_ACL_RULE_STATS_ACTION implements MIBEnumeration {
		FLUSH_RULE_HIT_COUNT(1);

		public static final String NAME = "hm2AgentAclRuleStatsAction";

		HM2_AGENT_ACL_RULE_STATS_ACTION(int value) {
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
		public static HM2_AGENT_ACL_RULE_STATS_ACTION fromValue(int value) {
			for (HM2_AGENT_ACL_RULE_STATS_ACTION entity : HM2_AGENT_ACL_RULE_STATS_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	public enum HM2_AGENT_ACL_STATS_ACTION implements MIBEnumeration {
		FLUSH_ACL_HIT_COUNT(1);

		public static final String NAME = "hm2AgentAclStatsAction";

		HM2_AGENT_ACL_STATS_ACTION(int value) {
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
		public static HM2_AGENT_ACL_STATS_ACTION fromValue(int value) {
			for (HM2_AGENT_ACL_STATS_ACTION entity : HM2_AGENT_ACL_STATS_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * MAC here is 1, but MAC in HM2_AGENT_ACL_IF_ACL_TYPE is 2, so a code means something only
	 * together with its enum.
	 */
	public enum HM2_AGENT_ACL_VLAN_ACL_TYPE implements MIBEnumeration {
		MAC(1);

		public static final String NAME = "hm2AgentAclVlanAclType";

		HM2_AGENT_ACL_VLAN_ACL_TYPE(int value) {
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
		public static HM2_AGENT_ACL_VLAN_ACL_TYPE fromValue(int value) {
			for (HM2_AGENT_ACL_VLAN_ACL_TYPE entity : HM2_AGENT_ACL_VLAN_ACL_TYPE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The single constant means fromValue maps 1 to FLUSH_RULE_HIT_COUNT and throws for anything
	 * else.
	 */
	public enum HM2_AGENT_MAC_RULE_STATS_ACTION implements MIBEnumeration {
		FLUSH_RULE_HIT_COUNT(1);

		public static final String NAME = "hm2AgentMacRuleStatsAction";

		HM2_AGENT_MAC_RULE_STATS_ACTION(int value) {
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
		public static HM2_AGENT_MAC_RULE_STATS_ACTION fromValue(int value) {
			for (HM2_AGENT_MAC_RULE_STATS_ACTION entity : HM2_AGENT_MAC_RULE_STATS_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
