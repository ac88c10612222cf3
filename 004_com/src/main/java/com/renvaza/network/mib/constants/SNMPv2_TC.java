/*
 * Collects SNMPv2-TC textual conventions: each ObjectName pairs a type name with the module name
 * in MIB_NAME, and the nested classes give the numeric codes used when reading or writing
 * RowStatus, StorageType and TruthValue columns.
 */
package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * Names and values of SNMPv2-TC (RFC 2579).
 */
public abstract class SNMPv2_TC {

	private SNMPv2_TC() {
		// utility class - do not instantiate
	}

	public static final String MIB_NAME = "SNMPv2-TC";

	public static final ObjectName ROW_STATUS = new ObjectName("RowStatus", MIB_NAME);
	public static final ObjectName STORAGE_TYPE = new ObjectName("StorageType", MIB_NAME);
	public static final ObjectName TRUTH_VALUE = new ObjectName("TruthValue", MIB_NAME);
	public static final ObjectName TEST_AND_INCR = new ObjectName("TestAndIncr", MIB_NAME);

	/**
	 * Under RowStatus rules a read returns only 1 to 3, the states of an existing row, while 4 to
	 * 6 are actions a manager writes to create or delete a row.
	 */
	public static abstract class RowStatus {
		public static final Integer ACTIVE = Integer.valueOf(1);
		public static final Integer NOT_IN_SERVICE = Integer.valueOf(2);
		public static final Integer NOT_READY = Integer.valueOf(3);
		public static final Integer CREATE_AND_GO = Integer.valueOf(4);
		public static final Integer CREATE_AND_WAIT = Integer.valueOf(5);
		public static final Integer DESTROY = Integer.valueOf(6);
	}

	public static abstract class StorageType {
		public static final Integer OTHER = Integer.valueOf(1);
		public static final Integer VOLATILE = Integer.valueOf(2);
		public static final Integer NON_VOLATILE = Integer.valueOf(3);
		public static final Integer PERMANENT = Integer.valueOf(4);
		public static final Integer READ_ONLY = Integer.valueOf(5);
	}

	/**
	 * False is 2, not 0, so a Java boolean has to be mapped to these codes explicitly rather than
	 * converted numerically.
	 */
	public static abstract class TruthValue {
		public static final Integer TRUE = Integer.valueOf(1);
		public static final Integer FALSE = Integer.valueOf(2);
	}
}
