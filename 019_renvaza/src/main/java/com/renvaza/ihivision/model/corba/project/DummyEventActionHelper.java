/*
 * Marshals DummyEventAction values for CORBA. write and read move its seven fields to and from a
 * stream in a fixed order, insert and extract wrap those two calls around an Any, and type lazily
 * builds the struct TypeCode that describes the same fields. The member list in type, the order in
 * write and the order in read must agree, because the stream carries values only and no field
 * names.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class DummyEventActionHelper
{
  /**
   * Repository id, used both as the struct TypeCode id and as the key for the recursive
   * placeholder TypeCode.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/DummyEventAction:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.DummyEventAction that)
  {
    // Encodes into a fresh stream obtained from the Any, then read_value loads those encoded bytes
    // back into the Any under this TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.DummyEventAction extract (org.omg.CORBA.Any a)
  {
    // Decodes straight from the Any's stream without checking its TypeCode, so the Any must really
    // hold a DummyEventAction.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while the TypeCode is being built; a reentrant call on the same thread in that
   * window gets a recursive TypeCode by id instead of starting the build again.
   */
  private static boolean __active = false;
  /**
   * Built once on first use and then cached; the method lock, the inner lock on TypeCode.class and
   * the second null check stop two first callers from both building it.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // tk_long is the 32-bit CORBA long, matching the int actionType that read_long and
          // write_long transfer.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "actionType",
            _tcOf_members0,
            null);
          // Bound 0 means an unbounded wide string; this same kind of TypeCode is used for all six
          // string members.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "executable",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "parameters",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "sender",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "recipient",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "service",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "soundFile",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.project.DummyEventActionHelper.id (), "DummyEventAction", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.DummyEventAction read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.DummyEventAction value = new com.renvaza.ihivision.model.corba.project.DummyEventAction ();
    // Fields are consumed in exactly the order write emits them: one long, then six wide strings.
    value.actionType = istream.read_long ();
    value.executable = istream.read_wstring ();
    value.parameters = istream.read_wstring ();
    value.sender = istream.read_wstring ();
    value.recipient = istream.read_wstring ();
    value.service = istream.read_wstring ();
    value.soundFile = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.DummyEventAction value)
  {
    // No field is checked here; each string is passed as it is to write_wstring.
    ostream.write_long (value.actionType);
    ostream.write_wstring (value.executable);
    ostream.write_wstring (value.parameters);
    ostream.write_wstring (value.sender);
    ostream.write_wstring (value.recipient);
    ostream.write_wstring (value.service);
    ostream.write_wstring (value.soundFile);
  }

}
