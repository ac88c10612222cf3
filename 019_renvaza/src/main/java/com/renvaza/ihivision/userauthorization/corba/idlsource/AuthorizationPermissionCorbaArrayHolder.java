/*
 * Wraps an array of AuthorizationPermissionCorba so it can be passed as a CORBA out or inout
 * parameter, with reading, writing and the TypeCode all taken from
 * AuthorizationPermissionCorbaArrayHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPermissionCorbaArrayHolder.java .
*/

public final class AuthorizationPermissionCorbaArrayHolder implements Streamable
{
  public AuthorizationPermissionCorba value[] = null;

  public AuthorizationPermissionCorbaArrayHolder ()
  {
  }

  public AuthorizationPermissionCorbaArrayHolder (AuthorizationPermissionCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    // Replaces the held array with the one decoded from the stream rather than filling the
    // existing array.
    value = AuthorizationPermissionCorbaArrayHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationPermissionCorbaArrayHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationPermissionCorbaArrayHelper.type ();
  }

}
