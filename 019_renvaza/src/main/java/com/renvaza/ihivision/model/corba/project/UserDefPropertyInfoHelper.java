/*
 * Marshals UserDefPropertyInfo structs to and from CORBA streams and Any containers, and describes
 * their layout with a cached TypeCode. insert writes through write and loads the bytes into the
 * Any under type(), while extract decodes with read. The wire form is the seven wide strings
 * followed by the two 64-bit ids, in declaration order, with no field names. So read, write and
 * the member array in type() must change together, or peers will decode shifted fields.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class UserDefPropertyInfoHelper
{
  /**
   * Repository ID that names the struct in its TypeCode, that id() returns, and that type() uses
   * for the recursive placeholder.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/UserDefPropertyInfo:1.0";

  /**
   * The struct is written into an output stream created from the Any; read_value then loads those
   * bytes back into the Any with this TypeCode attached.
   */
  public static void insert (org.omg.CORBA.Any a, UserDefPropertyInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads straight from the Any's input stream, so the Any must already hold a UserDefPropertyInfo
   * encoding.
   */
  public static UserDefPropertyInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * __typeCode holds the TypeCode after the first full build. __active marks that a build is under
   * way, so a nested request for this ID is answered with a recursive TypeCode and does not
   * recurse.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * The method is synchronized on the helper class and also locks the shared TypeCode class, so
   * only one thread builds the TypeCode at a time.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Only true when type() is re-entered during its own build.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Nine members in wire order. Indexes 0 to 6 are unbounded wide strings (bound 0), and
          // indexes 7 and 8 are 64-bit CORBA long long values, matching the Java long fields.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [9];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "psmName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "psmLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "psmModuleId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "propertyName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "propertyLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "propertyTypeName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "propertyTypeLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[7] = new org.omg.CORBA.StructMember (
            "valueMonitoredId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[8] = new org.omg.CORBA.StructMember (
            "statusMonitoredId",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (UserDefPropertyInfoHelper.id (), "UserDefPropertyInfo", _members0);
          // Reset after caching, so later calls skip the build entirely.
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
   * Creates a new struct and reads the seven strings, then the two 64-bit ids, in the same order
   * write emits them.
   */
  public static UserDefPropertyInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    UserDefPropertyInfo value = new UserDefPropertyInfo ();
    value.psmName = istream.read_wstring ();
    value.psmLabel = istream.read_wstring ();
    value.psmModuleId = istream.read_wstring ();
    value.propertyName = istream.read_wstring ();
    value.propertyLabel = istream.read_wstring ();
    value.propertyTypeName = istream.read_wstring ();
    value.propertyTypeLabel = istream.read_wstring ();
    value.valueMonitoredId = istream.read_longlong ();
    value.statusMonitoredId = istream.read_longlong ();
    return value;
  }

  /**
   * Writes fields in declaration order; valueMonitoredId and statusMonitoredId go out as 8-byte
   * values.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, UserDefPropertyInfo value)
  {
    ostream.write_wstring (value.psmName);
    ostream.write_wstring (value.psmLabel);
    ostream.write_wstring (value.psmModuleId);
    ostream.write_wstring (value.propertyName);
    ostream.write_wstring (value.propertyLabel);
    ostream.write_wstring (value.propertyTypeName);
    ostream.write_wstring (value.propertyTypeLabel);
    ostream.write_longlong (value.valueMonitoredId);
    ostream.write_longlong (value.statusMonitoredId);
  }

}
