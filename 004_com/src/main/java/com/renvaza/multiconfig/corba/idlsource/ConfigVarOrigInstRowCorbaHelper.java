/*
 * Marshals ConfigVarOrigInstRowCorba structs to and from CORBA streams and Any values, and builds
 * their struct TypeCode. write and read must keep one field order: commonValues through
 * SerializableCorbaArrayHelper, then a count and that many wide strings for origInstances, then
 * the isEqual boolean. insert and extract reuse write and read. type() builds its result once and
 * caches it in a static field.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** transfer version for ConfigVarOrigInstRow */
abstract public class ConfigVarOrigInstRowCorbaHelper
{
  /**
   * Repository id, used both as the struct TypeCode id and for the recursive placeholder.
   */
  private     static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVarOrigInstRowCorba:1.0";

  /**
   * Sets the Any's TypeCode before encoding, then loads the Any from the encoded bytes through an
   * input stream over the same output.
   */
  public static void insert (final org.omg.CORBA.Any any, final com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba s)
  {
    final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, s);
    any.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba extract (final org.omg.CORBA.Any any)
  {
    return read (any.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Builds the TypeCode on first call and caches it; the members array must list the fields in the
   * same order that read and write use.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A nested call made while the build is still running gets a recursive TypeCode by id
          // instead of starting a second build.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          // commonValues is a sequence of SerializableCorba aliases, each a sequence of octets,
          // wrapped in the SerializableCorbaArray alias; a bound of 0 makes each sequence
          // unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.id (), "SerializableCorba", _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.id (), "SerializableCorbaArray", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "commonValues",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "origInstances",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[2] = new org.omg.CORBA.StructMember (
            "isEqual",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.id (), "ConfigVarOrigInstRowCorba", _members0);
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

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba read (final org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba value = new com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba ();
    value.commonValues = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (istream);
    // Length prefix read from the stream; a count of 3 makes the loop read three wide strings, and
    // a negative count makes the array allocation throw NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value.origInstances = new String[_len0];
    for (int _o1 = 0;_o1 < value.origInstances.length; ++_o1)
      value.origInstances[_o1] = istream.read_wstring ();
    value.isEqual = istream.read_boolean ();
    return value;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream ostream, final com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba value)
  {
    com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (ostream, value.commonValues);
    // The length goes before the strings, so a two-string array is written as the count 2 followed
    // by both strings; a null origInstances throws NullPointerException.
    ostream.write_long (value.origInstances.length);
    for (int _i0 = 0;_i0 < value.origInstances.length; ++_i0)
      ostream.write_wstring (value.origInstances[_i0]);
    ostream.write_boolean (value.isEqual);
  }

}
