package com.renvaza.network.mib.constants;

/**
 * Values of HM2-TRAFFIC-MIB.
 * The maker's MIB module is not part of the project: the values are numbered from 1 in the
 * order the code lists them.
 */
public abstract class HM2_TRAFFIC_MIB {

	private HM2_TRAFFIC_MIB() {
		// utility class - do not instantiate
	}

	public enum HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT implements MIBEnumeration {
		PERCENT(1),
		PPS(2);

		public static final String NAME = "hm2TrafficMgmtIfIngressStormCtlThresholdUnit";

		HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT(int value) {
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
		public static HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT fromValue(int value) {
			for (HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT entity : HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
