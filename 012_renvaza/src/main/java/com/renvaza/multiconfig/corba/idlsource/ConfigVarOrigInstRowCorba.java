/*
 * Data row holding common serialized values, originating instance names and an isEqual flag; the
 * helper reads and writes these fields in this same order.
 */
package com.renvaza.multiconfig.corba.idlsource;

//  configrow 
public final class ConfigVarOrigInstRowCorba implements org.omg.CORBA.portable.IDLEntity
{
  public byte[][] commonValues = (byte[][])null;
  public String[] origInstances = null;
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
