/*
 * Base for device password models that keep a password in one column of an SNMP table reached
 * through an agent. setAgent must run first: it stores the agent and optional name resolver and
 * builds hmAdminTable from the column name a subclass supplies. Subclasses choose the table row
 * for each password type and may skip encryption. checkPassword validates against length limits
 * read once from company defaults, and write sends a non-empty password to the chosen row.
 */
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

public abstract class ModelPassword implements ModelPasswordInterface {
  /**
   * Falls back to 5 when the company default is missing or reading it throws; the exception is
   * swallowed, so class loading does not fail here.
   */
  public static final Integer MIN_PASSWORD_LENGTH;

  static {
    Integer min = null;
    try { min = CompanyDefaults.getInt("GLOBAL_MIN_PASSWORD_LENGTH"); } catch (Exception ex) {}
    MIN_PASSWORD_LENGTH = (min == null) ? Integer.valueOf(5) : min;
  }

  /**
   * Same fallback scheme as the minimum, with 32 as the default upper bound.
   */
  public static final Integer MAX_PASSWORD_LENGTH;

  static {
    Integer max = null;
    try {
      max = CompanyDefaults.getInt("GLOBAL_MAX_PASSWORD_LENGTH");
    } catch (Exception ex) {
    }
    MAX_PASSWORD_LENGTH = (max == null) ? Integer.valueOf(32) : max;
  }

  protected static final String USER_NAME_READ_ONLY = "user"; //$NON-NLS-1$
  protected static final String USER_NAME_READ_WRITE = "admin"; //$NON-NLS-1$

  /**
   * Retry and timeout values are passed straight to MibTableEntry.writeValue when a password is
   * written.
   */
  protected static final Integer WRITE_RETRY_COUNTER = new Integer(1);
  protected static final Integer WRITE_TIMEOUT_COUNTER = new Integer(200);

  protected static final Logger LOGGER = Logger.getLogger(ModelPassword.class.getName());

  protected MibTable hmAdminTable;

  /**
   * Stays null when the one-argument setAgent is used; getMib then returns null and resolveMibVar
   * returns names unchanged.
   */
  private MibVarResolver mibVarResolver = null;

  private SNMPAgent agent;

  protected SNMPAgent getAgent() {
    return this.agent;
  }

  public void setAgent(SNMPAgent agent) {
    setAgent(agent, null);
  }

  @Override
  public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver) {
    this.agent = agent;
    // The resolver must be stored before the table is built, because getMattrAuthCommName resolves
    // the column name through it.
    this.mibVarResolver = mibVarResolver;

    this.hmAdminTable =
        new DefaultMibTable(agent, new String[] { getMattrAuthCommName() });
  }

  @Override
  public void load() throws SnmpException, InterruptedException {
    // intentionally empty, may be overridden
  }

  @Override
  public void check() throws Exception {
    // intentionally empty, may be overridden
  }

  @Override
  public void write(PasswordType passwordType, String password) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception {
    MibTableEntry entry = getMibTableEntry(passwordType);

    // An empty password is skipped without error, so the stored value stays as it was.
    if (password.length() > 0) {
      entry.writeValue(getMattrAuthCommName(), OctetString.valueOf(getEncryptedPassword(password)), WRITE_RETRY_COUNTER, WRITE_TIMEOUT_COUNTER);
    }
  }

  @Override
  public void writeInternPasswd(String password) {
    // The same string becomes both the authentication and the privacy password of the agent's SNMP
    // configuration.
    this.agent.getSnmpConfig().setAuthenticationPassword(password);
    this.agent.getSnmpConfig().setPrivacyPassword(password);
  }

  @Override
  public void write(PasswordType passwordType, boolean encrypted) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception {
    throw new UnsupportedOperationException();
  }

  @Override
  public PasswordCheck checkPassword(final String password, final boolean checkCharacters) {
    // Checks run in this order, so the first failure wins; with default limits "abc" gives
    // TooShort and a 40-character password gives TooLong. A null password throws
    // NullPointerException.
    if (password.length() == 0) {
      return PasswordCheck.Empty;
    }

    if (password.length() < MIN_PASSWORD_LENGTH) {
      return PasswordCheck.TooShort;
    }

    if (password.length() > MAX_PASSWORD_LENGTH) {
      return PasswordCheck.TooLong;
    }

    if (checkCharacters) {
      // getBytes uses the platform charset and Java bytes are signed, so any non-ASCII byte is
      // negative and fails the 33..126 test, as do spaces and control characters.
      byte[] characters = password.getBytes();
      for (int i = 0; i < characters.length; i++) {
        if (characters[i] < 33 || characters[i] > 126) {
          return PasswordCheck.WrongCharacters;
        }
      }
    }
    return PasswordCheck.OK;
  }

  @Override
  public Object readAccessStatus(PasswordType passwordType) throws MibTableEntryException {
    throw new UnsupportedOperationException();
  }

  protected abstract MibTableEntry getMibTableEntry(PasswordType passwordType);

  protected abstract String getMattrAuthCommName();

  protected String getEncryptedPassword(String password) {
    return WebIfEncryption.encrypt(password.toCharArray());
  }

  protected Mib getMib() {
    return mibVarResolver != null ? mibVarResolver.getMib() : null;
  }

  protected String resolveMibVar(String mibVar) {
    return mibVarResolver == null ? mibVar : mibVarResolver.resolveMibVar(mibVar);
  }

  /**
   * ReadWrite maps to "admin"; ReadOnly falls to the default branch and maps to "user".
   */
  public static String getUserName(PasswordType type) {
    switch (type) {
      case ReadWrite: return USER_NAME_READ_WRITE;
      default: return USER_NAME_READ_ONLY;
    }
  }
}
