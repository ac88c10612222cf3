/*
 * Wraps an AuthorizationPolicyCorba array for use as a CORBA out or inout parameter;
 * AuthorizationPolicyCorbaArrayHelper supplies reading, writing and the TypeCode.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPolicyCorbaArrayHolder.java .
*/

public final class AuthorizationPolicyCorbaArrayHolder implements Streamable
{
  public AuthorizationPolicyCorba value[] = null;

  public AuthorizationPolicyCorbaArrayHolder ()
  {
  }

  public AuthorizationPolicyCorbaArrayHolder (AuthorizationPolicyCorba[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    // Replaces the held array reference with the one decoded from the stream; the previous array
    // is not modified by this method.
    value = AuthorizationPolicyCorbaArrayHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationPolicyCorbaArrayHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationPolicyCorbaArrayHelper.type ();
  }

}
