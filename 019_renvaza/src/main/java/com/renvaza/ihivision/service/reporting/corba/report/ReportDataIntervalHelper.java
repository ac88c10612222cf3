/*
 * Marshals a ReportDataInterval struct by writing its start time and then its end time through
 * their own helpers, and builds the matching struct TypeCode. insert copies a value into an Any by
 * writing it to the Any's output stream and reading those bytes back under this TypeCode. extract
 * reads straight from the Any's input stream. type is built lazily and cached in a static field,
 * and it must list members in the same order that read and write use.
 */
package com.renvaza.ihivision.service.reporting.corba.report;


abstract public class ReportDataIntervalHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/reporting/corba/report/ReportDataInterval:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.reporting.corba.report.ReportDataInterval that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.reporting.corba.report.ReportDataInterval extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while type is building the struct, so that a re-entrant call, such as one reached from a
   * member helper's type, gets a recursive TypeCode instead of looping.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Also locks on the TypeCode class and checks again, so builds in every helper that takes
      // this lock run one at a time.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = com.renvaza.ihivision.service.reporting.corba.report.ReportDataStartHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "startTime",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.service.reporting.corba.report.ReportDataEndHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "endTime",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ReportDataIntervalHelper.id (), "ReportDataInterval", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.service.reporting.corba.report.ReportDataInterval read (org.omg.CORBA.portable.InputStream istream)
  {
    // Fields are filled in wire order, startTime first and then endTime; swapping them would
    // misread every interval.
    com.renvaza.ihivision.service.reporting.corba.report.ReportDataInterval value = new com.renvaza.ihivision.service.reporting.corba.report.ReportDataInterval ();
    value.startTime = com.renvaza.ihivision.service.reporting.corba.report.ReportDataStartHelper.read (istream);
    value.endTime = com.renvaza.ihivision.service.reporting.corba.report.ReportDataEndHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.reporting.corba.report.ReportDataInterval value)
  {
    com.renvaza.ihivision.service.reporting.corba.report.ReportDataStartHelper.write (ostream, value.startTime);
    com.renvaza.ihivision.service.reporting.corba.report.ReportDataEndHelper.write (ostream, value.endTime);
  }

}
