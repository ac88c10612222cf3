package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Implementation of the access to passwords via SNMP.
 * The function names and descriptions are related to v1/v2/v3, but can be used for all
 * other agents.
 */
public class ModelPasswordEagleV12 extends ModelPassword
{

	/** The MAttributeIdent name for password. */
	private static final String MATTR_SNMP_COMMUNITY_NAME = "snmpCommunityName";

	/** The instance of the access to read/write community name. */
	private static final Oid ACCESS_INSTANCE_PRIVATE = Oid.createInstance("private");

	/** The instance of the access to read only community name. */
	private static final Oid ACCESS_INSTANCE_PUBLIC = Oid.createInstance("public");

	private boolean supportsHmSecurity2;
	
	/**
	 * Constructor for class ModelPasswordEagleV12.
	 * @param hasSec2 true if Security2 is supported by agent
	 */
	public ModelPasswordEagleV12(boolean hasSec2) {
		supportsHmSecurity2 = hasSec2;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMattrAuthCommName()
	{
		return resolveMibVar(MATTR_SNMP_COMMUNITY_NAME);
	}

	/**
	 * {@inheritDoc}
	 */
	protected MibTableEntry getMibTableEntry(PasswordType type)
	{
		switch (type)
		{
			case ReadOnly:
				return hmAdminTable.createEntry(ACCESS_INSTANCE_PUBLIC);
			case ReadWrite:
				return hmAdminTable.createEntry(ACCESS_INSTANCE_PRIVATE);
			default:
				return null;
		}
	}

	/**
	 * Gets the password unchanged, no encryption for this agent.
	 * @param password Unencrypted password
	 * @return password the password, not encrypted
	 */
	@Override
	protected String getEncryptedPassword(String password)
	{
		return password;
	}
	
	/**
	 * The internally used password is not changed.
	 */
	public void writeInternPasswd(String password)
	{
	}

}
