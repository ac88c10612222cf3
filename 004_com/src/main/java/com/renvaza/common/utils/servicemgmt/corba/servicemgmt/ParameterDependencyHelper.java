/*
 * Marshals ParameterDependency structs for CORBA. write sends the four strings as wide strings
 * followed by the forceChange boolean, and read rebuilds a new instance from the same sequence.
 * Both must therefore keep the member order of the TypeCode built in type. insert and extract wrap
 * this encoding in an Any, and ParameterDependencyListHelper reuses read, write and type to handle
 * arrays.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class ParameterDependencyHelper {
	private static String _id = 	"IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ParameterDependency:1.0";

	public static void insert (org.omg.CORBA.Any a, ParameterDependency that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		// The Any's type is set before its value is read back from the scratch stream that holds
		// the written struct.
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static ParameterDependency extract (org.omg.CORBA.Any a) {
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type () {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					// A re-entrant call made while the TypeCode is still being built gets a
					// recursive TypeCode by id, which stops the construction from recursing
					// without end.
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// The five members follow the same order that write and read use; changing one
					// side without the others breaks the wire layout.
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_members0[0] = new org.omg.CORBA.StructMember (
						"value",
						_tcOf_members0=org.omg.CORBA.ORB.init().create_wstring_tc(0),
						null);
					_members0[1] = new org.omg.CORBA.StructMember (
						"dependentServiceName",
						_tcOf_members0=org.omg.CORBA.ORB.init().create_wstring_tc(0),
						null);
					_members0[2] = new org.omg.CORBA.StructMember (
						"dependentParameterName",
						_tcOf_members0=org.omg.CORBA.ORB.init().create_wstring_tc(0),
						null);
					_members0[3] = new org.omg.CORBA.StructMember (
						"dependentValue",
						_tcOf_members0=org.omg.CORBA.ORB.init().create_wstring_tc(0),
						null);
					_members0[4] = new org.omg.CORBA.StructMember (
						"forceChange",
						_tcOf_members0=org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),
						null);
					// The finished struct TypeCode is cached in __typeCode, so later calls return
					// the same object without building it again.
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ParameterDependencyHelper.id (), "ParameterDependency", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id () {
		return _id;
	}

	public static ParameterDependency read (org.omg.CORBA.portable.InputStream istream) {
		ParameterDependency new_one = new ParameterDependency ();

		new_one.value = istream.read_wstring ();
		new_one.dependentServiceName = istream.read_wstring ();
		new_one.dependentParameterName = istream.read_wstring ();
		new_one.dependentValue = istream.read_wstring ();
		new_one.forceChange = istream.read_boolean ();

		return new_one;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, ParameterDependency value) {
		ostream.write_wstring (value.value);
		ostream.write_wstring (value.dependentServiceName);
		ostream.write_wstring (value.dependentParameterName);
		ostream.write_wstring (value.dependentValue);
		ostream.write_boolean (value.forceChange);
	}

}
