/*
 * Converts LineSegment values to and from the CORBA stream form and into and out of Any. type()
 * builds a struct TypeCode with three IDL long members once and caches it. write emits x, y and
 * bendOffset in that order, and read assigns them back in the same order, so those two methods and
 * the member array must change together.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class LineSegmentHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/LineSegment:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.LineSegment that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.LineSegment extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // This branch is reached only when the same thread re-enters type() while the members
          // are still being built. The recursive TypeCode returned here refers back to this struct
          // by its id.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // IDL long maps to Java int, so all three members are written and read with the 32-bit
          // long calls.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "x",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "y",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "bendOffset",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (LineSegmentHelper.id (), "LineSegment", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.LineSegment read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.LineSegment value = new com.renvaza.ihivision.model.corba.project.LineSegment ();
    // The fields are read in the order write produced them. For example, writing x=10, y=20 and
    // bendOffset=5 puts 10, 20, 5 on the stream, and these lines assign them back to the same
    // fields.
    value.x = istream.read_long ();
    value.y = istream.read_long ();
    value.bendOffset = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.LineSegment value)
  {
    ostream.write_long (value.x);
    ostream.write_long (value.y);
    ostream.write_long (value.bendOffset);
  }

}
