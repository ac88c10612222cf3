/*
 * Marshals arrays of permissions as an IDL sequence, which is a long element count followed by
 * each permission's ordinal as written by the element helper. read rebuilds the array element by
 * element, and insert and extract pass it through an Any. type builds the sequence type code once
 * and caches it.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public abstract class AuthorizationPermissionCorbaArrayHelper {

	private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPermissionCorbaArray:1.0";

	public static void insert(org.omg.CORBA.Any a, AuthorizationPermissionCorba[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static AuthorizationPermissionCorba[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = AuthorizationPermissionCorbaHelper.type();
			// An unbounded sequence (bound 0) of the permission enum, wrapped in an alias that
			// carries this helper's id.
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "AuthorizationPermissionCorbaArray", __typeCode);
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static AuthorizationPermissionCorba[] read(org.omg.CORBA.portable.InputStream istream) {
		AuthorizationPermissionCorba value[] = null;
		int _len0 = istream.read_long();
		// A negative count cannot be a length, so it is rejected with MARSHAL before any element
		// is read; a count of 0 yields an empty array.
		if (_len0 < 0)
			throw new org.omg.CORBA.MARSHAL(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
		java.util.ArrayList _list = new java.util.ArrayList();
		for (int _o1 = 0;_o1 < _len0; ++_o1)
			_list.add(AuthorizationPermissionCorbaHelper.read(istream));
		value = (AuthorizationPermissionCorba[]) _list.toArray(new AuthorizationPermissionCorba[_list.size()]);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, AuthorizationPermissionCorba[] value) {
		ostream.write_long(value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			AuthorizationPermissionCorbaHelper.write(ostream, value[_i0]);
	}
}
