/*
 * Wraps one AuthorizationUserCorba for CORBA out and inout parameters. _read and _write use
 * AuthorizationUserCorbaHelper, so the wire layout follows the field order set there.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

//-- Authorization user management structure
public final class AuthorizationUserCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set. Calling _write while it is null fails as soon as the helper reads the first
   * field.
   */
  public AuthorizationUserCorba value = null;

  public AuthorizationUserCorbaHolder ()
  {
  }

  public AuthorizationUserCorbaHolder (AuthorizationUserCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AuthorizationUserCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthorizationUserCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthorizationUserCorbaHelper.type ();
  }

}
