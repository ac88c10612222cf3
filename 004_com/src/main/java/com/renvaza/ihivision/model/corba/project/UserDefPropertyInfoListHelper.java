/*
 * Marshals arrays of UserDefPropertyInfo as an aliased, unbounded sequence. write emits a 32-bit
 * count and then each element through UserDefPropertyInfoHelper.write, and read does the reverse,
 * so the element encoding stays in that helper. type wraps the element helper's struct TypeCode in
 * a sequence and an alias.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : UserDefPropertyInfoList
 */
abstract public class UserDefPropertyInfoListHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/UserDefPropertyInfoList:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo[] that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo[] extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Reuses the element helper's cached struct TypeCode, which that helper builds on its
			// first use.
			__typeCode = com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoHelper.type ();
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "UserDefPropertyInfoList", __typeCode);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo[] read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo value[] = null;
		// For a count of 3, the loop reads three structs back to back, each consuming seven
		// wstrings and two long longs; a count of 0 gives an empty array.
		int length = istream.read_long ();
		value = new com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo[length];
		for (int i = 0; i < value.length; ++i)
			value[i] = com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoHelper.read(istream);
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo[] value)
	{
		// The count must come before the elements, because read sizes its array from it before
		// decoding any struct.
		ostream.write_long (value.length);
		for (int i = 0; i < value.length; ++i)
			com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoHelper.write (ostream, value[i]);
	}

}
