/*
 * Mutable wrapper that lets a RemoteGuiEvent be passed as an out or inout parameter. _read, _write
 * and _type delegate to RemoteGuiEventHelper, and value stays null until it is set.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteGuiEventHolder
  implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.RemoteGuiEvent value = null;

  public RemoteGuiEventHolder ()
  {
  }

  public RemoteGuiEventHolder (com.renvaza.ihivision.model.corba.project.RemoteGuiEvent initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteGuiEventHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteGuiEventHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteGuiEventHelper.type ();
  }

}
