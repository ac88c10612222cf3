/*
 * Password model that stores plain-text passwords in the SNMP community-name column, selecting the
 * "public" row for read-only and the "private" row for read-write access.
 */
package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

public class ModelPasswordEagleV12 extends ModelPassword {

  private static final String MATTR_SNMP_COMMUNITY_NAME = "snmpCommunityName";

  private static final Oid ACCESS_INSTANCE_PRIVATE = Oid.createInstance("private"); //$NON-NLS-1$

  private static final Oid ACCESS_INSTANCE_PUBLIC = Oid.createInstance("public"); //$NON-NLS-1$

  private boolean supportsHmSecurity2;

  public ModelPasswordEagleV12(final boolean supportsHmSecurity2) {
    this.supportsHmSecurity2 = supportsHmSecurity2;
  }

  @Override
  public String getMattrAuthCommName() {
    return resolveMibVar(MATTR_SNMP_COMMUNITY_NAME);
  }

  @Override
  protected MibTableEntry getMibTableEntry(PasswordType passwordType) {
    switch (passwordType) {
      case ReadOnly: return this.hmAdminTable.createEntry(ACCESS_INSTANCE_PUBLIC);
      case ReadWrite: return this.hmAdminTable.createEntry(ACCESS_INSTANCE_PRIVATE);
    }
    return null;
  }

  @Override
  protected String getEncryptedPassword(String password) {
    // Passwords go to the device unencrypted, replacing the base WebIfEncryption step.
    return password;
  }

  /**
   * Leaves the agent's SNMP authentication and privacy passwords untouched, unlike the base class.
   */
  @Override
  public void writeInternPasswd(String password) {
    // nothing to store
  }
}
