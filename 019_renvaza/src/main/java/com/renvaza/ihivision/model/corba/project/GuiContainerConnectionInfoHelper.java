/*
 * Converts a GuiContainerConnectionInfo struct to and from the CORBA wire encoding, and describes
 * its layout as a TypeCode. write and read handle the ten fields in one fixed order, and pass the
 * end-point sequence and the connection state to their own helpers. type builds a struct TypeCode
 * whose members follow that same order. insert and extract carry the same encoding inside an Any,
 * and the TypeCode is built lazily once and then cached in static fields.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class GuiContainerConnectionInfoHelper
{
  /**
   * Repository ID of this struct; both create_struct_tc and the recursive placeholder use it, so
   * they name the same type.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerConnectionInfo:1.0";

  /**
   * Sets the Any's type first, encodes the value into a stream the Any creates, then loads that
   * encoding back into the Any under the same TypeCode.
   */
  public static void insert (Any a, GuiContainerConnectionInfo that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes straight from the Any's stream and assumes it holds this struct's encoding.
   */
  public static GuiContainerConnectionInfo extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * True only while type is building the TypeCode; a re-entrant call on the same thread gets a
   * recursive placeholder for _id instead of building again.
   */
  private static boolean __active = false;
  /**
   * Both the class lock and the TypeCode.class lock are held during the build, so other threads
   * wait and the cached value is created at most once.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          StructMember[] _members0 = new StructMember [10];
          TypeCode _tcOf_members0 = null;
          // A bound of 0 makes the wide string unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new StructMember (
            "label",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new StructMember (
            "status",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new StructMember (
            "statusReason",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[3] = new StructMember (
            "statusChanged",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ConnectionEndPointInfoHelper.type ();
          // Bound 0 gives an unbounded sequence of end-point structs.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _members0[4] = new StructMember (
            "endPoints",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new StructMember (
            "guiContainer",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.ConnectionStateHelper.type ();
          _members0[6] = new StructMember (
            "connectionState",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[7] = new StructMember (
            "mtbf",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[8] = new StructMember (
            "mttr",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[9] = new StructMember (
            "speed",
            _tcOf_members0,
            null);
          // Member order here must stay identical to the order used by read and write, because
          // this TypeCode describes the layout they produce.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (GuiContainerConnectionInfoHelper.id (), "GuiContainerConnectionInfo", _members0);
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

  public static GuiContainerConnectionInfo read (InputStream istream)
  {
    GuiContainerConnectionInfo value = new GuiContainerConnectionInfo ();
    value.label = istream.read_wstring ();
    value.status = istream.read_long ();
    value.statusReason = istream.read_wstring ();
    value.statusChanged = istream.read_boolean ();
    // The sequence arrives as a 32-bit element count followed by each element; a count of 0 yields
    // an empty array, not null.
    int _endPoints_len0 = istream.read_long ();
    value.endPoints = new ConnectionEndPointInfo[_endPoints_len0];
    for (int _o1 = 0;_o1 < value.endPoints.length; ++_o1)
      value.endPoints[_o1] = ConnectionEndPointInfoHelper.read (istream);
    value.guiContainer = istream.read_long ();
    value.connectionState = ConnectionStateHelper.read (istream);
    value.mtbf = istream.read_long ();
    value.mttr = istream.read_long ();
    value.speed = istream.read_double ();
    return value;
  }

  public static void write (OutputStream ostream, GuiContainerConnectionInfo value)
  {
    ostream.write_wstring (value.label);
    ostream.write_long (value.status);
    ostream.write_wstring (value.statusReason);
    ostream.write_boolean (value.statusChanged);
    // endPoints must be non-null because its length is read here; with two end points this writes
    // the count 2 and then the two end-point encodings.
    ostream.write_long (value.endPoints.length);
    for (int _i0 = 0;_i0 < value.endPoints.length; ++_i0)
      ConnectionEndPointInfoHelper.write (ostream, value.endPoints[_i0]);
    ostream.write_long (value.guiContainer);
    ConnectionStateHelper.write (ostream, value.connectionState);
    ostream.write_long (value.mtbf);
    ostream.write_long (value.mttr);
    ostream.write_double (value.speed);
  }

}
