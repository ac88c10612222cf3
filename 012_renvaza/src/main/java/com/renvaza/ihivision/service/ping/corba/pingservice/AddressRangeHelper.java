/*
 * Moves AddressRange values between Java objects, ORB streams and Any containers. write and read
 * handle the three strings as wide strings in one fixed order (startAddress, endAddress, netmask),
 * so both sides must keep that order. type builds the struct TypeCode once and caches it in a
 * static field. insert tags the Any with that TypeCode before copying the marshalled value in, and
 * AddressRangeListHelper builds its sequence TypeCode from it.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;


abstract public class AddressRangeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/ping/corba/pingservice/AddressRange:1.0";

  /**
   * Sets the Any's TypeCode first, writes the struct into a scratch output stream, then has the
   * Any read it back, so the Any ends up holding the marshalled copy rather than the Java object.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the struct TypeCode is being built, so that a re-entrant call on the same thread
   * gets a recursive TypeCode for this id instead of starting the build again.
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Bound 0 makes each member an unbounded wide string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "startAddress",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "endAddress",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "netmask",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (AddressRangeHelper.id (), "AddressRange", _members0);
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

  public static com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange value = new com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange ();
    value.startAddress = istream.read_wstring ();
    value.endAddress = istream.read_wstring ();
    value.netmask = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange value)
  {
    ostream.write_wstring (value.startAddress);
    ostream.write_wstring (value.endAddress);
    ostream.write_wstring (value.netmask);
  }

}
