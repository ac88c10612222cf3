/*
 * Implements the access check as a no-op, so every request passes and no AccessControlException is
 * ever raised.
 */
package com.renvaza.network.snmp.accessControlSubsystem;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;

/**
 * Zugriffskontrolle ohne Pruefung: jeder Zugriff wird erlaubt.
 */
public class NoAccessControl implements SNMPAccessControl
{

	/**
	 * Returns normally for any arguments, including null ones, since none of them is read.
	 */
	@Override
	public void isAccessAllowed(SNMP_FRAMEWORK_MIB.SnmpSecurityModel securityModel, OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel, ViewType viewType, OctetString contextName, Oid variableName)
	    throws AccessControlException
	{
		//kein Check.
	}

}
