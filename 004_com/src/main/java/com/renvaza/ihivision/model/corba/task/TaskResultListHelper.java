/*
 * Encodes TaskResultCorba arrays as an unbounded CORBA sequence and back: write puts the element
 * count as a 32-bit long and then each struct through TaskResultCorbaHelper, and read reverses
 * this. insert and extract move the same encoding through an Any, and type() wraps the struct
 * TypeCode in a sequence and a named alias, building it once.
 */
package com.renvaza.ihivision.model.corba.task;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: typedef sequence<TaskResultCorba> TaskResultList
 */
public abstract class TaskResultListHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskResultList:1.0";

  public static void insert (Any a, com.renvaza.ihivision.model.corba.task.TaskResultCorba[] that)
  {
    // The Any ends up holding the encoded sequence, read back from the stream it created.
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.task.TaskResultCorba[] extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  synchronized public static TypeCode type (){
    if (__typeCode == null)
    {
      __typeCode = TaskResultCorbaHelper.type ();
      __typeCode = ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = ORB.init ().create_alias_tc (TaskResultListHelper.id (), "TaskResultList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.task.TaskResultCorba[] read (InputStream istream)
  {
    com.renvaza.ihivision.model.corba.task.TaskResultCorba[] value = null;
    // A zero count gives an empty array; a negative one throws NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new com.renvaza.ihivision.model.corba.task.TaskResultCorba[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = TaskResultCorbaHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, com.renvaza.ihivision.model.corba.task.TaskResultCorba[] value)
  {
    // For an empty array only the count 0 is written.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      TaskResultCorbaHelper.write (ostream, value[_i0]);
  }

  private static TypeCode __typeCode = null;

  public TaskResultListHelper ()
  {
  }
}
