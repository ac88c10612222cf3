/*
 * Plain data struct pairing a configIdentity byte array with a ConfigValueTableCorba;
 * ObjectValuesCorbaArrayHelper reads and writes it one element at a time through
 * ObjectValuesCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ObjektValuesRow */
public final class ObjectValuesCorba implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Both fields start null; the two-argument constructor stores the given references as they are.
   */
  public byte configIdentity[] = null;
  public com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorba valueTable = null;

  public ObjectValuesCorba ()
  {
  } // ctor

  public ObjectValuesCorba (byte[] _configIdentity, com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorba _valueTable)
  {
    configIdentity = _configIdentity;
    valueTable = _valueTable;
  } // ctor

} // class ObjectValuesCorba
