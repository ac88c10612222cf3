/*
 * Converts the PropertyDataSet struct, a 64-bit propertyID paired with an array of PropertyData
 * records, to and from CORBA streams and Any values. The data array is encoded inline as a 32-bit
 * count followed by each record through PropertyDataHelper, which is the same framing
 * PropertyDataListHelper uses. type() builds a struct TypeCode on first use, with an unbounded
 * sequence of PropertyDataHelper's TypeCode as its second member.
 */
package com.renvaza.ihivision.model.corba.reporting;


abstract public class PropertyDataSetHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/PropertyDataSet:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.reporting.PropertyDataSet that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.reporting.PropertyDataSet extract (org.omg.CORBA.Any a)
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
      // Construction also takes the TypeCode.class lock and repeats the null check inside it.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            // A re-entrant call made during construction gets a recursive TypeCode referring to
            // this repository id, instead of building again.
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[0] = new org.omg.CORBA.StructMember (
            "propertyID",
            _tcOf_members0,
            null);
          // A bound of 0 makes the data sequence unbounded. Its element TypeCode is fetched from
          // PropertyDataHelper here.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, com.renvaza.ihivision.model.corba.reporting.PropertyDataHelper.type ());
          _members0[1] = new org.omg.CORBA.StructMember (
            "data",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PropertyDataSetHelper.id (), "PropertyDataSet", _members0);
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

  public static com.renvaza.ihivision.model.corba.reporting.PropertyDataSet read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.reporting.PropertyDataSet value = new com.renvaza.ihivision.model.corba.reporting.PropertyDataSet ();
    value.propertyID = istream.read_longlong ();
    // This count is the 32-bit value that write emits from data.length, and it sizes the data
    // array. A negative count throws on allocation.
    int data_len = istream.read_long ();
    value.data = new com.renvaza.ihivision.model.corba.reporting.PropertyData[data_len];
    for (int _o1 = 0;_o1 < value.data.length; ++_o1)
      value.data[_o1] = com.renvaza.ihivision.model.corba.reporting.PropertyDataHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.reporting.PropertyDataSet value)
  {
    // Example: propertyID 7 with three records writes longlong 7, long 3, then three PropertyData
    // encodings. value.data must be non-null.
    ostream.write_longlong (value.propertyID);
    ostream.write_long (value.data.length);
    for (int _i0 = 0;_i0 < value.data.length; ++_i0)
      com.renvaza.ihivision.model.corba.reporting.PropertyDataHelper.write (ostream, value.data[_i0]);
  }

}
