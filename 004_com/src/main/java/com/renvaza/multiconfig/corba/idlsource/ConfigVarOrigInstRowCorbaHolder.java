/*
 * Holds one ConfigVarOrigInstRowCorba for CORBA out and inout parameters, passing _read, _write
 * and _type to ConfigVarOrigInstRowCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** transfer version for ConfigVarOrigInstRow */
public final class ConfigVarOrigInstRowCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set; _write passes it to the helper unchanged, and _read replaces it with a newly
   * built struct.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba value = null;

  public ConfigVarOrigInstRowCorbaHolder ()
  {
  }

  public ConfigVarOrigInstRowCorbaHolder (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.type ();
  }

}
