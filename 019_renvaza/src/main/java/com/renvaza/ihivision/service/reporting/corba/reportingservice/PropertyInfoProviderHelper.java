/*
 * Moves PropertyInfoProvider object references in and out of CORBA streams and Any values, and
 * narrows plain CORBA references to that interface. read and extract both go through narrow, which
 * keeps an object that already implements PropertyInfoProvider and otherwise wraps its delegate in
 * a _PropertyInfoProviderStub. One type code, created lazily, is shared by insert, the holder and
 * every other caller of type().
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for requesting property data
 */
abstract public class PropertyInfoProviderHelper
{
  /**
   * Repository ID used both for the _is_a check in narrow and for the interface type code.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/PropertyInfoProvider:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider that)
  {
    // The output stream comes from the Any itself; setting the type first and then calling
    // read_value leaves the Any holding this reference under the PropertyInfoProvider type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider extract (org.omg.CORBA.Any a)
  {
    // Extraction narrows the reference, so an Any carrying another interface type raises
    // BAD_PARAM.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Created once under the class lock and reused afterwards; ORB.init() without arguments
    // supplies the ORB that builds the type code.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper.id (), "PropertyInfoProvider");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class lets the stream build the reference as a _PropertyInfoProviderStub, and
    // narrow still rejects references of another type.
    return narrow (istream.read_Object (_PropertyInfoProviderStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider narrow (org.omg.CORBA.Object obj)
  {
    // Order matters: null passes through as null, a local object of the right type is returned
    // unwrapped, and only other objects pay for the _is_a check, which may contact the remote
    // object.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider)
      return (com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The cast requires obj to be an ObjectImpl; the stub shares the original delegate and so
      // talks to the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.reporting.corba.reportingservice._PropertyInfoProviderStub stub = new com.renvaza.ihivision.service.reporting.corba.reportingservice._PropertyInfoProviderStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Skips the _is_a check, so a wrong reference is only found out when one of its operations is
    // called.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider)
      return (com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.reporting.corba.reportingservice._PropertyInfoProviderStub stub = new com.renvaza.ihivision.service.reporting.corba.reportingservice._PropertyInfoProviderStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
