/*
 * Marshals ClosestPropertyValueInfoList, an unbounded sequence of ClosestPropertyValueInfo, as a
 * 32-bit count followed by each struct written through ClosestPropertyValueInfoHelper. For two
 * entries the stream holds 2, then two runs of long long, long long, boolean.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

abstract public class ClosestPropertyValueInfoListHelper
{

	public static void insert(Any any, ClosestPropertyValueInfo[] s) 	{
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}


	public static ClosestPropertyValueInfo[] extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;


	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			// The element TypeCode comes from the struct helper, so it is built there first, then
			// wrapped as an unbounded sequence and named as the list alias.
			__typeCode = ClosestPropertyValueInfoHelper.type();
			__typeCode = ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = ORB.init().create_alias_tc(id(), "ClosestPropertyValueInfoList", __typeCode);
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ClosestPropertyValueInfoList:1.0";


	public static String id()	 {
		return _id;
	}


	public static ClosestPropertyValueInfo[] read(org.omg.CORBA.portable.InputStream istream)	 {
		ClosestPropertyValueInfo[] value = null;
		int length = istream.read_long();
		// The count read from the stream sizes the array; a count of zero gives an empty array.
		value = new ClosestPropertyValueInfo[length];
		for (int i = 0;i < value.length; ++i) 	{
			value[i] = ClosestPropertyValueInfoHelper.read(istream);
		}
		return value;
	}


	public static void write(org.omg.CORBA.portable.OutputStream ostream, ClosestPropertyValueInfo[] value) 	{
		ostream.write_long(value.length);
		for (int i = 0;i < value.length; ++i) 	{
			ClosestPropertyValueInfoHelper.write(ostream,value[i]);
		}
	}


}
