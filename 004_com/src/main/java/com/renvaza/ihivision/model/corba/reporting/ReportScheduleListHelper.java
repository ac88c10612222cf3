/*
 * Marshals ReportScheduleList, a count-prefixed unbounded sequence of ReportScheduleCorba, with
 * each element handed to ReportScheduleCorbaHelper. type() lazily wraps that helper's struct
 * TypeCode in a sequence and then in a named alias. insert and extract place whole arrays into or
 * out of an Any.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportScheduleListHelper {
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportScheduleList:1.0";

	public static void insert(org.omg.CORBA.Any a, ReportScheduleCorba[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(),type());
	}

	public static ReportScheduleCorba[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorbaHelper.type();
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0,__typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(),"ReportScheduleList",__typeCode);
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ReportScheduleCorba[] read(org.omg.CORBA.portable.InputStream istream) {
		ReportScheduleCorba[] value = null;
		// Zero gives an empty array and a negative count throws NegativeArraySizeException.
		// Elements are decoded strictly in stream order.
		int _len0 = istream.read_long();
		value = new ReportScheduleCorba[_len0];
		for (int _o1 = 0;_o1 < value.length; ++_o1)
			value[_o1] = com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorbaHelper.read(istream);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportScheduleCorba[] value) {
		// An empty array writes only the count 0.
		ostream.write_long(value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorbaHelper.write(ostream,value[_i0]);
	}

}
