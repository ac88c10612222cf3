/*
 * Maps the numeric ieee8021QBridgeTpFdbStatus codes of forwarding-database entries to an enum
 * whose constants report the object name and the code through MIBEnumeration; fromValue turns a
 * code read from an agent back into a constant.
 */
package com.renvaza.network.mib.constants;

/**
 * Values of IEEE8021-Q-BRIDGE-MIB (IEEE 802.1Q).
 */
public abstract class IEEE8021_Q_BRIDGE_MIB {

	private IEEE8021_Q_BRIDGE_MIB() {
		// utility class - do not instantiate
	}

	public enum IEEE_8021_Q_BRIDGE_TP_FDB_STATUS implements MIBEnumeration {
		OTHER(1),
		INVALID(2),
		LEARNED(3),
		SELF(4),
		MGMT(5);

		public static final String NAME = "ieee8021QBridgeTpFdbStatus";

		IEEE_8021_Q_BRIDGE_TP_FDB_STATUS(int value) {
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
		public static IEEE_8021_Q_BRIDGE_TP_FDB_STATUS fromValue(int value) {
			for (IEEE_8021_Q_BRIDGE_TP_FDB_STATUS entity : IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.values()) {
				// getValue boxes the int and == unboxes it again, so the comparison is numeric:
				// fromValue(3) matches LEARNED, while a code such as 0 or 6 matches nothing.
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
