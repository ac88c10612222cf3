/*
 * Moves EventListener object references in and out of CORBA streams and Any values, and narrows
 * plain CORBA references to the EventListener type. Both read and extract end in narrow, which
 * returns the object as is when it already implements the interface and otherwise wraps its
 * delegate in an _EventListenerStub. The type code is built once and shared by every caller.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for reporting events
 */
abstract public class EventListenerHelper
{
  /**
   * Repository ID that narrow checks through _is_a and that type() puts into the interface type
   * code.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/EventListener:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener that)
  {
    // The Any gets its type before the reference is written, and read_value then loads the
    // marshalled reference back into the Any under that same type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built on the first call only; synchronized keeps concurrent first callers from each creating
    // a type code, and later calls return the cached one.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerHelper.id (), "EventListener");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class tells the stream which class to build for the incoming reference; narrow then
    // checks the type, so a reference of another interface raises BAD_PARAM.
    return narrow (istream.read_Object (_EventListenerStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener)
      return (com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Reached only when _is_a confirmed the type; the cast assumes obj is an ObjectImpl, and the
      // new stub shares the same delegate, so both talk to the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.reporting.corba.reportingservice._EventListenerStub stub = new com.renvaza.ihivision.service.reporting.corba.reportingservice._EventListenerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Same as narrow but without the _is_a check, so a reference of the wrong type is wrapped
    // anyway and fails only when an operation is called on it.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener)
      return (com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.reporting.corba.reportingservice._EventListenerStub stub = new com.renvaza.ihivision.service.reporting.corba.reportingservice._EventListenerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
