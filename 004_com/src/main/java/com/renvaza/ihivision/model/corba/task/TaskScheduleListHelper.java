/*
 * Encodes TaskScheduleCorba arrays as an unbounded CORBA sequence: a 32-bit element count followed
 * by each schedule in TaskScheduleCorbaHelper's layout, decoded the same way by read. insert and
 * extract carry that encoding in an Any, and type() wraps the struct TypeCode in a sequence and
 * the TaskScheduleList alias, built once under the class lock.
 */
package com.renvaza.ihivision.model.corba.task;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: typedef sequence<TaskScheduleCorba> TaskScheduleList
 */
public abstract class TaskScheduleListHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskScheduleList:1.0";

  public static void insert (Any a, com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[] that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * The Any must hold a TaskScheduleList; its TypeCode is not checked before decoding.
   */
  public static com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[] extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  synchronized public static TypeCode type (){
    if (__typeCode == null)
    {
      __typeCode = TaskScheduleCorbaHelper.type ();
      __typeCode = ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = ORB.init ().create_alias_tc (TaskScheduleListHelper.id (), "TaskScheduleList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[] read (InputStream istream)
  {
    com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[] value = null;
    // With a count of 3, three schedules are read in turn, each consuming its ID, name and
    // trigger.
    int _len0 = istream.read_long ();
    value = new com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = TaskScheduleCorbaHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[] value)
  {
    // value.length fixes the count the reader allocates, so a null array throws
    // NullPointerException here.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      TaskScheduleCorbaHelper.write (ostream, value[_i0]);
  }

  private static TypeCode __typeCode = null;

  public TaskScheduleListHelper ()
  {
  }
}
