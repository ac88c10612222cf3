/*
 * Marshals arrays of IpMacAddrInfo as an unbounded CORBA sequence under the alias
 * IpMacAddrInfoList, and hands each element to IpMacAddrInfoHelper. On the stream the array is a
 * 32-bit element count followed by the elements in array order. insert and extract wrap this same
 * read and write pair for Any values.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class IpMacAddrInfoListHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/IpMacAddrInfoList:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.IpMacAddrInfo[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.IpMacAddrInfo[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The alias is built in three steps: the element TypeCode, an unbounded sequence of it, then
      // the named alias around that sequence. The synchronized method caches the result, so later
      // calls return it at once.
      __typeCode = com.renvaza.ihivision.model.corba.project.IpMacAddrInfoHelper.type ();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (IpMacAddrInfoListHelper.id (), "IpMacAddrInfoList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.IpMacAddrInfo[] read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.IpMacAddrInfo[] value = null;
    // An empty array travels as a single count of 0 and reads back as a zero-length array, not
    // null.
    int _len0 = istream.read_long ();
    value = new com.renvaza.ihivision.model.corba.project.IpMacAddrInfo[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.ihivision.model.corba.project.IpMacAddrInfoHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.IpMacAddrInfo[] value)
  {
    // A null array throws NullPointerException here, before anything reaches the stream.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.ihivision.model.corba.project.IpMacAddrInfoHelper.write (ostream, value[_i0]);
  }

}
