/*
 * Streamable wrapper for a whole array of EventCompleteCorbaInfo used as an out or inout
 * parameter; _read replaces the array with one decoded by EventCompleteCorbaInfoListHelper, _write
 * passes the current array to that helper, and _type returns the helper's TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class EventCompleteCorbaInfoListHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo value[] = null;

  public EventCompleteCorbaInfoListHolder ()
  {
  }

  public EventCompleteCorbaInfoListHolder (com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoListHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoListHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoListHelper.type ();
  }

}
