/*
 * Holds one RemoteUserPrefsChangeEvent in a mutable slot so CORBA can stream it; _read replaces
 * the held event with one decoded by RemoteUserPrefsChangeEventHelper, and _write and _type hand
 * off to the same helper.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class RemoteUserPrefsChangeEventHolder implements org.omg.CORBA.portable.Streamable
{
  public RemoteUserPrefsChangeEvent value = null;

  public RemoteUserPrefsChangeEventHolder ()
  {
  }

  public RemoteUserPrefsChangeEventHolder (RemoteUserPrefsChangeEvent initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteUserPrefsChangeEventHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteUserPrefsChangeEventHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteUserPrefsChangeEventHelper.type ();
  }

}
