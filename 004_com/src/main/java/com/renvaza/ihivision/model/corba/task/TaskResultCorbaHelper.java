/*
 * Marshals TaskResultCorba to and from CORBA streams and Any values and builds its struct
 * TypeCode. read, write and the TypeCode's member array must list the seven fields in the same
 * order; the stream carries no field tags, so position alone identifies each value. type() builds
 * the TypeCode lazily under locks and caches it for insert and later callers.
 */
package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.IDHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: struct TaskResultCorba
 * {
 * ID resultID;
 * long long triggerFiredTimestamp;
 * long long taskCompletedTimestamp;
 * wstring taskName;
 * long status;
 * wstring reason;
 * wstring outputFilePath;
 * };
 */
public abstract class TaskResultCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskResultCorba:1.0";

  /**
   * Encodes into a stream obtained from the Any, then loads those bytes back together with this
   * TypeCode.
   */
  public static void insert (Any a, com.renvaza.ihivision.model.corba.task.TaskResultCorba that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Assumes the Any holds this struct; the Any's own TypeCode is not consulted.
   */
  public static com.renvaza.ihivision.model.corba.task.TaskResultCorba extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Re-entry guard, true only during construction of the TypeCode below.
   */
  private static boolean __active = false;
  synchronized public static TypeCode type (){
    if (__typeCode == null)
    {
      synchronized (TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            // Reached only if type() is re-entered on the same thread while building; it returns a
            // recursive TypeCode that refers to this struct by repository id.
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Seven members, matching the field order of read and write.
          StructMember[] _members0 = new StructMember [7];
          TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
          // Only resultID is wrapped in the ID alias; the two timestamps stay bare long long.
          _tcOf_members0 = ORB.init ().create_alias_tc (IDHelper.id (), "ID", _tcOf_members0);
          _members0[0] = new StructMember (
            "resultID",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
          _members0[1] = new StructMember (
            "triggerFiredTimestamp",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
          _members0[2] = new StructMember (
            "taskCompletedTimestamp",
            _tcOf_members0,
            null);
          // Bound 0 means an unbounded wide string, as for the other two strings.
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[3] = new StructMember (
            "taskName",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
          _members0[4] = new StructMember (
            "status",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[5] = new StructMember (
            "reason",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[6] = new StructMember (
            "outputFilePath",
            _tcOf_members0,
            null);
          __typeCode = ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.task.TaskResultCorbaHelper.id (), "TaskResultCorba", _members0);
          // Cleared after __typeCode is set, so subsequent calls return the cached value at the
          // null check.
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

  public static com.renvaza.ihivision.model.corba.task.TaskResultCorba read (InputStream istream)
  {
    com.renvaza.ihivision.model.corba.task.TaskResultCorba value = new com.renvaza.ihivision.model.corba.task.TaskResultCorba ();
    // Eight-byte values for the three longs and a four-byte one for status, each taken in the
    // order written.
    value.resultID = istream.read_longlong ();
    value.triggerFiredTimestamp = istream.read_longlong ();
    value.taskCompletedTimestamp = istream.read_longlong ();
    value.taskName = istream.read_wstring ();
    value.status = istream.read_long ();
    value.reason = istream.read_wstring ();
    value.outputFilePath = istream.read_wstring ();
    return value;
  }

  public static void write (OutputStream ostream, com.renvaza.ihivision.model.corba.task.TaskResultCorba value)
  {
    // A null value throws NullPointerException at the first field access.
    ostream.write_longlong (value.resultID);
    ostream.write_longlong (value.triggerFiredTimestamp);
    ostream.write_longlong (value.taskCompletedTimestamp);
    ostream.write_wstring (value.taskName);
    ostream.write_long (value.status);
    ostream.write_wstring (value.reason);
    ostream.write_wstring (value.outputFilePath);
  }

  private static TypeCode __typeCode = null;

  public TaskResultCorbaHelper ()
  {
  }
}
