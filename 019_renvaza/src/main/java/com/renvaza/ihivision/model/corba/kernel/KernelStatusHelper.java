/*
 * Marshals KernelStatus to and from CORBA streams and Any values, and builds its struct TypeCode
 * once on demand. write and read handle the five fields in one fixed order, two 64-bit values then
 * three 32-bit values, so both sides must agree on that order. insert writes a value into a
 * temporary output stream and loads it into the Any under the type from type(); extract reads it
 * back through the same read. The TypeCode is cached in a static field shared by every caller.
 */
package com.renvaza.ihivision.model.corba.kernel;


abstract public class KernelStatusHelper
{
  /**
   * Repository id used both as the struct TypeCode's id and as the key for a recursive placeholder
   * while the TypeCode is being built.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/KernelStatus:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.KernelStatus that)
  {
    // The value is written into a stream made by the Any itself, then read_value copies those
    // bytes into the Any together with the TypeCode set just before.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.KernelStatus extract (org.omg.CORBA.Any a)
  {
    // Reads straight from the Any's contents with read, without comparing the Any's TypeCode to
    // type().
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set only while the struct TypeCode is under construction, so a re-entrant call from the same
   * thread gets a recursive placeholder instead of looping.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The null check is repeated inside the TypeCode.class lock so that only the first caller
    // builds the TypeCode; later callers return the cached one.
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Member order and kinds here must match write and read: tk_longlong maps to Java long
          // and tk_long to Java int.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[0] = new org.omg.CORBA.StructMember (
            "totalMemory",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[1] = new org.omg.CORBA.StructMember (
            "maxMemory",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "liveThreads",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "deadlockedThreads",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "kernelUptime",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (KernelStatusHelper.id (), "KernelStatus", _members0);
          // Cleared after the build so the guard cannot affect later calls; once __typeCode is
          // set, this branch is no longer reached.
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

  public static com.renvaza.ihivision.model.corba.kernel.KernelStatus read (org.omg.CORBA.portable.InputStream istream)
  {
    // Starts from the no-argument constructor, then overwrites every field in the order write
    // emitted them; for example, a stream written from (1024, 2048, 12, 0, 300) reads back the
    // same five values.
    com.renvaza.ihivision.model.corba.kernel.KernelStatus value = new com.renvaza.ihivision.model.corba.kernel.KernelStatus ();
    value.totalMemory = istream.read_longlong ();
    value.maxMemory = istream.read_longlong ();
    value.liveThreads = istream.read_long ();
    value.deadlockedThreads = istream.read_long ();
    value.kernelUptime = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.KernelStatus value)
  {
    // Writes 8 + 8 + 4 + 4 + 4 = 28 bytes of field data, plus whatever alignment padding the
    // stream inserts; value must not be null.
    ostream.write_longlong (value.totalMemory);
    ostream.write_longlong (value.maxMemory);
    ostream.write_long (value.liveThreads);
    ostream.write_long (value.deadlockedThreads);
    ostream.write_long (value.kernelUptime);
  }

}
