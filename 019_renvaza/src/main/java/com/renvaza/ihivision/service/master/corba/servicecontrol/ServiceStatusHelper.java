/*
 * Marshals the six-valued ServiceStatus as a single 32-bit integer, both on the wire and inside a
 * CORBA Any; type declares the enum's labels to the ORB once, on first use.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;


abstract public class ServiceStatusHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/master/corba/servicecontrol/ServiceStatus:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // A label's position is its ordinal in the type code, so SS_INACTIVE is 0 and SS_RUNNING is
      // 2; this order must agree with the integers ServiceStatus.value returns.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (ServiceStatusHelper.id (), "ServiceStatus", new String[] { "SS_INACTIVE", "SS_STARTING", "SS_RUNNING", "SS_UNSTARTABLE", "SS_HANGING", "SS_FINISHED", } );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus read (org.omg.CORBA.portable.InputStream istream)
  {
    // from_int maps the integer that was read back to its status constant.
    return com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus value)
  {
    // Only the integer goes on the wire, never the label text.
    ostream.write_long (value.value ());
  }

}
