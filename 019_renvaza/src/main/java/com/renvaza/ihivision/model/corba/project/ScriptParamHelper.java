/*
 * Marshals ScriptParam key-value pairs, both wide strings, to and from CORBA streams and Any
 * values. write puts key then value, read fills a fresh ScriptParam in that order, and type()
 * builds and caches a two-member struct type code listing key and value in the same order.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class ScriptParamHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/ScriptParam:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.ScriptParam that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.ScriptParam extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set during construction of the struct type code so a re-entrant call returns a recursive
   * reference by id.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Both members use an unbounded wide string type, bound 0, matching read_wstring and
          // write_wstring below.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "key",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "value",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ScriptParamHelper.id (), "ScriptParam", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.ScriptParam read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.ScriptParam value = new com.renvaza.ihivision.model.corba.project.ScriptParam ();
    // value.value is the ScriptParam's field named value, not a method; key must be read before it
    // to match write.
    value.key = istream.read_wstring ();
    value.value = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.ScriptParam value)
  {
    ostream.write_wstring (value.key);
    // Strings are written as given; whether a null key or value is accepted depends on the
    // stream's write_wstring.
    ostream.write_wstring (value.value);
  }

}
