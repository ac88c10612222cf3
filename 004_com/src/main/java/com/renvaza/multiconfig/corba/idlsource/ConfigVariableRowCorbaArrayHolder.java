/*
 * Wraps a ConfigVariableRowCorba array for CORBA out and inout parameters, passing each stream
 * operation and the TypeCode to ConfigVariableRowCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/* Holder for arrays of type ConfigVariableRowCorba */
public final class ConfigVariableRowCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned; _read swaps in a newly allocated array sized from the stream's count.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba value[] = null;

  public ConfigVariableRowCorbaArrayHolder ()
  {
  }

  public ConfigVariableRowCorbaArrayHolder (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.type ();
  }

}
