/*
 * Sends PortRedundancyType values over CORBA streams as their integer code and stores them in Any
 * values, using an enum type code that is built once and cached.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class PortRedundancyTypeHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PortRedundancyType:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PortRedundancyType that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.PortRedundancyType extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The names follow codes 0 to 5 in order, matching the constants, so the type code describes
      // the same numbering the stream carries.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (PortRedundancyTypeHelper.id (), "PortRedundancyType", new String[] { "RT_HIPER_RING", "RT_SPANNING_TREE", "RT_RAPID_SPANNING_TREE", "RT_DUAL_HOMING", "RT_LINK_BACKUP", "RT_RING_COUPLING", } );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.PortRedundancyType read (org.omg.CORBA.portable.InputStream istream)
  {
    // Decoding goes through from_int, so the result is the shared instance; unknown codes raise
    // BAD_PARAM.
    return com.renvaza.ihivision.model.corba.project.PortRedundancyType.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PortRedundancyType value)
  {
    // Only the code is written; for example, RT_DUAL_HOMING becomes 3.
    ostream.write_long (value.value ());
  }

}
