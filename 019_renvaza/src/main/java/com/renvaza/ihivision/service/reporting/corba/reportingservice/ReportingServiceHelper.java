/*
 * Moves ReportingService object references in and out of CORBA streams and Any values, and narrows
 * plain CORBA references to ReportingService. read and extract both end in narrow, which returns
 * objects that already implement the interface and otherwise wraps the delegate in a
 * _ReportingServiceStub. The interface type code is created on first use and shared by insert, the
 * holder and other callers.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * The reporting service provides an interface to generate and control reports
 */
abstract public class ReportingServiceHelper
{
  /**
   * Repository ID matched by _is_a in narrow and embedded in the type code.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/ReportingService:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The type is set before the reference is written, and read_value then stores the marshalled
    // reference in the Any under that type code.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Lazy creation inside a synchronized method, so the first concurrent callers still share a
    // single type code.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceHelper.id (), "ReportingService");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class tells the stream what to build for the reference, and narrow raises BAD_PARAM
    // if it is not a ReportingService.
    return narrow (istream.read_Object (_ReportingServiceStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService narrow (org.omg.CORBA.Object obj)
  {
    // null maps to null, and a local object that already implements the interface is returned
    // without any remote check.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService)
      return (com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Reached after _is_a succeeded; the cast requires an ObjectImpl, and the stub reuses its
      // delegate, so it addresses the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.reporting.corba.reportingservice._ReportingServiceStub stub = new com.renvaza.ihivision.service.reporting.corba.reportingservice._ReportingServiceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // No _is_a check here, so a reference of another type is wrapped as is and fails only when one
    // of its operations is called.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService)
      return (com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.reporting.corba.reportingservice._ReportingServiceStub stub = new com.renvaza.ihivision.service.reporting.corba.reportingservice._ReportingServiceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
