/*
 * Marshals arrays of ConfigVariableRowCorba as a length-prefixed sequence, one struct per element
 * through ConfigVariableRowCorbaHelper, and wraps them in Any values. The TypeCode is the row
 * TypeCode as an unbounded sequence, aliased as ConfigVariableRowCorbaArray and cached after the
 * first call.
 */
package com.renvaza.multiconfig.corba.idlsource;

/* Helper for arrays of type ConfigVariableRowCorba */
abstract public class ConfigVariableRowCorbaArrayHelper
{
  private     static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVariableRowCorbaArray:1.0";

  public static void insert (final org.omg.CORBA.Any any, final com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] s)
  {
    final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, s);
    any.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] extract (final org.omg.CORBA.Any any)
  {
    return read (any.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Unlike the struct helpers, this has no re-entry guard; the cache relies only on the method's
   * own lock.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode =     com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.type ();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.id (), "ConfigVariableRowCorbaArray", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] read (final org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] value = null;
    // Element count read from the stream; 0 gives an empty array, and a negative count throws
    // NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.read (istream);
    return value;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream ostream, final com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] value)
  {
    // Writes the count first so that read can size its array. A null array throws
    // NullPointerException, and each element goes to the row helper in index order.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.write (ostream, value[_i0]);
  }

}
