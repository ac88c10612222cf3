/*
 * Wraps an AuthorizationProtocolCorba array, the type getAvailableProtocols returns, for use as a
 * CORBA out or inout parameter, with AuthorizationProtocolCorbaArrayHelper doing reading, writing
 * and TypeCode lookup.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationProtocolCorbaArrayHolder.java .
*/

public final class AuthorizationProtocolCorbaArrayHolder implements Streamable
{
  public AuthorizationProtocolCorba value[] = null;

  public AuthorizationProtocolCorbaArrayHolder ()
  {
  }

  public AuthorizationProtocolCorbaArrayHolder (AuthorizationProtocolCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    // Replaces the held array reference with the one decoded from the stream.
    value = AuthorizationProtocolCorbaArrayHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationProtocolCorbaArrayHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationProtocolCorbaArrayHelper.type ();
  }

}
