/*
 * Converts between CORBA object references and the MonitoringService Java type. insert and extract
 * go through Any values, read and write through streams, and type returns a lazily created
 * interface TypeCode. read and extract both funnel into narrow. narrow reuses an object that
 * already implements MonitoringService or builds a _MonitoringServiceStub over the reference's
 * delegate.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

abstract public class MonitoringServiceHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/MonitoringService:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService that)
  {
    // The reference is marshalled into a temporary stream whose contents then become the Any's
    // value, typed with this interface's TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * The first call builds the TypeCode under the class lock and every later call reuses the cached
   * instance. The default singleton ORB serves only to create it.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServiceHelper.id (), "MonitoringService");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class argument tells the stream what kind of stub to produce for the incoming
    // reference before narrow runs.
    return narrow (istream.read_Object (_MonitoringServiceStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService narrow (org.omg.CORBA.Object obj)
  {
    // Null maps to null. An object already of this Java type is cast directly, with no remote
    // traffic.
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService)
      return (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub reuses the original delegate, so calls through it go to the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.monitoring.corba.monitoringservice._MonitoringServiceStub stub = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice._MonitoringServiceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a check that narrow performs, so no remote type query is made. obj must still be
   * an ObjectImpl or the cast fails.
   */
  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService)
      return (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      com.renvaza.ihivision.service.monitoring.corba.monitoringservice._MonitoringServiceStub stub = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice._MonitoringServiceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
