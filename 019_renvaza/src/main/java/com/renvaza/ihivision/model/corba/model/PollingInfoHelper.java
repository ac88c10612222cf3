/*
 * Encodes PollingInfo for CORBA. read and write move its 21 fields in declaration order, int
 * fields as 32-bit longs and long fields as 64-bit long longs. type() builds a matching struct
 * type code with one member per field in that same order. insert places a marshaled value into an
 * Any under that type code and extract reads one back. The type code is built once under locks and
 * cached in __typeCode, with __active guarding against re-entry during the build.
 */
package com.renvaza.ihivision.model.corba.model;


abstract public class PollingInfoHelper
{
  /**
   * Repository id used by id(), by the struct type code and by the recursive placeholder in
   * type().
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/model/PollingInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.model.PollingInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any's type code is set first; this call then loads the bytes written by write into the
    // Any under that code.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.model.PollingInfo extract (org.omg.CORBA.Any a)
  {
    // Reads the Any's contents as PollingInfo without comparing type codes, so the Any must hold
    // this struct.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the member list is being built. If type() runs again on the same thread in that
   * window, it returns a recursive placeholder instead of building again.
   */
  private static boolean __active = false;
  /**
   * The method modifier serializes callers on this class. The inner lock on TypeCode.class, also
   * taken by IpRangeHelper, serializes struct type code builds across helpers, and the second null
   * check repeats the first inside it.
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
            // Java locks are reentrant, so only a nested call on the building thread gets here.
            // All 21 members below are primitive, so this member list never triggers it.
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // One slot per PollingInfo field; each member's index must equal the position read and
          // write give that field.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [21];
          // Reassigned before each member is created, so each StructMember gets the code meant for
          // its own field.
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // tk_long is the 32-bit CORBA long, matching an int field and its read_long and
          // write_long calls.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "numDevicesInDiscoveryQueue",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "deviceDiscoveryQueueThreadPoolSize",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "numPollingProperties",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "numHistoryProducingProperties",
            _tcOf_members0,
            null);
          // tk_longlong is the 64-bit CORBA long long used for the six long fields; here it
          // matches read_longlong for numPollingPropertiesPerDay.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[4] = new org.omg.CORBA.StructMember (
            "numPollingPropertiesPerDay",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "numPollingPropertiesLastMin",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[6] = new org.omg.CORBA.StructMember (
            "numDroppedPollingPropertiesLastMin",
            _tcOf_members0,
            null);
          // Members 7 and 8 are both long long, matching the two long history-entry fields.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[7] = new org.omg.CORBA.StructMember (
            "numHistoryEntriesConfigured",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[8] = new org.omg.CORBA.StructMember (
            "numHistoryEntriesSystem",
            _tcOf_members0,
            null);
          // Members 9 through 17 are all tk_long, nine int fields in a row.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[9] = new org.omg.CORBA.StructMember (
            "tasksThreadPoolNormal",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[10] = new org.omg.CORBA.StructMember (
            "tasksThreadPoolUrgent",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[11] = new org.omg.CORBA.StructMember (
            "tasksThreadPoolReachability",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[12] = new org.omg.CORBA.StructMember (
            "numPollingQueueActiveNormal",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[13] = new org.omg.CORBA.StructMember (
            "numPollingQueueActiveUrgent",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[14] = new org.omg.CORBA.StructMember (
            "numPollingQueueActiveReachability",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[15] = new org.omg.CORBA.StructMember (
            "numPollingQueueSleepingNormal",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[16] = new org.omg.CORBA.StructMember (
            "numPollingQueueSleepingUrgent",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[17] = new org.omg.CORBA.StructMember (
            "numPollingQueueSleepingReachability",
            _tcOf_members0,
            null);
          // Members 18 to 20 are long long and close the struct.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[18] = new org.omg.CORBA.StructMember (
            "completedPollTasksNormal",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[19] = new org.omg.CORBA.StructMember (
            "completedPollTasksUrgent",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[20] = new org.omg.CORBA.StructMember (
            "completedPollTasksReachability",
            _tcOf_members0,
            null);
          // The member array is complete only here; the struct code carries the repository id and
          // the name PollingInfo.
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

  /**
   * Starts from the all-zero constructor and overwrites every field, consuming values in exactly
   * the order write produced them.
   */
  public static com.renvaza.ihivision.model.corba.model.PollingInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.model.PollingInfo value = new com.renvaza.ihivision.model.corba.model.PollingInfo ();
    // The payload is 15 four-byte longs and 6 eight-byte long longs, 60 + 48 = 108 bytes before
    // any alignment padding the stream adds.
    value.numDevicesInDiscoveryQueue = istream.read_long ();
    value.deviceDiscoveryQueueThreadPoolSize = istream.read_long ();
    value.numPollingProperties = istream.read_long ();
    value.numHistoryProducingProperties = istream.read_long ();
    // The fifth field is the first 64-bit value; reading it with read_long would shift every later
    // field.
    value.numPollingPropertiesPerDay = istream.read_longlong ();
    value.numPollingPropertiesLastMin = istream.read_long ();
    value.numDroppedPollingPropertiesLastMin = istream.read_long ();
    value.numHistoryEntriesConfigured = istream.read_longlong ();
    value.numHistoryEntriesSystem = istream.read_longlong ();
    value.tasksThreadPoolNormal = istream.read_long ();
    value.tasksThreadPoolUrgent = istream.read_long ();
    value.tasksThreadPoolReachability = istream.read_long ();
    value.numPollingQueueActiveNormal = istream.read_long ();
    value.numPollingQueueActiveUrgent = istream.read_long ();
    value.numPollingQueueActiveReachability = istream.read_long ();
    value.numPollingQueueSleepingNormal = istream.read_long ();
    value.numPollingQueueSleepingUrgent = istream.read_long ();
    value.numPollingQueueSleepingReachability = istream.read_long ();
    value.completedPollTasksNormal = istream.read_longlong ();
    value.completedPollTasksUrgent = istream.read_longlong ();
    value.completedPollTasksReachability = istream.read_longlong ();
    return value;
  }

  /**
   * Must list the fields in the same order and widths as read and as the members in type(). A null
   * value throws NullPointerException at the first field access.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.model.PollingInfo value)
  {
    ostream.write_long (value.numDevicesInDiscoveryQueue);
    ostream.write_long (value.deviceDiscoveryQueueThreadPoolSize);
    ostream.write_long (value.numPollingProperties);
    ostream.write_long (value.numHistoryProducingProperties);
    ostream.write_longlong (value.numPollingPropertiesPerDay);
    ostream.write_long (value.numPollingPropertiesLastMin);
    ostream.write_long (value.numDroppedPollingPropertiesLastMin);
    ostream.write_longlong (value.numHistoryEntriesConfigured);
    ostream.write_longlong (value.numHistoryEntriesSystem);
    ostream.write_long (value.tasksThreadPoolNormal);
    ostream.write_long (value.tasksThreadPoolUrgent);
    ostream.write_long (value.tasksThreadPoolReachability);
    ostream.write_long (value.numPollingQueueActiveNormal);
    ostream.write_long (value.numPollingQueueActiveUrgent);
    ostream.write_long (value.numPollingQueueActiveReachability);
    ostream.write_long (value.numPollingQueueSleepingNormal);
    ostream.write_long (value.numPollingQueueSleepingUrgent);
    ostream.write_long (value.numPollingQueueSleepingReachability);
    // The final three long fields; with these, write emits 21 values, as many as read consumes.
    ostream.write_longlong (value.completedPollTasksNormal);
    ostream.write_longlong (value.completedPollTasksUrgent);
    ostream.write_longlong (value.completedPollTasksReachability);
  }

}
