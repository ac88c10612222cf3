/*
 * Password model that writes plain-text passwords to the hmSec2UserPassword column, using the
 * "user" row for read-only and the "admin" row for read-write access.
 */
package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

public class ModelPasswordEagleV3 extends ModelPassword {

  protected static final String MATTR_SEC2_USER_PASSWORD = "hmSec2UserPassword";

  protected static final Oid ACCESS_INSTANCE_ADMIN = Oid.createInstance("admin"); //$NON-NLS-1$
  protected static final Oid ACCESS_INSTANCE_USER = Oid.createInstance("user"); //$NON-NLS-1$

  @Override
  public String getMattrAuthCommName() {
    return resolveMibVar(MATTR_SEC2_USER_PASSWORD);
  }

  @Override
  protected MibTableEntry getMibTableEntry(PasswordType passwordType) {
    switch (passwordType) {
      case ReadOnly: return this.hmAdminTable.createEntry(ACCESS_INSTANCE_USER);
      case ReadWrite: return this.hmAdminTable.createEntry(ACCESS_INSTANCE_ADMIN);
    }
    return null;
  }

  @Override
  protected String getEncryptedPassword(String password) {
    // Returns the password unchanged, so no WebIfEncryption step is applied before writing.
    return password;
  }
}
