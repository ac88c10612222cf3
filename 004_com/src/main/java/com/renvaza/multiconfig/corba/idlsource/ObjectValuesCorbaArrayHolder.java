/*
 * Wraps an ObjectValuesCorba array for CORBA out and inout parameters, passing _read, _write and
 * _type to ObjectValuesCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/* Holder for arrays of type ObjectValuesCorba */
public final class ObjectValuesCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned; _read replaces it with a new array sized from the stream.
   */
  public com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba value[] = null;

  public ObjectValuesCorbaArrayHolder ()
  {
  }

  public ObjectValuesCorbaArrayHolder (com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorbaArrayHelper.type ();
  }

}
