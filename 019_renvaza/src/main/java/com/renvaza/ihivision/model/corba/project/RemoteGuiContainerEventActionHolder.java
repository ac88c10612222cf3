/*
 * Mutable wrapper that lets a RemoteGuiContainerEventAction be passed as an out or inout
 * parameter. Reading, writing and the TypeCode all delegate to
 * RemoteGuiContainerEventActionHelper, and value stays null until it is assigned or read.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteGuiContainerEventActionHolder
  implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction value = null;

  public RemoteGuiContainerEventActionHolder ()
  {
  }

  public RemoteGuiContainerEventActionHolder (com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteGuiContainerEventActionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteGuiContainerEventActionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteGuiContainerEventActionHelper.type ();
  }

}
