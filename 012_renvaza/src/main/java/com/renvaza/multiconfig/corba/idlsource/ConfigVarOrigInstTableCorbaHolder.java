/*
 * Streamable holder for one table of common values and origin instances. _read replaces value with
 * a newly read table, _write sends the current table, and _type returns its TypeCode, all through
 * the table helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigVarOrigInstTableCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigVarOrigInstTableCorba value = null;

  public ConfigVarOrigInstTableCorbaHolder ()
  {
  }

  public ConfigVarOrigInstTableCorbaHolder (ConfigVarOrigInstTableCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigVarOrigInstTableCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigVarOrigInstTableCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigVarOrigInstTableCorbaHelper.type ();
  }

}
