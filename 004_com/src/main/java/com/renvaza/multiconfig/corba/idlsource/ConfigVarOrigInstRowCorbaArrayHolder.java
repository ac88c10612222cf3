/*
 * Wraps a ConfigVarOrigInstRowCorba array so it can travel as a CORBA out or inout parameter,
 * handing reading, writing and the TypeCode to ConfigVarOrigInstRowCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/* Holder for arrays of type ConfigVarOrigInstRowCorba */
public final class ConfigVarOrigInstRowCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set by a constructor or by _read; _read replaces the whole array rather than
   * filling the existing one.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba value[] = null;

  public ConfigVarOrigInstRowCorbaArrayHolder ()
  {
  }

  public ConfigVarOrigInstRowCorbaArrayHolder (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.type ();
  }

}
