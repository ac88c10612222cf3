/*
 * Marshals ResourceStruct, a record of a wide string name and a byte sequence rawData, to and from
 * CORBA streams and Any values. write emits name as a wstring and then rawData as a
 * length-prefixed octet run. read consumes them in that same order into a new ResourceStruct.
 * type() builds the struct TypeCode once, and ResourceStructListHelper nests it inside its
 * sequence TypeCode.
 */
package com.renvaza.ihivision.model.corba.resource;


abstract public class ResourceStructHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/resource/ResourceStruct:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.resource.ResourceStruct that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.resource.ResourceStruct extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while type() is building the members, so a request for this same type during that
   * window gets a recursive TypeCode instead of looping.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The extra lock on the shared TypeCode class, which the other struct helpers also take, and
      // the recheck of __typeCode together keep construction from running twice.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          // Member order must match the order read and write use on the wire.
          _members0[0] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet));
          _members0[1] = new org.omg.CORBA.StructMember (
            "rawData",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ResourceStructHelper.id (), "ResourceStruct", _members0);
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

  public static com.renvaza.ihivision.model.corba.resource.ResourceStruct read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.resource.ResourceStruct value = new com.renvaza.ihivision.model.corba.resource.ResourceStruct ();
    value.name = istream.read_wstring ();
    // The length prefix sizes the array before the octets are copied in, mirroring write.
    int rawData_len = istream.read_long ();
    value.rawData = new byte[rawData_len];
    istream.read_octet_array (value.rawData, 0, rawData_len);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.resource.ResourceStruct value)
  {
    ostream.write_wstring (value.name);
    // rawData must be non-null, because its length is taken directly.
    ostream.write_long (value.rawData.length);
    ostream.write_octet_array (value.rawData, 0, value.rawData.length);
  }

}
