/*
 * Marshals BoolData, an alias for an unbounded sequence of booleans, as a 32-bit length followed
 * by the elements; for example {true,false} goes out as 2, then the two booleans.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class BoolDataHelper
{

	public static void insert(Any any, boolean[] s) 	{
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);	//helper write
		any.read_value(out.create_input_stream(), type());
	}


	public static boolean[] extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;


	/**
	 * Builds the TypeCode from the inside out: the boolean primitive, wrapped in a sequence with
	 * bound 0 (unbounded), then named as the BoolData alias.
	 */
	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			__typeCode = ORB.init().get_primitive_tc(TCKind.tk_boolean);
			__typeCode = ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = ORB.init().create_alias_tc(id(), "BoolData", __typeCode);
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/BoolData:1.0";


	public static String id()	 {
		return _id;
	}


	public static boolean[] read(org.omg.CORBA.portable.InputStream istream)	 {
		boolean[] value = null;
		// The length prefix sizes the array, so a zero length yields an empty array and a negative
		// one makes the array allocation throw.
		int length = istream.read_long();
		value = new boolean[length];
		istream.read_boolean_array(value,0,value.length);
		return value;
	}


	public static void write(org.omg.CORBA.portable.OutputStream ostream, boolean[] value) 	{
		ostream.write_long(value.length);
		ostream.write_boolean_array(value,0,value.length);
	}


}
