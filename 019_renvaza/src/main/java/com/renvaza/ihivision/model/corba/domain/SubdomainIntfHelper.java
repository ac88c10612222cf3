/*
 * Converts SubdomainIntf object references to and from CORBA streams and Any values, and narrows
 * generic CORBA references to SubdomainIntf. insert and extract both go through write and read:
 * write marshals the reference with write_Object, and read takes it back as a _SubdomainIntfStub
 * before narrowing it. The interface TypeCode is built on the first call to type() and kept in a
 * static field that every later caller shares.
 */
package com.renvaza.ihivision.model.corba.domain;

/**
 * Helper class for : SubdomainIntf
 * 
 */
public abstract class SubdomainIntfHelper
{
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/domain/SubdomainIntf:1.0";

	/**
	 * Writes the reference into a fresh output stream, then loads those bytes back into the Any
	 * under the interface TypeCode, so the Any's contents come from the marshalled form.
	 */
	public static void insert(org.omg.CORBA.Any a, SubdomainIntf that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static SubdomainIntf extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Synchronized so that concurrent first callers cannot both build the TypeCode; later calls
	 * return the cached instance.
	 */
	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(SubdomainIntfHelper.id(),"SubdomainIntf");
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static SubdomainIntf read(org.omg.CORBA.portable.InputStream istream)
	{
		// Asks the stream to build the proxy as a _SubdomainIntfStub, then passes it through
		// narrow.
		return narrow(istream.read_Object(_SubdomainIntfStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream,SubdomainIntf value)
	{
		ostream.write_Object(value);
	}

	/**
	 * A null input yields null, and an object that already implements SubdomainIntf is returned
	 * unchanged. Otherwise the object is asked through _is_a whether it supports this repository
	 * id, and BAD_PARAM is thrown if it does not. On success its delegate is moved into a new
	 * stub.
	 */
	public static SubdomainIntf narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null) {
			return null;
		}
		else if (obj instanceof com.renvaza.ihivision.model.corba.domain.SubdomainIntf) {
			return(com.renvaza.ihivision.model.corba.domain.SubdomainIntf)obj;
		}
		else if (!obj._is_a(id())){
			throw new org.omg.CORBA.BAD_PARAM();
		}
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			com.renvaza.ihivision.model.corba.domain._SubdomainIntfStub stub = new com.renvaza.ihivision.model.corba.domain._SubdomainIntfStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Same steps as narrow but with no _is_a check, so a reference of any type is wrapped in a
	 * stub without being checked against this repository id.
	 */
	public static SubdomainIntf unchecked_narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null) {
			return null;
		}
		else if (obj instanceof com.renvaza.ihivision.model.corba.domain.SubdomainIntf) {
			return(com.renvaza.ihivision.model.corba.domain.SubdomainIntf)obj;
		}
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			com.renvaza.ihivision.model.corba.domain._SubdomainIntfStub stub = new com.renvaza.ihivision.model.corba.domain._SubdomainIntfStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
