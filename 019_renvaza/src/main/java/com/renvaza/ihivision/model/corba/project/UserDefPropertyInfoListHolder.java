/*
 * Carries an array of UserDefPropertyInfo structs as a Streamable out or inout argument,
 * delegating stream work and the TypeCode to UserDefPropertyInfoListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyInfoListHolder
  implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned or read; _read overwrites it with the decoded array.
   */
  public UserDefPropertyInfo[] value = null;

  public UserDefPropertyInfoListHolder ()
  {
  }

  public UserDefPropertyInfoListHolder (UserDefPropertyInfo[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = UserDefPropertyInfoListHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    UserDefPropertyInfoListHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return UserDefPropertyInfoListHelper.type ();
  }

}
