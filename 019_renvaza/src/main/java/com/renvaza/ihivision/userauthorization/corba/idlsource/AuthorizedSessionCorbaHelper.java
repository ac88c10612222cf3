/*
 * Converts AuthorizedSessionCorba object references between CORBA streams, Any values and typed
 * references. read obtains a reference backed by _AuthorizedSessionCorbaStub and passes it through
 * narrow, while write sends the reference unchanged. type creates the interface TypeCode on first
 * use and caches it.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* The AuthorizationSession interface represents a user session which not
	* had been timed out will be valid.
	*/
abstract public class AuthorizedSessionCorbaHelper
{
  /**
   * Repository ID used by the _is_a check in narrow and to name the interface TypeCode.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizedSessionCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, AuthorizedSessionCorba that)
  {
    // insert marshals into a scratch stream, then reloads the Any from it tagged with the
    // interface TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static AuthorizedSessionCorba extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls cache a single TypeCode.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (AuthorizedSessionCorbaHelper.id (), "AuthorizedSessionCorba");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static AuthorizedSessionCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_AuthorizedSessionCorbaStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, AuthorizedSessionCorba value)
  {
    ostream.write_Object (value);
  }

  public static AuthorizedSessionCorba narrow (org.omg.CORBA.Object obj)
  {
    // Null maps to null and an object that already implements the interface is returned unchanged.
    // Otherwise _is_a is asked, and a mismatch throws BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof AuthorizedSessionCorba)
      return (AuthorizedSessionCorba)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the delegate of the incoming object, so it reaches the same target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _AuthorizedSessionCorbaStub stub = new _AuthorizedSessionCorbaStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Makes no _is_a check, so any non-null object is wrapped as a session stub.
   */
  public static AuthorizedSessionCorba unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof AuthorizedSessionCorba)
      return (AuthorizedSessionCorba)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _AuthorizedSessionCorbaStub stub = new _AuthorizedSessionCorbaStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
