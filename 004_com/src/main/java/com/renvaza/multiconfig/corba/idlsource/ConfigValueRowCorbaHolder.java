/*
 * Holds one ConfigValueRowCorba as a Streamable for CORBA out and inout parameters. Reading
 * replaces value, while writing and type lookup go through ConfigValueRowCorbaHelper, so value
 * must be set before _write.
 */
package com.renvaza.multiconfig.corba.idlsource;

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
    value = com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.type ();
  }

}
