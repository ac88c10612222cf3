/*
 * Table of value rows kept in a public array; the no-argument constructor leaves the array null
 * until it is assigned.
 */
package com.renvaza.multiconfig.corba.idlsource;

//  configtable 
public final class ConfigValueTableCorba implements org.omg.CORBA.portable.IDLEntity
{
  public ConfigValueRowCorba[] valueRows = null;

  public ConfigValueTableCorba ()
  {
  } // ctor

  public ConfigValueTableCorba (ConfigValueRowCorba[] _valueRows)
  {
    valueRows = _valueRows;
  } // ctor

} // class ConfigValueTableCorba
