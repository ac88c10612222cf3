/*
 * Reads and writes String arrays as an unbounded CORBA sequence of wide strings: a long count,
 * then each element through write_wstring or read_wstring. type() lazily builds and caches the
 * TypeCode as an alias named StringList over that sequence.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public abstract class StringListHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/StringList:1.0";
	public static void insert (org.omg.CORBA.Any a, String[] that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static String[] extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode _type = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (_type == null)
		{
			// Bound 0 means both the wide strings and the sequence are unbounded.
			_type = org.omg.CORBA.ORB.init().create_wstring_tc (0);
			_type = org.omg.CORBA.ORB.init().create_sequence_tc (0, _type);
			_type = org.omg.CORBA.ORB.init ().create_alias_tc (id (), "StringList", _type);
		}
		return _type;
	}

	public static String id()
	{
		return _id;
	}

	public static String[] read (org.omg.CORBA.portable.InputStream istream)
	{
		String value[] = null;
		// The element count is read first and fixes the array length.
		int _len0 = istream.read_long ();
		value = new String[_len0];
		for (int _o0 = 0;_o0 < value.length; ++_o0)
			value[_o0] = istream.read_wstring ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
	{
		// For example, {"a","b"} is written as the long 2 followed by two wide strings. An empty
		// array writes only 0.
		ostream.write_long (value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			ostream.write_wstring (value[_i0]);
	}

}
