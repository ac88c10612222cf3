/*
 * Marshals TopologyUpdateMethod as a CORBA enum, written as its 32-bit number. read converts the
 * number back through from_int, and write takes the number from value. insert and extract carry
 * the same encoding inside an Any, typed by the enum TypeCode that type builds once and caches.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : TopologyUpdateMethod
 */
abstract public class TopologyUpdateMethodHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/TopologyUpdateMethod:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// The labels are listed in number order: TUM_ALL_NEW is 0, TUM_COMPLETE is 1 and
			// TUM_CORRECT is 2. Reordering them would relabel values on the wire.
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (TopologyUpdateMethodHelper.id (), "TopologyUpdateMethod", new String[] {"TUM_ALL_NEW", "TUM_COMPLETE", "TUM_CORRECT",
 }
);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod read (org.omg.CORBA.portable.InputStream istream)
	{
		// An out-of-range number, such as 5, throws BAD_PARAM from from_int.
		return com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod value)
	{
		ostream.write_long (value.value ());
	}

}
