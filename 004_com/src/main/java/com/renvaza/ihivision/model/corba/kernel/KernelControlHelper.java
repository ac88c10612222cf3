/*
 * Turns generic CORBA object references into typed KernelControl references and marshals them on
 * streams and in Any values. read unmarshals a reference and passes it to narrow. narrow returns
 * the object unchanged when it already implements KernelControl. Otherwise it asks the remote side
 * whether it supports the KernelControl repository id, then wraps its delegate in a new stub.
 * unchecked_narrow skips that remote check.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class KernelControlHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.KernelControl that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.kernel.KernelControl extract (
			org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// An interface TypeCode carries only the repository id and the name, with no members.
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.model.corba.kernel.KernelControlHelper.id (), "KernelControl");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.kernel.KernelControl read (org.omg.CORBA.portable.InputStream istream)
	{
		// The stub class is handed to the ORB as the type to create for the incoming reference.
		return narrow (istream.read_Object (com.renvaza.ihivision.model.corba.kernel._KernelControlStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.KernelControl value)
	{
		ostream.write_Object ((org.omg.CORBA.Object)value);
	}

	public static com.renvaza.ihivision.model.corba.kernel.KernelControl narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof com.renvaza.ihivision.model.corba.kernel.KernelControl)
			return (com.renvaza.ihivision.model.corba.kernel.KernelControl)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// The new stub shares the original reference's delegate, so calls on it reach the same
			// remote object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			com.renvaza.ihivision.model.corba.kernel._KernelControlStub stub = new com.renvaza.ihivision.model.corba.kernel._KernelControlStub ();
			stub._set_delegate(delegate);
			return (com.renvaza.ihivision.model.corba.kernel.KernelControl) stub;
		}
	}

	public static com.renvaza.ihivision.model.corba.kernel.KernelControl unchecked_narrow (org.omg.CORBA.Object obj)
	{
		// Unlike narrow, this makes no _is_a query, so no remote call happens and a reference of
		// another type is still wrapped.
		if (obj == null)
			return null;
		else if (obj instanceof com.renvaza.ihivision.model.corba.kernel.KernelControl)
			return (com.renvaza.ihivision.model.corba.kernel.KernelControl)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			com.renvaza.ihivision.model.corba.kernel._KernelControlStub stub = new com.renvaza.ihivision.model.corba.kernel._KernelControlStub ();
			stub._set_delegate(delegate);
			return (com.renvaza.ihivision.model.corba.kernel.KernelControl) stub;
		}
	}

}
