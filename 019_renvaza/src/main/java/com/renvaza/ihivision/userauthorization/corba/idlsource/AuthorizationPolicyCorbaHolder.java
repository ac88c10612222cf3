/*
 * Wraps one AuthorizationPolicyCorba struct for use as a CORBA out or inout parameter, with
 * streaming and type lookup handled by AuthorizationPolicyCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPolicyCorbaHolder.java .
*/

public final class AuthorizationPolicyCorbaHolder implements Streamable
{
  public AuthorizationPolicyCorba value = null;

  public AuthorizationPolicyCorbaHolder ()
  {
  }

  public AuthorizationPolicyCorbaHolder (AuthorizationPolicyCorba initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    // Assigns value the struct returned by the helper's read, so the previous object is not
    // changed by this method.
    value = AuthorizationPolicyCorbaHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    AuthorizationPolicyCorbaHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return AuthorizationPolicyCorbaHelper.type ();
  }

}
