/*
 * Carries a PsmInfo as a mutable out or inout parameter for CORBA calls, and hands marshalling and
 * the type code to PsmInfoHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmInfoHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is assigned or replaced by _read with a freshly decoded object.
   */
  public PsmInfo value = null;

  public PsmInfoHolder ()
  {
  }

  public PsmInfoHolder (PsmInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmInfoHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmInfoHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmInfoHelper.type ();
  }

}
