/*
 * Converts RemoteGuiContainerEvent values to and from the CORBA wire format and Any containers,
 * and builds their struct TypeCode. The action field is encoded through
 * RemoteGuiContainerEventActionHelper; the remaining fields are 32-bit ints, booleans, an int
 * sequence and wide strings. read, write and the TypeCode member list must keep the same order.
 * type() is built lazily under a lock and cached, with a flag that returns a recursive TypeCode if
 * the build re-enters itself.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class RemoteGuiContainerEventHelper
{
  /**
   * Repository id returned by id() and embedded in the struct TypeCode; both ends must use exactly
   * this text.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteGuiContainerEvent:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent that)
  {
    // Encodes the event into a scratch stream, then has the Any read it back under the struct
    // TypeCode, so the Any holds the encoded fields.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent extract (org.omg.CORBA.Any a)
  {
    // Does not check the Any's TypeCode; the caller must know the Any holds a
    // RemoteGuiContainerEvent.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Locks both the helper class and TypeCode.class, so concurrent first calls build the TypeCode
   * once and later calls return the cached instance.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Set only during the build, so a nested call to type() made while building gets a
          // recursive TypeCode for _id instead of starting a second build.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0remote = new org.omg.CORBA.StructMember [9];
          org.omg.CORBA.TypeCode _tcOf_members0remote = null;
          // The action member's TypeCode comes from its own helper, so it must describe the same
          // encoding that RemoteGuiContainerEventActionHelper.read and write use.
          _tcOf_members0remote = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.type ();          
          _members0remote [0] = new org.omg.CORBA.StructMember (
            "action",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);        
          _members0remote [1] = new org.omg.CORBA.StructMember (
            "parent",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);        
          _members0remote [2] = new org.omg.CORBA.StructMember (
            "guiContainer",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);        
          _members0remote [3] = new org.omg.CORBA.StructMember (
            "isProperty",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);        
          _members0remote [4] = new org.omg.CORBA.StructMember (
            "isDrawingElement",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);        
          _members0remote [5] = new org.omg.CORBA.StructMember (
            "index",
            _tcOf_members0remote,
            null);
          // The element kind is built first and then wrapped by create_sequence_tc with bound 0,
          // which makes path an unbounded sequence of 32-bit ints.
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0remote);
          _members0remote [6] = new org.omg.CORBA.StructMember (
            "path",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0remote [7] = new org.omg.CORBA.StructMember (
            "propertyTypeName",
            _tcOf_members0remote,
            null);
          _tcOf_members0remote = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0remote [8] = new org.omg.CORBA.StructMember (
            "psmName",
            _tcOf_members0remote,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (RemoteGuiContainerEventHelper.id (),"RemoteGuiContainerEvent",_members0remote);
          // Cleared after __typeCode is stored, so later calls take the cached path.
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

  public static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value = new com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent ();
    // Action is decoded first through its helper, mirroring the first step of write.
    value.action = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.read (istream);
    value.parent = istream.read_long ();
    value.guiContainer = istream.read_long ();
    value.isProperty = istream.read_boolean ();
    value.isDrawingElement = istream.read_boolean ();
    value.index = istream.read_long ();
    // The sequence length comes before its elements and sizes the array; for example, a stream
    // holding 3 then 10, 20, 30 yields path {10, 20, 30}, and length 0 yields an empty array.
    int _len0 = istream.read_long ();
    value.path = new int[_len0];
    istream.read_long_array (value.path, 0, _len0);
    value.propertyTypeName = istream.read_wstring ();
    value.psmName = istream.read_wstring ();
    return value;
  }

  /**
   * Writes the fields in the order the TypeCode lists them; path must be non-null because its
   * length is read here.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value)
  {
    com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.write (ostream, value.action);
    ostream.write_long (value.parent);
    ostream.write_long (value.guiContainer);
    ostream.write_boolean (value.isProperty);
    ostream.write_boolean (value.isDrawingElement);
    ostream.write_long (value.index);
    // The length prefix lets read allocate the array before it reads the elements.
    ostream.write_long (value.path.length);
    ostream.write_long_array (value.path, 0, value.path.length);
    ostream.write_wstring (value.propertyTypeName);
    ostream.write_wstring (value.psmName);
  }

}
