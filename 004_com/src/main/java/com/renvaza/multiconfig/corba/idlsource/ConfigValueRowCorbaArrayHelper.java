/*
 * Marshals arrays of ConfigValueRowCorba as a length-prefixed sequence, delegating each element to
 * ConfigValueRowCorbaHelper, and builds the matching type code once for use in Any values.
 */
package com.renvaza.multiconfig.corba.idlsource;

public abstract class ConfigValueRowCorbaArrayHelper
{
  private static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigValueRowCorbaArray:1.0";

  public static void insert (org.omg.CORBA.Any a, ConfigValueRowCorba[] that)
  {
    // insert writes the array into a scratch stream from the Any, then loads the Any from that
    // stream under this type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ConfigValueRowCorba[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built on the first call: the element struct type is wrapped as an unbounded sequence (bound
    // 0) and then aliased under this array's repository id; later calls return the cached value.
    if (__typeCode == null)
    {
      __typeCode = com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.type ();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.id (), "ConfigValueRowCorbaArray", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ConfigValueRowCorba[] read (org.omg.CORBA.portable.InputStream istream)
  {
    ConfigValueRowCorba value[] = null;
    // The count comes first as a 32-bit long, and exactly that many rows follow, mirroring write.
    int _len0 = istream.read_long ();
    value = new ConfigValueRowCorba[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConfigValueRowCorba[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.write (ostream, value[_i0]);
  }

}
