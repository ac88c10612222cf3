/*
 * Marshals EventCompleteCorbaInfo for CORBA. write emits its nine fields, read rebuilds them in
 * the same order, and insert and extract wrap those calls around an Any. The two array fields are
 * handed to StringListHelper and EventDisplayCorbaInfoListHelper, so their encoding is decided by
 * those helpers. type lazily builds a struct TypeCode whose member order must match read and
 * write, and it calls EventDisplayCorbaInfoHelper.type for the nested display entries.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class EventCompleteCorbaInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/EventCompleteCorbaInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo that)
  {
    // Writes the value into a stream created by the Any, then read_value loads the encoded bytes
    // back into the Any with this TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo extract (org.omg.CORBA.Any a)
  {
    // No TypeCode check happens before decoding, so an Any holding another type is read as if it
    // held this struct.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while the TypeCode is under construction; a reentrant call on this thread returns a
   * recursive TypeCode for _id instead of rebuilding.
   */
  private static boolean __active = false;
  /**
   * Double-checked lazy build guarded by both the class lock and a lock on TypeCode.class; every
   * call after the first successful build returns the cached TypeCode.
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [9];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember (
            "fromDeletedDevice",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "deviceName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "deviceNameSuffix",
            _tcOf_members0,
            null);
          // connectionId is a CORBA long, the 32-bit value that read_long and write_long move into
          // the int field.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "connectionId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "connectionName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "connectionNameSuffix",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          // Built in three steps: a wide string, an unbounded sequence of it (bound 0), and then
          // an alias named StringList under StringListHelper's id.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.project.StringListHelper.id (), "StringList", _tcOf_members0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "connectionImageResources",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[7] = new org.omg.CORBA.StructMember (
            "connectionPropForwardsStatus",
            _tcOf_members0,
            null);
          // The nested element TypeCode comes from EventDisplayCorbaInfoHelper; that call runs
          // while __active is true and the TypeCode.class lock is held, which Java allows the same
          // thread to enter again.
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoHelper.type ();
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.id (), "EventDisplayCorbaInfoList", _tcOf_members0);
          _members0[8] = new org.omg.CORBA.StructMember (
            "displayInfo",
            _tcOf_members0,
            null);
          // Stored before __active is cleared, so any later caller finds the finished TypeCode
          // rather than the placeholder path.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.id (), "EventCompleteCorbaInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo value = new com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo ();
    // Order is boolean, two wide strings, long, two wide strings, string list, boolean, display
    // list; write must follow exactly the same sequence.
    value.fromDeletedDevice = istream.read_boolean ();
    value.deviceName = istream.read_wstring ();
    value.deviceNameSuffix = istream.read_wstring ();
    value.connectionId = istream.read_long ();
    value.connectionName = istream.read_wstring ();
    value.connectionNameSuffix = istream.read_wstring ();
    value.connectionImageResources = com.renvaza.ihivision.model.corba.project.StringListHelper.read (istream);
    value.connectionPropForwardsStatus = istream.read_boolean ();
    value.displayInfo = com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo value)
  {
    ostream.write_boolean (value.fromDeletedDevice);
    ostream.write_wstring (value.deviceName);
    ostream.write_wstring (value.deviceNameSuffix);
    ostream.write_long (value.connectionId);
    ostream.write_wstring (value.connectionName);
    ostream.write_wstring (value.connectionNameSuffix);
    // Array fields are delegated to the list helpers, so how an empty or null array is encoded
    // depends on them.
    com.renvaza.ihivision.model.corba.project.StringListHelper.write (ostream, value.connectionImageResources);
    ostream.write_boolean (value.connectionPropForwardsStatus);
    com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.write (ostream, value.displayInfo);
  }

}
