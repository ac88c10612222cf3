/*
 * Wraps one AuthorizationRoleCorba for CORBA out and inout parameters, delegating reading, writing
 * and TypeCode lookup to AuthorizationRoleCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* Authorization Roles structures
	*/
public final class AuthorizationRoleCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holds null until a constructor sets it or _read replaces it with the value the helper reads
   * from the stream.
   */
  public AuthorizationRoleCorba value = null;

  public AuthorizationRoleCorbaHolder ()
  {
  }

  public AuthorizationRoleCorbaHolder (AuthorizationRoleCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AuthorizationRoleCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthorizationRoleCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthorizationRoleCorbaHelper.type ();
  }

}
