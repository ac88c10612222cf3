/*
 * Marshals ConfigValueTableCorba as nothing more than its row array, handing the work to
 * ConfigValueRowCorbaArrayHelper. It lazily builds a one-member struct type code under the same
 * recursion guard and TypeCode.class lock as the row helper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public abstract class ConfigValueTableCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigValueTableCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, ConfigValueTableCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ConfigValueTableCorba extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while this struct's type code is being assembled; a nested call during that time gets a
   * recursive type code by id.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Fetching the row type code re-enters a TypeCode.class lock in
          // ConfigValueRowCorbaHelper; Java monitors are reentrant, so the same thread passes
          // through without blocking.
          _tcOf_members0 = com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaHelper.type ();
          // The row type is wrapped as an unbounded sequence and aliased under the row array id,
          // matching ConfigValueRowCorbaArrayHelper's own construction.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.id (), "ConfigValueRowCorbaArray", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "valueRows",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.id (), "ConfigValueTableCorba", _members0);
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

  public static ConfigValueTableCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    ConfigValueTableCorba value = new ConfigValueTableCorba ();
    // The wire form is just the row array: a count followed by each row.
    value.valueRows = com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConfigValueTableCorba value)
  {
    com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorbaArrayHelper.write (ostream, value.valueRows);
  }

}
