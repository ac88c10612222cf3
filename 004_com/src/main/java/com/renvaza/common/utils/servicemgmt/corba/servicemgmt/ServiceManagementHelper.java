/*
 * Converts between generic CORBA object references and the ServiceManagement interface. read
 * unmarshals a reference and narrows it, and write sends the value as an object reference. narrow
 * and unchecked_narrow wrap a foreign reference in a _ServiceManagementStub that shares its
 * delegate. type caches an interface TypeCode for the repository id.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class ServiceManagementHelper {
	private static String _id = 	"IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ServiceManagement:1.0";

	public static void insert (org.omg.CORBA.Any a, ServiceManagement that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static ServiceManagement extract (org.omg.CORBA.Any a) {
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type () {
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ServiceManagementHelper.id (), "ServiceManagement");
		}
		return __typeCode;
	}

	public static String id () {
		return _id;
	}

	public static ServiceManagement read (org.omg.CORBA.portable.InputStream istream) {
		return narrow (istream.read_Object (_ServiceManagementStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, ServiceManagement value) {
		ostream.write_Object ((org.omg.CORBA.Object)value);
	}

	/**
	 * narrow returns null for null and returns local ServiceManagement objects as they are;
	 * otherwise it asks the object with _is_a whether it supports the id and throws BAD_PARAM if
	 * it does not.
	 */
	public static ServiceManagement narrow (org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof ServiceManagement)
			return (ServiceManagement)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_ServiceManagementStub stub = new _ServiceManagementStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Works like narrow but without the _is_a check, so it makes no call to confirm the type
	 * before building the stub.
	 */
	public static ServiceManagement unchecked_narrow (org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof ServiceManagement)
			return (ServiceManagement)obj;
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_ServiceManagementStub stub = new _ServiceManagementStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
