/*
 * Converts between generic CORBA object references and the KernelControl interface, and moves such
 * references through streams and Any values. read takes a reference off the stream as a
 * _KernelControlStub and passes it to narrow, which returns existing KernelControl objects as they
 * are and otherwise, after an _is_a check, wraps the reference's delegate in a new stub.
 */
package com.renvaza.ihivision.model.corba.kernel;

/** 
 *	Generated from IDL interface "KernelControl".
 */

public abstract class KernelControlHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0";

	public static void insert (final org.omg.CORBA.Any a, final KernelControl that)
	{
		final org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static KernelControl extract (final org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Builds the interface type code on the first call; the method lock stops two threads building
	 * it at once.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (KernelControlHelper.id (), "KernelControl");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static KernelControl read (final org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_KernelControlStub.class));
	}

	public static void write (final org.omg.CORBA.portable.OutputStream ostream, final KernelControl value)
	{
		ostream.write_Object ((org.omg.CORBA.Object)value);
	}

	public static KernelControl narrow (final org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else
			if (obj instanceof KernelControl)
				return (KernelControl)obj;
			else
				if (!obj._is_a (id()))
				{
					// Reached when the object says it does not support the KernelControl
					// repository id.
					throw new org.omg.CORBA.BAD_PARAM ();
				}
		// The object must be an ObjectImpl here; the new stub shares its delegate, so both refer
		// to the same remote object.
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
		_KernelControlStub stub = new _KernelControlStub ();
		stub._set_delegate(delegate);
		return stub;
	}

	/**
	 * Skips the _is_a query, so any non-null reference is wrapped in a stub whatever its actual
	 * type.
	 */
	public static KernelControl unchecked_narrow (final org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else
			if (obj instanceof KernelControl)
				return (KernelControl)obj;
			else
			{
				org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
				_KernelControlStub stub = new _KernelControlStub ();
				stub._set_delegate(delegate);
				return stub;
			}
	}

}
