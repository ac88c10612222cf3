/*
 * Moves LicenseManagerAbstractCorba object references through CORBA streams and Any values, and
 * narrows plain CORBA objects to this interface. read takes a reference off the stream as a
 * _LicenseManagerAbstractCorbaStub and passes it to narrow. write puts the reference on the
 * stream, and insert and extract wrap that pair around an Any. type() builds the interface type
 * code for the id in _id once and caches it.
 */
package com.renvaza.ihivision.model.corba.licensemanager;


abstract public class LicenseManagerAbstractCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerAbstractCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any gets its value only here, from the stream just written, under the type code that was
    // set before writing.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorbaHelper.id (), "LicenseManagerAbstractCorba");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    // The class argument tells the stream which Java class to create for the incoming reference
    // before narrow looks at it.
    return narrow (istream.read_Object (_LicenseManagerAbstractCorbaStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba narrow (org.omg.CORBA.Object obj)
  {
    // Checks in order. Null is returned as null, and an object already of this interface is cast.
    // An object whose _is_a rejects the repository id raises BAD_PARAM. Any other object gets a
    // new stub that shares its delegate, so the stub addresses the same remote object.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba)
      return (com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // This cast assumes an ObjectImpl; any other org.omg.CORBA.Object implementation throws
      // ClassCastException here.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.model.corba.licensemanager._LicenseManagerAbstractCorbaStub stub = new com.renvaza.ihivision.model.corba.licensemanager._LicenseManagerAbstractCorbaStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Same as narrow but without the _is_a test, so a reference of another type is wrapped in a
    // stub unchecked.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba)
      return (com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.model.corba.licensemanager._LicenseManagerAbstractCorbaStub stub = new com.renvaza.ihivision.model.corba.licensemanager._LicenseManagerAbstractCorbaStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
