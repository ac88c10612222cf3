/*
 * Holds a ConfigValueRowCorba array as a Streamable so it can be read from or written to a CORBA
 * stream in place; _read, _write and _type all delegate to ConfigValueRowCorbaArrayHelper.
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
    // _read replaces the held array with a newly read one.
    value = com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.type ();
  }

}
