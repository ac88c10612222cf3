package com.renvaza.ihivision.model.corba.project;


abstract public class ConnectionListInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionListInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.ConnectionListInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.ConnectionListInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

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
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [29];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "objectInfo",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "device1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "labelDevice1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "snmpPort1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "portInstance1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "labelPort1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "device2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "labelDevice2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[8] = new org.omg.CORBA.StructMember (
            "snmpPort2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[9] = new org.omg.CORBA.StructMember (
            "portInstance2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[10] = new org.omg.CORBA.StructMember (
            "labelPort2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[11] = new org.omg.CORBA.StructMember (
            "load1to2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[12] = new org.omg.CORBA.StructMember (
            "load2to1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[13] = new org.omg.CORBA.StructMember (
            "connectionParams",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[14] = new org.omg.CORBA.StructMember (
            "lastLinkStateChange",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.type ();
          _members0[15] = new org.omg.CORBA.StructMember (
            "connectionState",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[16] = new org.omg.CORBA.StructMember (
            "configMismatch",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[17] = new org.omg.CORBA.StructMember (
            "mtbf",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[18] = new org.omg.CORBA.StructMember (
            "mttr",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.MediumTypeHelper.type ();
          _members0[19] = new org.omg.CORBA.StructMember (
            "connMediumType",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[20] = new org.omg.CORBA.StructMember (
            "pvidPortA",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[21] = new org.omg.CORBA.StructMember (
            "pvidPortB",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[22] = new org.omg.CORBA.StructMember (
            "egressVLANsA",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[23] = new org.omg.CORBA.StructMember (
            "egressVLANsB",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.VLANCheckHelper.type ();
          _members0[24] = new org.omg.CORBA.StructMember (
            "vlanCheck",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[25] = new org.omg.CORBA.StructMember (
            "sfpCurrentTxPowerdBmA",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[26] = new org.omg.CORBA.StructMember (
            "sfpCurrentRxPowerdBmA",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[27] = new org.omg.CORBA.StructMember (
            "sfpCurrentTxPowerdBmB",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[28] = new org.omg.CORBA.StructMember (
            "sfpCurrentRxPowerdBmB",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ConnectionListInfoHelper.id (), "ConnectionListInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.ConnectionListInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.ConnectionListInfo value = new com.renvaza.ihivision.model.corba.project.ConnectionListInfo ();
    value.objectInfo = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.read (istream);
    value.device1 = istream.read_wstring ();
    value.labelDevice1 = istream.read_wstring ();
    value.snmpPort1 = istream.read_long ();
    value.portInstance1 = istream.read_wstring ();
    value.labelPort1 = istream.read_wstring ();
    value.device2 = istream.read_wstring ();
    value.labelDevice2 = istream.read_wstring ();
    value.snmpPort2 = istream.read_long ();
    value.portInstance2 = istream.read_wstring ();
    value.labelPort2 = istream.read_wstring ();
    value.load1to2 = istream.read_double ();
    value.load2to1 = istream.read_double ();
    value.connectionParams = istream.read_wstring ();
    value.lastLinkStateChange = istream.read_longlong ();
    value.connectionState = com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.read (istream);
    value.configMismatch = istream.read_wstring ();
    value.mtbf = istream.read_long ();
    value.mttr = istream.read_long ();
    value.connMediumType = com.renvaza.ihivision.model.corba.project.MediumTypeHelper.read (istream);
    value.pvidPortA = istream.read_long ();
    value.pvidPortB = istream.read_long ();
    value.egressVLANsA = istream.read_wstring ();
    value.egressVLANsB = istream.read_wstring ();
    value.vlanCheck = com.renvaza.ihivision.model.corba.project.VLANCheckHelper.read (istream);
    value.sfpCurrentTxPowerdBmA = istream.read_double ();
    value.sfpCurrentRxPowerdBmA = istream.read_double ();
    value.sfpCurrentTxPowerdBmB = istream.read_double ();
    value.sfpCurrentRxPowerdBmB = istream.read_double ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.ConnectionListInfo value)
  {
    com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.write (ostream, value.objectInfo);
    ostream.write_wstring (value.device1);
    ostream.write_wstring (value.labelDevice1);
    ostream.write_long (value.snmpPort1);
    ostream.write_wstring (value.portInstance1);
    ostream.write_wstring (value.labelPort1);
    ostream.write_wstring (value.device2);
    ostream.write_wstring (value.labelDevice2);
    ostream.write_long (value.snmpPort2);
    ostream.write_wstring (value.portInstance2);
    ostream.write_wstring (value.labelPort2);
    ostream.write_double (value.load1to2);
    ostream.write_double (value.load2to1);
    ostream.write_wstring (value.connectionParams);
    ostream.write_longlong (value.lastLinkStateChange);
    com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.write (ostream, value.connectionState);
    ostream.write_wstring (value.configMismatch);
    ostream.write_long (value.mtbf);
    ostream.write_long (value.mttr);
    com.renvaza.ihivision.model.corba.project.MediumTypeHelper.write (ostream, value.connMediumType);
    ostream.write_long (value.pvidPortA);
    ostream.write_long (value.pvidPortB);
    ostream.write_wstring (value.egressVLANsA);
    ostream.write_wstring (value.egressVLANsB);
    com.renvaza.ihivision.model.corba.project.VLANCheckHelper.write (ostream, value.vlanCheck);
    ostream.write_double (value.sfpCurrentTxPowerdBmA);
    ostream.write_double (value.sfpCurrentRxPowerdBmA);
    ostream.write_double (value.sfpCurrentTxPowerdBmB);
    ostream.write_double (value.sfpCurrentRxPowerdBmB);
  }

}
