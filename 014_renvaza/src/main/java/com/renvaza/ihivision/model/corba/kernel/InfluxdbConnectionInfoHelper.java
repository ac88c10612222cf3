/*
 * Marshals the InfluxdbConnectionInfo struct: write sends the version enum as its long code
 * followed by five wide strings, read rebuilds a new instance from the same sequence, and insert
 * and extract place that encoding in an Any. type() builds the struct TypeCode once and caches it.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL definition of struct "InfluxdbConnectionInfo".
*/

abstract public class InfluxdbConnectionInfoHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxdbConnectionInfo:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, s);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo extract (final org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * True while type() is assembling the TypeCode, so a nested call during that build can be
	 * answered with a recursive TypeCode instead of looping.
	 */
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// The outer test skips locking once the TypeCode exists; the inner test repeats it under
		// the TypeCode class lock, which the other struct helper here also takes while building.
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [6];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					// The first member reuses the enum helper's TypeCode, so the struct TypeCode
					// describes the version as that enum rather than a plain long.
					_tcOf_members0 = com.renvaza.ihivision.model.corba.kernel.InfluxDBVersionHelper.type ();
					_members0[0] = new org.omg.CORBA.StructMember ("influxDBVersion", _tcOf_members0, null);
					// A bound of 0 makes each string member an unbounded wide string, matching
					// write_wstring and read_wstring below.
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[1] = new org.omg.CORBA.StructMember ("url", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[2] = new org.omg.CORBA.StructMember ("username", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[3] = new org.omg.CORBA.StructMember ("password", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[4] = new org.omg.CORBA.StructMember ("organization", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init () .create_wstring_tc (0);
					_members0[5] = new org.omg.CORBA.StructMember ("apiToken", _tcOf_members0, null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfoHelper.id (),"InfluxdbConnectionInfo", _members0);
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

	/**
	 * Fields are read in the exact order write emits them; the stream carries no names, so
	 * reordering either method alone would misassign values.
	 */
	public static com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo read (final org.omg.CORBA.portable.InputStream in)
	{
		com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo result = new com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo ();
		result.influxDBVersion = com.renvaza.ihivision.model.corba.kernel.InfluxDBVersionHelper.read (in);
		result.url = in.read_wstring ();
		result.username = in.read_wstring ();
		result.password = in.read_wstring ();
		result.organization = in.read_wstring ();
		result.apiToken = in.read_wstring ();
		return result;
	}

	public static void write (final org.omg.CORBA.portable.OutputStream out, final com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo s)
	{
		com.renvaza.ihivision.model.corba.kernel.InfluxDBVersionHelper.write (out, s.influxDBVersion);
		out.write_wstring (s.url);
		out.write_wstring (s.username);
		out.write_wstring (s.password);
		out.write_wstring (s.organization);
		out.write_wstring (s.apiToken);
	}

}
