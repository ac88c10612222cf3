/*
 * Marshals TopologyNode structs for CORBA: a 64-bit id, a wide-string label and a sequence of
 * NetworkFunction values, each element handled by NetworkFunctionHelper. read and write use that
 * member order. type() builds the matching struct type code once and caches it, and insert and
 * extract pass a node through an Any using read and write.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;


abstract public class TopologyNodeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/http/corba/httpservice/TopologyNode:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode extract (org.omg.CORBA.Any a)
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[0] = new org.omg.CORBA.StructMember (
            "id",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "label",
            _tcOf_members0,
            null);
          // An unbounded sequence whose element type code comes from NetworkFunctionHelper.type(),
          // so building this type code also calls that helper.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunctionHelper.type ());
          _members0[2] = new org.omg.CORBA.StructMember (
            "functions",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (TopologyNodeHelper.id (), "TopologyNode", _members0);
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

  public static com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode read (org.omg.CORBA.portable.InputStream istream)
  {
    // A new struct is made on each call, so no state is shared between reads.
    com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode value = new com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode ();
    value.id = istream.read_longlong ();
    value.label = istream.read_wstring ();
    // A sequence arrives as its element count, a 32-bit long, followed by the elements. A count of
    // 0 gives an empty array, not null.
    int functions_len = istream.read_long ();
    value.functions = new com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction[functions_len];
    for (int _o1 = 0;_o1 < value.functions.length; ++_o1)
      value.functions[_o1] = com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunctionHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode value)
  {
    ostream.write_longlong (value.id);
    ostream.write_wstring (value.label);
    // The count goes first so that read can size its array, and functions must not be null here.
    // For example, two functions are written as the long 2 followed by both elements.
    ostream.write_long (value.functions.length);
    for (int _i0 = 0;_i0 < value.functions.length; ++_i0)
      com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunctionHelper.write (ostream, value.functions[_i0]);
  }

}
