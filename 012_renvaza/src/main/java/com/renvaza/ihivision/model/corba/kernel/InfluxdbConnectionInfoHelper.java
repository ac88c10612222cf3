/*
 * Marshals InfluxdbConnectionInfo to and from CORBA streams and Any values, and builds the
 * struct's TypeCode on first use. write and read move the version first through
 * InfluxDBVersionHelper, then the five strings as wide strings in a fixed order. The two must stay
 * in step with each other and with the member list in type(). insert and extract wrap the same
 * stream round trip in an Any.
 */
package com.renvaza.ihivision.model.corba.kernel;

abstract public class InfluxdbConnectionInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxdbConnectionInfo:1.0";

  /**
   * Writes the value to a fresh stream from the Any, then reads that stream back into the Any
   * under this struct's TypeCode, so the Any holds its own marshaled copy.
   */
  public static void insert (org.omg.CORBA.Any a, InfluxdbConnectionInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static InfluxdbConnectionInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Builds the TypeCode once and caches it; the second null check under the class lock stops two
   * threads from both building it. __active is set while building, so a nested call made during
   * construction gets a recursive TypeCode by id instead of recursing without end.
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
          // Six members, listed in the same order that read and write use; each string is an
          // unbounded wide string, bound 0.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [6];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = com.renvaza.ihivision.model.corba.kernel.InfluxDBVersionHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "influxDBVersion",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "url",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "username",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "password",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "organization",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "apiToken",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (InfluxdbConnectionInfoHelper.id (), "InfluxdbConnectionInfo", _members0);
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

  public static InfluxdbConnectionInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    InfluxdbConnectionInfo value = new InfluxdbConnectionInfo ();
    value.influxDBVersion = InfluxDBVersionHelper.read (istream);
    value.url = istream.read_wstring ();
    value.username = istream.read_wstring ();
    value.password = istream.read_wstring ();
    value.organization = istream.read_wstring ();
    value.apiToken = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, InfluxdbConnectionInfo value)
  {
    InfluxDBVersionHelper.write (ostream, value.influxDBVersion);
    ostream.write_wstring (value.url);
    ostream.write_wstring (value.username);
    ostream.write_wstring (value.password);
    ostream.write_wstring (value.organization);
    ostream.write_wstring (value.apiToken);
  }

}
