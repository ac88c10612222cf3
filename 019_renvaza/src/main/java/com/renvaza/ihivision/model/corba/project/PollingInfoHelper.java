/*
 * Converts PollingInfo structs to and from the CORBA stream form and into and out of Any. type()
 * builds and caches a 16-member struct TypeCode. read and write move the same 16 fields in the
 * same order: two longs, three wide strings, two booleans, three longs, five booleans and a final
 * long. Any field added or moved must be changed in the member array, in read and in write
 * together, or the peers will misread every later field.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class PollingInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PollingInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PollingInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.PollingInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * This method holds the class lock and then the lock on TypeCode.class while building. __active
   * lets a reentrant call on the same thread return a recursive placeholder instead of looping.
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
          // The array size must equal the number of members filled below; all sixteen slots,
          // indices 0 to 15, are assigned before the struct is created.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [16];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "propertyId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "guiId",
            _tcOf_members0,
            null);
          // Unbounded wide strings; the same form is used for propertyLabel and value.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "componentLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "propertyLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "value",
            _tcOf_members0,
            null);
          // The boolean members adjustTrap and polling sit between the strings and the three long
          // members. Their positions here fix their positions on the stream.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[5] = new org.omg.CORBA.StructMember (
            "adjustTrap",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[6] = new org.omg.CORBA.StructMember (
            "polling",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[7] = new org.omg.CORBA.StructMember (
            "pollingInterval",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[8] = new org.omg.CORBA.StructMember (
            "recordHistoryRingbufferSize",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[9] = new org.omg.CORBA.StructMember (
            "status",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[10] = new org.omg.CORBA.StructMember (
            "determineStatus",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[11] = new org.omg.CORBA.StructMember (
            "forwardStatus",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[12] = new org.omg.CORBA.StructMember (
            "isVariable",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[13] = new org.omg.CORBA.StructMember (
            "isChangableByTrap",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[14] = new org.omg.CORBA.StructMember (
            "isPollingEnabled",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[15] = new org.omg.CORBA.StructMember (
            "category",
            _tcOf_members0,
            null);
          // The struct TypeCode is stored before __active is cleared, so once construction ends
          // every caller sees the finished object.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PollingInfoHelper.id (), "PollingInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.PollingInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.PollingInfo value = new com.renvaza.ihivision.model.corba.project.PollingInfo ();
    // The reads follow the member order exactly. For example, propertyId=4, guiId=9, three
    // strings, true, false, pollingInterval=30 and so on are consumed in that sequence, and each
    // value lands in the field whose position matches.
    value.propertyId = istream.read_long ();
    value.guiId = istream.read_long ();
    value.componentLabel = istream.read_wstring ();
    value.propertyLabel = istream.read_wstring ();
    value.value = istream.read_wstring ();
    // Each boolean is its own stream item, so the five flags read from here onward cannot be
    // combined into one read without changing the stream format.
    value.adjustTrap = istream.read_boolean ();
    value.polling = istream.read_boolean ();
    value.pollingInterval = istream.read_long ();
    value.recordHistoryRingbufferSize = istream.read_long ();
    value.status = istream.read_long ();
    value.determineStatus = istream.read_boolean ();
    value.forwardStatus = istream.read_boolean ();
    value.isVariable = istream.read_boolean ();
    value.isChangableByTrap = istream.read_boolean ();
    value.isPollingEnabled = istream.read_boolean ();
    // category is last on the stream, which is why it is read only after all five flags.
    value.category = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PollingInfo value)
  {
    // The writes mirror read one for one. The first three longs and the three strings must stay in
    // this order to match the TypeCode members 0 to 4.
    ostream.write_long (value.propertyId);
    ostream.write_long (value.guiId);
    // The string fields are handed to write_wstring as they are, so they should be set before the
    // call. The no-argument PortInfo style constructors leave references null.
    ostream.write_wstring (value.componentLabel);
    ostream.write_wstring (value.propertyLabel);
    ostream.write_wstring (value.value);
    ostream.write_boolean (value.adjustTrap);
    ostream.write_boolean (value.polling);
    ostream.write_long (value.pollingInterval);
    ostream.write_long (value.recordHistoryRingbufferSize);
    ostream.write_long (value.status);
    ostream.write_boolean (value.determineStatus);
    ostream.write_boolean (value.forwardStatus);
    ostream.write_boolean (value.isVariable);
    ostream.write_boolean (value.isChangableByTrap);
    ostream.write_boolean (value.isPollingEnabled);
    ostream.write_long (value.category);
  }

}
