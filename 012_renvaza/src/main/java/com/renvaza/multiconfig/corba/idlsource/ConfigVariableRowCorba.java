package com.renvaza.multiconfig.corba.idlsource;

//  configrow of variable values 
public final class ConfigVariableRowCorba implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Each inner array is one value held as opaque bytes. The field stays null until assigned.
   */
  public byte[][] configVars = (byte[][])null;

  public ConfigVariableRowCorba ()
  {
  } // ctor

  public ConfigVariableRowCorba (byte[][] _configVars)
  {
    configVars = _configVars;
  } // ctor

} // class ConfigVariableRowCorba
