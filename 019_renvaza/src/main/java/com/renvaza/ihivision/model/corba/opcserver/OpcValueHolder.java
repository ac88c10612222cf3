/*
 * Streamable box for one OpcValue, used to pass it as an out or inout argument. _read, _write and
 * _type all delegate to OpcValueHelper.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public final class OpcValueHolder implements org.omg.CORBA.portable.Streamable
{
  public OpcValue value = null;

  public OpcValueHolder ()
  {
  }

  public OpcValueHolder (OpcValue initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OpcValueHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OpcValueHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OpcValueHelper.type ();
  }

}
