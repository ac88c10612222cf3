/*
 * Holds one ConfigVariableTableCorba for CORBA out and inout parameters, passing stream reads,
 * writes and the TypeCode to ConfigVariableTableCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ConfigVariableTable */
public final class ConfigVariableTableCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set; _read puts in place a table newly built from the stream.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba value = null;

  public ConfigVariableTableCorbaHolder ()
  {
  }

  public ConfigVariableTableCorbaHolder (com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.type ();
  }

}
