/*
 * Marshals TopologyLink structs for CORBA: id, label, nodeId1 and nodeId2, in that order. id is a
 * 64-bit long, label a wide string, and the two node ids 64-bit longs. read and write follow the
 * member list that type() builds, and insert and extract carry a link in an Any by way of those
 * two. The type code is built once under the class locks and reused after that.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;


abstract public class TopologyLinkHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/http/corba/httpservice/TopologyLink:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink extract (org.omg.CORBA.Any a)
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
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Four members, one per field, listed in the same order that read and write use.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[0] = new org.omg.CORBA.StructMember (
            "id",
            _tcOf_members0,
            null);
          // A bound of 0 makes the wide string unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "label",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[2] = new org.omg.CORBA.StructMember (
            "nodeId1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[3] = new org.omg.CORBA.StructMember (
            "nodeId2",
            _tcOf_members0,
            null);
          // Assigned only after all members are set, so later calls return the finished type code
          // at once.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (TopologyLinkHelper.id (), "TopologyLink", _members0);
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

  public static com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink value = new com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink ();
    // Fields come off the stream in the order write put them there. Swapping two lines would
    // misread every later value; for example, the label's length prefix would be taken as part of
    // an id.
    value.id = istream.read_longlong ();
    value.label = istream.read_wstring ();
    value.nodeId1 = istream.read_longlong ();
    value.nodeId2 = istream.read_longlong ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink value)
  {
    ostream.write_longlong (value.id);
    ostream.write_wstring (value.label);
    ostream.write_longlong (value.nodeId1);
    ostream.write_longlong (value.nodeId2);
  }

}
