/*
 * Streamable holder for one value row. _read replaces value with a freshly read row, _write sends
 * the current value, and _type reports the row's TypeCode, each through the row helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

//  configrow 
public final class ConfigValueRowCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigValueRowCorba value = null;

  public ConfigValueRowCorbaHolder ()
  {
  }

  public ConfigValueRowCorbaHolder (ConfigValueRowCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigValueRowCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigValueRowCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigValueRowCorbaHelper.type ();
  }

}
