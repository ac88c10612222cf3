/*
 * Wraps one UserManagementConfigCorba in a public mutable value field so it can travel through
 * CORBA streams as a Streamable, for example as an out or inout argument. Reading, writing and the
 * type code are all handed to UserManagementConfigCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public final class UserManagementConfigCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba value = null;

  public UserManagementConfigCorbaHolder ()
  {
  }

  public UserManagementConfigCorbaHolder (com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces whatever value was held before with the object decoded from the stream.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorbaHelper.type ();
  }

}
