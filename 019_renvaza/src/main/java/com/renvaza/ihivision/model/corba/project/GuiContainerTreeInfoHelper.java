/*
 * Serializes GuiContainerTreeInfo trees to and from CORBA streams and builds the matching struct
 * TypeCode. children is a sequence of this same struct, so read and write call themselves once per
 * child and produce a depth-first encoding. type describes that member with a recursive TypeCode
 * that points back at this struct's repository ID. insert and extract reuse the same encoding
 * inside an Any, and the TypeCode is built once and cached.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class GuiContainerTreeInfoHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerTreeInfo:1.0";

  /**
   * Sets the Any's type, encodes the whole tree into a stream the Any creates, then reads it back
   * into the Any.
   */
  public static void insert (Any a, GuiContainerTreeInfo that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static GuiContainerTreeInfo extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Set while the TypeCode is being built; a re-entry on the same thread returns a recursive
   * placeholder for _id instead of building again.
   */
  private static boolean __active = false;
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
          StructMember[] _members0 = new StructMember [8];
          TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new StructMember (
            "guiContainer",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[1] = new StructMember (
            "isProperty",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[2] = new StructMember (
            "isDrawingElement",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.project.GuiContainerAttributesHelper.type ();
          _members0[3] = new StructMember (
            "attributes",
            _tcOf_members0,
            null);
          // The element type is a recursive reference to this struct's own ID, because the struct
          // TypeCode is not built yet; the sequence bound of 0 leaves the number of children
          // unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_recursive_tc (GuiContainerTreeInfoHelper.id ());
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _members0[4] = new StructMember (
            "children",
            _tcOf_members0,
            null);
          // tk_longlong maps to the 64-bit Java long used by dbID.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _members0[5] = new StructMember (
            "dbID",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[6] = new StructMember (
            "label",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[7] = new StructMember (
            "image",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (GuiContainerTreeInfoHelper.id (), "GuiContainerTreeInfo", _members0);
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

  public static GuiContainerTreeInfo read (InputStream istream)
  {
    GuiContainerTreeInfo value = new GuiContainerTreeInfo ();
    value.guiContainer = istream.read_long ();
    value.isProperty = istream.read_boolean ();
    value.isDrawingElement = istream.read_boolean ();
    value.attributes = GuiContainerAttributesHelper.read (istream);
    // Each child is decoded completely, with its own children, before the next one starts; a leaf
    // arrives with count 0 and gets an empty array.
    int _children_len0 = istream.read_long ();
    value.children = new GuiContainerTreeInfo[_children_len0];
    for (int _o1 = 0;_o1 < value.children.length; ++_o1)
      value.children[_o1] = GuiContainerTreeInfoHelper.read (istream);
    value.dbID = istream.read_longlong ();
    value.label = istream.read_wstring ();
    value.image = istream.read_wstring ();
    return value;
  }

  public static void write (OutputStream ostream, GuiContainerTreeInfo value)
  {
    ostream.write_long (value.guiContainer);
    ostream.write_boolean (value.isProperty);
    ostream.write_boolean (value.isDrawingElement);
    GuiContainerAttributesHelper.write (ostream, value.attributes);
    // Example: a root with two leaf children writes the root's guiContainer, flags and attributes,
    // then the count 2, then each leaf's full encoding with its own count 0, then the root's dbID,
    // label and image. Every node's children must be non-null.
    ostream.write_long (value.children.length);
    for (int _i0 = 0;_i0 < value.children.length; ++_i0)
      GuiContainerTreeInfoHelper.write (ostream, value.children[_i0]);
    ostream.write_longlong (value.dbID);
    ostream.write_wstring (value.label);
    ostream.write_wstring (value.image);
  }

}
