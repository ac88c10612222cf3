/*
 * Converts RepresentationType enum values to and from the CORBA wire form, and in and out of CORBA
 * Any containers. write sends the enum's integer value as a CORBA long, and read turns a long back
 * into a constant through RepresentationType.from_int. insert and extract wrap those calls around
 * an Any tagged with the enum TypeCode that type() builds on first use.
 */
package com.renvaza.ihivision.model.corba.reporting;


abstract public class RepresentationTypeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/RepresentationType:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.reporting.RepresentationType that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The value is marshalled into a scratch stream first and then loaded into the Any, so the Any
    // holds the encoded bytes under this TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.reporting.RepresentationType extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Label order fixes the ordinals, so RT_TABLE is 0 and RT_CHART is 1 on the wire.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (RepresentationTypeHelper.id (), "RepresentationType", new String[] { "RT_TABLE", "RT_CHART", } );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.reporting.RepresentationType read (org.omg.CORBA.portable.InputStream istream)
  {
    return com.renvaza.ihivision.model.corba.reporting.RepresentationType.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.reporting.RepresentationType value)
  {
    ostream.write_long (value.value ());
  }

}
