/*
 * Converts UserDefPropertyTypeInfo values to and from CORBA streams and Any containers, and builds
 * the struct type code that describes them. write and read move the seventeen fields in one fixed
 * order, and type() declares the same seventeen members in that same order, so all three must
 * change together. insert marshals a value through write and then loads the bytes into the Any
 * under type(), while extract simply runs read on the Any's stream. The type code is built lazily
 * on first use and cached in a static field shared by every caller.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class UserDefPropertyTypeInfoHelper
{
	/**
	 * Repository id of the struct, used as the id of the struct type code and as the target of the
	 * recursive type code returned during a build.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/UserDefPropertyTypeInfo:1.0";

	public static void insert (final org.omg.CORBA.Any a, final com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo that)
	{
		// The type is set and the fields written before read_value, which loads the marshalled
		// fields into the Any together with the type code.
		final org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo extract (
		final org.omg.CORBA.Any a)
	{
		// The Any's type code is not checked here, so an Any holding some other type is still
		// decoded field by field as this struct.
		return read (a.create_input_stream ());
	}

	/**
	 * Cached type code, null until the first build finishes; active is true only while a build is
	 * in progress.
	 */
	private static org.omg.CORBA.TypeCode typeCode = null;
	private static boolean active = false;

	public static synchronized org.omg.CORBA.TypeCode type ()
	{
		if (typeCode == null)
		{
			// Both the method monitor and the TypeCode.class lock are held during a build, so
			// another thread waits and then sees the cached value at the second null check.
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (typeCode == null)
				{
					if (active)
					{
						// Reached only when type() is re-entered on the same thread during a
						// build, since both locks are reentrant; it returns a recursive type code
						// referring to _id instead of starting a second build.
						return org.omg.CORBA.ORB.init ().create_recursive_tc (_id);
					}

					active = true;

					// Create and fill array with members of struct
					org.omg.CORBA.StructMember[] members =
						new org.omg.CORBA.StructMember[17];
					// tk_longlong maps to a Java long, tk_long to a Java int, and a wstring bound
					// of 0 means unbounded, matching the read_longlong, read_long and read_wstring
					// calls in read.
					org.omg.CORBA.TypeCode memberType = null;
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (
						org.omg.CORBA.TCKind.tk_longlong);
					members[0] = new org.omg.CORBA.StructMember ("id",
										     memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[1] = new org.omg.CORBA.StructMember ("name",
										     memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[2] = new org.omg.CORBA.StructMember ("label",
										     memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[3] = new org.omg.CORBA.StructMember ("mibVariable",
										     memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[4] = new org.omg.CORBA.StructMember ("instance",
										     memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[5] = new org.omg.CORBA.StructMember ("propertyType",
										     memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[6] = new org.omg.CORBA.StructMember (
						"parentPropertyType", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[7] = new org.omg.CORBA.StructMember ("psm",
										     memberType, null);
					memberType =
						org.omg.CORBA.ORB.init ().get_primitive_tc (
							org.omg.CORBA.TCKind.tk_boolean);
					members[8] = new org.omg.CORBA.StructMember (
						"isUserdefined", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (
						org.omg.CORBA.TCKind.tk_long);
					members[9] = new org.omg.CORBA.StructMember ("numberUsed",
										     memberType, null);
					memberType =
						org.omg.CORBA.ORB.init ().get_primitive_tc (
							org.omg.CORBA.TCKind.tk_boolean);
					members[10] = new org.omg.CORBA.StructMember (
						"hasStatusConfig", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[11] = new org.omg.CORBA.StructMember ("mapping",
										      memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[12] = new org.omg.CORBA.StructMember ("factor",
										      memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[13] = new org.omg.CORBA.StructMember ("offset",
										      memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[14] = new org.omg.CORBA.StructMember ("image",
										      memberType, null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[15] = new org.omg.CORBA.StructMember ("symbol",
										      memberType, null);
					memberType =
						org.omg.CORBA.ORB.init ().get_primitive_tc (
							org.omg.CORBA.TCKind.tk_boolean);
					members[16] = new org.omg.CORBA.StructMember (
						"userEnteredValue", memberType, null);

					// create type code
					typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (
						id (), "UserDefPropertyTypeInfo", members);
					// Once the struct type code is stored, clearing the flag ends the build and
					// later calls return typeCode from the first check.
					active = false;
				}
			}
		}
		return typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	/**
	 * Fields are taken in exactly the order write emits them and type() declares them; the stream
	 * carries no field names, so swapping numberUsed and isUserdefined in one method would misread
	 * every later field.
	 */
	public static com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo read (
		final org.omg.CORBA.portable.InputStream istream)
	{
		final com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo value = new
			com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo ( );
		value.id = istream.read_longlong ();
		value.name = istream.read_wstring ();
		value.label = istream.read_wstring ();
		value.mibVariable = istream.read_wstring ();
		value.instance = istream.read_wstring ();
		value.propertyType = istream.read_wstring ();
		value.parentPropertyType = istream.read_wstring ();
		value.psm = istream.read_wstring ();
		value.isUserdefined = istream.read_boolean ();
		value.numberUsed = istream.read_long ();
		value.hasStatusConfig = istream.read_boolean ();
		value.mapping = istream.read_wstring ();
		value.factor = istream.read_wstring ();
		value.offset = istream.read_wstring ();
		value.image = istream.read_wstring ();
		value.symbol = istream.read_wstring ();
		value.userEnteredValue = istream.read_boolean ();
		return value;
	}

	public static void write (final org.omg.CORBA.portable.OutputStream ostream,
				  final com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo value)
	{
		// Nothing is written around the seventeen fields, so a receiver can only separate them by
		// following the member order in type().
		ostream.write_longlong (value.id);
		ostream.write_wstring (value.name);
		ostream.write_wstring (value.label);
		ostream.write_wstring (value.mibVariable);
		ostream.write_wstring (value.instance);
		ostream.write_wstring (value.propertyType);
		ostream.write_wstring (value.parentPropertyType);
		ostream.write_wstring (value.psm);
		ostream.write_boolean (value.isUserdefined);
		ostream.write_long (value.numberUsed);
		ostream.write_boolean (value.hasStatusConfig);
		ostream.write_wstring (value.mapping);
		ostream.write_wstring (value.factor);
		ostream.write_wstring (value.offset);
		ostream.write_wstring (value.image);
		ostream.write_wstring (value.symbol);
		ostream.write_boolean (value.userEnteredValue);
	}
}
