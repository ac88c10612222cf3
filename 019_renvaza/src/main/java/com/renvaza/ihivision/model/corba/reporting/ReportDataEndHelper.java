/*
 * Converts ReportDataEnd unions to and from CORBA streams and Any values, and builds their
 * TypeCode. On the wire a union is a 32-bit discriminator followed by the branch it selects: a
 * TimeInterval for 0 or 1, a 64-bit long for 2, and nothing for any other value. insert and
 * extract go through write and read, and both rely on type() for the descriptor.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDataEndHelper
{
  /**
   * This repository ID is returned by id() and embedded in the union TypeCode.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDataEnd:1.0";

  public static void insert (Any a, ReportDataEnd that)
  {
    // The value is written to a stream taken from the Any and then read back into the Any with the
    // union TypeCode, so the Any ends up holding an encoded copy.
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ReportDataEnd extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;

  /**
   * The TypeCode is built once on first use and cached, and synchronization keeps concurrent first
   * calls from building it twice.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
      {
        TypeCode _disTypeCode0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
        // The three members carry labels 0, 1 and 2 to match read and write, and no default label
        // is declared.
        UnionMember[] _members0 = new UnionMember [3];
        Any _anyOf_members0 = ORB.init ().create_any ();
        _anyOf_members0.insert_long (0);
        TypeCode _tcOf_members0 = TimeIntervalHelper.type ();
        _members0[0] = new UnionMember (
          "timeBeforeCreation",
          _anyOf_members0,
          _tcOf_members0,
          null);
        _anyOf_members0 = ORB.init ().create_any ();
        _anyOf_members0.insert_long (1);
        _tcOf_members0 = TimeIntervalHelper.type ();
        _members0[1] = new UnionMember (
          "timeAfterStartTime",
          _anyOf_members0,
          _tcOf_members0,
          null);
        _anyOf_members0 = ORB.init ().create_any ();
        _anyOf_members0.insert_long (2);
        _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
        _members0[2] = new UnionMember (
          "millisecondsTimestamp",
          _anyOf_members0,
          _tcOf_members0,
          null);
        __typeCode = ORB.init ().create_union_tc (id (), "ReportDataEnd", _disTypeCode0, _members0);
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ReportDataEnd read (InputStream istream)
  {
    ReportDataEnd value = new ReportDataEnd ();
    int _dis0 = 0;
    _dis0 = istream.read_long ();
    switch (_dis0)
      {
        case 0:
        {
          TimeInterval _timeBeforeCreation = null;
          _timeBeforeCreation = TimeIntervalHelper.read (istream);
          value.timeBeforeCreation (_timeBeforeCreation);
          break;
        }
        case 1:
        {
          TimeInterval _timeAfterStartTime = null;
          _timeAfterStartTime = TimeIntervalHelper.read (istream);
          value.timeAfterStartTime (_timeAfterStartTime);
          break;
        }
        case 2:
        {
          long _millisecondsTimestamp = 0;
          _millisecondsTimestamp = istream.read_longlong ();
          value.millisecondsTimestamp (_millisecondsTimestamp);
          break;
        }
        default:
          // Any other label, for example 5, yields a union that carries only that discriminator
          // and no branch value.
          value._default (_dis0);
          break;
      }
    return value;
  }

  public static void write (OutputStream ostream, ReportDataEnd value)
  {
    // This throws BAD_OPERATION before anything is written if the union was never set through a
    // setter or _default.
    ostream.write_long (value.discriminator ());
    switch (value.discriminator ())
      {
        case 0:
          TimeIntervalHelper.write (ostream, value.timeBeforeCreation ());
          break;
        case 1:
          TimeIntervalHelper.write (ostream, value.timeAfterStartTime ());
          break;
        case 2:
          ostream.write_longlong (value.millisecondsTimestamp ());
          break;
        // Unlisted discriminators write nothing after the label, which mirrors read.
        default:
          break;
      }
  }

}
