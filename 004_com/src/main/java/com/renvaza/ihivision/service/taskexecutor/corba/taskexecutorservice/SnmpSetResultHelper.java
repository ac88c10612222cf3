/*
 * Converts SnmpSetResult values to and from CORBA streams and Any values. On the wire, each value
 * is a single long holding its int value. type() builds the enum TypeCode once and caches it.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public abstract class SnmpSetResultHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/SnmpSetResult:1.0";
	public static void insert (org.omg.CORBA.Any a, SnmpSetResult that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// The value is written to a fresh stream and then read back into the Any under the enum
		// TypeCode.
		a.read_value (out.create_input_stream (), type ());
	}

	public static SnmpSetResult extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode _type = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Because the method is synchronized, concurrent first callers build the TypeCode only
		// once. The member names must stay in the same order as the int values 0, 1 and 2.
		if (_type == null)
		{
			_type = org.omg.CORBA.ORB.init().create_enum_tc (id (), "SnmpSetResult",
			new String[] {"SSR_SUCCESSFULLY_EXECUTED", "SSR_ERROR_WHILE_EXECUTED", "SSR_NOT_EXECUTED"});
		}
		return _type;
	}

	public static String id()
	{
		return _id;
	}

	public static SnmpSetResult read (org.omg.CORBA.portable.InputStream istream)
	{
		// A received long outside 0 to 2 makes from_int throw BAD_PARAM.
		return SnmpSetResult.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, SnmpSetResult value)
	{
		ostream.write_long (value.value ());
	}

}
