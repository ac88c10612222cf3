/*
 * Marshals TabPresets as a CORBA enum. write sends the instance's number as a 32-bit long, and
 * read turns a received number back into the shared instance through from_int. insert and extract
 * use the same encoding inside an Any, under an enum TypeCode that is built once and cached.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : TabPresets
 */
abstract public class TabPresetsHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/TabPresets:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.project.TabPresets that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.TabPresets extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// The label order must match the numbers in TabPresets, because position n in this
			// list names value n on the wire.
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (TabPresetsHelper.id (), "TabPresets", new String[] {"TAB_PRESET_SAVED", "TAB_PRESET_DEFAULT", "TAB_PRESET_NONE",
 }
);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.TabPresets read (org.omg.CORBA.portable.InputStream istream)
	{
		// A received number outside 0 to 2 makes from_int throw BAD_PARAM; no null is ever
		// returned.
		return com.renvaza.ihivision.model.corba.project.TabPresets.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.TabPresets value)
	{
		ostream.write_long (value.value ());
	}

}
