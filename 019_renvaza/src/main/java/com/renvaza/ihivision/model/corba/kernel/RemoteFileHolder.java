/*
 * Carries a RemoteFile as a mutable out or inout parameter for CORBA calls, and hands marshalling
 * and the type code to RemoteFileHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class RemoteFileHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is assigned or read, and _write passes it to the helper as it is.
   */
  public RemoteFile value = null;

  public RemoteFileHolder ()
  {
  }

  public RemoteFileHolder (RemoteFile initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteFileHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteFileHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteFileHelper.type ();
  }

}
