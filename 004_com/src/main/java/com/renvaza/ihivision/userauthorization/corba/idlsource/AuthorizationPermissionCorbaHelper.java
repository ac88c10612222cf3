/*
 * Marshals a single permission as its ordinal in a long and rebuilds it through from_int; insert
 * and extract pass the value through an Any.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public abstract class AuthorizationPermissionCorbaHelper {

	private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPermissionCorba:1.0";


	public static void insert(org.omg.CORBA.Any a, AuthorizationPermissionCorba that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static AuthorizationPermissionCorba extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			// The enum type code is built once under the class lock and then cached for later
			// calls.
			__typeCode = org.omg.CORBA.ORB.init().create_enum_tc(id(), "AuthorizationPermissionCorba", new String[]{"Login", "EditMode", "UserMgmt", "WebAccess", "ConfigExtApps"});
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static AuthorizationPermissionCorba read(org.omg.CORBA.portable.InputStream istream) {
		// An ordinal outside the range from_int accepts raises BAD_PARAM; reading 7, for example,
		// throws.
		return AuthorizationPermissionCorba.from_int(istream.read_long());
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, AuthorizationPermissionCorba value) {
		ostream.write_long(value.value());
	}
}
