/*
 * Carries an AuthorizationServiceCorba reference for CORBA out and inout parameters. _read goes
 * through AuthorizationServiceCorbaHelper.read and therefore through narrow.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* Authorization Service provides the methods used to authorize
	* received requests.
	*/
public final class AuthorizationServiceCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null stands for no reference until a constructor or _read sets it.
   */
  public AuthorizationServiceCorba value = null;

  public AuthorizationServiceCorbaHolder ()
  {
  }

  public AuthorizationServiceCorbaHolder (AuthorizationServiceCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AuthorizationServiceCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthorizationServiceCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthorizationServiceCorbaHelper.type ();
  }

}
