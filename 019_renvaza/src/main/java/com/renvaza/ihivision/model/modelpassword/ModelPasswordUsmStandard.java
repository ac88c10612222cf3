/*
 * Password model for devices using SNMP view-based access control, where each password level has a
 * plain and an encrypted access row. A VACM access table is used to create and inspect rows, and
 * UserManagementV3 reads and sets row states. check creates missing plain rows by copying the
 * encrypted ones, and write(type, encrypted) switches the plain row off or on while keeping the
 * encrypted one active, also setting the agent's privacy protocol for read-write.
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

public abstract class ModelPasswordUsmStandard extends ModelPassword {

  /**
   * Each plain instance is paired with an encrypted one for the same level; the pairs differ only
   * in the last component.
   */
  private static final Oid ACCESS_INSTANCE_RW = new Oid("2.114.119.0.3.2"); // rw
  private static final Oid ACCESS_INSTANCE_RO = new Oid("2.114.111.0.3.2"); // ro
  private static final Oid ACCESS_INSTANCE_RW_ENCRYPTED = new Oid("2.114.119.0.3.3"); // rw encrypted
  private static final Oid ACCESS_INSTANCE_RO_ENCRYPTED = new Oid("2.114.111.0.3.3"); // ro encrypted

  private static final String MATTR_VACM_STATUS = "vacmAccessStatus";
  private static final String MATTR_VACM_CONTEXT_MATCH = "vacmAccessContextMatch";
  private static final String MATTR_VACM_READ_VIEW_NAME = "vacmAccessReadViewName";
  private static final String MATTR_VACM_WRITE_VIEW_NAME = "vacmAccessWriteViewName";
  private static final String MATTR_VACM_NOTIFY_VIEW_NAME = "vacmAccessNotifyViewName";
  private static final String MATTR_VACM_STORAGE_TYPE = "vacmAccessStorageType";

  /**
   * Six VACM access columns, used by check to create rows and by readAccessStatus to read status.
   */
  protected MibTable vacmAccessTable;

  /**
   * Bound to the same agent in setAgent; reads and sets VACM access row states.
   */
  private UserManagementV3 userManagement = new UserManagementV3();

  @Override
  public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver) {
    // Must run before the column names below are resolved, since it stores the resolver.
    super.setAgent(agent, mibVarResolver);

    this.vacmAccessTable =
        new DefaultMibTable(agent, new String[] {
          resolveMibVar(MATTR_VACM_STATUS),
          resolveMibVar(MATTR_VACM_CONTEXT_MATCH),
          resolveMibVar(MATTR_VACM_READ_VIEW_NAME),
          resolveMibVar(MATTR_VACM_WRITE_VIEW_NAME),
          resolveMibVar(MATTR_VACM_NOTIFY_VIEW_NAME),
          resolveMibVar(MATTR_VACM_STORAGE_TYPE)
        });
    this.userManagement.setAgent(agent);
  }

  @Override
  public void load() throws SnmpException, InterruptedException {
    // Refreshes only the VACM table; the base load is empty, so it is not called.
    this.vacmAccessTable.refreshTable();
  }

  @Override
  public Object readAccessStatus(PasswordType passwordType) throws MibTableEntryException {

    // Reports the status of the unencrypted row; any type other than ReadWrite reads the read-only
    // row.
    Oid instance = (passwordType == PasswordType.ReadWrite) ? ACCESS_INSTANCE_RW : ACCESS_INSTANCE_RO;
    MibTableEntry vacmAccessEntryInstance = this.vacmAccessTable.getEntry(instance);
    return vacmAccessEntryInstance.getValue(resolveMibVar(MATTR_VACM_STATUS));
  }

  public boolean supportsStdUsmEncryption() throws InterruptedException, SnmpException {
    // True only when both encrypted rows can be read; a failure on the read-only row skips the
    // read-write check.
    return supportsStdUsmEncryption(PasswordType.ReadOnly) && supportsStdUsmEncryption(PasswordType.ReadWrite);
  }

  public boolean supportsStdUsmEncryption(PasswordType passwordType) throws InterruptedException, SnmpException {
    // Only MibTableEntryException counts as unsupported; InterruptedException and SnmpException
    // still propagate.
    try {
      getStdUsmEncryptionState(passwordType);
    } catch (MibTableEntryException ex) {
      return false;
    }
    return true;
  }

  public boolean isEncryptionEnabled(PasswordType passwordType) throws InterruptedException, SnmpException {
    try {
      return getStdUsmEncryptionState(passwordType).equals(SNMPv2_TC.RowStatus.ACTIVE);
    } catch (MibTableEntryException ex) {
      return false;
    }
  }

  public boolean isNoEncryptionEnabled(PasswordType passwordType) throws InterruptedException, SnmpException {
    try {
      return getStdUsmNoEncryptionState(passwordType).equals(SNMPv2_TC.RowStatus.ACTIVE);
    } catch (MibTableEntryException ex) {
      return false;
    }
  }

  public Integer getStdUsmEncryptionState(PasswordType passwordType) throws InterruptedException, MibTableEntryException, SnmpException {

    switch (passwordType) {
      case ReadOnly: return this.userManagement.getVACMAccessState(ACCESS_INSTANCE_RO_ENCRYPTED);
      case ReadWrite: return this.userManagement.getVACMAccessState(ACCESS_INSTANCE_RW_ENCRYPTED);
      // Not reachable with the two current enum values; a null type throws NullPointerException at
      // the switch instead.
      default:
        throw new IllegalArgumentException("Unknown PasswordType: " + passwordType.name());
    }
  }

  public Integer getStdUsmNoEncryptionState(PasswordType passwordType) throws InterruptedException, MibTableEntryException, SnmpException {

    switch (passwordType) {
      case ReadOnly: return this.userManagement.getVACMAccessState(ACCESS_INSTANCE_RO);
      case ReadWrite: return this.userManagement.getVACMAccessState(ACCESS_INSTANCE_RW);
      default:
        throw new IllegalArgumentException("Unknown PasswordType: " + passwordType.name());
    }
  }

  @Override
  public void write(PasswordType passwordType, boolean encrypted) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception {
    Oid accessInstNoEncr = (passwordType == PasswordType.ReadWrite) ? ACCESS_INSTANCE_RW : ACCESS_INSTANCE_RO;
    Oid accessInstEncryption = (passwordType == PasswordType.ReadWrite) ? ACCESS_INSTANCE_RW_ENCRYPTED : ACCESS_INSTANCE_RO_ENCRYPTED;
    try {

      // The encrypted row is activated whenever it is NOT_IN_SERVICE, whatever the flag; only the
      // plain row follows the flag.
      if (userManagement.getVACMAccessState(accessInstEncryption).equals(SNMPv2_TC.RowStatus.NOT_IN_SERVICE))
      {
        userManagement.setVACMAccessState(accessInstEncryption, SNMPv2_TC.RowStatus.ACTIVE);
      }
      // Example: ReadWrite with encrypted true sets the rw plain row NOT_IN_SERVICE and privacy to
      // DES; with false the plain row becomes ACTIVE and privacy is cleared.
      userManagement.setVACMAccessState(accessInstNoEncr, encrypted ? SNMPv2_TC.RowStatus.NOT_IN_SERVICE : SNMPv2_TC.RowStatus.ACTIVE);

      if (passwordType == PasswordType.ReadWrite) {
        getAgent().getSnmpConfig().setPrivacy(encrypted ? "DES" : "");
      }
    } catch (MibTableEntryException ex) {
      // If the encrypted row cannot be read, unencrypted access is forced on and read-write
      // privacy cleared, so the level is not left without an active row.
      userManagement.setVACMAccessState(accessInstNoEncr, SNMPv2_TC.RowStatus.ACTIVE);
      if (passwordType == PasswordType.ReadWrite) {
        getAgent().getSnmpConfig().setPrivacy("");
      }
    }
  }

  @Override
  public void check() throws Exception {
    // Ensures both plain rows exist, each modeled on its encrypted counterpart.
    createEntryIfNecessary(ACCESS_INSTANCE_RO, ACCESS_INSTANCE_RO_ENCRYPTED);
    createEntryIfNecessary(ACCESS_INSTANCE_RW, ACCESS_INSTANCE_RW_ENCRYPTED);
  }

  private void createEntryIfNecessary(Oid oid, Oid encryptedOid) throws Exception {
    try {
      // getEntry throwing MibTableEntryException is taken to mean the row is absent.
      this.vacmAccessTable.getEntry(oid);
    } catch (MibTableEntryException ex) {
      try {
        // instance does not exist, create it

        LOGGER.fine( "Create vacmAccessEntry"); //$NON-NLS-1$

        MibTableEntry entry = this.vacmAccessTable.createEntry(oid);
        // The encrypted row must already exist; if it does not, the exception is logged and
        // rethrown.
        MibTableEntry encryptedEntry = this.vacmAccessTable.getEntry(encryptedOid);

        String mibVarName = resolveMibVar(MATTR_VACM_STATUS);
        // CREATE_AND_WAIT is written first to create the row before its columns can be set.
        entry.writeValue(mibVarName, SNMPv2_TC.RowStatus.CREATE_AND_WAIT);

        mibVarName = resolveMibVar(MATTR_VACM_CONTEXT_MATCH);
        // The context match, three view names and storage type are copied one by one from the
        // encrypted row.
        entry.writeValue(mibVarName, encryptedEntry.getValue(mibVarName));

        mibVarName = resolveMibVar(MATTR_VACM_READ_VIEW_NAME);
        entry.writeValue(mibVarName, encryptedEntry.getValue(mibVarName));

        mibVarName = resolveMibVar(MATTR_VACM_WRITE_VIEW_NAME);
        entry.writeValue(mibVarName, encryptedEntry.getValue(mibVarName));

        mibVarName = resolveMibVar(MATTR_VACM_NOTIFY_VIEW_NAME);
        entry.writeValue(mibVarName, encryptedEntry.getValue(mibVarName));

        mibVarName = resolveMibVar(MATTR_VACM_STORAGE_TYPE);
        entry.writeValue(mibVarName, encryptedEntry.getValue(mibVarName));

        mibVarName = resolveMibVar(MATTR_VACM_STATUS);
        // Leaves the new row inactive; write later decides whether it becomes ACTIVE.
        entry.writeValue(mibVarName, SNMPv2_TC.RowStatus.NOT_IN_SERVICE);

      } catch (Exception f) {
        LOGGER.log(Level.FINE, "Exception: {0}", f.toString()); //$NON-NLS-1$
        throw f;
      }
    }
  }
}
