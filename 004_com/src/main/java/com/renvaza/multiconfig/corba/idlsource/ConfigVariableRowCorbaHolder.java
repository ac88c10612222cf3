/*
 * Holds one ConfigVariableRowCorba for CORBA out and inout parameters, passing _read, _write and
 * _type to ConfigVariableRowCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ConfigVariableRow */
public final class ConfigVariableRowCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set; _write hands it to the helper as is, and _read replaces it.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba value = null;

  public ConfigVariableRowCorbaHolder ()
  {
  }

  public ConfigVariableRowCorbaHolder (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.type ();
  }

}
