/*
 * Marshals ReportDefinitionCorba values to and from CORBA streams and Any containers, and builds
 * the matching struct TypeCode on first use. write sends seven fields in a fixed order: the 64-bit
 * ID, three wide strings, the property ID sequence, and two enums handed to their own helpers.
 * read consumes them in that same order, because the stream carries no field names. insert and
 * extract wrap these two with an Any, and the list helper calls read and write once per element.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportDefinitionCorbaHelper {
	/**
	 * Repository ID of the IDL struct; type() passes it to create_struct_tc through id(), so both
	 * ends must use the same string for their types to match.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDefinitionCorba:1.0";

	public static void insert(org.omg.CORBA.Any a, ReportDefinitionCorba that) {
		// Marshals into a scratch stream created by the Any, then gives the Any an input stream
		// over those bytes, so its stored value and its TypeCode agree.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(),type());
	}

	public static ReportDefinitionCorba extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	/**
	 * Cached TypeCode, built once. __active is true only while type() is building it, so a
	 * re-entrant call from the same thread gets a recursive placeholder by ID instead of recursing
	 * without end.
	 */
	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					// The order of this array must match the order used by read and write:
					// reportID, reportName, title, propertyList, layoutName, reportType,
					// chartType.
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[7];
					org.omg.CORBA.TypeCode _tcOf_members = null;
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_tcOf_members = org.omg.CORBA.ORB.init().create_alias_tc(com.renvaza.ihivision.model.corba.scheduler.IDHelper.id(),"ID",_tcOf_members);
					_members[0] = new org.omg.CORBA.StructMember(
					"reportID",
					_tcOf_members,
					null);
					// Bound 0 makes the wide string unbounded.
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[1] = new org.omg.CORBA.StructMember(
					"reportName",
					_tcOf_members,
					null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[2] = new org.omg.CORBA.StructMember(
					"title",
					_tcOf_members,
					null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_tcOf_members = org.omg.CORBA.ORB.init().create_alias_tc(com.renvaza.ihivision.model.corba.scheduler.IDHelper.id(),"ID",_tcOf_members);
					// Builds a sequence of aliased IDs with bound 0, which is unbounded, and wraps
					// it in the PropertyIDList alias.
					_tcOf_members = org.omg.CORBA.ORB.init().create_sequence_tc(0,_tcOf_members);
					_tcOf_members = org.omg.CORBA.ORB.init().create_alias_tc(com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.id(),"PropertyIDList",_tcOf_members);
					_members[3] = new org.omg.CORBA.StructMember(
					"propertyList",
					_tcOf_members,
					null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[4] = new org.omg.CORBA.StructMember(
					"layoutName",
					_tcOf_members,
					null);
					_tcOf_members = com.renvaza.ihivision.model.corba.reporting.ReportTypeHelper.type();
					_members[5] = new org.omg.CORBA.StructMember(
					"reportType",
					_tcOf_members,
					null);
					_tcOf_members = com.renvaza.ihivision.model.corba.reporting.ChartTypeHelper.type();
					_members[6] = new org.omg.CORBA.StructMember(
					"chartType",
					_tcOf_members,
					null);
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),"ReportDefinitionCorba",_members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ReportDefinitionCorba read(org.omg.CORBA.portable.InputStream istream) {
		ReportDefinitionCorba new_one = new ReportDefinitionCorba();
		new_one.reportID = istream.read_longlong();
		new_one.reportName = istream.read_wstring();
		new_one.title = istream.read_wstring();
		new_one.propertyList = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read(istream);
		new_one.layoutName = istream.read_wstring();
		new_one.reportType = com.renvaza.ihivision.model.corba.reporting.ReportTypeHelper.read(istream);
		new_one.chartType = com.renvaza.ihivision.model.corba.reporting.ChartTypeHelper.read(istream);
		return new_one;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportDefinitionCorba value) {
		ostream.write_longlong(value.reportID);
		ostream.write_wstring(value.reportName);
		ostream.write_wstring(value.title);
		com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.write(ostream,value.propertyList);
		ostream.write_wstring(value.layoutName);
		com.renvaza.ihivision.model.corba.reporting.ReportTypeHelper.write(ostream,value.reportType);
		com.renvaza.ihivision.model.corba.reporting.ChartTypeHelper.write(ostream,value.chartType);
	}

}
