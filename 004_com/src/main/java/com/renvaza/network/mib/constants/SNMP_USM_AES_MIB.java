package com.renvaza.network.mib.constants;

import com.renvaza.common.utils.Oid;

/**
 * SNMP-USM-AES-MIB (RFC 3826).
 */
public abstract class SNMP_USM_AES_MIB {

	private SNMP_USM_AES_MIB() {
		// utility class - do not instantiate
	}

	/** usmAesCfb128Protocol: the AES privacy protocol of the USM. */
	public static final Oid OID_USM_AES_CFB128_PROTOCOL = new Oid("1.3.6.1.6.3.10.1.2.4");
}
