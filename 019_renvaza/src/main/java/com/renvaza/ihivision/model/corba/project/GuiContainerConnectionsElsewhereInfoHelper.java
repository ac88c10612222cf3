/*
 * Marshals the GuiContainerConnectionsElsewhereInfo struct, a 32-bit guiContainer plus a nested
 * sequence of ConnectionElsewhereInfo records. read and write put that sequence inline as a 32-bit
 * count followed by each record through ConnectionElsewhereInfoHelper, instead of calling a
 * separate list helper. type() lazily builds the matching struct type code, whose second member is
 * an unbounded sequence of the element type. insert and extract wrap the same stream code for Any
 * values.
 */
package com.renvaza.ihivision.model.corba.project;


abstract public class GuiContainerConnectionsElsewhereInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerConnectionsElsewhereInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Marks that the type code is being built. If building ConnectionElsewhereInfoHelper.type()
   * calls back into this method on the same thread, the call returns a recursive reference instead
   * of recursing without end.
   */
  private static boolean __active = false;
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
            // A recursive type code refers to this struct by repository ID only, and is resolved
            // against the enclosing type code once that is complete.
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "guiContainer",
            _tcOf_members0,
            null);
          // The sequence member is built inline with bound 0 from the element helper's type code,
          // so this struct's layout depends on ConnectionElsewhereInfoHelper being consistent.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, com.renvaza.ihivision.model.corba.project.ConnectionElsewhereInfoHelper.type ());
          _members0[1] = new org.omg.CORBA.StructMember (
            "connections",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (GuiContainerConnectionsElsewhereInfoHelper.id (), "GuiContainerConnectionsElsewhereInfo", _members0);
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

  public static com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo value = new com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo ();
    value.guiContainer = istream.read_long ();
    // After guiContainer comes the inline count. For example, guiContainer 3 followed by count 2
    // means two ConnectionElsewhereInfo records follow before this struct ends.
    int connections_len = istream.read_long ();
    value.connections = new com.renvaza.ihivision.model.corba.project.ConnectionElsewhereInfo[connections_len];
    for (int _o1 = 0;_o1 < value.connections.length; ++_o1)
      value.connections[_o1] = com.renvaza.ihivision.model.corba.project.ConnectionElsewhereInfoHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo value)
  {
    ostream.write_long (value.guiContainer);
    // A null connections array throws NullPointerException here, after guiContainer has already
    // been written.
    ostream.write_long (value.connections.length);
    for (int _i0 = 0;_i0 < value.connections.length; ++_i0)
      com.renvaza.ihivision.model.corba.project.ConnectionElsewhereInfoHelper.write (ostream, value.connections[_i0]);
  }

}
