/*
 * Encodes StatusConfigEntry values to and from CORBA streams and Any containers, and builds the
 * TypeCode that describes their layout. insert marshals the value with write and loads the bytes
 * into the Any under type(), while extract and read reverse this. The stream carries no field
 * names, so read, write and the member list in type() must keep the same order: refValue,
 * refValueLabel, op, status.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class StatusConfigEntryHelper
{
  /**
   * Repository ID that id() returns; type() also passes it when building the struct TypeCode, and
   * uses it for the recursive placeholder.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/StatusConfigEntry:1.0";

  /**
   * The value is first written into an output stream created by the Any, and read_value then loads
   * those bytes into the Any together with this struct's TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, StatusConfigEntry that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes with read from the Any's input stream, so the Any must hold a value encoded in this
   * struct's four-field layout.
   */
  public static StatusConfigEntry extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * __typeCode caches the TypeCode once built. __active is true only while type() is building it,
   * so a re-entrant call for the same ID gets a recursive TypeCode and does not loop.
   */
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
          // Reached only when the build below re-enters type() before __typeCode is set.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Four members: two unbounded wide strings (a bound of 0 means no limit) and two 32-bit
          // CORBA longs, which map to Java int.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "refValue",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "refValueLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "op",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "status",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (StatusConfigEntryHelper.id (), "StatusConfigEntry", _members0);
          // Cleared once the TypeCode is cached, so later calls return at the outer null check.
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

  /**
   * Each call builds a new StatusConfigEntry and fills it in wire order; a field added here must
   * also be added to write and type() at the same position.
   */
  public static StatusConfigEntry read (org.omg.CORBA.portable.InputStream istream)
  {
    StatusConfigEntry value = new StatusConfigEntry ();
    value.refValue = istream.read_wstring ();
    value.refValueLabel = istream.read_wstring ();
    value.op = istream.read_long ();
    value.status = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, StatusConfigEntry value)
  {
    ostream.write_wstring (value.refValue);
    ostream.write_wstring (value.refValueLabel);
    ostream.write_long (value.op);
    ostream.write_long (value.status);
  }

}
