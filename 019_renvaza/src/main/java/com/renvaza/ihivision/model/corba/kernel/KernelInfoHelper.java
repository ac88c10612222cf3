/*
 * Marshals KernelInfo structs, made of seven 32-bit ports, four wide version strings and a version
 * byte array, to CORBA streams and Any values. It also builds the struct TypeCode. read, write and
 * the member list in type() all walk the fields in the same fixed order, and that order is the
 * wire format.
 */
package com.renvaza.ihivision.model.corba.kernel;


abstract public class KernelInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/KernelInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.KernelInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.KernelInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Caches the built TypeCode. It stays null until the first complete build.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while type() is building the TypeCode, so that a re-entrant call on the same thread can be
   * detected.
   */
  private static boolean __active = false;
  /**
   * The method is synchronized on the class and also locks TypeCode.class, a lock shared with any
   * other code that synchronizes on that class object. The second null check inside the inner lock
   * means only the first caller builds the TypeCode.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // If type() is re-entered during the build, which both locks permit on the same thread,
          // it returns a recursive placeholder TypeCode for this id instead of recursing again.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Twelve members, in the same order in which read and write handle the fields. Changing
          // the index of a member here without changing the stream code breaks Any decoding.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [12];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // The seven port members are all 32-bit IDL longs, matching write_long and read_long
          // below.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "ihvPortCorba",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "ihvPortTrapDemoNet",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "ihvPortHttpServer",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "ihvPortSocksProxy",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "ihvPortOpcUaHttp",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "ihvPortOpcUaHttps",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[6] = new org.omg.CORBA.StructMember (
            "ihvPortCorbaUnsecure",
            _tcOf_members0,
            null);
          // A bound of 0 makes the wide string unbounded. The same applies to the three other
          // version strings.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "ihvVersion",
            _tcOf_members0,
            null);
          // ihvVersionNum is described as an anonymous unbounded octet sequence rather than
          // through an alias helper. This matches the inline length-and-bytes encoding in read and
          // write.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet));
          _members0[8] = new org.omg.CORBA.StructMember (
            "ihvVersionNum",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[9] = new org.omg.CORBA.StructMember (
            "ihvVersionBuildDate",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[10] = new org.omg.CORBA.StructMember (
            "ihvVersionSuffix",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[11] = new org.omg.CORBA.StructMember (
            "ihvVersionPatchLevel",
            _tcOf_members0,
            null);
          // Builds the struct TypeCode from the twelve members under this id and the name
          // KernelInfo.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (KernelInfoHelper.id (), "KernelInfo", _members0);
          // Clears the flag so that later calls are no longer treated as re-entrant.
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

  /**
   * Reads the fields in exactly the order write emits them. ihvVersionNum is read as a 32-bit
   * length followed by that many bytes, so a length of 4 yields a new byte[4].
   */
  public static com.renvaza.ihivision.model.corba.kernel.KernelInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.kernel.KernelInfo value = new com.renvaza.ihivision.model.corba.kernel.KernelInfo ();
    value.ihvPortCorba = istream.read_long ();
    value.ihvPortTrapDemoNet = istream.read_long ();
    value.ihvPortHttpServer = istream.read_long ();
    value.ihvPortSocksProxy = istream.read_long ();
    value.ihvPortOpcUaHttp = istream.read_long ();
    value.ihvPortOpcUaHttps = istream.read_long ();
    value.ihvPortCorbaUnsecure = istream.read_long ();
    value.ihvVersion = istream.read_wstring ();
    // The length prefix sizes the array before the octets are read into it. A prefix of 0 yields
    // an empty array.
    int ihvVersionNum_len = istream.read_long ();
    value.ihvVersionNum = new byte[ihvVersionNum_len];
    istream.read_octet_array (value.ihvVersionNum, 0, ihvVersionNum_len);
    value.ihvVersionBuildDate = istream.read_wstring ();
    value.ihvVersionSuffix = istream.read_wstring ();
    value.ihvVersionPatchLevel = istream.read_wstring ();
    return value;
  }

  /**
   * Writes the fields in the same order read expects. ihvVersionNum must be non-null because its
   * length is written first.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.KernelInfo value)
  {
    ostream.write_long (value.ihvPortCorba);
    ostream.write_long (value.ihvPortTrapDemoNet);
    ostream.write_long (value.ihvPortHttpServer);
    ostream.write_long (value.ihvPortSocksProxy);
    ostream.write_long (value.ihvPortOpcUaHttp);
    ostream.write_long (value.ihvPortOpcUaHttps);
    ostream.write_long (value.ihvPortCorbaUnsecure);
    ostream.write_wstring (value.ihvVersion);
    // The byte-array length goes out before the bytes, mirroring the prefix that read consumes.
    ostream.write_long (value.ihvVersionNum.length);
    ostream.write_octet_array (value.ihvVersionNum, 0, value.ihvVersionNum.length);
    ostream.write_wstring (value.ihvVersionBuildDate);
    ostream.write_wstring (value.ihvVersionSuffix);
    ostream.write_wstring (value.ihvVersionPatchLevel);
  }

}
