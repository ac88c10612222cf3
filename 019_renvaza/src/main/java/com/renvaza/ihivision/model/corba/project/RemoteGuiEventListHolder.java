/*
 * Mutable wrapper that lets a RemoteGuiEvent array be passed as an out or inout parameter.
 * Streaming and the TypeCode are delegated to RemoteGuiEventListHelper, and _read replaces the
 * value reference with that helper's result.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteGuiEventListHolder
  implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[] value = null;

  public RemoteGuiEventListHolder ()
  {
  }

  public RemoteGuiEventListHolder (com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteGuiEventListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteGuiEventListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteGuiEventListHelper.type ();
  }

}
