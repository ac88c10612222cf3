/*
 * Marshals ProtocolInfo structs field by field and wraps them in CORBA Any values. write emits
 * protocolId as a 32-bit long, protocolLabel as a wide string, supported as a boolean, access as a
 * wide string and editable as a boolean, and read consumes them in exactly that order. type()
 * describes the same five members in the same order as a struct type code, built once and cached,
 * and ProtocolInfoListHelper builds its sequence type on top of it.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class ProtocolInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/ProtocolInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.ProtocolInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.ProtocolInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while type() is assembling the struct, so a nested request for this same type during
   * that time gets a recursive reference by id instead of starting again.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The method already holds this helper's class lock; the extra lock on TypeCode.class is the
      // one shared with the other struct helpers here, and the null test is repeated once it is
      // held.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "protocolId",
            _tcOf_members0,
            null);
          // Bound 0 makes this an unbounded wide string type.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "protocolLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[2] = new org.omg.CORBA.StructMember (
            "supported",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "access",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[4] = new org.omg.CORBA.StructMember (
            "editable",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ProtocolInfoHelper.id (), "ProtocolInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.ProtocolInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    // Field order here must mirror write and the member array; reading one out of place shifts
    // every later field.
    com.renvaza.ihivision.model.corba.project.ProtocolInfo value = new com.renvaza.ihivision.model.corba.project.ProtocolInfo ();
    value.protocolId = istream.read_long ();
    value.protocolLabel = istream.read_wstring ();
    value.supported = istream.read_boolean ();
    value.access = istream.read_wstring ();
    value.editable = istream.read_boolean ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.ProtocolInfo value)
  {
    ostream.write_long (value.protocolId);
    ostream.write_wstring (value.protocolLabel);
    ostream.write_boolean (value.supported);
    ostream.write_wstring (value.access);
    ostream.write_boolean (value.editable);
  }

}
