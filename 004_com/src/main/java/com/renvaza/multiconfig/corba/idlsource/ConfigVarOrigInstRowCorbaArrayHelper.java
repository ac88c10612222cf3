/*
 * Marshals ConfigVarOrigInstRowCorba arrays as a count followed by each element via
 * ConfigVarOrigInstRowCorbaHelper, and builds the aliased sequence type code once for Any
 * insertion and extraction.
 */
package com.renvaza.multiconfig.corba.idlsource;

public abstract class ConfigVarOrigInstRowCorbaArrayHelper
{
  private static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVarOrigInstRowCorbaArray:1.0";

  public static void insert (org.omg.CORBA.Any a, ConfigVarOrigInstRowCorba[] that)
  {
    // insert writes the array into a stream created by the Any, then has the Any read it back
    // together with the type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ConfigVarOrigInstRowCorba[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Built lazily on the first call and guarded only by this method's lock: element type, then
      // unbounded sequence, then alias under this array's id.
      __typeCode = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.type ();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.id (), "ConfigVarOrigInstRowCorbaArray", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ConfigVarOrigInstRowCorba[] read (org.omg.CORBA.portable.InputStream istream)
  {
    ConfigVarOrigInstRowCorba value[] = null;
    // An empty array is sent as a zero count with no elements and read back as a zero-length
    // array, not null.
    int _len0 = istream.read_long ();
    value = new ConfigVarOrigInstRowCorba[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConfigVarOrigInstRowCorba[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.write (ostream, value[_i0]);
  }

}
