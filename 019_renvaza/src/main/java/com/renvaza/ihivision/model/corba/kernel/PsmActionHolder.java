/*
 * Carries a PsmAction as a mutable out or inout parameter for CORBA calls, and hands marshalling
 * and the type code to PsmActionHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmActionHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is assigned or read, and _write passes whatever is here to the helper as
   * it is.
   */
  public PsmAction value = null;

  public PsmActionHolder ()
  {
  }

  public PsmActionHolder (PsmAction initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmActionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmActionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmActionHelper.type ();
  }

}
