/*
 * Converts ProjectInfo values to and from the CORBA wire format and org.omg.CORBA.Any. write and
 * read walk the 24 int fields in declaration order as CDR longs. type builds a matching struct
 * TypeCode once and caches it in a static field for the life of the class. insert and extract
 * route through those same methods, so the field order in write, read and type must stay
 * identical; changing one alone breaks every value exchanged with a peer.
 */
package com.renvaza.ihivision.model.corba.model;


abstract public class ProjectInfoHelper
{
  /**
   * Repository id stored in the struct TypeCode and returned by id(). Peers identify the type by
   * this string, so it must agree with the other side's IDL.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/model/ProjectInfo:1.0";

  /**
   * Marshals the value into a scratch stream supplied by the Any, then loads those bytes back into
   * the Any under the struct TypeCode. The Any's type is set before read_value so that the bytes
   * are interpreted as a ProjectInfo.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.model.ProjectInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes the Any's contents straight into a new ProjectInfo. The Any must already hold a
   * ProjectInfo, because the 24 longs are read without comparing TypeCodes first.
   */
  public static com.renvaza.ihivision.model.corba.model.ProjectInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached struct TypeCode; it stays null until the first call to type() builds it.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the TypeCode is being built, so that a nested call for the same id during
   * construction gets a recursive TypeCode instead of starting a second build. It is reset to
   * false once the cache is filled.
   */
  private static boolean __active = false;
  /**
   * Builds the TypeCode lazily. The outer null check skips locking on later calls, and the second
   * check under the lock on TypeCode.class stops two threads from both building it. All 24 members
   * are IDL long, matching the write_long and read_long calls below.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Reached only when type() re-enters itself while building. Here every member TypeCode
          // is a primitive long, so the build never calls back into this method.
          if (__active)
          {
            // create_recursive_tc returns a placeholder TypeCode that refers to this struct by its
            // repository id.
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // The array size must equal the number of members filled in below: 24 slots for the 24
          // fields.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [24];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Each member gets the primitive long TypeCode from ORB.init(). Member names and
          // positions must match the fields, because the struct TypeCode lists its members by
          // position.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "devicesTotal",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "devicesUnmanaged",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "devicesOK",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "devicesWarning",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "devicesError",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "devicesNoStatus",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[6] = new org.omg.CORBA.StructMember (
            "devicesSupportPing",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[7] = new org.omg.CORBA.StructMember (
            "devicesSupportSnmpV1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[8] = new org.omg.CORBA.StructMember (
            "devicesSupportSnmpV3",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[9] = new org.omg.CORBA.StructMember (
            "devicesSupportHiDiscovery",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[10] = new org.omg.CORBA.StructMember (
            "devicesSupportEthernetIp",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[11] = new org.omg.CORBA.StructMember (
            "devicesReachablePing",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[12] = new org.omg.CORBA.StructMember (
            "devicesReachableSnmpV1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[13] = new org.omg.CORBA.StructMember (
            "devicesReachableSnmpV3",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[14] = new org.omg.CORBA.StructMember (
            "devicesReachableHiDiscovery",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[15] = new org.omg.CORBA.StructMember (
            "devicesReachableEthernetIp",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[16] = new org.omg.CORBA.StructMember (
            "numFolders",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[17] = new org.omg.CORBA.StructMember (
            "numConnections",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[18] = new org.omg.CORBA.StructMember (
            "numImages",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[19] = new org.omg.CORBA.StructMember (
            "numBGImages",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[20] = new org.omg.CORBA.StructMember (
            "numHistoryValues",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[21] = new org.omg.CORBA.StructMember (
            "numEventsAll",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[22] = new org.omg.CORBA.StructMember (
            "numEventsAcknowledged",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[23] = new org.omg.CORBA.StructMember (
            "numEventsPossible",
            _tcOf_members0,
            null);
          // Wraps the members as a struct named ProjectInfo under the repository id. Only after
          // this assignment does the fast path at the top return the cached value.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ProjectInfoHelper.id (), "ProjectInfo", _members0);
          // Clearing the flag closes the build window, so any later re-entry check sees no build
          // in progress.
          __active = false;
        }
      }
    }
    // Every caller after the first build gets this same cached instance.
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  /**
   * Creates a zeroed ProjectInfo and overwrites each field with the next CDR long from the stream.
   * The stream must be positioned at the start of a ProjectInfo encoding; the 24 reads consume 96
   * bytes of long data, 4 bytes each.
   */
  public static com.renvaza.ihivision.model.corba.model.ProjectInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.model.ProjectInfo value = new com.renvaza.ihivision.model.corba.model.ProjectInfo ();
    value.devicesTotal = istream.read_long ();
    value.devicesUnmanaged = istream.read_long ();
    value.devicesOK = istream.read_long ();
    value.devicesWarning = istream.read_long ();
    value.devicesError = istream.read_long ();
    value.devicesNoStatus = istream.read_long ();
    value.devicesSupportPing = istream.read_long ();
    value.devicesSupportSnmpV1 = istream.read_long ();
    value.devicesSupportSnmpV3 = istream.read_long ();
    value.devicesSupportHiDiscovery = istream.read_long ();
    value.devicesSupportEthernetIp = istream.read_long ();
    value.devicesReachablePing = istream.read_long ();
    value.devicesReachableSnmpV1 = istream.read_long ();
    value.devicesReachableSnmpV3 = istream.read_long ();
    value.devicesReachableHiDiscovery = istream.read_long ();
    value.devicesReachableEthernetIp = istream.read_long ();
    value.numFolders = istream.read_long ();
    value.numConnections = istream.read_long ();
    value.numImages = istream.read_long ();
    value.numBGImages = istream.read_long ();
    value.numHistoryValues = istream.read_long ();
    value.numEventsAll = istream.read_long ();
    value.numEventsAcknowledged = istream.read_long ();
    value.numEventsPossible = istream.read_long ();
    return value;
  }

  /**
   * Writes the 24 fields as CDR longs in declaration order; for example, a project with
   * devicesTotal 5 begins with the long 5. The value must be non-null, because its first field is
   * read immediately.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.model.ProjectInfo value)
  {
    ostream.write_long (value.devicesTotal);
    ostream.write_long (value.devicesUnmanaged);
    ostream.write_long (value.devicesOK);
    ostream.write_long (value.devicesWarning);
    ostream.write_long (value.devicesError);
    ostream.write_long (value.devicesNoStatus);
    ostream.write_long (value.devicesSupportPing);
    ostream.write_long (value.devicesSupportSnmpV1);
    ostream.write_long (value.devicesSupportSnmpV3);
    ostream.write_long (value.devicesSupportHiDiscovery);
    ostream.write_long (value.devicesSupportEthernetIp);
    ostream.write_long (value.devicesReachablePing);
    ostream.write_long (value.devicesReachableSnmpV1);
    ostream.write_long (value.devicesReachableSnmpV3);
    ostream.write_long (value.devicesReachableHiDiscovery);
    ostream.write_long (value.devicesReachableEthernetIp);
    ostream.write_long (value.numFolders);
    ostream.write_long (value.numConnections);
    ostream.write_long (value.numImages);
    ostream.write_long (value.numBGImages);
    ostream.write_long (value.numHistoryValues);
    ostream.write_long (value.numEventsAll);
    ostream.write_long (value.numEventsAcknowledged);
    ostream.write_long (value.numEventsPossible);
  }

}
