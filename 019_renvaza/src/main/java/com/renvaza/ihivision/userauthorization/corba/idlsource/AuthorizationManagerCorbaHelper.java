/*
 * Moves AuthorizationManagerCorba references between CORBA streams, Any values and typed Java
 * references. read and extract pass through narrow, which wraps a foreign reference's delegate in
 * a new _AuthorizationManagerCorbaStub, while write and insert emit the reference with
 * write_Object. The TypeCode is built once and then shared by every caller.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorbaHelper.java .
*/

abstract public class AuthorizationManagerCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba:1.0";

  public static void insert (Any a, AuthorizationManagerCorba that)
  {
	  OutputStream out = a.create_output_stream();
	  // The Any's type is set before the value is written and read back, so read_value receives
	  // the matching interface TypeCode.
	  a.type (type ());
	  write (out, that);
	  a.read_value (out.create_input_stream(), type());
  }

  public static AuthorizationManagerCorba extract (Any a)
  {
    return read (a.create_input_stream());
  }

  private static TypeCode __typeCode = null;
  /**
   * Synchronized so the lazily built TypeCode is created only once, even if several threads call
   * type() first at the same time.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = ORB.init().create_interface_tc (id(), "AuthorizationManagerCorba");
    }
    return __typeCode;
  }

  public static String id()
  {
	  return _id;
  }

  public static AuthorizationManagerCorba read (InputStream istream)
  {
    return narrow (istream.read_Object (_AuthorizationManagerCorbaStub.class));
  }

  public static void write (OutputStream ostream, AuthorizationManagerCorba value)
  {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  public static AuthorizationManagerCorba narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof AuthorizationManagerCorba)
      return (AuthorizationManagerCorba)obj;
    else if (!obj._is_a(id()))
      throw new BAD_PARAM ();
    else
    {
    	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
      _AuthorizationManagerCorbaStub stub = new _AuthorizationManagerCorbaStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow but skips the _is_a check, so a reference of the wrong type is still wrapped
   * in a stub.
   */
  public static AuthorizationManagerCorba unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof AuthorizationManagerCorba)
      return (AuthorizationManagerCorba)obj;
    else
    {
    	Delegate delegate = ((ObjectImpl)obj)._get_delegate();
      _AuthorizationManagerCorbaStub stub = new _AuthorizationManagerCorbaStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
