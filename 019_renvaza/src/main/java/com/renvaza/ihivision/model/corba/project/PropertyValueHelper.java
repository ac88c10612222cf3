/*
 * Encodes PropertyValue as two wide strings, typeLabel then valueLabel, and copies it into and out
 * of Any values. type() builds a two-member struct type code once and caches it. If it is asked
 * again for this type while that build is still running, it returns a recursive placeholder.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class PropertyValueHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PropertyValue:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PropertyValue that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.PropertyValue extract (org.omg.CORBA.Any a)
  {
    // Passes the Any's stream straight to read, so the Any must hold a PropertyValue.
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
          // Reached only by a reentrant call during the build below, since __active is cleared
          // once the type code is stored.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Two members, one for each field of PropertyValue.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "typeLabel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "valueLabel",
            _tcOf_members0,
            null);
          // Member order matches read and write below.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PropertyValueHelper.id (), "PropertyValue", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.PropertyValue read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.PropertyValue value = new com.renvaza.ihivision.model.corba.project.PropertyValue ();
    // Order matters: the first string read becomes typeLabel and the second becomes valueLabel.
    value.typeLabel = istream.read_wstring ();
    value.valueLabel = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PropertyValue value)
  {
    ostream.write_wstring (value.typeLabel);
    ostream.write_wstring (value.valueLabel);
  }

}
