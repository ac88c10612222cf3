/*
 * Converts RemoteFile values to and from CORBA streams and Any containers, and builds their struct
 * TypeCode. write sends two wide strings, seven booleans and two long longs in declaration order,
 * and read consumes them in that same order into a new RemoteFile. The member list in type()
 * follows the same order, so all three must change together. The type code is built lazily once
 * and kept in a static field that every caller shares.
 */
package com.renvaza.ihivision.model.corba.kernel;

abstract public class RemoteFileHelper
{
  /**
   * Repository id used in the struct type code and as the target of a recursive type code.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/RemoteFile:1.0";

  /**
   * Encodes the object with write into a temporary stream and loads those bytes into the Any under
   * type(). The Any therefore receives the encoded fields, not the object reference.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.RemoteFile that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes the Any's contents with read, mirroring the field order insert wrote.
   */
  public static com.renvaza.ihivision.model.corba.kernel.RemoteFile extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached struct type code, which stays null until the first build in type() completes.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Guards against re-entry while the members are being assembled, when a nested request receives
   * a recursive type code for _id.
   */
  private static boolean __active = false;
  /**
   * Returns the cached type code once built. The first callers are serialised by this class's lock
   * and the TypeCode class lock, and the null check is repeated inside.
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
          // Eleven members matching the eleven fields; name and fullPath are unbounded wide
          // strings because their bound is 0.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [11];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "fullPath",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[2] = new org.omg.CORBA.StructMember (
            "canExecute",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[3] = new org.omg.CORBA.StructMember (
            "canRead",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[4] = new org.omg.CORBA.StructMember (
            "canWrite",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[5] = new org.omg.CORBA.StructMember (
            "exists",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[6] = new org.omg.CORBA.StructMember (
            "isAbsolute",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[7] = new org.omg.CORBA.StructMember (
            "isDirectory",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[8] = new org.omg.CORBA.StructMember (
            "isHidden",
            _tcOf_members0,
            null);
          // Both times and sizes travel as CORBA long long, which matches Java's 64-bit long, so
          // values keep their full range.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[9] = new org.omg.CORBA.StructMember (
            "lastModified",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[10] = new org.omg.CORBA.StructMember (
            "length",
            _tcOf_members0,
            null);
          // Creates the struct type code named RemoteFile under the repository id in _id.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.id (),"RemoteFile", _members0);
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
   * Reads two wide strings, seven booleans and two long longs into a fresh RemoteFile. A stream
   * written in any other order would put values in the wrong fields.
   */
  public static com.renvaza.ihivision.model.corba.kernel.RemoteFile read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.kernel.RemoteFile value = new com.renvaza.ihivision.model.corba.kernel.RemoteFile ();
    value.name = istream.read_wstring ();
    value.fullPath = istream.read_wstring ();
    value.canExecute = istream.read_boolean ();
    value.canRead = istream.read_boolean ();
    value.canWrite = istream.read_boolean ();
    value.exists = istream.read_boolean ();
    value.isAbsolute = istream.read_boolean ();
    value.isDirectory = istream.read_boolean ();
    value.isHidden = istream.read_boolean ();
    value.lastModified = istream.read_longlong ();
    value.length = istream.read_longlong ();
    return value;
  }

  /**
   * Writes the fields in exactly the order read consumes them, without touching or checking the
   * values.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.RemoteFile value)
  {
    ostream.write_wstring (value.name);
    ostream.write_wstring (value.fullPath);
    ostream.write_boolean (value.canExecute);
    ostream.write_boolean (value.canRead);
    ostream.write_boolean (value.canWrite);
    ostream.write_boolean (value.exists);
    ostream.write_boolean (value.isAbsolute);
    ostream.write_boolean (value.isDirectory);
    ostream.write_boolean (value.isHidden);
    ostream.write_longlong (value.lastModified);
    ostream.write_longlong (value.length);
  }

}
