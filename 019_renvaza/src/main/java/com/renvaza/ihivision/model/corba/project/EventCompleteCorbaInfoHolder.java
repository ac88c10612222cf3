/*
 * Streamable wrapper that carries one EventCompleteCorbaInfo as a CORBA out or inout parameter;
 * _read replaces value with an instance decoded by EventCompleteCorbaInfoHelper, _write encodes
 * the current value through the same helper, and _type returns its struct TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class EventCompleteCorbaInfoHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo value = null;

  public EventCompleteCorbaInfoHolder ()
  {
  }

  public EventCompleteCorbaInfoHolder (com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.type ();
  }

}
