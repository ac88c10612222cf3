/*
 * Marshals and converts RemoteEventManager object references. read and write move references
 * through streams, and insert and extract wrap them in an Any. narrow turns a generic CORBA object
 * into this interface, wrapping remote references in a stub that shares their delegate.
 */
package com.renvaza.ihivision.model.corba.events;

abstract public class RemoteEventManagerHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/events/RemoteEventManager:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.events.RemoteEventManager that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.events.RemoteEventManager extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Unlike struct helpers, this builds an interface TypeCode, which has no members, so it needs no
   * recursion guard.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper.id (), "RemoteEventManager");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static RemoteEventManager read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class is passed to read_Object so the ORB can build a typed stub. narrow then
    // returns it unchanged or, for a foreign object, rewraps it.
    return narrow (istream.read_Object (_RemoteEventManagerStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, RemoteEventManager value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static RemoteEventManager narrow (org.omg.CORBA.Object obj)
  {
    // A null reference passes through as null, and an object that already implements the interface
    // is returned as is. Otherwise _is_a checks the id, which may require a remote call, and a
    // mismatch raises BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof RemoteEventManager)
      return (RemoteEventManager)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub reuses the existing delegate, so it talks to the same remote object without
      // creating another connection.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.model.corba.events._RemoteEventManagerStub stub = new com.renvaza.ihivision.model.corba.events._RemoteEventManagerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * This follows the same path as narrow but skips the _is_a check, so a reference of the wrong
   * type only fails when an operation is invoked on it.
   */
  public static RemoteEventManager unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof RemoteEventManager)
      return (RemoteEventManager)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.model.corba.events._RemoteEventManagerStub stub = new com.renvaza.ihivision.model.corba.events._RemoteEventManagerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
