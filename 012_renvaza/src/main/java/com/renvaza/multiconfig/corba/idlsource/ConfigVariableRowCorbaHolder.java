/*
 * Streamable holder for one variable row. _read replaces value with a row read from the stream,
 * _write sends the current value, and _type returns the row's TypeCode, each through the variable
 * row helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

//  configrow of variable values 
public final class ConfigVariableRowCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigVariableRowCorba value = null;

  public ConfigVariableRowCorbaHolder ()
  {
  }

  public ConfigVariableRowCorbaHolder (ConfigVariableRowCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigVariableRowCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigVariableRowCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigVariableRowCorbaHelper.type ();
  }

}
