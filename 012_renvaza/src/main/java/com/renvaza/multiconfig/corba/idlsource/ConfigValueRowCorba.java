/*
 * Data row pairing a list of serialized config values, each a byte array, with a unique id string;
 * both fields start null.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigValueRowCorba implements org.omg.CORBA.portable.IDLEntity
{
  public byte[][] configValues = null;
  public String uniqueId = null;

  public ConfigValueRowCorba ()
  {
  } // ctor

  public ConfigValueRowCorba (byte[][] _configValues, String _uniqueId)
  {
    configValues = _configValues;
    uniqueId = _uniqueId;
  } // ctor

} // class ConfigValueRowCorba
