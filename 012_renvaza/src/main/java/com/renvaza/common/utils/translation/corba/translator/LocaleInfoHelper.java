/*
 * Converts the LocaleInfo struct to and from its CORBA wire form and Any values, and builds its
 * TypeCode once. read and write handle the four fields as wide strings in one fixed order:
 * language, country, variant, displayName. Both ends of a connection must keep that order. insert
 * and extract are built on read and write.
 */
package com.renvaza.common.utils.translation.corba.translator;


abstract public class LocaleInfoHelper
{
  private static String  _id = "IDL:com/renvaza/common/utils/translation/corba/translator/LocaleInfo:1.0";

  /**
   * Marshals the struct into a scratch stream and loads the Any from it. The type is set before
   * read_value, so the Any holds both the TypeCode and the value.
   */
  public static void insert (org.omg.CORBA.Any a, com.renvaza.common.utils.translation.corba.translator.LocaleInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads the four strings straight from the Any's stream without comparing its TypeCode to this
   * one.
   */
  public static com.renvaza.common.utils.translation.corba.translator.LocaleInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Builds the TypeCode on the first call and returns the cached one after that. __active is true
   * only while the struct TypeCode is being built. A nested call during that time gets a recursive
   * TypeCode that refers to the struct by its id instead of starting a second build.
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 means an unbounded wide string; each of the four members gets one.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "language",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "country",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "variant",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "displayName",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (LocaleInfoHelper.id (), "LocaleInfo", _members0);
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

  public static com.renvaza.common.utils.translation.corba.translator.LocaleInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.common.utils.translation.corba.translator.LocaleInfo value = new com.renvaza.common.utils.translation.corba.translator.LocaleInfo ();
    value.language = istream.read_wstring ();
    value.country = istream.read_wstring ();
    value.variant = istream.read_wstring ();
    value.displayName = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.common.utils.translation.corba.translator.LocaleInfo value)
  {
    ostream.write_wstring (value.language);
    ostream.write_wstring (value.country);
    ostream.write_wstring (value.variant);
    ostream.write_wstring (value.displayName);
  }

}
