/*
 * Marshals RemoteProgressData structs and wraps them in CORBA Any values. write emits totalPercent
 * as a 32-bit long, category as a wide string, subPercent as a long and subCategory as a wide
 * string, and read fills a fresh object in that order. type() describes the same four members as a
 * struct type code, built on first use and cached. RemoteProgressDataListHelper reuses this type
 * code for its sequence.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class RemoteProgressDataHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteProgressData:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteProgressData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteProgressData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the struct type code is under construction; a nested call for this type in that
   * window returns create_recursive_tc for the id rather than recursing.
   */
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
            // This return leaves __typeCode null, so a later call outside the construction builds
            // the full type code normally.
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "totalPercent",
            _tcOf_members0,
            null);
          // Width 0 means no length bound on the wide string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "category",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "subPercent",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "subCategory",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (RemoteProgressDataHelper.id (), "RemoteProgressData", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.RemoteProgressData read (org.omg.CORBA.portable.InputStream istream)
  {
    // No range check is made on the two percentages; any int read from the stream is stored as is.
    com.renvaza.ihivision.model.corba.project.RemoteProgressData value = new com.renvaza.ihivision.model.corba.project.RemoteProgressData ();
    value.totalPercent = istream.read_long ();
    value.category = istream.read_wstring ();
    value.subPercent = istream.read_long ();
    value.subCategory = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteProgressData value)
  {
    ostream.write_long (value.totalPercent);
    ostream.write_wstring (value.category);
    ostream.write_long (value.subPercent);
    ostream.write_wstring (value.subCategory);
  }

}
