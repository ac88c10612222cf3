/*
 * Marshals ChartType as a 32-bit int holding value() and decodes it through ChartType.from_int, so
 * CT_BAR goes on the wire as 3.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class ChartTypeHelper
{

	public static void insert(Any any, ChartType s) 	{
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);	//helper write
		any.read_value(out.create_input_stream(), type());
	}


	public static ChartType extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;


	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			// Label order must match the int values, since the enum TypeCode identifies members by
			// position: CT_NO is 0, up to CT_BAR at 3.
			__typeCode = ORB.init().create_enum_tc(id(),"ChartType",new String[]{"CT_NO","CT_LINE","CT_SCATTER","CT_BAR"});
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ChartType:1.0";


	public static String id()	 {
		return _id;
	}


	public static ChartType read(org.omg.CORBA.portable.InputStream istream)	 {
		// An out-of-range int read from the stream surfaces as BAD_PARAM from from_int.
		return  ChartType.from_int(istream.read_long());
	}


	public static void write(org.omg.CORBA.portable.OutputStream ostream, ChartType value) 	{
		ostream.write_long(value.value());
	}


}
