/*
 * Converts InventoryData values to and from the CORBA CDR stream form and into and out of Any, and
 * describes the struct with a TypeCode that is built once and then cached. write and read handle
 * the three fields in one fixed order: a wide string, a boolean, then a length-prefixed octet
 * sequence. insert and extract go through that same pair. A change to the fields must therefore be
 * made in read, in write and in the member array in type(), all in the same order.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class InventoryDataHelper
{
  /**
   * Repository id that names this struct inside its TypeCode; id() returns it unchanged.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/InventoryData:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.InventoryData that)
  {
    // The Any creates the stream itself, and the value is marshalled into it. The Any's type is
    // then set, and the Any is loaded back from that stream; read_value needs type() again to know
    // how to decode the bytes.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.InventoryData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while the member list is being assembled. A nested call to type() on the same thread
   * during construction then gets a recursive placeholder instead of starting the build again.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The method lock is reentrant, so only the same thread can get past it while a build is in
      // progress. The null check is repeated under the lock on TypeCode.class so that a thread
      // that waited does not replace a TypeCode another thread already stored.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "fileName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[1] = new org.omg.CORBA.StructMember (
            "deviceResponding",
            _tcOf_members0,
            null);
          // A bound of 0 makes both this octet sequence and the wide string above unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet));
          _members0[2] = new org.omg.CORBA.StructMember (
            "fileContents",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (InventoryDataHelper.id (), "InventoryData", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.InventoryData read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.InventoryData value = new com.renvaza.ihivision.model.corba.project.InventoryData ();
    value.fileName = istream.read_wstring ();
    value.deviceResponding = istream.read_boolean ();
    // The byte count arrives first as a 32-bit long. For three bytes the stream holds 3 followed
    // by three octets, and this line allocates byte[3] before the bulk read fills it. A negative
    // count makes the allocation throw NegativeArraySizeException.
    int fileContents_len = istream.read_long ();
    value.fileContents = new byte[fileContents_len];
    istream.read_octet_array (value.fileContents, 0, fileContents_len);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.InventoryData value)
  {
    ostream.write_wstring (value.fileName);
    ostream.write_boolean (value.deviceResponding);
    // fileContents must not be null, because its length is read here before any of its bytes are
    // written.
    ostream.write_long (value.fileContents.length);
    ostream.write_octet_array (value.fileContents, 0, value.fileContents.length);
  }

}
