package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;

import java.util.logging.Logger;

/**
 * Implementation of the access to passwords via SNMP.
 * The function names and descriptions are related to v1/v2/v3, but can be used for all
 * other agents.
 */
public abstract class ModelPassword implements ModelPasswordInterface
{
	/** The minimum password length. */
	public static final Integer MIN_PASSWORD_LENGTH;

	/** The maximum password length. */
	public static final Integer MAX_PASSWORD_LENGTH;

	static
	{
		Integer minLength = null;
		try
		{
			minLength = CompanyDefaults.getInt("GLOBAL_MIN_PASSWORD_LENGTH");
		}
		catch (Exception e)
		{
		}
		MIN_PASSWORD_LENGTH = minLength == null ? 5 : minLength;

		Integer maxLength = null;
		try
		{
			maxLength = CompanyDefaults.getInt("GLOBAL_MAX_PASSWORD_LENGTH");
		}
		catch (Exception e)
		{
		}
		MAX_PASSWORD_LENGTH = maxLength == null ? 32 : maxLength;
	}
	
	/** The Logger */
	protected static final Logger LOGGER = Logger.getLogger(ModelPassword.class.getName());  // NOPMD - Logger needs to be defined in class 

	/** The name of the user with read-only permission. */
	protected static final String USER_NAME_READ_ONLY = "user";
	
	/** The name of the user with write permission. */
	protected static final String USER_NAME_READ_WRITE = "admin";

	/** Counter used for writeValue. */
	protected static final Integer WRITE_RETRY_COUNTER = new Integer(1);
	
	/** Timeout counter for writeValue. */
	protected static final Integer WRITE_TIMEOUT_COUNTER = new Integer(200);	

	/** The Agent. */
	private SNMPAgent agent;
	
	/** The MIB variables resolver. */
	private MibVarResolver mibVarResolver = null;
		
	/** reference to hmAdminTable */
	protected MibTable hmAdminTable;
	
	@Override
	public void setAgent(SNMPAgent agent)
	{
		setAgent(agent, null);
	}
	
	/**
	 * Gets the agent.
	 * @return agent - the SNMP Agent
	 */
	protected SNMPAgent getAgent()
	{
		return agent;
	}

	@Override
    public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver)
    {
	    this.agent = agent;
	    this.mibVarResolver = mibVarResolver;
        hmAdminTable = new DefaultMibTable(agent, new String[] {getMattrAuthCommName() });
    }

    
    /**
	 * This method loads and refreshes the needed values.
	 * 
	 * @throws SnmpException
	 *             the SNMP exception
	 * @throws InterruptedException
	 *             the interrupted exception
	 */     
    public void load() throws SnmpException, InterruptedException
    {
        // default implementation does nothing
    }	

	public void check() throws Exception
	{
		// default implementation does nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(PasswordType type, String password) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception
	{
		final MibTableEntry mibTableEntry = getMibTableEntry(type);
		// write password, anyway encrypted or not
		if (password.length() > 0)
		{
			mibTableEntry.writeValue(getMattrAuthCommName(), OctetString.valueOf(getEncryptedPassword(password)), WRITE_RETRY_COUNTER, WRITE_TIMEOUT_COUNTER);
		}
	}

	/**
	 * Writes the parameter as password string into the SNMPAgent Object.
	 */
	public void writeInternPasswd(String password)
	{
		agent.getSnmpConfig().setAuthenticationPassword(password);
		agent.getSnmpConfig().setPrivacyPassword(password);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void write(PasswordType type, boolean encrypted) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception
	{
		throw new UnsupportedOperationException();
	}

	public PasswordCheck checkPassword(String password, boolean checkCharacters)
	{
		if (password.length() == 0)
		{
			return PasswordCheck.Empty;
		}
		else if (password.length() < MIN_PASSWORD_LENGTH)
		{
			return PasswordCheck.TooShort;
		}
		else if (password.length() > MAX_PASSWORD_LENGTH)
		{
			return PasswordCheck.TooLong;
		}
		else if (checkCharacters)
		{
			final byte[] passwordBytes = password.getBytes();
			for (int i = 0; i < passwordBytes.length; i++)
			{
				if ((passwordBytes[i] < 33) || (passwordBytes[i] > 126))
				{
					return PasswordCheck.WrongCharacters;
				}
			}
		}
		return PasswordCheck.OK;
	}
	
	@Override
	public Object readAccessStatus(PasswordType type) throws MibTableEntryException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the user name.
	 * @param type type of login
	 * @return user name
	 */
	public static String getUserName(PasswordType type)
	{
		switch (type)
		{
			case ReadWrite:
				return USER_NAME_READ_WRITE;
			default:
				return USER_NAME_READ_ONLY;
		}
	}

	/**
	 * Gets the MibTableEntry depending on PasswordType type.
	 * @param type type of login
	 * @return MibTableEntry
	 */
	protected abstract MibTableEntry getMibTableEntry(PasswordType type);

	/**
	 * Gets the MibAttributeIdent name for authCommName.
	 * @return authCommName MibAttributeIdent name
	 */
	protected abstract String getMattrAuthCommName();
	
	/**
	 * Gets the encrypted password.
	 * @param password Unencrypted password
	 * @return encrypt encrypted password
	 */
	protected String getEncryptedPassword(String password)
	{
		return WebIfEncryption.encrypt(password.toCharArray());
	}

	/**
	 * Gets the MIB of the current MibVarResolver.
	 * 
	 * @return the MIB, or null if no resolver is set
	 */
	protected Mib getMib()
	{
		return mibVarResolver == null ? null : mibVarResolver.getMib();
	}

	/**
	 * Resolve a MIB variable with the current resolver.
	 * 
	 * @param mibVar
	 *            the MIB variable
	 * @return the resolved MIB variable, or the given one if no resolver is set
	 * 
	 * @see MibVarResolver#resolveMibVar(String)
	 */
	protected String resolveMibVar(String mibVar)
	{
		return mibVarResolver == null ? mibVar : mibVarResolver.resolveMibVar(mibVar);
	}
}
