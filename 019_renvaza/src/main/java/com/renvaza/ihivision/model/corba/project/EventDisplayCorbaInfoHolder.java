/*
 * Streamable wrapper that carries one EventDisplayCorbaInfo as a CORBA out or inout parameter;
 * _read swaps in an instance decoded by EventDisplayCorbaInfoHelper, _write encodes the current
 * value through that helper, and _type reports its TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class EventDisplayCorbaInfoHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo value = null;

  public EventDisplayCorbaInfoHolder ()
  {
  }

  public EventDisplayCorbaInfoHolder (com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoHelper.type ();
  }

}
