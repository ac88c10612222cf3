/*
 * Converts generic CORBA object references to RemoteProject, and moves those references through
 * streams and Any values. read pulls a reference off a stream and passes it to narrow. narrow
 * either reuses an existing RemoteProject or wraps the reference's delegate in a new
 * _RemoteProjectStub. type() builds an interface TypeCode once and caches it for later calls.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class RemoteProjectHelper
{
  private static  String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteProject that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProject extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Built lazily on the first call; the method is synchronized, so concurrent first callers
      // cannot each create their own instance.
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (id (), "RemoteProject");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProject read (org.omg.CORBA.portable.InputStream istream)
  {
    // read_Object is given the stub class as the type to create. narrow then returns the result
    // directly when it already implements RemoteProject.
    return narrow (istream.read_Object (_RemoteProjectStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteProject value)
  {
    // Writes only the object reference, not any state, so the receiver gets a handle to the same
    // remote object.
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProject narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.model.corba.project.RemoteProject)
      return (com.renvaza.ihivision.model.corba.project.RemoteProject)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the original reference's delegate, so calls on it reach the same
      // remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.model.corba.project._RemoteProjectStub stub = new com.renvaza.ihivision.model.corba.project._RemoteProjectStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a query, so no remote type check is made and any non-null
   * reference is cast or wrapped.
   */
  public static com.renvaza.ihivision.model.corba.project.RemoteProject unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.model.corba.project.RemoteProject)
      return (com.renvaza.ihivision.model.corba.project.RemoteProject)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.model.corba.project._RemoteProjectStub stub = new com.renvaza.ihivision.model.corba.project._RemoteProjectStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
