/*
 * Converts CORBA object references to the Listener interface and marshals them as object
 * references in streams and Any values. Reading a reference from a stream goes through narrow and
 * yields a _ListenerStub, so calls on the result go to the referenced remote object.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL interface "Listener"
 */

public abstract class ListenerHelper {
	private static final String _id = "IDL:trapservice/Listener:1.0";

	public static void insert(Any a, Listener that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static Listener extract(Any a) {
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(ListenerHelper.id(), "Listener");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static Listener read(InputStream istream) {
		return narrow(istream.read_Object(_ListenerStub.class));
	}

	public static void write(OutputStream ostream, Listener value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	/**
	 * Returns a local Listener as it is; otherwise _is_a asks the object whether it supports the
	 * Listener repository id, throws BAD_PARAM if it does not, and gives the object's delegate to
	 * a new stub.
	 */
	public static Listener narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof Listener)
			return (Listener) obj;
		else if (!obj._is_a(id()))
			throw new BAD_PARAM();
		else {
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_ListenerStub stub = new _ListenerStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Same as narrow but without the _is_a check, so any object that is not already a Listener
	 * gets wrapped in a stub.
	 */
	public static Listener unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof Listener)
			return (Listener) obj;
		else {
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_ListenerStub stub = new _ListenerStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
