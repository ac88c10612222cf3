/*
 * Contract for a device password model: bind it to an SNMP agent, optionally load and check its
 * tables, then validate and write passwords for the read-only and read-write levels and switch or
 * read per-level encryption state.
 */
package com.renvaza.ihivision.model.modelpassword;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

public interface ModelPasswordInterface {

  public enum PasswordType { ReadOnly, ReadWrite }

  public enum PasswordCheck { OK, Empty, TooShort, TooLong, WrongCharacters };

  /**
   * Supplies the MIB and maps a generic variable name to the name a given device uses;
   * ModelPassword resolves its column names through it.
   */
  public interface MibVarResolver {
    Mib getMib();
    String resolveMibVar(String mibVar);
  }

  void setAgent(SNMPAgent agent);

  void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver);

  void load() throws SnmpException, InterruptedException;

  void check() throws Exception;

  void write(PasswordType passwordType, String password) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception;

  void writeInternPasswd(String password);

  void write(PasswordType passwordType, boolean encrypted) throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception;

  PasswordCheck checkPassword(final String password, final boolean checkCharacters);

  Object readAccessStatus(PasswordType passwordType) throws MibTableEntryException;

}
