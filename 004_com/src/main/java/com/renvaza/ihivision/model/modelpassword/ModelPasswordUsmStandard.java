/*
 * Manages SNMPv3 access for the read-only and read-write users by switching VACM access rows,
 * where each type has an unencrypted row and an encrypted row. setAgent must run before the other
 * methods because it creates vacmAccessTable and hands the agent to the UserManagementV3 helper,
 * and load refreshes that table. check creates any missing unencrypted row by copying its
 * encrypted twin. write then activates the encrypted row and sets the unencrypted row inactive or
 * active to demand or allow plaintext access. The query methods read row states through the helper
 * and turn a MibTableEntryException into false.
 */
package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.components.UserManagementV3;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.logging.Level;

public abstract class ModelPasswordUsmStandard extends ModelPassword
{

	/**
	 * Unencrypted access row for the read-write user; each encrypted instance below differs from
	 * its twin only in the final sub-identifier.
	 */
	private static final Oid ACCESS_INSTANCE_RW = new Oid("2.114.119.0.3.2");

	private static final Oid ACCESS_INSTANCE_RO = new Oid("2.114.111.0.3.2");

	private static final Oid ACCESS_INSTANCE_RW_ENCRYPTED = new Oid("2.114.119.0.3.3");

	private static final Oid ACCESS_INSTANCE_RO_ENCRYPTED = new Oid("2.114.111.0.3.3");

	/**
	 * Column names are resolved through the resolver each time they are used; check copies the
	 * five columns after the status from the encrypted row.
	 */
	private static final String MATTR_VACM_STATUS = "vacmAccessStatus";
	private static final String MATTR_VACM_CONTEXT_MATCH = "vacmAccessContextMatch";
	private static final String MATTR_VACM_READ_VIEW_NAME = "vacmAccessReadViewName";
	private static final String MATTR_VACM_WRITE_VIEW_NAME = "vacmAccessWriteViewName";
	private static final String MATTR_VACM_NOTIFY_VIEW_NAME = "vacmAccessNotifyViewName";
	private static final String MATTR_VACM_STORAGE_TYPE = "vacmAccessStorageType";

	private UserManagementV3 userManagement = new UserManagementV3();

	protected MibTable vacmAccessTable;

	@Override
	public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver)
	{
		// Runs first so the column names below resolve through the new resolver.
		super.setAgent(agent, mibVarResolver);
		vacmAccessTable = new DefaultMibTable(agent, new String[] {
				resolveMibVar(MATTR_VACM_STATUS),
				resolveMibVar(MATTR_VACM_CONTEXT_MATCH),
				resolveMibVar(MATTR_VACM_READ_VIEW_NAME),
				resolveMibVar(MATTR_VACM_WRITE_VIEW_NAME),
				resolveMibVar(MATTR_VACM_NOTIFY_VIEW_NAME),
				resolveMibVar(MATTR_VACM_STORAGE_TYPE) });
		userManagement.setAgent(agent);
	}

	@Override
	public void load() throws SnmpException, InterruptedException
	{
		// Refreshes only vacmAccessTable; the base load does nothing, so it is not called.
		vacmAccessTable.refreshTable();
	}

	@Override
	public Object readAccessStatus(PasswordType type) throws MibTableEntryException
	{
		// Any type other than ReadWrite reads the read-only row, and the result is the status of
		// the unencrypted row.
		final Oid entryName = type == PasswordType.ReadWrite ? ACCESS_INSTANCE_RW : ACCESS_INSTANCE_RO;
		return vacmAccessTable.getEntry(entryName).getValue(resolveMibVar(MATTR_VACM_STATUS));
	}

	public boolean supportsStdUsmEncryption() throws InterruptedException, SnmpException
	{
		// The && short-circuits, so the read-write row is not queried when the read-only one is
		// unsupported.
		return supportsStdUsmEncryption(PasswordType.ReadOnly) && supportsStdUsmEncryption(PasswordType.ReadWrite);
	}

	public boolean supportsStdUsmEncryption(PasswordType type) throws InterruptedException, SnmpException
	{
		boolean encryptionEnabled;
		try
		{
			// Support means only that the encrypted row's state can be read; its value is ignored,
			// and an unknown type still throws IllegalArgumentException.
			getStdUsmEncryptionState(type);
			encryptionEnabled = true;
		}
		catch (MibTableEntryException e)
		{
			encryptionEnabled = false;
		}
		return encryptionEnabled;
	}

	public boolean isEncryptionEnabled(PasswordType type) throws InterruptedException, SnmpException
	{
		boolean encryptionEnabled;
		try
		{
			// True only when the encrypted row is ACTIVE; a missing row counts as false rather
			// than as an error.
			encryptionEnabled = getStdUsmEncryptionState(type).equals(SNMPv2_TC.RowStatus.ACTIVE);
		}
		catch (MibTableEntryException e)
		{
			encryptionEnabled = false;
		}
		return encryptionEnabled;
	}

	public boolean isNoEncryptionEnabled(PasswordType type) throws InterruptedException, SnmpException
	{
		boolean noEncryptionEnabled;
		try
		{
			// Same test applied to the unencrypted row.
			noEncryptionEnabled = getStdUsmNoEncryptionState(type).equals(SNMPv2_TC.RowStatus.ACTIVE);
		}
		catch (MibTableEntryException e)
		{
			noEncryptionEnabled = false;
		}
		return noEncryptionEnabled;
	}

	public Integer getStdUsmEncryptionState(PasswordType type) throws InterruptedException, MibTableEntryException, SnmpException
	{
		Integer state;

		switch (type)
		{
			case ReadOnly:
				state = userManagement.getVACMAccessState(ACCESS_INSTANCE_RO_ENCRYPTED);
				break;
			case ReadWrite:
				state = userManagement.getVACMAccessState(ACCESS_INSTANCE_RW_ENCRYPTED);
				break;
			default:
				throw new IllegalArgumentException("Unknown PasswordType: " + type.name());
		}

		return state;
	}

	public Integer getStdUsmNoEncryptionState(PasswordType type) throws InterruptedException, MibTableEntryException, SnmpException
	{
		Integer state;

		switch (type)
		{
			case ReadOnly:
				state = userManagement.getVACMAccessState(ACCESS_INSTANCE_RO);
				break;
			case ReadWrite:
				state = userManagement.getVACMAccessState(ACCESS_INSTANCE_RW);
				break;
			default:
				throw new IllegalArgumentException("Unknown PasswordType: " + type.name());
		}

		return state;
	}

	@Override
	public void write(PasswordType type, boolean encrypted) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception
	{

		final Oid entryName = type == PasswordType.ReadWrite ? ACCESS_INSTANCE_RW : ACCESS_INSTANCE_RO;
		final Oid entryNameEncrypted = type == PasswordType.ReadWrite ? ACCESS_INSTANCE_RW_ENCRYPTED : ACCESS_INSTANCE_RO_ENCRYPTED;

		try
		{
			// The encrypted row ends up active in both cases and only the unencrypted row toggles.
			// For write(ReadWrite, true) the encrypted row is activated if idle, the unencrypted
			// row becomes NOT_IN_SERVICE, leaving only the encrypted row active, and privacy is
			// set to DES.
			if (userManagement.getVACMAccessState(entryNameEncrypted).equals(SNMPv2_TC.RowStatus.NOT_IN_SERVICE))
			{
				userManagement.setVACMAccessState(entryNameEncrypted, SNMPv2_TC.RowStatus.ACTIVE);
			}
			userManagement.setVACMAccessState(entryName, encrypted ? SNMPv2_TC.RowStatus.NOT_IN_SERVICE : SNMPv2_TC.RowStatus.ACTIVE);

			if (type == PasswordType.ReadWrite)
			{
				// Only the read-write type changes the agent's privacy setting.
				getAgent().getSnmpConfig().setPrivacy(encrypted ? "DES" : "");
			}

		}
		catch (MibTableEntryException e)
		{
			// encrypted state is not supported by the device
			userManagement.setVACMAccessState(entryName, SNMPv2_TC.RowStatus.ACTIVE);
			// Reached when reading or setting either row threw MibTableEntryException: the
			// unencrypted row has just been reactivated, and privacy is cleared to match.
			if (type == PasswordType.ReadWrite)
			{
				getAgent().getSnmpConfig().setPrivacy("");
			}
		}

	}

	@Override
	public void check() throws Exception
	{
		// create table entry if necessary
		createEntryIfNecessary(ACCESS_INSTANCE_RO, ACCESS_INSTANCE_RO_ENCRYPTED);
		// The read-only row is handled first; if creating it fails, the exception ends check
		// before the read-write row is looked at.
		createEntryIfNecessary(ACCESS_INSTANCE_RW, ACCESS_INSTANCE_RW_ENCRYPTED);
	}

	private void createEntryIfNecessary(Oid oid, Oid oidEncrypted) throws Exception
	{
		try
		{
			// A MibTableEntryException here is taken to mean the row is absent from
			// vacmAccessTable, which load refreshes.
			vacmAccessTable.getEntry(oid);
		}
		catch (MibTableEntryException ex)
		{
			try
			{
				LOGGER.fine("Create vacmAccessEntry");
				// The new row goes through CREATE_AND_WAIT so its columns can be written before it
				// is set NOT_IN_SERVICE at the end, which leaves it inactive until write activates
				// it.
				MibTableEntry vacmAccessEntry = vacmAccessTable.createEntry(oid);
				// The encrypted twin must already exist; otherwise its exception is logged and
				// rethrown.
				MibTableEntry vacmAccessEncryptedEntry = vacmAccessTable.getEntry(oidEncrypted);
				vacmAccessEntry.writeValue(resolveMibVar(MATTR_VACM_STATUS), SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
				String mattr = resolveMibVar(MATTR_VACM_CONTEXT_MATCH);
				// Context match, the three view names and the storage type are copied one by one
				// from the twin.
				vacmAccessEntry.writeValue(mattr, vacmAccessEncryptedEntry.getValue(mattr));
				mattr = resolveMibVar(MATTR_VACM_READ_VIEW_NAME);
				vacmAccessEntry.writeValue(mattr, vacmAccessEncryptedEntry.getValue(mattr));
				mattr = resolveMibVar(MATTR_VACM_WRITE_VIEW_NAME);
				vacmAccessEntry.writeValue(mattr, vacmAccessEncryptedEntry.getValue(mattr));
				mattr = resolveMibVar(MATTR_VACM_NOTIFY_VIEW_NAME);
				vacmAccessEntry.writeValue(mattr, vacmAccessEncryptedEntry.getValue(mattr));
				mattr = resolveMibVar(MATTR_VACM_STORAGE_TYPE);
				vacmAccessEntry.writeValue(mattr, vacmAccessEncryptedEntry.getValue(mattr));
				vacmAccessEntry.writeValue(resolveMibVar(MATTR_VACM_STATUS), SNMPv2_TC.RowStatus.NOT_IN_SERVICE);

			}
			catch (Exception e)
			{
				// Logged at FINE and rethrown unchanged, so check passes the failure on to its
				// caller.
				LOGGER.log(Level.FINE, "Exception: {0}", e.toString());
				throw e;
			}
		}
	}
}
