/*
 * Data struct holding byte-sequence values, a string array and a boolean flag; the no-argument
 * constructor leaves the fields at null or false, and the other constructor stores the given
 * references without copying.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigVarOrigInstRowCorba implements org.omg.CORBA.portable.IDLEntity
{
  public byte commonValues[][] = null;
  public String origInstances[] = null;
  public boolean isEqual = false;

  public ConfigVarOrigInstRowCorba ()
  {
  } // ctor

  public ConfigVarOrigInstRowCorba (byte[][] _commonValues, String[] _origInstances, boolean _isEqual)
  {
    commonValues = _commonValues;
    origInstances = _origInstances;
    isEqual = _isEqual;
  } // ctor

} // class ConfigVarOrigInstRowCorba
