/*
 * Moves RemoteUserPrefs object references through CORBA streams and Any values, and turns generic
 * CORBA objects into typed references. read decodes a reference through _RemoteUserPrefsStub and
 * then narrows it. Both narrow methods wrap the object's delegate in a new stub unless it already
 * has the interface type.
 */
package com.renvaza.ihivision.model.corba.userprefs;

abstract public class RemoteUserPrefsHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefs:1.0";

  public static void insert (org.omg.CORBA.Any a, RemoteUserPrefs that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static RemoteUserPrefs extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // An interface type code carries only the repository id and a name, so it needs no member
      // list.
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (RemoteUserPrefsHelper.id (), "RemoteUserPrefs");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static RemoteUserPrefs read (org.omg.CORBA.portable.InputStream istream)
  {
    // Passing the stub class lets the stream build a typed stub, which narrow then returns as is.
    return narrow (istream.read_Object (_RemoteUserPrefsStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, RemoteUserPrefs value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static RemoteUserPrefs narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof RemoteUserPrefs)
      return (RemoteUserPrefs)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      // The new stub shares the original delegate, so both references reach the same remote
      // object.
      _RemoteUserPrefsStub stub = new _RemoteUserPrefsStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a check, so an object of another type is wrapped anyway.
   */
  public static RemoteUserPrefs unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof RemoteUserPrefs)
      return (RemoteUserPrefs)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _RemoteUserPrefsStub stub = new _RemoteUserPrefsStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
