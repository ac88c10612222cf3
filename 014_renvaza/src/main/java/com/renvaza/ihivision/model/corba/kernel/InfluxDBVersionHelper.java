/*
 * Marshals InfluxDBVersion values as a CORBA long holding the enum code: write sends value(), read
 * passes the received long to from_int, and insert and extract move a value into or out of an Any
 * tagged with a lazily built enum TypeCode.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL enum "InfluxDBVersion".
*/

public abstract class InfluxDBVersionHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxDBVersion:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}

	public static com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion extract (final org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Member names are listed by code, so IDBV_V18 sits at index 0 and IDBV_V2X at 1,
			// matching the int constants.
			__typeCode = org.omg.CORBA.ORB.init().create_enum_tc(id(),"InfluxDBVersion",new String[] {"IDBV_V18","IDBV_V2X"});
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion read (final org.omg.CORBA.portable.InputStream in)
	{
		return com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion.from_int(in.read_long());
	}

	public static void write (final org.omg.CORBA.portable.OutputStream out, final com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion s)
	{
		out.write_long(s.value());
	}

}
