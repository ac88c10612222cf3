/*
 * USM-based password model that keeps plain-text passwords in the hmAuthCommName column.
 */
package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

public class ModelPasswordMiceRs2 extends ModelPasswordUsmStandard {

  private final static String MATTR_AGENT_USER_PASSWORD = "hmAuthCommName";

  @Override
  protected String getMattrAuthCommName() {
    return resolveMibVar(MATTR_AGENT_USER_PASSWORD);
  }

  @Override
  protected MibTableEntry getMibTableEntry(PasswordType passwordType) {
    // Read-only uses instance 2 and read-write instance 1, unlike the platform model's 1 and 0.
    switch (passwordType) {
      case ReadOnly: return this.hmAdminTable.createEntry(new Oid(2));
      case ReadWrite: return this.hmAdminTable.createEntry(new Oid(1));
    }
    return null;
  }

  @Override
  protected String getEncryptedPassword(String password) {
    return password;
  }
}
