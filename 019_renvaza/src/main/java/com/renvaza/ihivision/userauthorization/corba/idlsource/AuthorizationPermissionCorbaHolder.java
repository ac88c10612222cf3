/*
 * Wraps one AuthorizationPermissionCorba value for use as a CORBA out or inout parameter,
 * delegating stream reads, writes and the TypeCode to AuthorizationPermissionCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPermissionCorbaHolder.java .
*/

public final class AuthorizationPermissionCorbaHolder implements Streamable
{
  /**
   * Null until set by a constructor or by _read; _write passes whatever it holds to the helper.
   */
  public AuthorizationPermissionCorba value = null;

  public AuthorizationPermissionCorbaHolder ()
  {
  }

  public AuthorizationPermissionCorbaHolder (AuthorizationPermissionCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = AuthorizationPermissionCorbaHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationPermissionCorbaHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationPermissionCorbaHelper.type ();
  }

}
