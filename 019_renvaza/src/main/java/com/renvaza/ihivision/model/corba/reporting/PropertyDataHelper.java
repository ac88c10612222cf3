/*
 * Converts the PropertyData struct to and from CORBA streams and Any values, field by field, under
 * its repository id. read and write must visit the same four fields in the same order: timestamp
 * and lastValueUpdate as 64-bit integers, trustworthy as a boolean, then value as a wide string.
 * type() builds a struct TypeCode describing those members on first use. PropertyDataListHelper
 * and PropertyDataSetHelper reuse that TypeCode when they build their own.
 */
package com.renvaza.ihivision.model.corba.reporting;


abstract public class PropertyDataHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/PropertyData:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.reporting.PropertyData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.reporting.PropertyData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while this TypeCode is being built, so that a re-entrant call on the same thread can be
   * told apart from a first call.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Construction also takes the TypeCode.class lock on top of the method's own lock, and
      // repeats the null check once inside it.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A re-entrant call made during construction gets a recursive TypeCode that refers to
          // this repository id, instead of starting the build a second time.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[0] = new org.omg.CORBA.StructMember (
            "timestamp",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[1] = new org.omg.CORBA.StructMember (
            "lastValueUpdate",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[2] = new org.omg.CORBA.StructMember (
            "trustworthy",
            _tcOf_members0,
            null);
          // A bound of 0 leaves the wide string unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "value",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PropertyDataHelper.id (), "PropertyData", _members0);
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

  public static com.renvaza.ihivision.model.corba.reporting.PropertyData read (org.omg.CORBA.portable.InputStream istream)
  {
    // Fields are assigned in wire order. Reading them in any other order would misalign every
    // later field in the stream.
    com.renvaza.ihivision.model.corba.reporting.PropertyData value = new com.renvaza.ihivision.model.corba.reporting.PropertyData ();
    value.timestamp = istream.read_longlong ();
    value.lastValueUpdate = istream.read_longlong ();
    value.trustworthy = istream.read_boolean ();
    value.value = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.reporting.PropertyData value)
  {
    // Example: timestamp 100, lastValueUpdate 90, trustworthy true and value "42" go out as
    // longlong 100, longlong 90, boolean true, then wstring "42".
    ostream.write_longlong (value.timestamp);
    ostream.write_longlong (value.lastValueUpdate);
    ostream.write_boolean (value.trustworthy);
    ostream.write_wstring (value.value);
  }

}
