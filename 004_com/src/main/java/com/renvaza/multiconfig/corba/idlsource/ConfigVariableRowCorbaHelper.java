/*
 * Marshals ConfigVariableRowCorba, a struct with the single field configVars, to and from CORBA
 * streams and Any values, and builds its struct TypeCode. The field's encoding goes wholly to
 * SerializableCorbaArrayHelper, so read and write add no framing of their own. type() is built
 * once under locks and cached. ConfigVariableRowCorbaArrayHelper and
 * ConfigVariableTableCorbaHelper call it to build their own TypeCodes.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ConfigVariableRow */
abstract public class ConfigVariableRowCorbaHelper
{
  private     static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVariableRowCorba:1.0";

  /**
   * Sets the Any's TypeCode, encodes the struct through write into a stream the Any creates, then
   * installs those bytes through read_value.
   */
  public static void insert (final org.omg.CORBA.Any any, final com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba s)
  {
    final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, s);
    any.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba extract (final org.omg.CORBA.Any any)
  {
    return read (any.create_input_stream ());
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
          // __active is true only while this block runs, so a call that re-enters during the build
          // gets a recursive TypeCode for this id.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // configVars is typed as octet sequences (SerializableCorba) inside an outer sequence
          // (SerializableCorbaArray), which matches the byte[][] field.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.id (), "SerializableCorba", _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.id (), "SerializableCorbaArray", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "configVars",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.id (), "ConfigVariableRowCorba", _members0);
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

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba read (final org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba value = new com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba ();
    // The field of the new struct is replaced wholesale by the array the helper reads.
    value.configVars = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (istream);
    return value;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream ostream, final com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba value)
  {
    // A null row throws NullPointerException when its field is read.
    com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (ostream, value.configVars);
  }

}
