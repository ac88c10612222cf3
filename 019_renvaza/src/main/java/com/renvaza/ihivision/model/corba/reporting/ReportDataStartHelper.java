/*
 * Marshals ReportDataStart unions. write emits the discriminator as a CORBA long, followed only by
 * the active branch's payload. read mirrors that order and rebuilds the union through its setters.
 * type() builds the union TypeCode once and caches it; insert uses it when storing a value in an
 * Any, and the Holder reports it.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportDataStartHelper {
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDataStart:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.reporting.ReportDataStart that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The value is encoded into a scratch stream first, then read back into the Any together with
    // the TypeCode, so the Any holds the encoded union.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.reporting.ReportDataStart extract (org.omg.CORBA.Any a) {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized, so concurrent first calls build the TypeCode only once; every later call returns
   * the cached instance.
   */
  synchronized public static org.omg.CORBA.TypeCode type () {
    if (__typeCode == null) {
      org.omg.CORBA.TypeCode _disTypeCode0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
      org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember [2];
      org.omg.CORBA.Any _anyOf_members0;
      org.omg.CORBA.TypeCode _tcOf_members0;
      _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf_members0.insert_long (0);
      _tcOf_members0 = com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.type ();
      // Each member pairs a label Any with a branch TypeCode; the labels 0 and 1 must match the
      // case values used in read, write and ReportDataStart.
      _members0[0] = new org.omg.CORBA.UnionMember (
        "timeBeforeCreation",
        _anyOf_members0,
        _tcOf_members0,
        null
      );
      _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf_members0.insert_long (1);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
      _members0[1] = new org.omg.CORBA.UnionMember (
        "millisecondsTimestamp",
        _anyOf_members0,
        _tcOf_members0,
        null
      );
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (id (), "ReportDataStart", _disTypeCode0, _members0);
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.reporting.ReportDataStart read (org.omg.CORBA.portable.InputStream istream) {
    com.renvaza.ihivision.model.corba.reporting.ReportDataStart value = new com.renvaza.ihivision.model.corba.reporting.ReportDataStart ();
    int _dis0 = 0;
    _dis0 = istream.read_long ();
    switch (_dis0) {
    case 0:
    {
      com.renvaza.ihivision.model.corba.scheduler.TimeInterval _timeBeforeCreation;
      _timeBeforeCreation = com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.read (istream);
      value.timeBeforeCreation (_timeBeforeCreation);
      break;
    }
    case 1:
    {
      long _millisecondsTimestamp;
      _millisecondsTimestamp = istream.read_longlong ();
      value.millisecondsTimestamp (_millisecondsTimestamp);
      break;
    }
    default:
      // An unknown discriminator such as 7 yields a default-branch union that keeps 7, and no
      // payload is read, matching write, which emits none for such values.
      value._default (_dis0);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.reporting.ReportDataStart value) {
    // discriminator() throws BAD_OPERATION on an uninitialized union before anything reaches the
    // stream.
    ostream.write_long (value.discriminator ());
    switch (value.discriminator ()) {
    case 0:
    {
      com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper.write (ostream, value.timeBeforeCreation ());
      break;
    }
    case 1:
    {
      ostream.write_longlong (value.millisecondsTimestamp ());
      break;
    }
    default:
    }
  }

}
