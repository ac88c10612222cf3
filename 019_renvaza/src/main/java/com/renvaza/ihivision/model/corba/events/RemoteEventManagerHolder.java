/*
 * Holds a RemoteEventManager reference for out or inout parameters. _read replaces value with a
 * reference produced by RemoteEventManagerHelper.read, which narrows it first.
 */
package com.renvaza.ihivision.model.corba.events;

public final class RemoteEventManagerHolder
    implements org.omg.CORBA.portable.Streamable
{
  public RemoteEventManager value = null;

  public RemoteEventManagerHolder ()
  {
  }

  public RemoteEventManagerHolder (RemoteEventManager initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    this.value = RemoteEventManagerHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteEventManagerHelper.write (o,this.value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteEventManagerHelper.type ();
  }

}
