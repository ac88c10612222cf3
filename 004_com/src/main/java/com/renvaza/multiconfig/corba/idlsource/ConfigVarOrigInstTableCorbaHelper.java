/*
 * Marshals ConfigVarOrigInstTableCorba, a struct with the single field variableRows, to and from
 * CORBA streams and Any values. All encoding goes to ConfigVarOrigInstRowCorbaArrayHelper, so a
 * table has the same wire form as its row array. type() builds the struct TypeCode once and reuses
 * ConfigVarOrigInstRowCorbaHelper.type() for the element type.
 */
package com.renvaza.multiconfig.corba.idlsource;

/** transfer version for ConfigVarOrigInstTable */
abstract public class ConfigVarOrigInstTableCorbaHelper
{
  private     static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVarOrigInstTableCorba:1.0";

  /**
   * Sets the TypeCode first, encodes into the Any's own output stream, then reads that encoding
   * back in as the Any's value.
   */
  public static void insert (final org.omg.CORBA.Any any, final com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba s)
  {
    final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, s);
    any.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba extract (final org.omg.CORBA.Any any)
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
          // Guards against re-entry while the TypeCode is still being built by returning a
          // recursive TypeCode for this id.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // The row TypeCode comes from its helper, which builds and caches it on first use. It is
          // then wrapped as an unbounded sequence aliased as ConfigVarOrigInstRowCorbaArray.
          _tcOf_members0 = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaHelper.type ();
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.id (), "ConfigVarOrigInstRowCorbaArray", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "variableRows",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.id (), "ConfigVarOrigInstTableCorba", _members0);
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

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba read (final org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba value = new com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba ();
    value.variableRows = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.read (istream);
    return value;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream ostream, final com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba value)
  {
    // A null table argument throws NullPointerException before anything is written.
    com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorbaArrayHelper.write (ostream, value.variableRows);
  }

}
