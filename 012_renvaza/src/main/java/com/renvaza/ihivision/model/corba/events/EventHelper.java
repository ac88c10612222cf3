/*
 * Marshals the 17-field Event struct over CORBA. write and read put the fields onto a stream and
 * take them back in one fixed order. type builds the matching struct TypeCode once and caches it.
 * insert and extract wrap an Event in an Any, or take it out, by going through those same stream
 * methods. The field order in type, read and write must match exactly, because the wire format is
 * positional and carries no field names.
 */
package com.renvaza.ihivision.model.corba.events;


/**
 * A Helper class for aiding in manipulation of the <code>Event</code>
 * type.
 */
public abstract class EventHelper
{
  /**
   * Repository ID returned by id and used as the TypeCode's identity; it is also the key for the
   * recursive placeholder built in type.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/events/Event:1.0";

  /**
   * Stores an Event in an Any by writing it into a scratch output stream created from that Any,
   * then loading those bytes back with read_value under the Event TypeCode, so the Any holds both
   * the marshalled data and its type.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.events.Event that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads the fields from the Any's contents in the order write produced them; the Any's TypeCode
   * is not consulted first.
   */
  public static com.renvaza.ihivision.model.corba.events.Event extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached TypeCode, filled on the first call to type and returned unchanged after that.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while type is building the member list, so a nested call for the same type during that
   * build gets a recursive TypeCode for _id instead of starting the build again.
   */
  private static boolean __active = false;
  /**
   * Builds the struct TypeCode on the first call. It holds one StructMember per Event field, in
   * the exact order of read and write, using IDL boolean, long (32-bit int), long long (64-bit
   * long) and wstring member types.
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
          // Seventeen slots, indexes 0 to 16. Adding a field to Event means growing this array and
          // adding the matching read and write calls at the same position.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [17];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember (
            "dbDeleted",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[1] = new org.omg.CORBA.StructMember (
            "eventId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "internalKey",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "severity",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "category",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[5] = new org.omg.CORBA.StructMember (
            "timestamp",
            _tcOf_members0,
            null);
          // A bound of 0 makes the wstring unbounded, so string members carry no length limit in
          // the TypeCode.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "userName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "source",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[8] = new org.omg.CORBA.StructMember (
            "componentname",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[9] = new org.omg.CORBA.StructMember (
            "message",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[10] = new org.omg.CORBA.StructMember (
            "oldValue",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[11] = new org.omg.CORBA.StructMember (
            "newValue",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[12] = new org.omg.CORBA.StructMember (
            "acknowledged",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[13] = new org.omg.CORBA.StructMember (
            "callingActionName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[14] = new org.omg.CORBA.StructMember (
            "guiContainerId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[15] = new org.omg.CORBA.StructMember (
            "modelContainerId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[16] = new org.omg.CORBA.StructMember (
            "troubleshootingData",
            _tcOf_members0,
            null);
          // The struct is named Event and keyed by id(); once this is assigned, later calls skip
          // the whole build.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.events.EventHelper.id (), "Event", _members0);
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
   * Creates a new Event and fills each field from the stream in the order write emits them;
   * reading in any other order would shift every later field.
   */
  public static com.renvaza.ihivision.model.corba.events.Event read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.events.Event value = new com.renvaza.ihivision.model.corba.events.Event ();
    value.dbDeleted = istream.read_boolean ();
    value.eventId = istream.read_longlong ();
    value.internalKey = istream.read_long ();
    value.severity = istream.read_long ();
    value.category = istream.read_long ();
    value.timestamp = istream.read_longlong ();
    // The text members use read_wstring, matching write_wstring on the sending side.
    value.userName = istream.read_wstring ();
    value.source = istream.read_wstring ();
    value.componentname = istream.read_wstring ();
    value.message = istream.read_wstring ();
    value.oldValue = istream.read_wstring ();
    value.newValue = istream.read_wstring ();
    value.acknowledged = istream.read_boolean ();
    value.callingActionName = istream.read_wstring ();
    value.guiContainerId = istream.read_longlong ();
    value.modelContainerId = istream.read_longlong ();
    value.troubleshootingData = istream.read_wstring ();
    return value;
  }

  /**
   * Writes every field of value in member order; value must not be null, since its fields are read
   * without a check.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.events.Event value)
  {
    ostream.write_boolean (value.dbDeleted);
    ostream.write_longlong (value.eventId);
    ostream.write_long (value.internalKey);
    ostream.write_long (value.severity);
    ostream.write_long (value.category);
    ostream.write_longlong (value.timestamp);
    ostream.write_wstring (value.userName);
    ostream.write_wstring (value.source);
    ostream.write_wstring (value.componentname);
    ostream.write_wstring (value.message);
    ostream.write_wstring (value.oldValue);
    ostream.write_wstring (value.newValue);
    ostream.write_boolean (value.acknowledged);
    ostream.write_wstring (value.callingActionName);
    ostream.write_longlong (value.guiContainerId);
    ostream.write_longlong (value.modelContainerId);
    ostream.write_wstring (value.troubleshootingData);
  }

}
