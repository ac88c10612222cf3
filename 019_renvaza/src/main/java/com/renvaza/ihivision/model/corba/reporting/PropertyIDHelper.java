/*
 * Converts the PropertyID alias, a plain 64-bit integer on the wire, to and from CORBA streams and
 * Any values. type() wraps the long long primitive TypeCode in an alias that carries this
 * repository id. read and write add no framing beyond the single longlong.
 */
package com.renvaza.ihivision.model.corba.reporting;


abstract public class PropertyIDHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/PropertyID:1.0";

  /**
   * A Java long corresponds to an IDL long long here, so the full 64-bit range passes through
   * unchanged.
   */
  public static void insert (org.omg.CORBA.Any a, long that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static long extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
      // The alias gives the value its own repository id, while the bytes on the wire are the same
      // as for a bare long long.
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (PropertyIDHelper.id (), "PropertyID", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static long read (org.omg.CORBA.portable.InputStream istream)
  {
    long value = (long)0;
    value = istream.read_longlong ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, long value)
  {
    ostream.write_longlong (value);
  }

}
