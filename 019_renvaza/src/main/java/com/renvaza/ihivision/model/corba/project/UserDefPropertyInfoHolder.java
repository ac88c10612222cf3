/*
 * Wraps one UserDefPropertyInfo as a Streamable for use as an out or inout argument;
 * UserDefPropertyInfoHelper does the encoding, decoding and TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyInfoHolder
  implements org.omg.CORBA.portable.Streamable
{
  public UserDefPropertyInfo value = null;

  public UserDefPropertyInfoHolder ()
  {
  }

  public UserDefPropertyInfoHolder (UserDefPropertyInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Replaces value with a newly decoded struct.
    value = UserDefPropertyInfoHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    UserDefPropertyInfoHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return UserDefPropertyInfoHelper.type ();
  }

}
