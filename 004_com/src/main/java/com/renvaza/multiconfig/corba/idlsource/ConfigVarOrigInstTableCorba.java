/*
 * Plain data struct that carries the table's rows as a ConfigVarOrigInstRowCorba array;
 * ConfigVarOrigInstTableCorbaHelper marshals it.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** transfer version for ConfigVarOrigInstTable */
public final class ConfigVarOrigInstTableCorba implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Null unless set through the constructor, which stores the given array reference itself.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba variableRows[] = null;

  public ConfigVarOrigInstTableCorba ()
  {
  } // ctor

  public ConfigVarOrigInstTableCorba (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba[] _variableRows)
  {
    variableRows = _variableRows;
  } // ctor

} // class ConfigVarOrigInstTableCorba
