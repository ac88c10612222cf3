/*
 * Encodes TaskDefinitionCorba arrays as an unbounded CORBA sequence, a 32-bit count followed by
 * each struct as TaskDefinitionCorbaHelper writes it, and wraps that encoding in an Any on
 * request. type() takes the struct TypeCode from that helper, so the first call also builds the
 * struct TypeCode.
 */
package com.renvaza.ihivision.model.corba.task;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: typedef sequence<TaskDefinitionCorba> TaskDefinitionList
 */
public abstract class TaskDefinitionListHelper {
  private static String _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskDefinitionList:1.0";

  public static void insert(Any a, TaskDefinitionCorba[] that) {
    OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static TaskDefinitionCorba[] extract(Any a) {
    return read(a.create_input_stream());
  }

  synchronized public static TypeCode type() {
    if (__typeCode == null) {
      __typeCode = TaskDefinitionCorbaHelper.type();
      __typeCode = ORB.init().create_sequence_tc(0, __typeCode);
      __typeCode = ORB.init().create_alias_tc(TaskDefinitionListHelper.id(), "TaskDefinitionList", __typeCode);
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static TaskDefinitionCorba[] read(InputStream istream) {
    TaskDefinitionCorba[] value = null;
    int _len0 = istream.read_long();
    // For a count of 2 this allocates two slots, and the loop reads two structs back to back.
    value = new TaskDefinitionCorba[_len0];
    for (int _o1 = 0; _o1 < value.length; ++_o1)
      value[_o1] = TaskDefinitionCorbaHelper.read(istream);
    return value;
  }

  public static void write(OutputStream ostream, TaskDefinitionCorba[] value) {
    // An array holding a null element fails in the struct writer after the count has already been
    // written.
    ostream.write_long(value.length);
    for (int _i0 = 0; _i0 < value.length; ++_i0)
      TaskDefinitionCorbaHelper.write(ostream, value[_i0]);
  }

  private static TypeCode __typeCode = null;

  public TaskDefinitionListHelper() {
  }
}
