/*
 * Marshals ConfigValueRowCorba structs field by field and builds their struct type code lazily. A
 * recursion guard means a type that refers back to itself while being built gets a recursive
 * reference instead of looping.
 */
package com.renvaza.multiconfig.corba.idlsource;

public abstract class ConfigValueRowCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigValueRowCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, ConfigValueRowCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ConfigValueRowCorba extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while type() is assembling the struct type code; it is the signal for the recursive
   * branch.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Locks TypeCode.class as well as this class and re-checks the cache inside, so type code
      // construction across helpers that take the same lock runs one at a time.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Re-entered while this type code is being built: refer to it recursively
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // configValues is described from the inside out: octet, sequence of octets, alias
          // SerializableCorba, sequence of those, alias SerializableCorbaArray.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.id (), "SerializableCorba", _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.id (), "SerializableCorbaArray", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "configValues",
            _tcOf_members0,
            null);
          // uniqueId is an unbounded wide string (bound 0).
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "uniqueId",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.id (), "ConfigValueRowCorba", _members0);
          // Cleared after the cache is set, so later calls take the cached path instead.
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

  public static ConfigValueRowCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    ConfigValueRowCorba value = new ConfigValueRowCorba ();
    // Fields are read in declaration order, configValues then uniqueId, which must match the order
    // write uses.
    value.configValues = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (istream);
    value.uniqueId = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConfigValueRowCorba value)
  {
    com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (ostream, value.configValues);
    ostream.write_wstring (value.uniqueId);
  }

}
