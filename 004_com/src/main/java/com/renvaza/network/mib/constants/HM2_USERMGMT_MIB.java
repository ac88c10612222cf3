package com.renvaza.network.mib.constants;

/**
 * Values of HM2-USERMGMT-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_USERMGMT_MIB {

	private HM2_USERMGMT_MIB() {
		// utility class - do not instantiate
	}

	public enum HM2_USER_ACCESS_ROLES implements MIBEnumeration {
		UNAUTHORIZED(1),
		GUEST(2),
		AUDITOR(3),
		OPERATOR(4),
		ADMINISTRATOR(5);

		public static final String NAME = "hm2UserAccessRole";

		HM2_USER_ACCESS_ROLES(int value) {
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
		public static HM2_USER_ACCESS_ROLES fromValue(int value) {
			for (HM2_USER_ACCESS_ROLES entity : HM2_USER_ACCESS_ROLES.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	public static abstract class HM2_USER_AUTH_LIST_POLICY_X {
		public static final Integer LOCAL = Integer.valueOf(1);
		public static final Integer RADIUS = Integer.valueOf(2);
		public static final Integer REJECT = Integer.valueOf(3);
		public static final Integer IAS = Integer.valueOf(4);
		public static final Integer CAM = Integer.valueOf(5);
		public static final Integer LDAP = Integer.valueOf(6);
	}
}
