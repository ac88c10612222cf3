package com.renvaza.ihivision.model.corba.project;


abstract public class ConnectionInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.ConnectionInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.ConnectionInfo extract (org.omg.CORBA.Any a)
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [18];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember (
            "isConnection",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "redundancyType",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "speed",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "duplex",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.PortTypeHelper.type ();
          _members0[4] = new org.omg.CORBA.StructMember (
            "portTypePort1",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.PortTypeHelper.type ();
          _members0[5] = new org.omg.CORBA.StructMember (
            "portTypePort2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[6] = new org.omg.CORBA.StructMember (
            "propertiesPort1",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[7] = new org.omg.CORBA.StructMember (
            "propertiesPort2",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[8] = new org.omg.CORBA.StructMember (
            "pollingPortLink",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[9] = new org.omg.CORBA.StructMember (
            "pollingPortLoad",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[10] = new org.omg.CORBA.StructMember (
            "pollingPortRedundancy",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[11] = new org.omg.CORBA.StructMember (
            "pollingPortWlan",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[12] = new org.omg.CORBA.StructMember (
            "pollingPortWlanSnr",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[13] = new org.omg.CORBA.StructMember (
            "pollingInterval",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[14] = new org.omg.CORBA.StructMember (
            "recordLoadHistoryRingbufferSize",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[15] = new org.omg.CORBA.StructMember (
            "recordSnrHistoryRingbufferSize",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[16] = new org.omg.CORBA.StructMember (
            "monitorValuesAreEqual",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[17] = new org.omg.CORBA.StructMember (
            "recordLinkHistoryRingbufferSize",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ConnectionInfoHelper.id (), "ConnectionInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.ConnectionInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.ConnectionInfo value = new com.renvaza.ihivision.model.corba.project.ConnectionInfo ();
    value.isConnection = istream.read_boolean ();
    value.redundancyType = istream.read_long ();
    value.speed = istream.read_wstring ();
    value.duplex = istream.read_wstring ();
    value.portTypePort1 = com.renvaza.ihivision.model.corba.project.PortTypeHelper.read (istream);
    value.portTypePort2 = com.renvaza.ihivision.model.corba.project.PortTypeHelper.read (istream);
    value.propertiesPort1 = istream.read_long ();
    value.propertiesPort2 = istream.read_long ();
    value.pollingPortLink = istream.read_boolean ();
    value.pollingPortLoad = istream.read_boolean ();
    value.pollingPortRedundancy = istream.read_boolean ();
    value.pollingPortWlan = istream.read_boolean ();
    value.pollingPortWlanSnr = istream.read_boolean ();
    value.pollingInterval = istream.read_long ();
    value.recordLoadHistoryRingbufferSize = istream.read_long ();
    value.recordSnrHistoryRingbufferSize = istream.read_long ();
    value.monitorValuesAreEqual = istream.read_boolean ();
    value.recordLinkHistoryRingbufferSize = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.ConnectionInfo value)
  {
    ostream.write_boolean (value.isConnection);
    ostream.write_long (value.redundancyType);
    ostream.write_wstring (value.speed);
    ostream.write_wstring (value.duplex);
    com.renvaza.ihivision.model.corba.project.PortTypeHelper.write (ostream, value.portTypePort1);
    com.renvaza.ihivision.model.corba.project.PortTypeHelper.write (ostream, value.portTypePort2);
    ostream.write_long (value.propertiesPort1);
    ostream.write_long (value.propertiesPort2);
    ostream.write_boolean (value.pollingPortLink);
    ostream.write_boolean (value.pollingPortLoad);
    ostream.write_boolean (value.pollingPortRedundancy);
    ostream.write_boolean (value.pollingPortWlan);
    ostream.write_boolean (value.pollingPortWlanSnr);
    ostream.write_long (value.pollingInterval);
    ostream.write_long (value.recordLoadHistoryRingbufferSize);
    ostream.write_long (value.recordSnrHistoryRingbufferSize);
    ostream.write_boolean (value.monitorValuesAreEqual);
    ostream.write_long (value.recordLinkHistoryRingbufferSize);
  }

}
