package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Implementation of the access to passwords via SNMP.
 * The function names and descriptions are related to v1/v2/v3, but can be used for all
 * other agents.
 */
public class ModelPasswordEagleV3 extends ModelPassword
{

	/** The MAttributeIdent name for password names. */
	protected static final String MATTR_SEC2_USER_PASSWORD = "hmSec2UserPassword";

	/** The instance to access to admin password. */
	protected final static Oid ACCESS_INSTANCE_ADMIN = Oid.createInstance("admin");

	/** The instance to access to user password. */
	protected final static Oid ACCESS_INSTANCE_USER = Oid.createInstance("user");
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaza.ihivision.model.modelpassword.ModelPassword#getMattrAuthCommName()
	 */
	public String getMattrAuthCommName()
	{
		return resolveMibVar(MATTR_SEC2_USER_PASSWORD);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaza.ihivision.model.modelpassword.ModelPassword#getMibTableEntry(PasswordType)
	 */
	protected MibTableEntry getMibTableEntry(PasswordType type)
	{
		switch (type)
		{
			case ReadOnly:
				return hmAdminTable.createEntry(ACCESS_INSTANCE_USER);
			case ReadWrite:
				return hmAdminTable.createEntry(ACCESS_INSTANCE_ADMIN);
			default:
				return null;
		}
	}

	/**
	 * Gets the password unchanged, no encryption for this agent.
	 * 
	 * @param password
	 *            Unencrypted password
	 * @return password the password, not encrypted
	 */
	@Override
	protected String getEncryptedPassword(String password)
	{
		return password;
	}
}
