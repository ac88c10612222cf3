/*
 * Holds one RemoteUserPrefs reference in a mutable slot so it can be passed as a Streamable;
 * reading goes through RemoteUserPrefsHelper.read and so through narrow, and writing sends the
 * reference unchanged.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class RemoteUserPrefsHolder implements org.omg.CORBA.portable.Streamable
{
  public RemoteUserPrefs value = null;

  public RemoteUserPrefsHolder ()
  {
  }

  public RemoteUserPrefsHolder (RemoteUserPrefs initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RemoteUserPrefsHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteUserPrefsHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteUserPrefsHelper.type ();
  }

}
