/*
 * Marshals ReportFileList as a 32-bit count followed by that many ReportFile structs, each handed
 * to ReportFileHelper. type() caches an alias over an unbounded sequence of the ReportFile
 * TypeCode, built on the first call.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportFileListHelper {
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportFileList:1.0";

	public static void insert(org.omg.CORBA.Any a, ReportFile[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(),type());
	}

	public static ReportFile[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = com.renvaza.ihivision.model.corba.reporting.ReportFileHelper.type();
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0,__typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(),"ReportFileList",__typeCode);
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ReportFile[] read(org.omg.CORBA.portable.InputStream istream) {
		ReportFile[] value = null;
		// For example, a count of 2 reads two ReportFile records back to back, path then
		// creationTime for each. A negative count throws NegativeArraySizeException.
		int _len0 = istream.read_long();
		value = new ReportFile[_len0];
		for (int _o1 = 0;_o1 < value.length; ++_o1)
			value[_o1] = com.renvaza.ihivision.model.corba.reporting.ReportFileHelper.read(istream);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportFile[] value) {
		// The count is the array's length, so every element is written; a null element throws
		// NullPointerException inside ReportFileHelper.write.
		ostream.write_long(value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			com.renvaza.ihivision.model.corba.reporting.ReportFileHelper.write(ostream,value[_i0]);
	}

}
