/*
 * Holds a PsmResource array for CORBA out or inout parameters. _read swaps in the array that
 * PsmResourceListHelper decodes, and _write sends the current array through the same helper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmResourceListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null, and each _read replaces the array reference instead of filling the existing
   * array.
   */
  public PsmResource value[] = null;

  public PsmResourceListHolder ()
  {
  }

  public PsmResourceListHolder (PsmResource[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmResourceListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmResourceListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmResourceListHelper.type ();
  }

}
