/*
 * Holder wrapper that lets a KernelControl reference travel as a CORBA out or inout parameter;
 * _read and _write pass marshaling to KernelControlHelper, and _type reports the interface's type
 * code.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class KernelControlHolder implements org.omg.CORBA.portable.Streamable
{
  public KernelControl value = null;

  public KernelControlHolder ()
  {
  }

  public KernelControlHolder (KernelControl initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = KernelControlHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    KernelControlHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return KernelControlHelper.type ();
  }

}
