/*
 * Wraps one AuthorizationProtocolCorba value for use as a CORBA out or inout parameter; streaming
 * and the TypeCode come from AuthorizationProtocolCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationProtocolCorbaHolder.java .
*/

public final class AuthorizationProtocolCorbaHolder implements Streamable
{
  /**
   * Null until a constructor or _read sets it; _write hands the current value to the helper
   * unchanged.
   */
  public AuthorizationProtocolCorba value = null;

  public AuthorizationProtocolCorbaHolder ()
  {
  }

  public AuthorizationProtocolCorbaHolder (AuthorizationProtocolCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = AuthorizationProtocolCorbaHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationProtocolCorbaHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationProtocolCorbaHelper.type ();
  }

}
