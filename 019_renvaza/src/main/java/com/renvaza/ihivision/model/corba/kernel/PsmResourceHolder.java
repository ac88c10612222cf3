/*
 * Carries a PsmResource as a mutable out or inout parameter for CORBA calls, and hands marshalling
 * and the type code to PsmResourceHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmResourceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is assigned or read, and _write passes it to the helper as it is.
   */
  public PsmResource value = null;

  public PsmResourceHolder ()
  {
  }

  public PsmResourceHolder (PsmResource initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmResourceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmResourceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmResourceHelper.type ();
  }

}
