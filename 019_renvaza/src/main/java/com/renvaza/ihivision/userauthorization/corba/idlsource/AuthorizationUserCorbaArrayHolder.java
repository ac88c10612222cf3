/*
 * Wraps an array of AuthorizationUserCorba for CORBA out and inout parameters, leaving marshalling
 * and TypeCode lookup to AuthorizationUserCorbaArrayHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

//-- array of the authorization users
public final class AuthorizationUserCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor sets it or _read replaces it with the array the helper reads.
   */
  public AuthorizationUserCorba value[] = null;

  public AuthorizationUserCorbaArrayHolder ()
  {
  }

  public AuthorizationUserCorbaArrayHolder (AuthorizationUserCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AuthorizationUserCorbaArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthorizationUserCorbaArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthorizationUserCorbaArrayHelper.type ();
  }

}
