/*
 * Converts PsmPropertyInfo values to and from the CORBA wire format and describes their layout as
 * a TypeCode. read and write walk the nine fields in one fixed order: two 64-bit ids, five wide
 * strings, a 32-bit type, then one more wide string. type() builds a struct TypeCode that lists
 * the same members in the same order. insert and extract wrap the stream routines so a value can
 * travel inside an Any, and every caller shares the one TypeCode cached in a static field.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class PsmPropertyInfoHelper
{
	/**
	 * Repository id of the struct; both id() and the struct TypeCode use it, so anything embedding
	 * this struct refers to the same id.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PsmPropertyInfo:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PsmPropertyInfo s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		// Setting the type before the value is loaded lets read_value below interpret the written
		// bytes as this struct.
		a.type (type ());
		write (out,s);
		// The Any takes its content by reading back the bytes just written, so it holds the
		// encoded fields rather than the Java object passed in.
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.PsmPropertyInfo extract (org.omg.CORBA.Any a)
	{
		// No type-code check happens here; the Any's content is decoded as if it held this struct.
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Guard set while the TypeCode is being built; a nested call for the same type during that
	 * build gets a recursive placeholder from create_recursive_tc instead of starting a second
	 * build.
	 */
	private static boolean __active = false;
	/**
	 * Builds the struct TypeCode on the first call and returns the cached one afterwards; the
	 * member order here must match read and write, or an Any holding this struct would be decoded
	 * with the wrong field boundaries.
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
					// Nine members, one per field, in the same order the stream methods use.
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember [9];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_members[0] = new org.omg.CORBA.StructMember (
            							"psmId",
            							_tcOf_members0,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members1 = null;
					_tcOf_members1 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_members[1] = new org.omg.CORBA.StructMember (
            							"propertyId",
            							_tcOf_members1,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members2 = null;
					// A bound of 0 declares an unbounded wide string, matching read_wstring and
					// write_wstring.
					_tcOf_members2 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[2] = new org.omg.CORBA.StructMember (
            							"psmLabel",
            							_tcOf_members2,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members3 = null;
					_tcOf_members3 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[3] = new org.omg.CORBA.StructMember (
            							"psmModuleId",
            							_tcOf_members3,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members4 = null;
					_tcOf_members4 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[4] = new org.omg.CORBA.StructMember (
            							"propertyLabel",
            							_tcOf_members4,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members5 = null;
					_tcOf_members5 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[5] = new org.omg.CORBA.StructMember (
            							"parentPropertyLabel",
            							_tcOf_members5,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members6 = null;
					_tcOf_members6 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[6] = new org.omg.CORBA.StructMember (
            							"propertyName",
            							_tcOf_members6,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members7 = null;
					// tk_long is 32-bit and matches the int field propertyType, while the two ids
					// above use the 64-bit tk_longlong.
					_tcOf_members7 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members[7] = new org.omg.CORBA.StructMember (
            							"propertyType",
            							_tcOf_members7,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members8 = null;
					_tcOf_members8 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[8] = new org.omg.CORBA.StructMember (
            							"statusConfigString",
            							_tcOf_members8,
            							null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (id(), "PsmPropertyInfo", _members);
					// Cleared only after __typeCode is set, so later calls skip the whole block
					// and return the cached value.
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
	 * Fields are consumed in exactly the order write emits them; reading them in a different order
	 * would shift every later field, e.g. a wide string being taken as propertyType.
	 */
	public static com.renvaza.ihivision.model.corba.project.PsmPropertyInfo read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.PsmPropertyInfo value = new com.renvaza.ihivision.model.corba.project.PsmPropertyInfo ();
		value.psmId = istream.read_longlong ();
		value.propertyId = istream.read_longlong ();
		value.psmLabel = istream.read_wstring ();
		value.psmModuleId = istream.read_wstring ();
		value.propertyLabel = istream.read_wstring ();
		value.parentPropertyLabel = istream.read_wstring ();
		value.propertyName = istream.read_wstring ();
		value.propertyType = istream.read_long ();
		value.statusConfigString = istream.read_wstring ();
		return value;
	}

	/**
	 * value must be non-null because its fields are read directly, and the order here must mirror
	 * read.
	 */
	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PsmPropertyInfo value)
	{
		ostream.write_longlong (value.psmId);
		ostream.write_longlong (value.propertyId);
		ostream.write_wstring (value.psmLabel);
		ostream.write_wstring (value.psmModuleId);
		ostream.write_wstring (value.propertyLabel);
		ostream.write_wstring (value.parentPropertyLabel);
		ostream.write_wstring (value.propertyName);
		ostream.write_long (value.propertyType);
		ostream.write_wstring (value.statusConfigString);
	}

}
