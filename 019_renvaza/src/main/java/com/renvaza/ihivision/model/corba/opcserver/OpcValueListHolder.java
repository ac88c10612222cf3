/*
 * Streamable box for an OpcValue array, used as an out or inout argument. _read replaces value
 * with whatever OpcValueListHelper.read returns, and the other methods also delegate to that
 * helper.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public final class OpcValueListHolder implements org.omg.CORBA.portable.Streamable
{
  public OpcValue value[] = null;

  public OpcValueListHolder ()
  {
  }

  public OpcValueListHolder (OpcValue[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = OpcValueListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OpcValueListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OpcValueListHelper.type ();
  }

}
