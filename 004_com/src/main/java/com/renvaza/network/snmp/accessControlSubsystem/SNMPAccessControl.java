/*
 * Declares the contract for view-based SNMP access checks: an implementation returns normally to
 * grant access and refuses by throwing AccessControlException carrying a reason code.
 */
package com.renvaza.network.snmp.accessControlSubsystem;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;

/**
 * Entspricht der VACM-Zugriffspruefung (Interface)
 */
public interface SNMPAccessControl
{

	/**
	 * Selects which view name of the matched access entry the check uses.
	 */
	public enum ViewType
	{
		READ_VIEW,
		WRITE_VIEW,
		NOTIFY_VIEW,
	};

	/**
	 * Checked exception whose Error code tells why access was refused; the two-argument
	 * constructor also keeps the underlying cause.
	 */
	static public class AccessControlException extends Exception
	{
		public enum Error
		{
			NOT_IN_VIEW,
			NO_SUCH_VIEW,
			NO_SUCH_CONTEXT,
			NO_GROUP_NAME,
			NO_ACCESS_ENTRY,
			OTHER_ERROR
		}

		private Error error;

		public AccessControlException(Error error)
		{
			this.error = error;
		}

		public AccessControlException(Error error, Throwable e)
		{
			super(e);
			this.error = error;
		}

		public Error getError()
		{
			return error;
		}
	}

	/**
	 * @param contextName
	 *            Mit diesem OctetString wird geprueft, ob dieses innerhalb des
	 *            vacmAccessContextPrefix liegt
	 */
	public abstract void isAccessAllowed(SNMP_FRAMEWORK_MIB.SnmpSecurityModel securityModel,
	    OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel, ViewType viewType,
	    OctetString contextName, Oid variableName) throws AccessControlException;

}
