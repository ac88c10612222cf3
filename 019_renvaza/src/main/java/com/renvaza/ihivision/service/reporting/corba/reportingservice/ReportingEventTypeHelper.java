/*
 * Converts ReportingEventType values to and from CORBA form as a 32-bit int. write sends value(),
 * read maps the int back through from_int, and insert and extract carry an event type inside an
 * Any whose TypeCode comes from type, built on first use and cached.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


abstract public class ReportingEventTypeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/ReportingEventType:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The four names take positions 0 to 3 in this order, so RET_REPORT_CREATED is 1 and
      // RET_REPORTING_SERVICE_MALFUNCTION is 3. Adding a name anywhere but the end would shift the
      // others.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (ReportingEventTypeHelper.id (), "ReportingEventType", new String[] { "RET_REPORTING_CALLBACKS_REGISTERED", "RET_REPORT_CREATED", "RET_REPORT_FAILED", "RET_REPORTING_SERVICE_MALFUNCTION", } );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType read (org.omg.CORBA.portable.InputStream istream)
  {
    return com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType value)
  {
    ostream.write_long (value.value ());
  }

}
