/*
 * Moves the row of common values, origin instance names and equality flag between Java and CORBA.
 * read and write carry its three fields over a stream in a fixed order, insert and extract put the
 * row into or take it out of an Any, and type builds the row's TypeCode once and caches it. All of
 * these rely on the same field order, so changing one means changing the others.
 */
package com.renvaza.multiconfig.corba.idlsource;

//  configrow 
abstract public class ConfigVarOrigInstRowCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVarOrigInstRowCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, ConfigVarOrigInstRowCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The Any gets the row's TypeCode, then the value is written to a scratch stream and read back
    // into the Any, so the Any ends up holding it as typed contents.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ConfigVarOrigInstRowCorba extract (org.omg.CORBA.Any a)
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
          // __active is set while the TypeCode is being built; a reentrant call on the same thread
          // in that window gets a recursive placeholder by id instead of recursing without end.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
          // commonValues is described as an alias of a sequence whose elements are aliased octet
          // sequences, so it is a sequence of byte sequences; a bound of 0 means unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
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

  public static ConfigVarOrigInstRowCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    ConfigVarOrigInstRowCorba value = new ConfigVarOrigInstRowCorba ();
    value.commonValues = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (istream);
    // The string count comes first on the stream and sizes the array before each wide string is
    // read; a count of zero gives an empty array.
    int _len0 = istream.read_long ();
    value.origInstances = new String[_len0];
    for (int _o1 = 0;_o1 < value.origInstances.length; ++_o1)
      value.origInstances[_o1] = istream.read_wstring ();
    value.isEqual = istream.read_boolean ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConfigVarOrigInstRowCorba value)
  {
    com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (ostream, value.commonValues);
    // origInstances must be non-null, since its length is written first as the count, followed by
    // each string in order.
    ostream.write_long (value.origInstances.length);
    for (int _i0 = 0;_i0 < value.origInstances.length; ++_i0)
      ostream.write_wstring (value.origInstances[_i0]);
    ostream.write_boolean (value.isEqual);
  }

}
