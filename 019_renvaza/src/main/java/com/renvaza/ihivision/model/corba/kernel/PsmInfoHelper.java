/*
 * Converts PsmInfo values to and from CORBA streams and Any containers, and builds the matching
 * TypeCode. write puts the twelve fields on the stream in declaration order, and read takes them
 * back in the same order into a fresh PsmInfo. Those two methods and the member list in type()
 * must therefore change together. insert and extract wrap read and write for Any values. The type
 * code is built once and cached in a static field shared by all callers.
 */
package com.renvaza.ihivision.model.corba.kernel;

abstract public class PsmInfoHelper
{
  /**
   * Repository id that type() gives the struct type code and that a recursive reference points
   * back to.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/PsmInfo:1.0";

  /**
   * The value reaches the Any only through what write put on the temporary stream. type() is
   * passed twice, once to set the Any's type and once to tell read_value how to decode the bytes.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.PsmInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes with read, in the same field order that insert used through write.
   */
  public static com.renvaza.ihivision.model.corba.kernel.PsmInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached result of type(), which stays null until the first build finishes.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while the member list is being built. A re-entrant call during that time, such as
   * through a member's own type code, gets a recursive type code for _id instead of starting a
   * second build.
   */
  private static boolean __active = false;
  /**
   * Checks the cache twice, under this class's lock and then the TypeCode class lock, so only one
   * caller builds it and later callers get the cached object.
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
          // Twelve entries in the same order read and write use; a bound of 0 makes each wide
          // string unbounded.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [12];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "psmModuleId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "psmName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "psmVersion",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "psmVendor",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "psmCopyright",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "psmTermsOfUse",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[6] = new org.omg.CORBA.StructMember (
            "isTrusted",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[7] = new org.omg.CORBA.StructMember (
            "isRemovable",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[8] = new org.omg.CORBA.StructMember (
            "loadedPsmFileName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[9] = new org.omg.CORBA.StructMember (
            "newPsmFileName",
            _tcOf_members0,
            null);
          // The action member reuses PsmActionHelper's type code, so building this type may first
          // build that one.
          _tcOf_members0 = com.renvaza.ihivision.model.corba.kernel.PsmActionHelper.type ();
          _members0[10] = new org.omg.CORBA.StructMember (
            "psmAction",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[11] = new org.omg.CORBA.StructMember (
            "reason",
            _tcOf_members0,
            null);
          // Binds the struct to the repository id in _id, the name PsmInfo and the twelve members
          // above.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.kernel.PsmInfoHelper.id (),"PsmInfo", _members0);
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
   * Builds a new PsmInfo and fills every field from the stream. The stream must hold six wide
   * strings, two booleans, two wide strings, the action and then reason, which is exactly what
   * write emits.
   */
  public static com.renvaza.ihivision.model.corba.kernel.PsmInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.kernel.PsmInfo value = new com.renvaza.ihivision.model.corba.kernel.PsmInfo ();
    value.psmModuleId = istream.read_wstring ();
    value.psmName = istream.read_wstring ();
    value.psmVersion = istream.read_wstring ();
    value.psmVendor = istream.read_wstring ();
    value.psmCopyright = istream.read_wstring ();
    value.psmTermsOfUse = istream.read_wstring ();
    value.isTrusted = istream.read_boolean ();
    value.isRemovable = istream.read_boolean ();
    value.loadedPsmFileName = istream.read_wstring ();
    value.newPsmFileName = istream.read_wstring ();
    // Decoding of the action is delegated to PsmActionHelper, at the same position where write
    // puts it.
    value.psmAction = com.renvaza.ihivision.model.corba.kernel.PsmActionHelper.read (istream);
    value.reason = istream.read_wstring ();
    return value;
  }

  /**
   * Emits the fields in the fixed order read expects, with the action written by PsmActionHelper
   * between newPsmFileName and reason.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.PsmInfo value)
  {
    ostream.write_wstring (value.psmModuleId);
    ostream.write_wstring (value.psmName);
    ostream.write_wstring (value.psmVersion);
    ostream.write_wstring (value.psmVendor);
    ostream.write_wstring (value.psmCopyright);
    ostream.write_wstring (value.psmTermsOfUse);
    ostream.write_boolean (value.isTrusted);
    ostream.write_boolean (value.isRemovable);
    ostream.write_wstring (value.loadedPsmFileName);
    ostream.write_wstring (value.newPsmFileName);
    com.renvaza.ihivision.model.corba.kernel.PsmActionHelper.write (ostream, value.psmAction);
    ostream.write_wstring (value.reason);
  }

}
