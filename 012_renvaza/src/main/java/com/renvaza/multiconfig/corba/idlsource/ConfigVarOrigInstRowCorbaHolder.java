/*
 * Streamable holder for one row of common values and origin instances. _read replaces value with a
 * row read from the stream, _write sends the current row, and _type gives its TypeCode, each
 * through the row helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ConfigVarOrigInstRowCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigVarOrigInstRowCorba value = null;

  public ConfigVarOrigInstRowCorbaHolder ()
  {
  }

  public ConfigVarOrigInstRowCorbaHolder (ConfigVarOrigInstRowCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigVarOrigInstRowCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigVarOrigInstRowCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigVarOrigInstRowCorbaHelper.type ();
  }

}
