/*
 * USM-based password model that, beyond the standard VACM handling, mirrors each level's
 * encryption choice into a private SNMP group. Passwords go to hmAgentUserPassword, encrypted by
 * the base class. load refreshes both the VACM table and that group, which readAccessStatus and
 * write read through row index 0.
 */
package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

public class ModelPasswordPlatform extends ModelPasswordUsmStandard {

  private final static String MATTR_AGENT_USER_PASSWORD = "hmAgentUserPassword";

  private final static String MATTR_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS = "hmNetSNMPv3EncryptionReadOnlyStatus";
  private final static String MATTR_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS = "hmNetSNMPv3EncryptionReadWriteStatus";

  /**
   * Holds the read-write and read-only SNMPv3 encryption status columns; built in setAgent.
   */
  private MibTable hmNetSNMPGroup;

  @Override
  public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver) {

    // The superclass call must come first: it stores the resolver that getMib and resolveMibVar
    // below depend on.
    super.setAgent(agent, mibVarResolver);

    this.hmNetSNMPGroup = new DefaultMibTable(getMib(), agent, new String[] {
      resolveMibVar(MATTR_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS),
      resolveMibVar(MATTR_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS)
    });
  }

  @Override
  public void load() throws SnmpException, InterruptedException {
    super.load();
    this.hmNetSNMPGroup.refreshTable();
  }

  @Override
  public String getMattrAuthCommName() {
    return resolveMibVar(MATTR_AGENT_USER_PASSWORD);
  }

  @Override
  protected MibTableEntry getMibTableEntry(PasswordType passwordType) {
    switch (passwordType) {
      // Read-only maps to instance 1 and read-write to instance 0 of the password table.
      case ReadOnly: return this.hmAdminTable.createEntry(new Oid(1));
      case ReadWrite: return this.hmAdminTable.createEntry(new Oid(0));
    }
    return null;
  }

  @Override
  public Object readAccessStatus(PasswordType passwordType) throws MibTableEntryException {
    // Translates the private encryption flag into a row status: ENABLE yields NOT_IN_SERVICE and
    // anything else ACTIVE, matching what the standard model reports for the unencrypted access
    // row when encryption is on.
    if (passwordType.equals(PasswordType.ReadOnly)) {
      return hmNetSNMPGroup.getEntryAtIndex(0).getIntegerValue(resolveMibVar(MATTR_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS))
        .equals(HMPRIV_MGMT_SNMP_MIB.HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS.ENABLE) ?
        SNMPv2_TC.RowStatus.NOT_IN_SERVICE :
        SNMPv2_TC.RowStatus.ACTIVE;
    } else {
      return hmNetSNMPGroup.getEntryAtIndex(0).getIntegerValue(resolveMibVar(MATTR_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS))
          .equals(HMPRIV_MGMT_SNMP_MIB.HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS.ENABLE) ?
          SNMPv2_TC.RowStatus.NOT_IN_SERVICE :
          SNMPv2_TC.RowStatus.ACTIVE;
    }
  }

  @Override
  public void write(PasswordType passwordType, boolean encrypted) throws InterruptedException, SnmpException, Exception {
    // Updates the standard VACM rows and privacy setting first, then records the same choice in
    // the private group.
    super.write(passwordType, encrypted);

    try {
      // A device lacking these attributes raises AttributeNotDefinedException, which is ignored so
      // the VACM update above still stands.
      MibTableEntry entry = this.hmNetSNMPGroup.getEntryAtIndex(0);
      if (passwordType.equals(PasswordType.ReadOnly)) {
        entry.writeValue(resolveMibVar(MATTR_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS), encrypted ?
          HMPRIV_MGMT_SNMP_MIB.HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS.ENABLE :
          HMPRIV_MGMT_SNMP_MIB.HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS.DISABLE);
      } else if (passwordType.equals(PasswordType.ReadWrite)) {
        entry.writeValue(resolveMibVar(MATTR_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS), encrypted ?
          HMPRIV_MGMT_SNMP_MIB.HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS.ENABLE :
          HMPRIV_MGMT_SNMP_MIB.HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS.DISABLE);
      }
    } catch (AttributeNotDefinedException ex) {
    }
  }

}
