/*
 * Converts between CORBA object references and the EventListener Java type. It marshals references
 * to and from streams and Any values, supplies a cached interface TypeCode, and narrows plain
 * references. Both read and extract end in narrow. narrow either returns an object that already
 * implements EventListener or wraps the reference's delegate in a new _EventListenerStub.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

abstract public class EventListenerHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/EventListener:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener that)
  {
    // Writes the reference to a scratch stream and then loads the Any from that stream's contents,
    // so the Any holds the marshalled form tagged with this interface's TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so concurrent first calls build only one TypeCode, and later calls get the cached
   * one. The no-argument ORB.init() yields the singleton ORB, which is used here only as a
   * TypeCode factory.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper.id (), "EventListener");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener read (org.omg.CORBA.portable.InputStream istream)
  {
    // Passing _EventListenerStub.class tells the stream which stub class to create for the
    // reference it reads, before narrow checks the type.
    return narrow (istream.read_Object (_EventListenerStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener narrow (org.omg.CORBA.Object obj)
  {
    // A null reference narrows to null rather than raising an error.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener)
      return (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the original reference's delegate, so both address the same remote
      // object without another lookup.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.monitoring.corba.monitoringservice._EventListenerStub stub = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice._EventListenerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow but makes no _is_a check. A reference of the wrong interface is not detected
   * here, and the ObjectImpl cast fails if obj is not one.
   */
  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener)
      return (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.monitoring.corba.monitoringservice._EventListenerStub stub = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice._EventListenerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
