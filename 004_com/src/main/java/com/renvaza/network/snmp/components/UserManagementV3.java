/*
 * Manages SNMPv3 users on a remote agent by writing rows of the USM user table and the VACM
 * security-to-group table through MibTable views. setAgent must run first, because it creates
 * every table view, and the public operations refresh the tables they read. User creation clones
 * an existing user row with createAndWait, sets or turns off the authentication and privacy keys,
 * and then activates the row. Each USM write carries the current usmUserSpinLock value, the
 * agent's test-and-increment lock, so a concurrent change makes the write fail. Object identifiers
 * are looked up by name in the global Mib.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.usm.USMPassword;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class UserManagementV3 {
	private static final String MATTR_VACM_ACCESS_STATUS = "vacmAccessStatus";
	private MibTable snmpEngine;
	private MibTable usmUser;
	private MibTable vacmSecurityToGroupEntry;
	private MibTable usmUserEntry;
	private MibTable vacmAccessEntry;

	/**
	 * Selectors for the protocol argument; the methods below treat any value other than
	 * AUTH_PROTOCOL as privacy.
	 */
	public static final int AUTH_PROTOCOL = 1;
	public static final int PRIV_PROTOCOL = 2;

	public void setAgent(SNMPAgent mibManager) {
		// Every table field is assigned only here, so calling any other method before setAgent
		// hits null tables.
		usmUserEntry = new DefaultMibTable(mibManager, new String[] { "usmUserSecurityName", "usmUserCloneFrom",
				"usmUserAuthProtocol", "usmUserAuthKeyChange", "usmUserPrivKeyChange", "usmUserPrivProtocol", "usmUserPublic",
				"usmUserStatus" });
		((DefaultMibTable) usmUserEntry).setInitialMaxRepetitions(1);

		vacmSecurityToGroupEntry = new DefaultMibTable(mibManager, new String[] { "vacmSecurityModel", "vacmSecurityName",
				"vacmGroupName", "vacmSecurityToGroupStatus" });
		((DefaultMibTable) vacmSecurityToGroupEntry).setInitialMaxRepetitions(1);

		vacmAccessEntry = new DefaultMibTable(mibManager, new String[] { MATTR_VACM_ACCESS_STATUS });

		// Single-row scalar views, from which the engine ID and the spin lock are always read at
		// entry 0.
		snmpEngine = new DefaultMibTable(mibManager, new String[] { "snmpEngineID" });

		usmUser = new DefaultMibTable(mibManager, new String[] { "usmUserSpinLock" });

	}

	/**
	 * Refreshes first, because the value sent back with the next change must equal the agent's
	 * current lock value.
	 */
	private Integer getSpinLock() throws Exception {
		usmUser.refreshTable();
		return (Integer) usmUser.getEntryAt(0).getValue2("usmUserSpinLock");
	}

	public void addNewUser(OctetString username, OctetString usersGfgPassw, OctetString usersMD5Passw, String securityName, String gfgPassw,
			String md5Passw, boolean gfg, boolean md5) throws Exception {
		// Finds the existing user named securityName and points the clone source at that user's
		// usmUserSecurityName column instance, meaning the column OID followed by the row index,
		// then delegates.
		addNewUser(username, usersGfgPassw, usersMD5Passw, getOid("usmUserSecurityName").concat(getUsmEntry(OctetString.valueOf(securityName)).getIndex()), gfgPassw, md5Passw, gfg, md5);
	}

	public boolean isUserProtocolEnabled(OctetString username, int protocol) throws Exception {
		// A protocol counts as enabled when the user's protocol column holds any OID other than
		// the matching no-protocol OID.
		return !getOid(protocol == AUTH_PROTOCOL ? "usmNoAuthProtocol" : "usmNoPrivProtocol").equals(
				getUsmEntry(username).getValue2(protocol == AUTH_PROTOCOL ? "usmUserAuthProtocol" : "usmUserPrivProtocol"));
	}

	private MibTableEntry getUsmEntry(OctetString username) throws Exception {
		usmUserEntry.refreshTable();
		// Finds the row by the value of its usmUserSecurityName column, not by its index.
		return usmUserEntry.getEntry("usmUserSecurityName", username);
	}

	private MibTableEntry getVACMSecurityToGroupEntry(OctetString username) throws Exception {
		vacmSecurityToGroupEntry.refreshTable();
		// Finds the row directly by the index built from the username.
		return vacmSecurityToGroupEntry.getEntry(getIndexForVACMSecurityToGroupTable(username));
	}

	public void deleteUser(OctetString username) throws Exception {
		// The USM row is destroyed first and the VACM mapping second, so if the first write
		// throws, the mapping stays in place.
		getUsmEntry(username).writeValue("usmUserStatus", SNMPv2_TC.RowStatus.DESTROY);
		getVACMSecurityToGroupEntry(username).writeValue("vacmSecurityToGroupStatus", SNMPv2_TC.RowStatus.DESTROY);
	}

	public void addEntryToVACM(OctetString newUsername, String existingUsername) throws Exception {
		vacmSecurityToGroupEntry.refreshTable();
		// Takes the group of the row whose vacmSecurityName equals existingUsername and maps
		// newUsername to that same group.
		addEntryToVACM(newUsername, (OctetString) vacmSecurityToGroupEntry.getEntry("vacmSecurityName", OctetString.valueOf(existingUsername)).getValue2("vacmGroupName"));
	}

	private OctetString getEngineID() throws Exception {
		snmpEngine.refreshTable();
		return (OctetString) snmpEngine.getEntryAt(0).getValue2("snmpEngineID");
	}

	public void addNewUser(OctetString username, OctetString usersGfgPassw, OctetString usersMD5Passw, final Oid cloneFromIndex, String gfgPassw, String md5Passw, boolean gfg,
			boolean md5) throws Exception {
		final OctetString engineID = getEngineID();
		// The new row index is the engine ID followed by the username, each converted with
		// createV2Instance.
		final Oid userIndex = new Oid(new Oid[] { Oid.createV2Instance(engineID), Oid.createV2Instance(username) });
		final Oid cloneFrom = new Oid(cloneFromIndex);

		Integer lockVal = getSpinLock();

		final DefaultMibTableEntry lockEntry = (DefaultMibTableEntry) usmUser.getEntryAt(0);

		final DefaultMibTableEntry userEntry = (DefaultMibTableEntry) usmUserEntry.getOrCreateEntry(userIndex);
		// The first write sends the current lock value together with usmUserCloneFrom and
		// createAndWait, which creates the row as a clone of the source user.
		MibTableUtilities.writeValues(new MibTableUtilities.Data[] { getSpinLockData(lockEntry, lockVal),
				new MibTableUtilities.Data(userEntry, new String[] { "usmUserCloneFrom", "usmUserStatus" }, new Object[] { cloneFrom, SNMPv2_TC.RowStatus.CREATE_AND_WAIT }) });

		// every successful write increments the spin lock on the agent
		++lockVal;
		// When gfg is set, the authentication key comes from gfgPassw; otherwise authentication is
		// set to none. md5 does the same for privacy below.
		if (gfg) {
			setProtocolPassword(userIndex, usersGfgPassw, engineID, OctetString.valueOf(gfgPassw), lockVal, AUTH_PROTOCOL);
		} else {
			disableProtocol(userIndex, lockVal, AUTH_PROTOCOL);
		}

		++lockVal;
		if (md5) {
			setProtocolPassword(userIndex, usersMD5Passw, engineID, OctetString.valueOf(md5Passw), lockVal, PRIV_PROTOCOL);
		} else {
			disableProtocol(userIndex, lockVal, PRIV_PROTOCOL);
		}

		++lockVal;
		// The final write activates the row with the lock value that follows three earlier writes,
		// so a starting lock of 7 sends 7, 8, 9 and then 10.
		MibTableUtilities.writeValues(new MibTableUtilities.Data[] { getSpinLockData(lockEntry, lockVal),
				new MibTableUtilities.Data(userEntry, "usmUserStatus", SNMPv2_TC.RowStatus.ACTIVE) });
	}

	/*********************************************************************************************************************/
	/** --------------- Utility Methods ---------------**/
	/*********************************************************************************************************************/

	private MibTableUtilities.Data getSpinLockData(DefaultMibTableEntry lockEntry, Integer lockVal) throws AttributeNotDefinedException {
		// Pairs the spin lock column with the expected value, for use in a batched write.
		return new MibTableUtilities.Data(lockEntry, "usmUserSpinLock", lockVal);
	}

	/**
	 * get data to make actual protocol none
	 */
	private MibTableUtilities.Data getProtocolData(DefaultMibTableEntry updateEntry, int protocol) throws AttributeNotDefinedException {
		// Sets the chosen protocol column to the matching no-protocol OID.
		return new MibTableUtilities.Data(updateEntry, (protocol == AUTH_PROTOCOL ? "usmUserAuthProtocol" : "usmUserPrivProtocol"), getOid((protocol == AUTH_PROTOCOL ? "usmNoAuthProtocol"
				: "usmNoPrivProtocol")));
	}

	private static Oid getIndexForVACMSecurityToGroupTable(OctetString username) {
		// Index of the VACM row: sub-identifier 3 followed by the username in createV2Instance
		// form.
		return (new Oid(3)).concat(Oid.createV2Instance(username));
	}

	public void addEntryToVACM(OctetString username, OctetString sameAsUsername) throws Exception {
		MibTableEntry entry = vacmSecurityToGroupEntry.getOrCreateEntry(getIndexForVACMSecurityToGroupTable(username));
		// The row is created with createAndWait in one write, then the group name and active
		// go in a second write.
		entry.writeValue("vacmSecurityToGroupStatus", SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
		entry.writeValue(new String[] { "vacmGroupName", "vacmSecurityToGroupStatus" }, new Object[] { sameAsUsername,
				SNMPv2_TC.RowStatus.ACTIVE });
	}

	// the user index must correspond to the index of the usm table
	private void disableProtocol(Oid userIndex, Integer lockVal, int protocol) throws Exception {
		// Callers pass the lock value read from the agent, and a null value is rejected before any
		// write.
		if (lockVal == null)
		{
			throw new IllegalArgumentException("lockVal is NULL");
		}

		final DefaultMibTableEntry lockEntry = (DefaultMibTableEntry) usmUser.getEntryAt(0);
		// The lock value and the protocol change go in one batch, so the agent refuses the change
		// if the lock has moved on.
		MibTableUtilities.writeValues(new MibTableUtilities.Data[] { getSpinLockData(lockEntry, lockVal),
				getProtocolData((DefaultMibTableEntry) usmUserEntry.getEntry(userIndex), protocol) });

	}

	public void disableProtocol(OctetString username, int protocol) throws Exception {
		// Reads the lock first and then finds the user's row index by username.
		Integer lockVal = getSpinLock();
		disableProtocol(getUsmEntry(username).getIndex(), lockVal, protocol);
	}

	public Integer getVACMAccessState(Oid userIndex) throws MibTableEntryException, SnmpException, InterruptedException {
		vacmAccessEntry.refreshTable();
		// Finds the entry by the given index after a refresh and returns its vacmAccessStatus as
		// an Integer.
		return vacmAccessEntry.getEntry(userIndex).getIntegerValue(MATTR_VACM_ACCESS_STATUS);
	}

	public void setVACMAccessState(Oid userIndex, Integer newState) throws MibTableEntryException, SnmpException, InterruptedException {
		vacmAccessEntry.refreshTable();
		vacmAccessEntry.getEntry(userIndex).writeValue(MATTR_VACM_ACCESS_STATUS, newState);
	}

	public static OctetString getKeyChange(OctetString key, String password, OctetString engineID, OctetString changedKey, OctetString oldKey) throws NoSuchAlgorithmException {
		return USMPassword.getKeyChange(key, password, engineID, changedKey, oldKey);
	}

	public void setProtocolPassword(OctetString username, OctetString passName, OctetString oldPassword, int protocol) throws Exception {
		Integer lockVal = getSpinLock();
		// Reads the lock and the engine ID from the agent and finds the row index by username
		// before delegating.
		setProtocolPassword(getUsmEntry(username).getIndex(), passName, getEngineID(), oldPassword, lockVal, protocol);
	}

	public void setProtocolPassword(Oid userIndex, OctetString passName, OctetString engineID, OctetString oldPassword, Integer lockVal, int protocol) throws Exception {
		if (lockVal == null)
		{
			throw new IllegalArgumentException("lockVal is NULL");
		}

		usmUserEntry.refreshTable();
		DefaultMibTableEntry userEntry = (DefaultMibTableEntry) usmUserEntry.getEntry(userIndex);
		// The current usmUserPublic, which the new random value below is checked against.
		OctetString currentPublic = (OctetString) userEntry.reloadValue("usmUserPublic");
		// Both keys are derived with the hash of the user's authentication protocol, and the
		// random part is as long as the key: 20 bytes for an SHA authentication key, else 16.
		boolean sha = getOid("usmHMACSHAAuthProtocol").equals(userEntry.getValue2("usmUserAuthProtocol"));
		// A user whose authentication protocol is anything other than SHA, including none, gets
		// MD5-based key changes.
		OctetString keyChange = getKeyChange(randomOctetString(sha && protocol == AUTH_PROTOCOL ? 20 : 16), sha ? "SHA" : "MD5", engineID, oldPassword, passName);

		// usmUserPublic must change so the success of the write can be verified
		OctetString newPublic = randomOctetString(8);
		// Draws again until the 8 random bytes differ from the current value.
		while (newPublic.equals(currentPublic)) {
			newPublic = randomOctetString(8);
		}

		final DefaultMibTableEntry lockEntry = (DefaultMibTableEntry) usmUser.getEntryAt(0);
		// One batch sends the lock value, the chosen key-change column and the new usmUserPublic.
		MibTableUtilities.writeValues(new MibTableUtilities.Data[] { getSpinLockData(lockEntry, lockVal),
				new MibTableUtilities.Data(userEntry, new String[] { (protocol == AUTH_PROTOCOL ? "usmUserAuthKeyChange" : "usmUserPrivKeyChange"), "usmUserPublic" }, new Object[] { keyChange,
						newPublic }) });
	}

	/*********************************************************************************************************************/
	/** --------------- Private Utility Methods ---------------**/
	/*********************************************************************************************************************/
	private static Oid getOid(String objectName) {
		// Resolves names in the global Mib from Mib.getMib(), not through the agent's tables.
		return (Mib.getMib().getMibAttribute(objectName)).getObjectId();
	}

	private static OctetString randomOctetString(int size) {
		Random random = new SecureRandom();
		byte[] nonsense = new byte[size];
		for (int i = 0; i < size; i++) {
			// nextInt(128) keeps each byte between 0 and 127, so no byte is negative.
			nonsense[i] = (byte) random.nextInt(128);
		}
		return new OctetString(nonsense);
	}
}
