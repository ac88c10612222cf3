/*
 * Data struct holding one array of ConfigValueRowCorba rows, marshalled by
 * ConfigValueTableCorbaHelper as a single row sequence.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigValueTableCorba implements org.omg.CORBA.portable.IDLEntity
{
  public ConfigValueRowCorba valueRows[] = null;

  public ConfigValueTableCorba ()
  {
  } // ctor

  public ConfigValueTableCorba (ConfigValueRowCorba[] _valueRows)
  {
    valueRows = _valueRows;
  } // ctor

} // class ConfigValueTableCorba
