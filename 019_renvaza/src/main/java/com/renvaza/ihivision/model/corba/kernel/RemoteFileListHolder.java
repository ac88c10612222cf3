/*
 * Holds a RemoteFile array for CORBA out or inout parameters. _read replaces the reference with
 * what RemoteFileListHelper decodes, and _write sends the current array through that helper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class RemoteFileListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null, and each read swaps in a new array instead of filling the old one.
   */
  public RemoteFile value[] = null;

  public RemoteFileListHolder ()
  {
  }

  public RemoteFileListHolder (RemoteFile[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteFileListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteFileListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteFileListHelper.type ();
  }

}
