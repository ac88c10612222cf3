/*
 * Marshals the two-field CategoryUpdate record (name and exportEnabled) to and from CORBA streams
 * and Any values. read and write keep one field order. insert encodes through write and reloads
 * the bytes into the Any with the struct TypeCode, which type() builds once and caches. The update
 * list helper calls type, read and write for each element.
 */
package com.renvaza.ihivision.model.corba.export;

public abstract class CategoryUpdateHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/export/CategoryUpdate:1.0";

  /**
   * Encodes to a stream, sets the Any's type and then reads the bytes back, so the Any holds the
   * record in encoded form.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.export.CategoryUpdate that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.export.CategoryUpdate extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Built lazily under the class lock and the TypeCode class lock. __active gives a re-entrant
   * call during construction a recursive TypeCode by id, so the call does not loop.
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
          org.omg.CORBA.StructMember[] _members = null;
          // Two members, listed in the wire order that read and write follow.
          _members = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[0] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members[1] = new org.omg.CORBA.StructMember (
            "exportEnabled",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.export.CategoryUpdateHelper.id (), "CategoryUpdate", _members);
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

  public static com.renvaza.ihivision.model.corba.export.CategoryUpdate read (org.omg.CORBA.portable.InputStream istream)
  {
    // For example, a stream holding a wide string and then true yields a record with that name and
    // exportEnabled set to true.
    com.renvaza.ihivision.model.corba.export.CategoryUpdate value = new com.renvaza.ihivision.model.corba.export.CategoryUpdate ();
    value.name = istream.read_wstring ();
    value.exportEnabled = istream.read_boolean ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.export.CategoryUpdate value)
  {
    ostream.write_wstring (value.name);
    ostream.write_boolean (value.exportEnabled);
  }

}
