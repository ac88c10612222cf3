/*
 * Mutable wrapper that lets a PsmPropertyInfo be passed as an out or inout parameter. _read,
 * _write and _type each delegate to PsmPropertyInfoHelper, and value stays null until it is
 * assigned or read from a stream.
 */
package com.renvaza.ihivision.model.corba.project;

final public class PsmPropertyInfoHolder
  implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.PsmPropertyInfo value = null;

  public PsmPropertyInfoHolder ()
  {
  }

  public PsmPropertyInfoHolder (com.renvaza.ihivision.model.corba.project.PsmPropertyInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PsmPropertyInfoHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PsmPropertyInfoHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PsmPropertyInfoHelper.type ();
  }

}
