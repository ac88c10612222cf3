package com.renvaza.network.mib.constants;

import com.renvaza.common.utils.Oid;

/**
 * OIDs of RENVAZA-SNMP-RETURN-SET-MIB: the spin lock that guards a SET, and the return codes
 * an agent reports for it. The module is not part of the project: the nodes are numbered from 1
 * below the enterprise in the order the code lists them.
 */
public abstract class RENVAZA_SNMP_RETURN_SET_MIB {

	private RENVAZA_SNMP_RETURN_SET_MIB() {
		// utility class - do not instantiate
	}

	public static final Oid OID_HMMGMT_SES_SPINLOCK = new Oid("1.3.6.1.4.1.248.1.1");

	public static final Oid OID_HMMGMT_SES_OK_RETURN = new Oid("1.3.6.1.4.1.248.1.2");

	public static final Oid OID_HMMGMT_SES_PENDING_RETURN = new Oid("1.3.6.1.4.1.248.1.3");
}
