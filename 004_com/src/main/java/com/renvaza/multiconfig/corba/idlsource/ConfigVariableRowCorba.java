package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ConfigVariableRow */
public final class ConfigVariableRowCorba implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Each inner byte array is one SerializableCorba entry. The field is null until assigned.
   */
  public byte configVars[][] = (byte[][])null;

  public ConfigVariableRowCorba ()
  {
  } // ctor

  public ConfigVariableRowCorba (byte[][] _configVars)
  {
    configVars = _configVars;
  } // ctor

} // class ConfigVariableRowCorba
