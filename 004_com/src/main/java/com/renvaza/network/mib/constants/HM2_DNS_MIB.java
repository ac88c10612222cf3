/*
 * Holds the DNS client configuration source codes as an enum that can be looked up by code.
 */
package com.renvaza.network.mib.constants;

public abstract class HM2_DNS_MIB {
	
	private HM2_DNS_MIB() {
		// utility class - do not instantiate
	}

	public enum HM2_DNS_CLIENT_CONFIG_SOURCE implements MIBEnumeration {
		USER(1),
		MGMT_DHCP(2),
		PROVIDER(3);
		
		public static final String NAME = "hm2DnsClientConfigSource";
		
		HM2_DNS_CLIENT_CONFIG_SOURCE(int value) {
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
		 * fromValue(2) returns MGMT_DHCP, and any code other than 1 to 3 throws
		 * IllegalArgumentException.
		 */
		public static HM2_DNS_CLIENT_CONFIG_SOURCE fromValue(int value) {
			for (HM2_DNS_CLIENT_CONFIG_SOURCE entity : HM2_DNS_CLIENT_CONFIG_SOURCE.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
