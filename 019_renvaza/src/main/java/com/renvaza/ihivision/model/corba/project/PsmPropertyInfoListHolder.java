/*
 * Mutable wrapper that lets a PsmPropertyInfo array be passed as an out or inout parameter.
 * Streaming and the TypeCode are delegated to PsmPropertyInfoListHelper, and _read replaces the
 * value reference with whatever that helper returns.
 */
package com.renvaza.ihivision.model.corba.project;

final public class PsmPropertyInfoListHolder
  implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[] value = null;

  public PsmPropertyInfoListHolder ()
  {
  }

  public PsmPropertyInfoListHolder (com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmPropertyInfoListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmPropertyInfoListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmPropertyInfoListHelper.type ();
  }

}
