/*
 * Converts arrays of InfluxdbConnectionTestEvent to and from CORBA streams and Any values,
 * encoding the array as a 32-bit count followed by each element as written by
 * InfluxdbConnectionTestEventHelper. insert and extract wrap write and read around an Any. type
 * lazily builds one shared TypeCode that aliases an unbounded sequence of the element type under
 * the repository id returned by id().
 */
package com.renvaza.ihivision.model.corba.kernel;

abstract public class InfluxdbConnectionTestEventListHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxdbConnectionTestEventList:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The Any's type is set before the encoded bytes are read back into it, so the Any carries the
    // alias TypeCode together with the value.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Because the method is synchronized, the null check builds the TypeCode only once; every
    // later call returns the cached instance.
    if (__typeCode == null)
    {
      __typeCode = com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEventHelper.type ();
      // A bound of 0 marks the sequence as unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEventListHelper.id (), "InfluxdbConnectionTestEventList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent value[] = null;
    // The count prefix sizes the array exactly; a count of 3 reads three events in stream order.
    int _len0 = istream.read_long ();
    value = new com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEventHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] value)
  {
    // Elements are written in index order, matching the loop in read.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEventHelper.write (ostream, value[_i0]);
  }

}
