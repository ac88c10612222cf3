/*
 * Converts PortInfo structs to and from the CORBA stream form and into and out of Any, and builds
 * a cached 19-member struct TypeCode for them. Three members are enum types and one is a nested
 * struct; for these, type(), read and write call ObjectInfoHelper, TriStateBooleanHelper,
 * MediumTypeHelper and VLANConsistencyCheckHelper. The rest are wide strings, longs, shorts, a
 * boolean and doubles. read, write and the member array list the fields in one shared order, and a
 * change to any of them must be made in all three.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class PortInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PortInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PortInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.PortInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * The class lock plus the inner lock on TypeCode.class keep the build to one at a time. __active
   * turns a reentrant call on the same thread during construction into a recursive TypeCode.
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
          // Nineteen slots, one per PortInfo field, each filled below in declaration order.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [19];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // The nested TypeCode is fetched while __active is true. If that helper's construction
          // leads back into this method on the same thread, it receives the recursive placeholder.
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "objectInfo",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "portName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "device",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "snmpPort",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[4] = new org.omg.CORBA.StructMember (
            "autoneg",
            _tcOf_members0,
            null);
          // link and admin use tk_short, unlike the other numeric members, and must be read and
          // written as shorts to keep the stream aligned.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_short);
          _members0[5] = new org.omg.CORBA.StructMember (
            "link",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_short);
          _members0[6] = new org.omg.CORBA.StructMember (
            "admin",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "connectionParams",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[8] = new org.omg.CORBA.StructMember (
            "userInfo",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[9] = new org.omg.CORBA.StructMember (
            "inLoad",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[10] = new org.omg.CORBA.StructMember (
            "image",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[11] = new org.omg.CORBA.StructMember (
            "symbol",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[12] = new org.omg.CORBA.StructMember (
            "pvid",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[13] = new org.omg.CORBA.StructMember (
            "vlanMemberset",
            _tcOf_members0,
            null);
          // The three enum members get their TypeCodes from their helpers, placed at indices 14 to
          // 16 to match the read and write order.
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.TriStateBooleanHelper.type ();
          _members0[14] = new org.omg.CORBA.StructMember (
            "ingressFiltering",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.MediumTypeHelper.type ();
          _members0[15] = new org.omg.CORBA.StructMember (
            "mediumType",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.VLANConsistencyCheckHelper.type ();
          _members0[16] = new org.omg.CORBA.StructMember (
            "vlanConsChck",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[17] = new org.omg.CORBA.StructMember (
            "sfpCurrentTxPowerdBm",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[18] = new org.omg.CORBA.StructMember (
            "sfpCurrentRxPowerdBm",
            _tcOf_members0,
            null);
          // The finished struct is cached before __active is reset, so later callers skip
          // construction.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PortInfoHelper.id (), "PortInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.PortInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.PortInfo value = new com.renvaza.ihivision.model.corba.project.PortInfo ();
    // The nested ObjectInfo is read first because write puts it first. Its bytes must be fully
    // consumed before portName is read.
    value.objectInfo = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.read (istream);
    value.portName = istream.read_wstring ();
    value.device = istream.read_wstring ();
    value.snmpPort = istream.read_long ();
    value.autoneg = istream.read_boolean ();
    // Shorts are read here, matching the two write_short calls.
    value.link = istream.read_short ();
    value.admin = istream.read_short ();
    value.connectionParams = istream.read_wstring ();
    value.userInfo = istream.read_wstring ();
    value.inLoad = istream.read_wstring ();
    value.image = istream.read_wstring ();
    value.symbol = istream.read_wstring ();
    value.pvid = istream.read_long ();
    value.vlanMemberset = istream.read_wstring ();
    // Each enum is decoded by its own helper at this position in the stream.
    value.ingressFiltering = com.renvaza.ihivision.model.corba.project.TriStateBooleanHelper.read (istream);
    value.mediumType = com.renvaza.ihivision.model.corba.project.MediumTypeHelper.read (istream);
    value.vlanConsChck = com.renvaza.ihivision.model.corba.project.VLANConsistencyCheckHelper.read (istream);
    // The two doubles end the record. Reading them in another order would swap the Tx and Rx
    // values.
    value.sfpCurrentTxPowerdBm = istream.read_double ();
    value.sfpCurrentRxPowerdBm = istream.read_double ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PortInfo value)
  {
    // The write order is the contract with read and with the TypeCode member list. Each value here
    // is passed to its stream call or helper without a null check.
    com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.write (ostream, value.objectInfo);
    ostream.write_wstring (value.portName);
    ostream.write_wstring (value.device);
    ostream.write_long (value.snmpPort);
    ostream.write_boolean (value.autoneg);
    // link and admin are written as 16-bit shorts, matching their tk_short members.
    ostream.write_short (value.link);
    ostream.write_short (value.admin);
    ostream.write_wstring (value.connectionParams);
    ostream.write_wstring (value.userInfo);
    ostream.write_wstring (value.inLoad);
    ostream.write_wstring (value.image);
    ostream.write_wstring (value.symbol);
    ostream.write_long (value.pvid);
    ostream.write_wstring (value.vlanMemberset);
    com.renvaza.ihivision.model.corba.project.TriStateBooleanHelper.write (ostream, value.ingressFiltering);
    com.renvaza.ihivision.model.corba.project.MediumTypeHelper.write (ostream, value.mediumType);
    com.renvaza.ihivision.model.corba.project.VLANConsistencyCheckHelper.write (ostream, value.vlanConsChck);
    // Tx is written before Rx, the same order used by the read and by members 17 and 18.
    ostream.write_double (value.sfpCurrentTxPowerdBm);
    ostream.write_double (value.sfpCurrentRxPowerdBm);
  }

}
