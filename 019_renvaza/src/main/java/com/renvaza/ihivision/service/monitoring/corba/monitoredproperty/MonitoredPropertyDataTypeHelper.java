/*
 * Marshals the MonitoredPropertyDataType enum as a 32-bit integer taken from value(), rebuilds it
 * with from_int, and moves it into and out of an Any. type caches an enum TypeCode whose member
 * names fix the ordinals that other TypeCodes refer to, such as the type member of PropertyInfo.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;


abstract public class MonitoredPropertyDataTypeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoredproperty/MonitoredPropertyDataType:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.MonitoredPropertyDataType that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.MonitoredPropertyDataType extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Each name's position is its ordinal in this TypeCode, e.g. DT_FLOAT is 2 and DT_STATUS is
      // 7, so reordering the names changes which ordinal each name has.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (MonitoredPropertyDataTypeHelper.id (), "MonitoredPropertyDataType", new String[] { "DT_UNKNOWN", "DT_INT", "DT_FLOAT", "DT_STRING", "DT_IP_ADDRESS", "DT_MAC_ADDRESS", "DT_ENUM", "DT_STATUS", } );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.MonitoredPropertyDataType read (org.omg.CORBA.portable.InputStream istream)
  {
    // Only the integer travels on the stream; from_int maps it back to a constant.
    return com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.MonitoredPropertyDataType.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.MonitoredPropertyDataType value)
  {
    ostream.write_long (value.value ());
  }

}
