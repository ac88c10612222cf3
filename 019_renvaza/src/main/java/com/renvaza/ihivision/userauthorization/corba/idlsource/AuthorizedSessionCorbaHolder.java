package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* The AuthorizationSession interface represents a user session which not
	* had been timed out will be valid.
	*/
public final class AuthorizedSessionCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Carries a session reference for out and inout parameters. It stays null until a constructor or
   * _read assigns it.
   */
  public AuthorizedSessionCorba value = null;

  public AuthorizedSessionCorbaHolder ()
  {
  }

  public AuthorizedSessionCorbaHolder (AuthorizedSessionCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Reading goes through narrow.
    value = AuthorizedSessionCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthorizedSessionCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthorizedSessionCorbaHelper.type ();
  }

}
