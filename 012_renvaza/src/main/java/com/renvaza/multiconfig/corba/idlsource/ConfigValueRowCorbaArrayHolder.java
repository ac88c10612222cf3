/*
 * Streamable container for an array of value rows, used where CORBA needs a mutable slot such as
 * an out or inout parameter; _read, _write and _type all delegate to the array helper, which
 * defines the wire format.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigValueRowCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigValueRowCorba value[] = null;

  public ConfigValueRowCorbaArrayHolder ()
  {
  }

  public ConfigValueRowCorbaArrayHolder (ConfigValueRowCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigValueRowCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigValueRowCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigValueRowCorbaArrayHelper.type ();
  }

}
