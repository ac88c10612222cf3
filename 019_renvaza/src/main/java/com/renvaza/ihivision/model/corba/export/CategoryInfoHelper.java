/*
 * Converts CategoryInfo records to and from CORBA streams and Any values, and builds the struct
 * TypeCode that describes them. write puts the four fields on an output stream and read takes them
 * back in the same order, so the two must change together. insert and extract go through write and
 * read, and insert also tags the Any with the TypeCode from type(). type() builds that TypeCode
 * once and caches it in a static field, and the list helper reuses it for each element.
 */
package com.renvaza.ihivision.model.corba.export;

public abstract class CategoryInfoHelper
{
  /**
   * Repository id: it becomes the struct TypeCode's id and is the key for the recursive
   * placeholder.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/export/CategoryInfo:1.0";

  /**
   * Marshals the value into a fresh stream taken from the Any, then loads those bytes back into
   * the Any under the struct TypeCode, so the Any ends up holding the encoded record.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.export.CategoryInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.export.CategoryInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * __active marks a build in progress, so a nested call from the same thread during construction
   * gets a recursive TypeCode for this id instead of starting a second build.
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
          // Member order here (name, label, exportEnabled, properties) matches the order that read
          // and write use on the wire.
          _members = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 makes the wide string unbounded; label and properties use the same form.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[0] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[1] = new org.omg.CORBA.StructMember (
            "label",
            _tcOf_members0,
            null);
          _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members[2] = new org.omg.CORBA.StructMember (
            "exportEnabled",
            _tcOf_members0,
            null);
          _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members[3] = new org.omg.CORBA.StructMember (
            "properties",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.export.CategoryInfoHelper.id (), "CategoryInfo", _members);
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

  public static com.renvaza.ihivision.model.corba.export.CategoryInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    // Fields come off the stream in write's order, and the wire carries no field names, so
    // reordering either side shifts every later field.
    com.renvaza.ihivision.model.corba.export.CategoryInfo value = new com.renvaza.ihivision.model.corba.export.CategoryInfo ();
    value.name = istream.read_wstring ();
    value.label = istream.read_wstring ();
    value.exportEnabled = istream.read_boolean ();
    value.properties = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.export.CategoryInfo value)
  {
    ostream.write_wstring (value.name);
    ostream.write_wstring (value.label);
    ostream.write_boolean (value.exportEnabled);
    ostream.write_wstring (value.properties);
  }

}
