/*
 * Streamable holder for one value table. _read replaces value with a table read from the stream,
 * _write sends the current one, and _type reports its TypeCode, all through the table helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigValueTableCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigValueTableCorba value = null;

  public ConfigValueTableCorbaHolder ()
  {
  }

  public ConfigValueTableCorbaHolder (ConfigValueTableCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigValueTableCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigValueTableCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigValueTableCorbaHelper.type ();
  }

}
