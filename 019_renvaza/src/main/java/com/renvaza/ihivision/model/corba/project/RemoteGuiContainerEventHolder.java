/*
 * Mutable wrapper that lets a RemoteGuiContainerEvent be passed as an out or inout parameter.
 * _read, _write and _type delegate to RemoteGuiContainerEventHelper, and value stays null until it
 * is assigned or read.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteGuiContainerEventHolder
  implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value = null;

  public RemoteGuiContainerEventHolder ()
  {
  }

  public RemoteGuiContainerEventHolder (com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteGuiContainerEventHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteGuiContainerEventHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteGuiContainerEventHelper.type ();
  }

}
