/*
 * Reads and writes arrays of SnmpSetResult as an unbounded CORBA sequence: a long count followed
 * by each element through SnmpSetResultHelper. type() lazily builds and caches an alias TypeCode
 * named SnmpSetResultList over that sequence.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public abstract class SnmpSetResultListHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/SnmpSetResultList:1.0";
	public static void insert (org.omg.CORBA.Any a, SnmpSetResult[] that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static SnmpSetResult[] extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode _type = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (_type == null)
		{
			_type = SnmpSetResultHelper.type ();
			// A bound of 0 makes the sequence unbounded. The alias then wraps it under this list's
			// repository ID.
			_type = org.omg.CORBA.ORB.init().create_sequence_tc (0, _type);
			_type = org.omg.CORBA.ORB.init ().create_alias_tc (id (), "SnmpSetResultList", _type);
		}
		return _type;
	}

	public static String id()
	{
		return _id;
	}

	public static SnmpSetResult[] read (org.omg.CORBA.portable.InputStream istream)
	{
		SnmpSetResult value[] = null;
		// The count comes first and sets the array size, then one enum is read per slot.
		int _len0 = istream.read_long ();
		value = new SnmpSetResult[_len0];
		for (int _o0 = 0;_o0 < value.length; ++_o0)
			value[_o0] = SnmpSetResultHelper.read (istream);
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, SnmpSetResult[] value)
	{
		// For example, {SSR_SUCCESSFULLY_EXECUTED, SSR_NOT_EXECUTED} is written as the longs 2, 0,
		// 2. An empty array writes only 0.
		ostream.write_long (value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			SnmpSetResultHelper.write (ostream, value[_i0]);
	}

}
