/*
 * Marshals ReportType as its 32-bit ordinal: write sends value(), read converts the number back
 * with ReportType.from_int, and type() builds an enum TypeCode.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportTypeHelper {
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportType:1.0";

	public static void insert (org.omg.CORBA.Any a, ReportType that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static ReportType extract (org.omg.CORBA.Any a) {
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type () {
		if (__typeCode == null) {
			// The labels must stay in ordinal order, RT_PDF then RT_XLS, to match the constants 0
			// and 1 in ReportType.
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (id (), "ReportType", new String[] { "RT_PDF", "RT_XLS" });
		}
		return __typeCode;
	}

	public static String id () {
		return _id;
	}

	public static ReportType read (org.omg.CORBA.portable.InputStream istream) {
		// An ordinal outside 0..1 makes from_int throw BAD_PARAM.
		return ReportType.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, ReportType value) {
		ostream.write_long (value.value ());
	}

}
