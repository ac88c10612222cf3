/*
 * Converts a Java String array to and from the aliased sequence-of-wide-strings type StringList.
 * write emits a 32-bit count followed by each element as a wstring, and read consumes that same
 * layout in the same order. insert and extract carry this layout inside an Any, under the TypeCode
 * that type builds once and caches.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : StringList
 */
abstract public class StringListHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/StringList:1.0";

	public static void insert (org.omg.CORBA.Any any, String[] that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static String[] extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Built from the inside out: an unbounded wstring (bound 0), wrapped in an unbounded
			// sequence, then aliased under the repository id.
			__typeCode = org.omg.CORBA.ORB.init().create_wstring_tc(0);
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "StringList", __typeCode);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static String[] read (org.omg.CORBA.portable.InputStream istream)
	{
		String value[] = null;
		// The count is read first; a count of 2 gives a two-element array filled by two wstring
		// reads, and 0 gives an empty array.
		int length = istream.read_long ();
		value = new String[length];
		for (int i = 0; i < value.length; ++i)
			value[i] = istream.read_wstring ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
	{
		ostream.write_long (value.length);
		for (int i = 0; i < value.length; ++i)
			ostream.write_wstring (value[i]);
	}

}
