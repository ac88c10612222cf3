/*
 * Converts PropertyInfo between its public fields and the CORBA stream form, and places it in or
 * takes it out of Any values. read and write handle the seven fields in one fixed order: an
 * ObjectInfo first through ObjectInfoHelper, then wide strings, a 32-bit port number and a
 * boolean. type() describes that same order as a struct type code that is built once and cached.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class PropertyInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PropertyInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PropertyInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Assumes the Any already holds a PropertyInfo and simply decodes the Any's stream with read.
   */
  public static com.renvaza.ihivision.model.corba.project.PropertyInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while type() is building the type code, so that a nested call for this same type made
   * during the build gets a recursive placeholder instead of starting over.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Both locks are reentrant, so a nested call from the same thread comes back in here and
      // sees __active set.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            // Returns without caching; the outer call still finishes and stores the full type
            // code.
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "objectInfo",
            _tcOf_members0,
            null);
          // Bound 0 makes the wide string unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "device",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "snmpPort",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "descriptionLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "psmLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "value",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[6] = new org.omg.CORBA.StructMember (
            "isFloat",
            _tcOf_members0,
            null);
          // The member order here must match read and write, since the type code describes the
          // same layout the streams carry.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PropertyInfoHelper.id (), "PropertyInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.PropertyInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.PropertyInfo value = new com.renvaza.ihivision.model.corba.project.PropertyInfo ();
    value.objectInfo = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.read (istream);
    value.device = istream.read_wstring ();
    value.snmpPort = istream.read_long ();
    value.descriptionLabel = istream.read_wstring ();
    value.psmLabel = istream.read_wstring ();
    value.value = istream.read_wstring ();
    value.isFloat = istream.read_boolean ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PropertyInfo value)
  {
    // Fields go out in declaration order, objectInfo first. Changing this order without also
    // changing read and type() would shift every later field on the receiving side.
    com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.write (ostream, value.objectInfo);
    ostream.write_wstring (value.device);
    ostream.write_long (value.snmpPort);
    ostream.write_wstring (value.descriptionLabel);
    ostream.write_wstring (value.psmLabel);
    ostream.write_wstring (value.value);
    ostream.write_boolean (value.isFloat);
  }

}
