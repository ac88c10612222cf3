/*
 * Streamable container for an array of rows of common values and origin instances. _read replaces
 * value with a new array from the stream, _write sends the current array, and _type gives its
 * TypeCode, all through the array helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigVarOrigInstRowCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigVarOrigInstRowCorba value[] = null;

  public ConfigVarOrigInstRowCorbaArrayHolder ()
  {
  }

  public ConfigVarOrigInstRowCorbaArrayHolder (ConfigVarOrigInstRowCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigVarOrigInstRowCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigVarOrigInstRowCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigVarOrigInstRowCorbaArrayHelper.type ();
  }

}
