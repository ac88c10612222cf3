/*
 * Marshals DeviceInfo for CORBA. read and write move the seventeen fields through portable streams
 * in one fixed order; type builds the matching struct TypeCode once and caches it; insert and
 * extract move a DeviceInfo into and out of an Any using those pieces. The stream carries no field
 * names, so the field order in type, read and write must stay identical. It must also match the
 * peer's definition of the struct named by _id.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

abstract public class DeviceInfoHelper
{
  /**
   * Repository id of the IDL struct; id() returns it, and it becomes the TypeCode's id.
   */
  private static String  _id = "IDL:httpservice/DeviceInfo:1.0";

  /**
   * Sets the Any's type first and writes the struct into a fresh output stream taken from the Any.
   * It then loads those bytes back into the Any as its value, under the same TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes the Any's contents with read, so the Any has to hold a DeviceInfo laid out in this
   * field order.
   */
  public static com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True while the TypeCode is being built, so a re-entrant call during that build gets a
   * recursive TypeCode by id instead of recursing without end.
   */
  private static boolean __active = false;
  /**
   * Builds the TypeCode on the first call and returns the cached one afterwards. The method locks
   * the class, and the build also holds the lock on TypeCode.class.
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
          // One StructMember per DeviceInfo field, indexed 0 to 16 in the same order read and
          // write use.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [17];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // IDL long long carries the Java long id; status further down uses IDL long for the Java
          // int.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[0] = new org.omg.CORBA.StructMember (
            "id",
            _tcOf_members0,
            null);
          // A bound of 0 means an unbounded wide string; every String field uses this.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "type",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "psm",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "status",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "label",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "device",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "product",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new org.omg.CORBA.StructMember (
            "chassistype",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[8] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[9] = new org.omg.CORBA.StructMember (
            "location",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[10] = new org.omg.CORBA.StructMember (
            "contact",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[11] = new org.omg.CORBA.StructMember (
            "swversion",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[12] = new org.omg.CORBA.StructMember (
            "serialnumber",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[13] = new org.omg.CORBA.StructMember (
            "chassisname",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[14] = new org.omg.CORBA.StructMember (
            "rebuild",
            _tcOf_members0,
            null);
          // Reuses the credentials struct's own TypeCode, so that helper's type() runs inside this
          // build.
          _tcOf_members0 = com.renvaza.ihivision.service.http.corba.httpservice.SnmpV3CredentialsHelper.type ();
          _members0[15] = new org.omg.CORBA.StructMember (
            "credentials",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[16] = new org.omg.CORBA.StructMember (
            "managementIp",
            _tcOf_members0,
            null);
          // Struct named "DeviceInfo", under the repository id from id().
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoHelper.id (), "DeviceInfo", _members0);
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
   * Fills a new DeviceInfo field by field in declaration order. Each read consumes exactly what
   * the matching call in write produced, so reordering either side corrupts every later field.
   */
  public static com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo value = new com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo ();
    value.id = istream.read_longlong ();
    value.type = istream.read_wstring ();
    value.psm = istream.read_wstring ();
    value.status = istream.read_long ();
    value.label = istream.read_wstring ();
    value.device = istream.read_wstring ();
    value.product = istream.read_wstring ();
    value.chassistype = istream.read_wstring ();
    value.name = istream.read_wstring ();
    value.location = istream.read_wstring ();
    value.contact = istream.read_wstring ();
    value.swversion = istream.read_wstring ();
    value.serialnumber = istream.read_wstring ();
    value.chassisname = istream.read_wstring ();
    value.rebuild = istream.read_boolean ();
    value.credentials = com.renvaza.ihivision.service.http.corba.httpservice.SnmpV3CredentialsHelper.read (istream);
    value.managementIp = istream.read_wstring ();
    return value;
  }

  /**
   * Writes fields in the order read expects: id as a 64-bit integer, status as 32-bit, the flag as
   * a boolean, the credentials through their own helper, and every other field as a wide string.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo value)
  {
    ostream.write_longlong (value.id);
    ostream.write_wstring (value.type);
    ostream.write_wstring (value.psm);
    ostream.write_long (value.status);
    ostream.write_wstring (value.label);
    ostream.write_wstring (value.device);
    ostream.write_wstring (value.product);
    ostream.write_wstring (value.chassistype);
    ostream.write_wstring (value.name);
    ostream.write_wstring (value.location);
    ostream.write_wstring (value.contact);
    ostream.write_wstring (value.swversion);
    ostream.write_wstring (value.serialnumber);
    ostream.write_wstring (value.chassisname);
    ostream.write_boolean (value.rebuild);
    com.renvaza.ihivision.service.http.corba.httpservice.SnmpV3CredentialsHelper.write (ostream, value.credentials);
    ostream.write_wstring (value.managementIp);
  }

}
