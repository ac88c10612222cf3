/*
 * Marshals the HiDiscoveryInfo struct to and from CORBA streams and Any values. The TypeCode lists
 * the five members in the same order in which read and write move them, so all three must change
 * together. Strings travel as wide strings, reachable as a boolean and timeStamp as a 64-bit long
 * long.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;


abstract public class HiDiscoveryInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/hidiscovery/corba/hidiscoveryservice/HiDiscoveryInfo:1.0";

  /**
   * Marshals the struct into a scratch stream, then loads it into the Any under the struct
   * TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Checked again inside the TypeCode class lock so that only one thread builds the struct
    // TypeCode.
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A nested call during construction gets a recursive TypeCode for this id instead of
          // recursing without end.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Five members, indexed 0 to 4 in wire order: ipAddress, macAddress, reachable,
          // timeStamp, errorToken.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Bound 0 makes the wide string unbounded; the same applies to macAddress and
          // errorToken.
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
          // tk_longlong is the 64-bit type that matches the Java long moved by read_longlong and
          // write_longlong.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[3] = new org.omg.CORBA.StructMember (
            "timeStamp",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "errorToken",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (HiDiscoveryInfoHelper.id (), "HiDiscoveryInfo", _members0);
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

  public static com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo value = new com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo ();
    // Fields are read in wire order; reading them in another order would misdecode every field
    // after the first mismatch.
    value.ipAddress = istream.read_wstring ();
    value.macAddress = istream.read_wstring ();
    value.reachable = istream.read_boolean ();
    value.timeStamp = istream.read_longlong ();
    value.errorToken = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo value)
  {
    // Write order must match read and the TypeCode member order exactly.
    ostream.write_wstring (value.ipAddress);
    ostream.write_wstring (value.macAddress);
    ostream.write_boolean (value.reachable);
    ostream.write_longlong (value.timeStamp);
    ostream.write_wstring (value.errorToken);
  }

}
