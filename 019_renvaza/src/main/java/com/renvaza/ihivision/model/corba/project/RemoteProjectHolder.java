/*
 * Holds one RemoteProject reference for CORBA out and inout parameters. _read narrows the incoming
 * reference through RemoteProjectHelper.read, _write sends it as a plain object reference, and
 * _type reports the interface TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class RemoteProjectHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.RemoteProject value = null;

  public RemoteProjectHolder ()
  {
  }

  public RemoteProjectHolder (com.renvaza.ihivision.model.corba.project.RemoteProject initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.model.corba.project.RemoteProjectHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.model.corba.project.RemoteProjectHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.model.corba.project.RemoteProjectHelper.type ();
  }

}
