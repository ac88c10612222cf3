/*
 * Converts RemoteGuiContainerEvent to and from the CORBA wire format and builds the matching
 * struct TypeCode. The first field is delegated to RemoteGuiContainerEventActionHelper for both
 * encoding and type description, and the int path is written as a count followed by the elements.
 * insert and extract carry the struct inside an Any, and the TypeCode is built once and cached in
 * a static field.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class RemoteGuiContainerEventHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteGuiContainerEvent:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		// The Any's type is set before its value is loaded so the bytes below are read as this
		// struct.
		a.type (type ());
		write (out,s);
		// The Any is filled by reading back the freshly written bytes with this struct's TypeCode.
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent extract (org.omg.CORBA.Any a)
	{
		// No type-code check happens here; whatever the Any holds is decoded as this struct.
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Guard marking a TypeCode build in progress, so a nested request during the build gets a
	 * recursive placeholder instead of a second build.
	 */
	private static boolean __active = false;
	/**
	 * Builds the struct TypeCode on first use and returns the cached one afterwards; member order
	 * must match read and write.
	 */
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
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember [9];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					// Embeds the enum TypeCode, so the first member carries the enum's own id and
					// constant names.
					_tcOf_members0 = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.type ();
					_members[0] = new org.omg.CORBA.StructMember (
            							"action",
            							_tcOf_members0,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members1 = null;
					_tcOf_members1 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members[1] = new org.omg.CORBA.StructMember (
            							"parent",
            							_tcOf_members1,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members2 = null;
					_tcOf_members2 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members[2] = new org.omg.CORBA.StructMember (
            							"guiContainer",
            							_tcOf_members2,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members3 = null;
					_tcOf_members3 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
					_members[3] = new org.omg.CORBA.StructMember (
            							"isProperty",
            							_tcOf_members3,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members4 = null;
					_tcOf_members4 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
					_members[4] = new org.omg.CORBA.StructMember (
            							"isDrawingElement",
            							_tcOf_members4,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members5 = null;
					_tcOf_members5 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members[5] = new org.omg.CORBA.StructMember (
            							"index",
            							_tcOf_members5,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members6 = null;
					_tcOf_members6 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					// The path member is an unbounded sequence of 32-bit longs, matching the
					// count-then-elements encoding used by read and write.
					_tcOf_members6 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members6);
					_members[6] = new org.omg.CORBA.StructMember (
            							"path",
            							_tcOf_members6,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members7 = null;
					_tcOf_members7 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[7] = new org.omg.CORBA.StructMember (
            							"propertyTypeName",
            							_tcOf_members7,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members8 = null;
					_tcOf_members8 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[8] = new org.omg.CORBA.StructMember (
            							"psmName",
            							_tcOf_members8,
            							null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (id(), "RemoteGuiContainerEvent", _members);
					// Cleared after __typeCode is set, so any later call returns the cached
					// TypeCode directly.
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
		// The action is read first through the enum helper, so an ordinal outside 0..1 aborts with
		// BAD_PARAM before any other field is consumed.
		value.action = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.read (istream);
		value.parent = istream.read_long ();
		value.guiContainer = istream.read_long ();
		value.isProperty = istream.read_boolean ();
		value.isDrawingElement = istream.read_boolean ();
		value.index = istream.read_long ();
		// The count sizes the array and the bulk read fills it; e.g. a count of 3 reads three
		// longs, and a count of 0 gives an empty array and reads nothing more.
		value.path = new int[istream.read_long()];
		istream.read_long_array (value.path, 0, value.path.length);
		value.propertyTypeName = istream.read_wstring ();
		value.psmName = istream.read_wstring ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value)
	{
		// A null action throws NullPointerException inside the enum helper.
		com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.write (ostream, value.action);
		ostream.write_long (value.parent);
		ostream.write_long (value.guiContainer);
		ostream.write_boolean (value.isProperty);
		ostream.write_boolean (value.isDrawingElement);
		ostream.write_long (value.index);
		// The length goes out before the elements so read can size its array; a null path throws
		// NullPointerException here.
		ostream.write_long (value.path.length);
		ostream.write_long_array (value.path, 0, value.path.length);
		ostream.write_wstring (value.propertyTypeName);
		ostream.write_wstring (value.psmName);
	}

}
