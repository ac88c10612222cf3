/*
 * Streamable box for a boolean array, used as an out or inout argument. _read swaps in the array
 * that BooleanListHelper reads, and _write and _type also delegate to it.
 */
package com.renvaza.ihivision.model.corba.project;

public final class BooleanListHolder implements org.omg.CORBA.portable.Streamable
{
  public boolean value[] = null;

  public BooleanListHolder ()
  {
  }

  public BooleanListHolder (boolean[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = BooleanListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    BooleanListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return BooleanListHelper.type ();
  }

}
