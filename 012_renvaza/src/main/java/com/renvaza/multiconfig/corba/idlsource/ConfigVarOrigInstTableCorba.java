/*
 * Table of rows of common values and origin instances, held in a public array that stays null
 * until assigned.
 */
package com.renvaza.multiconfig.corba.idlsource;

//  configtable 
public final class ConfigVarOrigInstTableCorba implements org.omg.CORBA.portable.IDLEntity
{
  public ConfigVarOrigInstRowCorba[] variableRows = null;

  public ConfigVarOrigInstTableCorba ()
  {
  } // ctor

  public ConfigVarOrigInstTableCorba (ConfigVarOrigInstRowCorba[] _variableRows)
  {
    variableRows = _variableRows;
  } // ctor

} // class ConfigVarOrigInstTableCorba
