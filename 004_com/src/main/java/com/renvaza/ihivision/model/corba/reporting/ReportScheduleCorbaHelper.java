/*
 * Marshals ReportScheduleCorba values by writing scheduleID as a 64-bit integer, then handing
 * reportData to ReportDataCorbaHelper and schedulingTrigger to BaseTriggerHelper; read follows the
 * same order. type() builds the struct TypeCode once, nesting the TypeCodes those two helpers
 * supply. insert and extract move values through an Any.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportScheduleCorbaHelper {
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportScheduleCorba:1.0";

	public static void insert(org.omg.CORBA.Any a, ReportScheduleCorba that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(),type());
	}

	public static ReportScheduleCorba extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	/**
	 * Both the method lock and the inner lock on TypeCode.class are held during the build.
	 * __active makes a re-entry from the same thread return a recursive TypeCode rather than loop.
	 */
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[3];
					org.omg.CORBA.TypeCode _tcOf_members = null;
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					// The alias keeps the wire form of a plain long long, which is why read and
					// write use read_longlong and write_longlong for this field.
					_tcOf_members = org.omg.CORBA.ORB.init().create_alias_tc(com.renvaza.ihivision.model.corba.scheduler.IDHelper.id(),"ID",_tcOf_members);
					_members[0] = new org.omg.CORBA.StructMember(
					"scheduleID",
					_tcOf_members,
					null);
					_tcOf_members = com.renvaza.ihivision.model.corba.reporting.ReportDataCorbaHelper.type();
					_members[1] = new org.omg.CORBA.StructMember(
					"reportData",
					_tcOf_members,
					null);
					_tcOf_members = com.renvaza.ihivision.model.corba.scheduler.BaseTriggerHelper.type();
					_members[2] = new org.omg.CORBA.StructMember(
					"schedulingTrigger",
					_tcOf_members,
					null);
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),"ReportScheduleCorba",_members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ReportScheduleCorba read(org.omg.CORBA.portable.InputStream istream) {
		ReportScheduleCorba new_one = new ReportScheduleCorba();
		new_one.scheduleID = istream.read_longlong();
		// Nested values are read in place from the same stream, so each helper must consume
		// exactly its own bytes for the trigger that follows to line up.
		new_one.reportData = com.renvaza.ihivision.model.corba.reporting.ReportDataCorbaHelper.read(istream);
		new_one.schedulingTrigger = com.renvaza.ihivision.model.corba.scheduler.BaseTriggerHelper.read(istream);
		return new_one;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportScheduleCorba value) {
		ostream.write_longlong(value.scheduleID);
		com.renvaza.ihivision.model.corba.reporting.ReportDataCorbaHelper.write(ostream,value.reportData);
		com.renvaza.ihivision.model.corba.scheduler.BaseTriggerHelper.write(ostream,value.schedulingTrigger);
	}

}
