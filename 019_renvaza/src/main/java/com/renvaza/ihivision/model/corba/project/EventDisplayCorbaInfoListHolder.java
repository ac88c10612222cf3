/*
 * Streamable wrapper for an array of EventDisplayCorbaInfo used as an out or inout parameter;
 * _read replaces the array with one decoded by EventDisplayCorbaInfoListHelper, _write hands the
 * current array to it, and _type returns its TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class EventDisplayCorbaInfoListHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo value[] = null;

  public EventDisplayCorbaInfoListHolder ()
  {
  }

  public EventDisplayCorbaInfoListHolder (com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.type ();
  }

}
