package com.renvaza.network.mib.constants;

/**
 * Values of HM2-NETCONFIG-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_NETCONFIG_MIB {

	private HM2_NETCONFIG_MIB() {
		// utility class - do not instantiate
	}

	public enum HM2_NET_ACD_DETECTION_MODE implements MIBEnumeration {
		ACTIVE_AND_PASSIVE(1),
		PASSIVE_DETECTION_ONLY(2),
		ACTIVE_DETECTION_ONLY(3);

		public static final String NAME = "hm2NetACDDetectionMode";

		HM2_NET_ACD_DETECTION_MODE(int value) {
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
		public static HM2_NET_ACD_DETECTION_MODE fromValue(int value) {
			for (HM2_NET_ACD_DETECTION_MODE entity : HM2_NET_ACD_DETECTION_MODE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
