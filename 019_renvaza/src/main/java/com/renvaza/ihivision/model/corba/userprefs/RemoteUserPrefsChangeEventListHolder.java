/*
 * Holds an array of change events in a mutable slot so a whole event list can be streamed as one
 * Streamable value; each Streamable method delegates to RemoteUserPrefsChangeEventListHelper.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class RemoteUserPrefsChangeEventListHolder implements org.omg.CORBA.portable.Streamable
{
  public RemoteUserPrefsChangeEvent value[] = null;

  public RemoteUserPrefsChangeEventListHolder ()
  {
  }

  public RemoteUserPrefsChangeEventListHolder (RemoteUserPrefsChangeEvent[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the array reference with the one the helper decodes.
    value = RemoteUserPrefsChangeEventListHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RemoteUserPrefsChangeEventListHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return RemoteUserPrefsChangeEventListHelper.type ();
  }

}
