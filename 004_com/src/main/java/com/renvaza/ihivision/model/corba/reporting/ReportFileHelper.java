/*
 * Converts ReportFile between its Java form and its CORBA wire form. write emits path as a wide
 * string and then creationTime as a 64-bit integer, and read consumes them in the same order.
 * type() lazily builds a two-member struct TypeCode in that order, and insert and extract move
 * values through an Any using these methods.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportFileHelper {
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportFile:1.0";

	public static void insert(org.omg.CORBA.Any a, ReportFile that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(),type());
	}

	public static ReportFile extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					// __active is set only while the TypeCode is built below. A nested call to
					// type() from the same thread therefore returns a recursive TypeCode by ID
					// instead of starting the build again.
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
					org.omg.CORBA.TypeCode _tcOf_members = null;
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[0] = new org.omg.CORBA.StructMember(
					"path",
					_tcOf_members,
					null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_members[1] = new org.omg.CORBA.StructMember(
					"creationTime",
					_tcOf_members,
					null);
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),"ReportFile",_members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ReportFile read(org.omg.CORBA.portable.InputStream istream) {
		ReportFile new_one = new ReportFile();
		new_one.path = istream.read_wstring();
		new_one.creationTime = istream.read_longlong();
		return new_one;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportFile value) {
		// The field order must stay in step with read and with the struct members in type().
		ostream.write_wstring(value.path);
		ostream.write_longlong(value.creationTime);
	}

}
