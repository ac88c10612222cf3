package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * Names of RMON-MIB (RFC 2819).
 */
public abstract class RMON_MIB {

	private RMON_MIB() {
		// utility class - do not instantiate
	}

	public static final String MIB_NAME = "RMON-MIB";

	public static final ObjectName ENTRY_STATUS = new ObjectName("EntryStatus", MIB_NAME);
}
