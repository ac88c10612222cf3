package com.renvaza.network.mib.constants;

/**
 * Values of HM2-PLATFORM-QOS-DIFFSERV-PRIVATE-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB {

	private HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB() {
		// utility class - do not instantiate
	}

	public enum HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE implements MIBEnumeration {
		COS(1),
		COS_2(2),
		DST_IP(3),
		DST_L4_PORT(4),
		DST_MAC(5),
		ETYPE(6),
		EVERY(7),
		IP_DSCP(8),
		IP_PRECEDENCE(9),
		IP_TOS(10),
		PROTOCOL(11),
		REF_CLASS(12),
		SRC_IP(13),
		SRC_L4_PORT(14),
		SRC_MAC(15),
		VLAN_ID(16),
		VLAN_ID_2(17);

		public static final String NAME = "hm2AgentDiffServClassRuleMatchEntryType";

		HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE(int value) {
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
		public static HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE fromValue(int value) {
			for (HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE entity : HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	public enum HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE implements MIBEnumeration {
		ASSIGN_QUEUE(1),
		DROP(2),
		MARK_COS_AS_SEC_COS(3),
		MARK_COS_VAL(4),
		MARK_IP_DSCP_VAL(5),
		MARK_IP_PRECEDENCE_VAL(6),
		MIRROR(7),
		POLICE_SIMPLE(8),
		POLICE_TWORATE(9),
		REDIRECT(10);

		public static final String NAME = "hm2AgentDiffServPolicyAttrStmtEntryType";

		HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE(int value) {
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
		public static HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE fromValue(int value) {
			for (HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE entity : HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
