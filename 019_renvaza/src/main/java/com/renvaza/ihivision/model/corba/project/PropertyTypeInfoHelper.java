/*
 * Moves PropertyTypeInfo records over CORBA streams and into and out of Any values. All seven
 * fields are wide strings, written and read in declaration order with psmName first and category
 * last. type() builds a matching struct type code on first use and caches it, guarding against a
 * nested request for the same type while that build is under way.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class PropertyTypeInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PropertyTypeInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PropertyTypeInfo that)
  {
    // The Any takes its type code first; its content is then replaced by the stream the record was
    // just written into.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.PropertyTypeInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only during the build. A reentrant call for this type sees it and receives a recursive
   * type code rather than recursing without end.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The class-level lock serialises building across helpers that share it, on top of this
      // method's own lock.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Each member gets an unbounded wide string type code, matching read_wstring and
          // write_wstring below.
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
            "propertyTypeName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "propertyTypeLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "parentLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "category",
            _tcOf_members0,
            null);
          // Seven members in the same order as the streams; a mismatch would make the type code
          // describe a different layout from the encoded bytes.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PropertyTypeInfoHelper.id (), "PropertyTypeInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.PropertyTypeInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    // Starts from the no-argument constructor and assigns each field as it arrives, so the read
    // order fixes which string lands in which field.
    com.renvaza.ihivision.model.corba.project.PropertyTypeInfo value = new com.renvaza.ihivision.model.corba.project.PropertyTypeInfo ();
    value.psmName = istream.read_wstring ();
    value.psmLabel = istream.read_wstring ();
    value.psmModuleId = istream.read_wstring ();
    value.propertyTypeName = istream.read_wstring ();
    value.propertyTypeLabel = istream.read_wstring ();
    value.parentLabel = istream.read_wstring ();
    value.category = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PropertyTypeInfo value)
  {
    ostream.write_wstring (value.psmName);
    ostream.write_wstring (value.psmLabel);
    ostream.write_wstring (value.psmModuleId);
    ostream.write_wstring (value.propertyTypeName);
    ostream.write_wstring (value.propertyTypeLabel);
    ostream.write_wstring (value.parentLabel);
    ostream.write_wstring (value.category);
  }

}
