/*
 * Wraps an array of AuthorizationRoleCorba so it can travel as a CORBA out or inout parameter.
 * Reading, writing and TypeCode lookup are all handed to AuthorizationRoleCorbaArrayHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

//-- array of the authorization roles
public final class AuthorizationRoleCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holds null until a constructor sets it or _read replaces it with the array the helper reads;
   * the caller picks up the result from this field.
   */
  public AuthorizationRoleCorba value[] = null;

  public AuthorizationRoleCorbaArrayHolder ()
  {
  }

  public AuthorizationRoleCorbaArrayHolder (AuthorizationRoleCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AuthorizationRoleCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthorizationRoleCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthorizationRoleCorbaArrayHelper.type ();
  }

}
