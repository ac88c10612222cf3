/*
 * Moves PingInfo values between Java objects, ORB streams and Any containers; pingResult in
 * _ListenerStub uses write to send each result. read and write handle the eight fields in one
 * fixed order, so adding or moving a field means changing type, read and write together. type
 * caches a struct TypeCode whose members list the same names and kinds in that same order. insert
 * tags the Any with that TypeCode before copying the marshalled value in.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;


abstract public class PingInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/ping/corba/pingservice/PingInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Reading the value back makes the Any hold the marshalled bytes, described by the TypeCode
    // set just before.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Guards against re-entry while the TypeCode is being built: a nested call on the same thread
   * gets a recursive TypeCode for this id.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The synchronized method locks the helper class; this block also locks TypeCode.class, and
      // the null check is repeated inside it.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [8];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "ipAddress",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "macAddress",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[2] = new org.omg.CORBA.StructMember (
            "reachable",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[3] = new org.omg.CORBA.StructMember (
            "arpOnly",
            _tcOf_members0,
            null);
          // timestamp and replyDelay use long long, the 64-bit kind that matches Java long.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[4] = new org.omg.CORBA.StructMember (
            "timestamp",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[5] = new org.omg.CORBA.StructMember (
            "replyDelay",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[6] = new org.omg.CORBA.StructMember (
            "percentDone",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "interfaceIpAddress",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PingInfoHelper.id (), "PingInfo", _members0);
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

  public static com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo value = new com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo ();
    // Fields are read in exactly the order write sends them; any mismatch shifts every later
    // field.
    value.ipAddress = istream.read_wstring ();
    value.macAddress = istream.read_wstring ();
    value.reachable = istream.read_boolean ();
    value.arpOnly = istream.read_boolean ();
    value.timestamp = istream.read_longlong ();
    value.replyDelay = istream.read_longlong ();
    // percentDone travels as a double, with no range check on either side.
    value.percentDone = istream.read_double ();
    value.interfaceIpAddress = istream.read_wstring ();
    return value;
  }

  /**
   * Each string is passed to write_wstring as given, with no conversion in this helper.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo value)
  {
    ostream.write_wstring (value.ipAddress);
    ostream.write_wstring (value.macAddress);
    ostream.write_boolean (value.reachable);
    ostream.write_boolean (value.arpOnly);
    ostream.write_longlong (value.timestamp);
    ostream.write_longlong (value.replyDelay);
    ostream.write_double (value.percentDone);
    ostream.write_wstring (value.interfaceIpAddress);
  }

}
