/*
 * Streamable wrapper that lets a DummyEventAction travel as a CORBA out or inout parameter; _read
 * replaces value with a newly decoded instance, _write encodes the current value, and _type
 * reports the struct TypeCode, all through DummyEventActionHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class DummyEventActionHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.DummyEventAction value = null;

  public DummyEventActionHolder ()
  {
  }

  public DummyEventActionHolder (com.renvaza.ihivision.model.corba.project.DummyEventAction initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.model.corba.project.DummyEventActionHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.model.corba.project.DummyEventActionHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.model.corba.project.DummyEventActionHelper.type ();
  }

}
