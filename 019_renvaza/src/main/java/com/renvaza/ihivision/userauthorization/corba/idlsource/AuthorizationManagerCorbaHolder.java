/*
 * Holds one AuthorizationManagerCorba reference so it can serve as a CORBA out or inout parameter,
 * handing streaming and type lookup to AuthorizationManagerCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorbaHolder.java .
*/

public final class AuthorizationManagerCorbaHolder implements Streamable
{
  public AuthorizationManagerCorba value = null;

  public AuthorizationManagerCorbaHolder ()
  {
  }

  public AuthorizationManagerCorbaHolder (AuthorizationManagerCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    // Replaces value with the reference narrowed from the stream, which is null when the stream
    // carried a null reference.
    value = AuthorizationManagerCorbaHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationManagerCorbaHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationManagerCorbaHelper.type ();
  }

}
