/*
 * Marshals arrays of protocols as an IDL sequence, which is a long element count followed by each
 * protocol's ordinal as a long. read rebuilds the array through the element helper and from_int,
 * and insert and extract pass it through an Any. type builds the sequence type code once and
 * caches it.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public abstract class AuthorizationProtocolCorbaArrayHelper {

	private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationProtocolCorbaArray:1.0";

	public static void insert(org.omg.CORBA.Any a, AuthorizationProtocolCorba[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static AuthorizationProtocolCorba[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = AuthorizationProtocolCorbaHelper.type();
			// An unbounded sequence (bound 0) of the protocol enum, wrapped in an alias that
			// carries this helper's id.
			__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "AuthorizationProtocolCorbaArray", __typeCode);
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static AuthorizationProtocolCorba[] read(org.omg.CORBA.portable.InputStream istream) {
		AuthorizationProtocolCorba value[] = null;
		int _len0 = istream.read_long();
		// A negative count is rejected with MARSHAL before any element is read; a count of 3
		// followed by ordinals 0, 2, 1 yields LDAP, _LOCAL and RADIUS in that order.
		if (_len0 < 0)
			throw new org.omg.CORBA.MARSHAL(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
		java.util.ArrayList _list = new java.util.ArrayList();
		for (int _o1 = 0;_o1 < _len0; ++_o1)
			_list.add(AuthorizationProtocolCorbaHelper.read(istream));
		value = (AuthorizationProtocolCorba[]) _list.toArray(new AuthorizationProtocolCorba[_list.size()]);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, AuthorizationProtocolCorba[] value) {
		ostream.write_long(value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			AuthorizationProtocolCorbaHelper.write(ostream, value[_i0]);
	}
}
