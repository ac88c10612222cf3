/*
 * Converts between generic CORBA object references and the HiDiscoveryDevice interface, and
 * streams such references. read decodes a reference and passes it through narrow. narrow returns
 * local implementations unchanged and otherwise wraps the reference's delegate in a new
 * _HiDiscoveryDeviceStub. The interface TypeCode is created on the first type() call and reused
 * after that.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Interface definition: HiDiscoveryDevice.
 */
abstract public class HiDiscoveryDeviceHelper
{
	private static String  _id = "IDL:hidiscoveryservice/HiDiscoveryDevice:1.0";

	public HiDiscoveryDeviceHelper() {}

	public static void insert(Any a, HiDiscoveryDevice that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(), type());
	}

	public static HiDiscoveryDevice extract( Any a)
	{
		return read(a.create_input_stream());
	}

	private static TypeCode _type = null;

	synchronized public static TypeCode type()
	{
		if (_type == null)
		{
			// The TypeCode is built once under the class lock, and later calls return the cached
			// instance.
			_type = ORB.init().create_interface_tc( id(), "HiDiscoveryDevice" );
		}
		return _type;
	}
	// It is useful to have a public modifier for repository ID for:
	//      1) dynamic Anys
	// 	2) any use of TypeCode (which needs the repository ID)
	// since the two methods above don't allow that.
	public static String id() { return _id; }

	public static HiDiscoveryDevice read(InputStream istream)
	{
		return narrow(istream.read_Object(_HiDiscoveryDeviceStub.class));
	}

	public static void write(OutputStream ostream,HiDiscoveryDevice value)
	{
		ostream.write_Object(value);
	}

	public static HiDiscoveryDevice narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;

		if (obj instanceof HiDiscoveryDevice)
			return (HiDiscoveryDevice)obj;

		// The target's type is checked against the repository id, possibly by asking the remote
		// object; a mismatch raises BAD_PARAM instead of returning a stub.
		if (!obj._is_a(id()))
			throw new BAD_PARAM();

		Delegate delegate = ((ObjectImpl)obj)._get_delegate();

		_HiDiscoveryDeviceStub stub = new _HiDiscoveryDeviceStub();
		stub._set_delegate(delegate);
		return stub;
	}

	public static HiDiscoveryDevice unchecked_narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;

		if (obj instanceof HiDiscoveryDevice)
			return (HiDiscoveryDevice)obj;

		// Unlike narrow, this makes no type check, so any non-null reference that is an ObjectImpl
		// becomes a stub.
		Delegate delegate = ((ObjectImpl)obj)._get_delegate();

		_HiDiscoveryDeviceStub stub = new _HiDiscoveryDeviceStub();
		stub._set_delegate(delegate);
		return stub;
	}

}
