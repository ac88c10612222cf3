/*
 * Marshals the MonitoringEventType enum as a 32-bit integer, rebuilds it with from_int, and moves
 * it into and out of an Any. type creates the enum TypeCode with three members in a fixed order on
 * first call and caches it.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;


abstract public class MonitoringEventTypeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/MonitoringEventType:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Copies the freshly written integer into the Any under the enum TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Ordinals follow this order: MET_MONITORING_CALLBACKS_REGISTERED is 0,
      // MET_MONITORING_FAILED is 1, and MET_MONITORING_SERVICE_MALFUNCTION is 2.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (MonitoringEventTypeHelper.id (), "MonitoringEventType", new String[] { "MET_MONITORING_CALLBACKS_REGISTERED", "MET_MONITORING_FAILED", "MET_MONITORING_SERVICE_MALFUNCTION", } );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads one 32-bit integer and leaves the mapping to a constant to from_int.
    return com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType value)
  {
    ostream.write_long (value.value ());
  }

}
