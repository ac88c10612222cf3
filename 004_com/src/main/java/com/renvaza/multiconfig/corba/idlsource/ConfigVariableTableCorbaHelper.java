/*
 * Marshals ConfigVariableTableCorba, whose only field is the variableRows array, to and from CORBA
 * streams and Any values. read and write hand that field to ConfigVariableRowCorbaArrayHelper, so
 * the table adds nothing to the wire beyond the array's count and rows. type() builds the struct
 * TypeCode once and takes the element type from ConfigVariableRowCorbaHelper.type().
 */
package com.renvaza.multiconfig.corba.idlsource;

/** CORBA equivalent for ConfigVariableTable */
abstract public class ConfigVariableTableCorbaHelper
{
  private     static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigVariableTableCorba:1.0";

  /**
   * Encodes through write into the Any's own output stream after assigning the TypeCode, then
   * installs the result with read_value.
   */
  public static void insert (final org.omg.CORBA.Any any, final com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba s)
  {
    final org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
    any.type (type ());
    write (out, s);
    any.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba extract (final org.omg.CORBA.Any any)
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
          // Any call that re-enters during the build gets a recursive TypeCode by id rather than
          // looping.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Element TypeCode from the row helper, wrapped as an unbounded sequence and aliased as
          // ConfigVariableRowCorbaArray to match the variableRows field.
          _tcOf_members0 = com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaHelper.type ();
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.id (), "ConfigVariableRowCorbaArray", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "variableRows",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorbaHelper.id (), "ConfigVariableTableCorba", _members0);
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

  public static com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba read (final org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba value = new com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba ();
    // An empty row array on the stream leaves variableRows as a zero-length array, not null.
    value.variableRows = com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.read (istream);
    return value;
  }

  public static void write (final org.omg.CORBA.portable.OutputStream ostream, final com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba value)
  {
    // A null table argument throws NullPointerException before anything reaches the stream.
    com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorbaArrayHelper.write (ostream, value.variableRows);
  }

}
