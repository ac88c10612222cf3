/*
 * Describes a named preset of configuration variables with creator metadata. Identity rests solely
 * on uniqueId, so equals and hashCode ignore every other field. The no-argument constructor
 * generates a fresh random id and stamps time, user and host via modify. The full constructor
 * restores all values as given without stamping.
 */
package com.renvaza.multiconfig.model.presetvalue;

import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

public class PresetValueSet {

  public String identifier = "";
  public String presetType = "";
  public long modificationDate;
  public String creatorUser = "";
  public String creatorHost = "";
  /**
   * Final and used alone by equals and hashCode, so two sets with different contents but the same
   * id are equal.
   */
  public final String uniqueId;
  public ConfigVariableTable varTable = DataContainerFactory.newConfigVariableTable();

  public PresetValueSet() {
    this.uniqueId = UUID.randomUUID().toString();
    // modify is final, so this constructor call cannot run an overriding version.
    modify(varTable);
  }

  /**
   * Takes every value as given, including the id and the date, so no new timestamp or creator is
   * recorded.
   */
  public PresetValueSet(String identifier, String presetType, long modificationDate, String creatorUser, String creatorHost, String uniqueId, ConfigVariableTable varTable) {
    this.identifier = identifier;
    this.presetType = presetType;
    this.modificationDate = modificationDate;
    this.creatorUser = creatorUser;
    this.creatorHost = creatorHost;
    this.uniqueId = uniqueId;
    this.varTable = varTable;
  }

  /**
   * Replaces the table and records the current time, JVM user name and local host name. If the
   * host lookup fails, creatorHost keeps its previous value, which starts as "".
   */
  public final void modify(ConfigVariableTable varTable) {
    this.varTable = varTable;
    this.modificationDate = System.currentTimeMillis();
    this.creatorUser = System.getProperty("user.name");
    try {
      InetAddress localHost = InetAddress.getLocalHost();
      this.creatorHost = localHost.getHostName();
    } catch (UnknownHostException ex) {
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof PresetValueSet) {
      PresetValueSet comp = (PresetValueSet) obj;
      return uniqueId.equals(comp.uniqueId);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return uniqueId.hashCode();
  }
}
