/*
 * Converts InfoCallback references to and from CORBA streams and Any values, and narrows generic
 * object references to InfoCallback. read and write pass the reference through a stream. insert
 * and extract wrap those calls for an Any. narrow builds an _InfoCallbackStub sharing the original
 * delegate when the object is not already a local InfoCallback. InfoCallbackHolder and
 * InfoCallbackPOA rely on these methods.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

abstract public class InfoCallbackHelper
{
  private static String  _id = "IDL:servicecontrol/InfoCallback:1.0";

  public static void insert (org.omg.CORBA.Any a, InfoCallback that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The reference just written is read back into the Any as its value, under the matching
    // TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static InfoCallback extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls build the TypeCode only once. Later calls return
   * the cached instance.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (InfoCallbackHelper.id (), "InfoCallback");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static InfoCallback read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_InfoCallbackStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, InfoCallback value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  /**
   * Null gives null, and an object that already is an InfoCallback is returned as is. Otherwise
   * the object is asked whether it supports this id, which may be a remote call, and BAD_PARAM is
   * thrown if it does not.
   */
  public static InfoCallback narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof InfoCallback)
      return (InfoCallback)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _InfoCallbackStub stub = new _InfoCallbackStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a query, so no type check is made before wrapping the
   * delegate.
   */
  public static InfoCallback unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof InfoCallback)
      return (InfoCallback)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _InfoCallbackStub stub = new _InfoCallbackStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
