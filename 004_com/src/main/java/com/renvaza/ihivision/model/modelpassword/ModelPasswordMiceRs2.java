package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Implementation of the access to passwords via SNMP.
 * The function names and descriptions are related to v1/v2/v3, but can be used for all
 * other agents.
 */
public class ModelPasswordMiceRs2 extends ModelPasswordUsmStandard
{
    /** The MAttributeIdent name for password. */
    private static final String MATTR_AGENT_USER_PASSWORD = "hmAuthCommName";

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.ihivision.model.modelpassword.ModelPassword#getMattrAuthCommName()
     */
    protected String getMattrAuthCommName()
    {
        return resolveMibVar(MATTR_AGENT_USER_PASSWORD);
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
                return hmAdminTable.createEntry(new Oid(2));
            case ReadWrite:
                return hmAdminTable.createEntry(new Oid(1));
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
