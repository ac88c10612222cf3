package com.renvaza.network.mib.constants;

/**
 * Values of RIPv2-MIB (RFC 1724).
 */
public abstract class RIPv2_MIB {

	private RIPv2_MIB() {
		// utility class - do not instantiate
	}

	public enum RIP_IF_CONF_SEND implements MIBEnumeration {
		DO_NOT_SEND(1),
		RIP_VERSION1(2),
		RIP1_COMPATIBLE(3),
		RIP_VERSION2(4);

		public static final String NAME = "rip2IfConfSend";

		RIP_IF_CONF_SEND(int value) {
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
		public static RIP_IF_CONF_SEND fromValue(int value) {
			for (RIP_IF_CONF_SEND entity : RIP_IF_CONF_SEND.values()) {
				if (entity.getValue() == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException();
		}
	}
}
