/*
 * Marshals ServiceInfo structs field by field and builds their struct TypeCode. write and read use
 * the same fixed order (nr, name, active, status, exitCode, stoppable), which also matches the
 * TypeCode members, so a change to one of the three must be made in all of them. insert and
 * extract wrap these methods for Any values.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Defined at: IDL:servicecontrol/ServiceInfo:1.0
 */
public abstract class ServiceInfoHelper {
	private static String _id = "IDL:servicecontrol/ServiceInfo:1.0";

	public ServiceInfoHelper() {
	}

	public static void insert(Any a, ServiceInfo that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static ServiceInfo extract(Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Set while the TypeCode is being built, so that a re-entrant type() call during construction
	 * gets a recursive TypeCode instead of recursing without end.
	 */
	private static boolean __active = false;

	public static synchronized TypeCode type() {
		if (__typeCode == null) {
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					// Reached only on re-entry during the member build below, and this result is
					// not cached.
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[6];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					// IDL long maps to a 32-bit Java int, and is used for both nr and exitCode.
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[0] = new org.omg.CORBA.StructMember("nr",
							_tcOf_members0, null);
					// A bound of 0 means an unbounded string.
					_tcOf_members0 = ORB.init().create_string_tc(0);
					_members0[1] = new org.omg.CORBA.StructMember("name",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_boolean);
					_members0[2] = new org.omg.CORBA.StructMember("active",
							_tcOf_members0, null);
					// The status member takes the enum's TypeCode from its own helper.
					_tcOf_members0 = ServiceStatusHelper.type();
					_members0[3] = new org.omg.CORBA.StructMember("status",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init()
							.get_primitive_tc(TCKind.tk_long);
					_members0[4] = new org.omg.CORBA.StructMember("exitCode",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_boolean);
					_members0[5] = new org.omg.CORBA.StructMember("stoppable",
							_tcOf_members0, null);
					__typeCode = ORB.init().create_struct_tc(id(),
							"ServiceInfo", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ServiceInfo read(InputStream istream) {
		ServiceInfo value = new ServiceInfo();

		// The reads must mirror write exactly; reading name before nr would shift every later
		// field out of place.
		value.nr = (int) istream.read_long();
		value.name = (String) istream.read_string();
		value.active = (boolean) istream.read_boolean();
		value.status = ServiceStatusHelper.read(istream);
		value.exitCode = (int) istream.read_long();
		value.stoppable = (boolean) istream.read_boolean();

		return value;
	}

	public static void write(OutputStream ostream, ServiceInfo value) {
		ostream.write_long((int) value.nr);
		ostream.write_string((String) value.name);
		ostream.write_boolean((boolean) value.active);
		ServiceStatusHelper.write(ostream, (ServiceStatus) value.status);
		ostream.write_long((int) value.exitCode);
		ostream.write_boolean((boolean) value.stoppable);
	}
}
