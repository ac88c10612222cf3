/*
 * Holds one ConfigValueTableCorba as a Streamable so it can travel as a CORBA out or inout
 * parameter. _read replaces value with a freshly read table, while _write and _type delegate to
 * ConfigValueTableCorbaHelper.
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
    value = com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.type ();
  }

}
