/*
 * Converts SnmpSetDefinition arrays to and from an unbounded CORBA sequence: a 32-bit count, then
 * each element as SnmpSetDefinitionHelper encodes it. insert and extract carry that encoding
 * inside an Any, and type() builds the matching alias TypeCode once and caches it.
 */
package com.renvaza.ihivision.model.corba.task;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: typedef sequence <SnmpSetDefinition> SnmpSetDefinitionList
 */
public abstract class SnmpSetDefinitionListHelper {
  private static String _id = "IDL:com/renvaza/ihivision/model/corba/task/SnmpSetDefinitionList:1.0";

  /**
   * The array is encoded into a stream the Any made and then read back, so the Any keeps the
   * encoded elements rather than the array.
   */
  public static void insert (Any a, com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] that) {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] extract (Any a) {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;

  public static synchronized TypeCode type () {
    if (__typeCode == null) {
      __typeCode = com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionHelper.type ();
      // Bound 0 means an unbounded sequence.
      __typeCode = ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper.id (), "SnmpSetDefinitionList", __typeCode);
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] read (InputStream istream) {
    com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] value = null;
    // A count of 0 gives an empty array; a negative count makes the allocation below throw
    // NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] value) {
    // A null array fails here with NullPointerException before anything is written.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionHelper.write (ostream, value[_i0]);
  }
}
