package com.renvaza.network.mib.constants;

import com.renvaza.common.utils.Oid;

/**
 * Values of SNMP-FRAMEWORK-MIB (RFC 3411).
 */
public abstract class SNMP_FRAMEWORK_MIB {

	private SNMP_FRAMEWORK_MIB() {
		// utility class - do not instantiate
	}

	/**
	 * SnmpSecurityModel: the security model of a message or a table row.
	 */
	public enum SnmpSecurityModel implements Oid.NumberValue {
		SNMPv1(1), SNMPv2c(2), USM(3);

		private final int value;

		SnmpSecurityModel(int value) {
			this.value = value;
		}

		@Override
		public int getValue() {
			return value;
		}

		/**
		 * Any other code throws IllegalArgumentException.
		 */
		public static SnmpSecurityModel fromValue(int value) {
			for (SnmpSecurityModel entity : values()) {
				if (entity.value == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException("SnmpSecurityModel " + value);
		}
	}

	/**
	 * SnmpSecurityLevel: whether a message is authenticated and encrypted.
	 */
	public enum SnmpSecurityLevel implements Oid.NumberValue {
		NO_AUTH_NO_PRIV(1), AUTH_NO_PRIV(2), AUTH_PRIV(3);

		private final int value;

		SnmpSecurityLevel(int value) {
			this.value = value;
		}

		@Override
		public int getValue() {
			return value;
		}

		/**
		 * Any other code throws IllegalArgumentException.
		 */
		public static SnmpSecurityLevel fromValue(int value) {
			for (SnmpSecurityLevel entity : values()) {
				if (entity.value == value) {
					return entity;
				}
			}
			throw new IllegalArgumentException("SnmpSecurityLevel " + value);
		}
	}
}
