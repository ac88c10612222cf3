/*
 * Plain data struct pairing a sequence of byte sequences with a wide-string id;
 * ConfigValueRowCorbaHelper marshals configValues first, then uniqueId.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigValueRowCorba implements org.omg.CORBA.portable.IDLEntity
{
  public byte configValues[][] = null;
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
