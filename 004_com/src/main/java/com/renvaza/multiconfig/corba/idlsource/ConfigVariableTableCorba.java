/*
 * Plain data struct holding a table as an array of ConfigVariableRowCorba rows;
 * ConfigVariableTableCorbaHelper marshals it.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ConfigVariableTable */
public final class ConfigVariableTableCorba implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Null unless given to the constructor, which keeps the passed array itself.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba variableRows[] = null;

  public ConfigVariableTableCorba ()
  {
  } // ctor

  public ConfigVariableTableCorba (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] _variableRows)
  {
    variableRows = _variableRows;
  } // ctor

} // class ConfigVariableTableCorba
