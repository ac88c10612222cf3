package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * Names of IF-MIB (RFC 2863).
 */
public abstract class IF_MIB {

	private IF_MIB() {
		// utility class - do not instantiate
	}

	public static final String MIB_NAME = "IF-MIB";

	public static final ObjectName INTERFACE_INDEX = new ObjectName("InterfaceIndex", MIB_NAME);
	public static final ObjectName INTERFACE_INDEX_OR_ZERO = new ObjectName("InterfaceIndexOrZero", MIB_NAME);
}
