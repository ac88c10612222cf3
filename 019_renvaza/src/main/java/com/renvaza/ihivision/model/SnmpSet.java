package com.renvaza.ihivision.model;

/**
 * One SNMP set of a task: the value written to an instance of a MIB variable; the variable name
 * token names the variable as the task's device knows it.
 */
public class SnmpSet implements Cloneable {
  private String varNameToken = "";
  private String mibVarName = "";
  private String instance = "";
  private String value = "";

  public String getVarNameToken() {
    return varNameToken;
  }

  public void setVarNameToken(String varNameToken) {
    this.varNameToken = varNameToken;
  }

  public String getMibVarName() {
    return mibVarName;
  }

  public void setMibVarName(String mibVarName) {
    this.mibVarName = mibVarName;
  }

  public String getInstance() {
    return instance;
  }

  public void setInstance(String instance) {
    this.instance = instance;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public SnmpSet clone() {
    try {
      return (SnmpSet) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
