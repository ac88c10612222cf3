/*
 * Marshals a three-string connection record (url, username and password) to and from CORBA streams
 * and Any values. type() builds the struct TypeCode once under locks and caches it. read and write
 * move the three wide strings in one fixed order, and insert and extract go through them, with
 * insert also setting the Any's TypeCode.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class InfluxdbConnectionInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxdbConnectionInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * __active flags a build in progress. A same-thread re-entry during construction receives a
   * recursive TypeCode for this id instead of rebuilding.
   */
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
          org.omg.CORBA.StructMember[] _members = null;
          // The three members are declared in the same order that read and write use.
          _members = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Each member is an unbounded wide string, because the bound is 0.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[0] = new org.omg.CORBA.StructMember (
            "url",
            _tcOf_members0,
            null);
          _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[1] = new org.omg.CORBA.StructMember (
            "username",
            _tcOf_members0,
            null);
          _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[2] = new org.omg.CORBA.StructMember (
            "password",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfoHelper.id (), "InfluxdbConnectionInfo", _members);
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

  public static com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads url, username and password in write's order. Since the stream carries no names,
    // swapping any two lines on one side swaps those values.
    com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo value = new com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo ();
    value.url = istream.read_wstring ();
    value.username = istream.read_wstring ();
    value.password = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo value)
  {
    // This write order must stay in step with read and with the member order in the TypeCode.
    ostream.write_wstring (value.url);
    ostream.write_wstring (value.username);
    ostream.write_wstring (value.password);
  }

}
