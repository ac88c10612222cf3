/*
 * Streamable container for an array of variable rows. _read replaces value with the array read
 * from the stream, _write sends the current array, and _type gives its TypeCode, all through the
 * array helper for these rows.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigVariableRowCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigVariableRowCorba value[] = null;

  public ConfigVariableRowCorbaArrayHolder ()
  {
  }

  public ConfigVariableRowCorbaArrayHolder (ConfigVariableRowCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigVariableRowCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigVariableRowCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigVariableRowCorbaArrayHelper.type ();
  }

}
