/*
 * Marshals an authorization policy struct as its protocol ordinal followed by its priority as a
 * long, and builds the matching struct type code on first use. read, write and the member order in
 * type must all keep the same field order, or one side will take the priority for the protocol.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public abstract class AuthorizationPolicyCorbaHelper {

	private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPolicyCorba:1.0";

	public static void insert(org.omg.CORBA.Any a, AuthorizationPolicyCorba that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static AuthorizationPolicyCorba extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Set while the struct type code is being built. If type() is called again on the same thread
	 * during that time, it gets a recursive type code for _id instead of starting the build a
	 * second time.
	 */
	private static boolean __active = false;
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[2];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = AuthorizationProtocolCorbaHelper.type();
					_members0[0] = new org.omg.CORBA.StructMember("protocol",_tcOf_members0,null);
					// priority is an IDL long, which maps to the Java int field.
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[1] = new org.omg.CORBA.StructMember("priority",_tcOf_members0,null);
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),"AuthorizationPolicyCorba",_members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static AuthorizationPolicyCorba read(org.omg.CORBA.portable.InputStream istream) {
		AuthorizationPolicyCorba value = null;
		value = new AuthorizationPolicyCorba();
		value.protocol = AuthorizationProtocolCorbaHelper.read(istream);
		value.priority = istream.read_long();
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, AuthorizationPolicyCorba value) {
		AuthorizationProtocolCorbaHelper.write(ostream,value.protocol);
		ostream.write_long(value.priority);
	}
}
