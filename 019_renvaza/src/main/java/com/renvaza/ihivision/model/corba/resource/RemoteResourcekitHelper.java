/*
 * Converts between generic CORBA object references and the typed resource-kit interface, and moves
 * such references in and out of Any values and streams. read pulls a reference off a stream and
 * hands it to narrow, which returns it as is or wraps its delegate in a new stub. type builds the
 * interface TypeCode once and reuses it, and insert relies on it to tag the Any.
 */
package com.renvaza.ihivision.model.corba.resource;

abstract public class RemoteResourcekitHelper
{
	/**
	 * Repository id that narrow checks remote objects against and that type embeds in the
	 * interface TypeCode.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/resource/RemoteResourcekit:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.resource.RemoteResourcekit that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Writes the reference to a scratch stream, then loads that stream back into the Any, so
		// the Any holds the marshalled reference under this type.
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.resource.RemoteResourcekit extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Synchronized, so concurrent first calls build only one TypeCode; every later call returns
	 * the cached instance.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.model.corba.resource.RemoteResourcekitHelper.id (), "RemoteResourcekit");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.resource.RemoteResourcekit read (org.omg.CORBA.portable.InputStream istream)
	{
		// Passing the stub class lets the stream build the local proxy for the incoming reference,
		// which narrow then returns or rewraps.
		return narrow (istream.read_Object (com.renvaza.ihivision.model.corba.resource._RemoteResourcekitStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.resource.RemoteResourcekit value)
	{
		ostream.write_Object (value);
	}

	public static com.renvaza.ihivision.model.corba.resource.RemoteResourcekit narrow (org.omg.CORBA.Object obj)
	{
		// Null maps to null, and an object already of this type comes back unchanged. Any other
		// object is asked through _is_a whether it supports the id, and BAD_PARAM is thrown if it
		// does not.
		if (obj == null)
			return null;
		else if (obj instanceof com.renvaza.ihivision.model.corba.resource.RemoteResourcekit)
			return (com.renvaza.ihivision.model.corba.resource.RemoteResourcekit)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// The new stub shares the original's delegate, so calls made on it reach the same
			// remote object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			com.renvaza.ihivision.model.corba.resource._RemoteResourcekitStub stub = new com.renvaza.ihivision.model.corba.resource._RemoteResourcekitStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Behaves like narrow without the _is_a round trip: any non-null reference that is not already
	 * of this type is wrapped in a stub whatever its remote type.
	 */
	public static com.renvaza.ihivision.model.corba.resource.RemoteResourcekit unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof com.renvaza.ihivision.model.corba.resource.RemoteResourcekit)
			return (com.renvaza.ihivision.model.corba.resource.RemoteResourcekit)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			com.renvaza.ihivision.model.corba.resource._RemoteResourcekitStub stub = new com.renvaza.ihivision.model.corba.resource._RemoteResourcekitStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
