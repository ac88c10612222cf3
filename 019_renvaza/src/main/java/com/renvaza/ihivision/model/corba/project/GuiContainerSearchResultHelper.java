/*
 * Encodes and decodes GuiContainerSearchResult on a CORBA stream and supplies its struct TypeCode.
 * read and write handle the six fields in one fixed order, four wide strings and two 32-bit longs,
 * and type lists the members in that same order so the TypeCode matches the bytes. insert and
 * extract route the same encoding through an Any, and the TypeCode is built once under locks and
 * cached in static fields.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class GuiContainerSearchResultHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerSearchResult:1.0";

  /**
   * The type is set before writing, then the encoded bytes are read back into the Any under that
   * TypeCode.
   */
  public static void insert (Any a, GuiContainerSearchResult that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static GuiContainerSearchResult extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Guards against re-entrant construction on the same thread: while the build is under way, a
   * repeat call gets a recursive TypeCode for _id.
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
          StructMember[] _members0 = new StructMember [6];
          TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new StructMember (
            "description",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new StructMember (
            "image",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new StructMember (
            "value",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new StructMember (
            "status",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new StructMember (
            "statusReason",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new StructMember (
            "guiContainer",
            _tcOf_members0,
            null);
          // Member names and order must follow read and write; swapping two members here without
          // changing those methods would describe a layout the stream does not have.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (GuiContainerSearchResultHelper.id (), "GuiContainerSearchResult", _members0);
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

  /**
   * Fields are read in the order write used: description, image and value, then status,
   * statusReason and guiContainer. Any reordering must change both methods together.
   */
  public static GuiContainerSearchResult read (InputStream istream)
  {
    GuiContainerSearchResult value = new GuiContainerSearchResult ();
    value.description = istream.read_wstring ();
    value.image = istream.read_wstring ();
    value.value = istream.read_wstring ();
    value.status = istream.read_long ();
    value.statusReason = istream.read_wstring ();
    value.guiContainer = istream.read_long ();
    return value;
  }

  public static void write (OutputStream ostream, GuiContainerSearchResult value)
  {
    ostream.write_wstring (value.description);
    ostream.write_wstring (value.image);
    ostream.write_wstring (value.value);
    ostream.write_long (value.status);
    ostream.write_wstring (value.statusReason);
    ostream.write_long (value.guiContainer);
  }

}
