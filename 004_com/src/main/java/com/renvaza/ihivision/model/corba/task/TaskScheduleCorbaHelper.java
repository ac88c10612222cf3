/*
 * Marshals TaskScheduleCorba to and from CORBA streams and Any values and builds its struct
 * TypeCode. read and write pass the ID, then the name, then the trigger through BaseTriggerHelper,
 * in the order the TypeCode's three members list them. type() builds once under the class lock and
 * TypeCode.class and caches the result.
 */
package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.BaseTriggerHelper;
import com.renvaza.ihivision.model.corba.scheduler.IDHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: struct TaskScheduleCorba
 * {
 * ID                      taskScheduleID;
 * wstring                 taskName;
 * BaseTrigger             schedulingTrigger;
 * };
 */
public abstract class TaskScheduleCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskScheduleCorba:1.0";

  /**
   * Writes into a stream from the Any, then reloads the Any from it with this TypeCode.
   */
  public static void insert (Any a, com.renvaza.ihivision.model.corba.task.TaskScheduleCorba that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads with this layout regardless of the Any's TypeCode.
   */
  public static com.renvaza.ihivision.model.corba.task.TaskScheduleCorba extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * True only while the TypeCode below is being built.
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
            // A same-thread call made while the members are being built gets a recursive TypeCode
            // naming this struct's id instead of a second build.
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          StructMember[] _members0 = new StructMember [3];
          TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
          _tcOf_members0 = ORB.init ().create_alias_tc (IDHelper.id (), "ID", _tcOf_members0);
          _members0[0] = new StructMember (
            "taskScheduleID",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[1] = new StructMember (
            "taskName",
            _tcOf_members0,
            null);
          // The trigger's TypeCode comes from its helper, so this step may build that TypeCode
          // first.
          _tcOf_members0 = BaseTriggerHelper.type ();
          _members0[2] = new StructMember (
            "schedulingTrigger",
            _tcOf_members0,
            null);
          __typeCode = ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.task.TaskScheduleCorbaHelper.id (), "TaskScheduleCorba", _members0);
          // Cleared once the result is cached; the null check then short-circuits later calls.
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

  public static com.renvaza.ihivision.model.corba.task.TaskScheduleCorba read (InputStream istream)
  {
    com.renvaza.ihivision.model.corba.task.TaskScheduleCorba value = new com.renvaza.ihivision.model.corba.task.TaskScheduleCorba ();
    // Order must match write: ID, name, then the trigger.
    value.taskScheduleID = istream.read_longlong ();
    value.taskName = istream.read_wstring ();
    value.schedulingTrigger = BaseTriggerHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, com.renvaza.ihivision.model.corba.task.TaskScheduleCorba value)
  {
    // A null value throws NullPointerException here before any byte is written.
    ostream.write_longlong (value.taskScheduleID);
    ostream.write_wstring (value.taskName);
    BaseTriggerHelper.write (ostream, value.schedulingTrigger);
  }

  private static TypeCode __typeCode = null;

  public TaskScheduleCorbaHelper ()
  {
  }
}
