/*
 * Converts InfluxdbConnectionTestEvent records to and from CORBA streams and Any values and
 * supplies their struct type code. read and write use the same field order, the result enum first
 * and then a counted list of wide strings, and insert and extract reuse them; type() builds the
 * type code once, from the enum helper's type code and a wide string sequence.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.ORB;

/** 
 *	Generated from IDL struct "InfluxdbConnectionTestEvent".
 */

public abstract class InfluxdbConnectionTestEventHelper 
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxdbConnectionTestEvent:1.0";

	public static void insert (final org.omg.CORBA.Any a, final InfluxdbConnectionTestEvent that)
	{
		// Marshals into a scratch stream and reads it back into the Any, so the Any holds the
		// encoded form tagged with this struct's type code.
		final org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static InfluxdbConnectionTestEvent extract (final org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					// Re-entry while the code is being built yields a recursive reference by
					// repository id instead of looping.
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[2];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = InfluxDbTestOperationResultHelper.type ();
					members[0] = new org.omg.CORBA.StructMember (
						"influxDbTestOperationResult",
						_tcOf_members0,
						null);
					_tcOf_members0 = ORB.init().create_wstring_tc (0);
					// A bound of 0 makes both the strings and the sequence unbounded.
					_tcOf_members0 = ORB.init().create_sequence_tc (0, _tcOf_members0);
					members[1] = new org.omg.CORBA.StructMember (
						"additionalInfo",
						_tcOf_members0,
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (
						InfluxdbConnectionTestEventHelper.id (),
						"InfluxdbConnectionTestEvent",
						members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static InfluxdbConnectionTestEvent read (final org.omg.CORBA.portable.InputStream istream)
	{
		final InfluxdbConnectionTestEvent value = new InfluxdbConnectionTestEvent ();
		value.influxDbTestOperationResult = InfluxDbTestOperationResultHelper.read (istream);
		// For example, a count of 2 followed by two wide strings fills a two-element array; a
		// negative count makes the array allocation throw.
		int _len0 = istream.read_long ();
		value.additionalInfo = new String[_len0];
		for (int _o1 = 0;_o1 < value.additionalInfo.length; ++_o1)
			value.additionalInfo[_o1] = istream.read_wstring ();
		return value;
	}

	public static void write (final org.omg.CORBA.portable.OutputStream ostream, final InfluxdbConnectionTestEvent value)
	{
		InfluxDbTestOperationResultHelper.write (ostream, value.influxDbTestOperationResult);
		ostream.write_long (value.additionalInfo.length);
		for (int _i0 = 0;_i0 < value.additionalInfo.length; ++_i0)
			ostream.write_wstring (value.additionalInfo[_i0]);
	}

}
