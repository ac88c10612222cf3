/*
 * Marshals TriStateBoolean as a CORBA enum carried as a 32-bit number. write sends value, and read
 * maps the number back through from_int to the shared instance. insert and extract wrap this
 * encoding in an Any typed by the enum TypeCode, which is built on first use.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : TriStateBoolean
 */
abstract public class TriStateBooleanHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/TriStateBoolean:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.project.TriStateBoolean that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.TriStateBoolean extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// The position of each label equals its number, so TSB_UNSET must stay first (0) and
			// TSB_TRUE last (2).
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (TriStateBooleanHelper.id (), "TriStateBoolean", new String[] {"TSB_UNSET", "TSB_FALSE", "TSB_TRUE",
 }
);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.TriStateBoolean read (org.omg.CORBA.portable.InputStream istream)
	{
		// A received 1 becomes TSB_FALSE; any number outside 0 to 2 throws BAD_PARAM.
		return com.renvaza.ihivision.model.corba.project.TriStateBoolean.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.TriStateBoolean value)
	{
		ostream.write_long (value.value ());
	}

}
