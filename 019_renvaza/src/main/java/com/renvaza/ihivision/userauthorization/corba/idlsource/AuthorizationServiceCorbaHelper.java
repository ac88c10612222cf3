/*
 * Converts AuthorizationServiceCorba object references to and from CORBA streams and Any values,
 * and turns plain CORBA objects into typed references. read takes a reference from the stream and
 * passes it through narrow, while write sends the reference unchanged; insert and extract are
 * built on these two. type creates the interface TypeCode on first use and caches it under the
 * class lock.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* Authorization Service provides the methods used to authorize
	* received requests.
	*/
abstract public class AuthorizationServiceCorbaHelper
{
  /**
   * Repository ID that narrow checks through _is_a and that names the interface TypeCode.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationServiceCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, AuthorizationServiceCorba that)
  {
    // The reference is written into a scratch stream, and the Any is then reloaded from that
    // stream, so the Any ends up holding the marshalled form tagged with this TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static AuthorizationServiceCorba extract (org.omg.CORBA.Any a)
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
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (AuthorizationServiceCorbaHelper.id (), "AuthorizationServiceCorba");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static AuthorizationServiceCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    // Passing the stub class lets the stream build a _AuthorizationServiceCorbaStub for the
    // reference, and narrow then returns it as the typed interface.
    return narrow (istream.read_Object (_AuthorizationServiceCorbaStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, AuthorizationServiceCorba value)
  {
    ostream.write_Object (value);
  }

  public static AuthorizationServiceCorba narrow (org.omg.CORBA.Object obj)
  {
    // The checks run in a fixed order: null stays null, an object that already implements the
    // interface is returned unchanged, and only then is _is_a asked. Any other type ends in
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof AuthorizationServiceCorba)
      return (AuthorizationServiceCorba)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub reuses the delegate of the incoming object, so calls on it reach the same
      // target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _AuthorizationServiceCorbaStub stub = new _AuthorizationServiceCorbaStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow but makes no _is_a check, so an object of any interface is wrapped as a
   * service stub.
   */
  public static AuthorizationServiceCorba unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof AuthorizationServiceCorba)
      return (AuthorizationServiceCorba)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _AuthorizationServiceCorbaStub stub = new _AuthorizationServiceCorbaStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
