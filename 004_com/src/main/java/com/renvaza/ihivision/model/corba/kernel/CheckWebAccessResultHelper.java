/*
 * Moves CheckWebAccessResult values across CORBA streams as longs and into or out of Any values,
 * using a lazily built enum TypeCode whose member order must match the codes 0 to 2.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class CheckWebAccessResultHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/CheckWebAccessResult:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult that)
	{
		// The value is first written to a scratch stream created by the Any, then read back into
		// the Any under the enum TypeCode.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult extract (
			org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Synchronized so that concurrent first calls build the TypeCode once and all callers share
	 * it.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResultHelper.id (), "CheckWebAccessResult", new String[] {
			"EDIT_WEB_ACCESS", "WEB_ACCESS",
			"NO_ACCESS",
			});
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult read (org.omg.CORBA.portable.InputStream istream)
	{
		return com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult value)
	{
		ostream.write_long (value.value ());
	}

}
