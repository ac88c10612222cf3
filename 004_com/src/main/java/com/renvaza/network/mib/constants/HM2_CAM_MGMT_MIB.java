package com.renvaza.network.mib.constants;

/**
 * Values of HM2-CAM-MGMT-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_CAM_MGMT_MIB {

	private HM2_CAM_MGMT_MIB() {
		// utility class - do not instantiate
	}

	public enum HM2_CAM_ACTION implements MIBEnumeration {
		TEST_CONNECTION(1),
		DO_REPLICATION(2);

		public static final String NAME = "hm2CamAction";

		HM2_CAM_ACTION(int value) {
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
		public static HM2_CAM_ACTION fromValue(int value) {
			for (HM2_CAM_ACTION entity : HM2_CAM_ACTION.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	public enum HM2_CAM_ACTION_CONNECTION_STATUS implements MIBEnumeration {
		OK(1),
		UNREACHABLE(2);

		public static final String NAME = "hm2CamActionConnectionStatus";

		HM2_CAM_ACTION_CONNECTION_STATUS(int value) {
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
		public static HM2_CAM_ACTION_CONNECTION_STATUS fromValue(int value) {
			for (HM2_CAM_ACTION_CONNECTION_STATUS entity : HM2_CAM_ACTION_CONNECTION_STATUS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	public enum HM2_CAM_ACTION_REPLICATION_STATUS implements MIBEnumeration {
		OK(1),
		UNSUCCESSFUL(2);

		public static final String NAME = "hm2CamActionReplicationStatus";

		HM2_CAM_ACTION_REPLICATION_STATUS(int value) {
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
		public static HM2_CAM_ACTION_REPLICATION_STATUS fromValue(int value) {
			for (HM2_CAM_ACTION_REPLICATION_STATUS entity : HM2_CAM_ACTION_REPLICATION_STATUS.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
