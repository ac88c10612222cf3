/*
 * Holds a PsmInfo array for CORBA out or inout parameters. Reading replaces the whole array with
 * the one PsmInfoListHelper.read returns, and writing passes the current array to
 * PsmInfoListHelper.write.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmInfoListHolder implements org.omg.CORBA.portable.Streamable
{
  public PsmInfo value[] = null;

  public PsmInfoListHolder ()
  {
  }

  public PsmInfoListHolder (PsmInfo[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmInfoListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmInfoListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmInfoListHelper.type ();
  }

}
