/*
 * Marshals ReportDefinitionList, an unbounded sequence of ReportDefinitionCorba, as a 32-bit
 * element count followed by each element written by ReportDefinitionCorbaHelper. type() builds the
 * TypeCode lazily by wrapping the element struct's TypeCode in a sequence and then in a named
 * alias, so the element type and the list type stay consistent.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportDefinitionListHelper {
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDefinitionList:1.0";

	public static void insert(org.omg.CORBA.Any a, ReportDefinitionCorba[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(),type());
	}

	public static ReportDefinitionCorba[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorbaHelper.type();
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0,__typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(),"ReportDefinitionList",__typeCode);
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ReportDefinitionCorba[] read(org.omg.CORBA.portable.InputStream istream) {
		ReportDefinitionCorba[] value = null;
		// The count comes straight from the stream. Zero yields an empty array, and a negative
		// count makes the array allocation throw NegativeArraySizeException.
		int _len0 = istream.read_long();
		value = new ReportDefinitionCorba[_len0];
		for (int _o1 = 0;_o1 < value.length; ++_o1)
			value[_o1] = com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorbaHelper.read(istream);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportDefinitionCorba[] value) {
		// A null array throws NullPointerException here, before anything is written.
		ostream.write_long(value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorbaHelper.write(ostream,value[_i0]);
	}

}
