/*
 * Marshals CaptureDevice values to and from CORBA streams and Any containers, and builds their
 * struct TypeCode once. The fields go out as three wide strings and a boolean in declaration
 * order, followed by the address array through AddressListHelper, and read must consume them in
 * the same order. The TypeCode nests AddressHelper.type() inside an AddressList alias of an
 * unbounded sequence, so building it also builds the Address TypeCode.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class CaptureDeviceHelper
{
	private static String _id = "IDL:hidiscoveryservice/CaptureDevice:1.0";

	public CaptureDeviceHelper() {}

	public static void insert(Any a, CaptureDevice that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		// Writing to a scratch stream and reading it back stores the encoded bytes in the Any
		// together with the matching TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static CaptureDevice extract(Any a)
	{
		return read(a.create_input_stream());
	}

	private static TypeCode _type = null;
	private static boolean _active = false;

	synchronized public static TypeCode type()
	{
		if (_type == null) {
			synchronized(org.omg.CORBA.TypeCode.class) {
				if (_type == null) {
					// A nested call made during construction gets a recursive TypeCode by
					// repository id, which stops endless descent if the struct refers back to
					// itself.
					if (_active) {
						return ORB.init().create_recursive_tc(_id);
					}
					_active = true;

					StructMember[] _members0 = new StructMember[5];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[0] = new StructMember("name",_tcOf_members0,null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[1] = new StructMember("description",_tcOf_members0,null);
					_tcOf_members0 = ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					_members0[2] = new StructMember("loopback",_tcOf_members0,null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[3] = new StructMember("macAddress",_tcOf_members0,null);
					_tcOf_members0 = AddressHelper.type();
					// A bound of 0 makes the sequence unbounded; the alias wraps it so the member
					// is typed as the named AddressList rather than as an anonymous sequence.
					_tcOf_members0 = ORB.init().create_sequence_tc(0,_tcOf_members0);
					_tcOf_members0 = ORB.init().create_alias_tc(AddressListHelper.id(),"AddressList",_tcOf_members0);
					_members0[4] = new StructMember("addressList",_tcOf_members0,null);
					_type = ORB.init().create_struct_tc(id(),"CaptureDevice",_members0);
					_active = false;
				}
			}
		}
		return _type;
	}

	// It is useful to have a public modifier for repository ID for:
	//      1) dynamic Anys
	// 	2) any use of TypeCode (which needs the repository ID)
	// since the two methods above don't allow that.
	public static String id() { return _id; }

	public static CaptureDevice read(InputStream istream)
	{
		CaptureDevice value = new CaptureDevice();
		value.name = istream.read_wstring();
		value.description = istream.read_wstring();
		value.loopback = istream.read_boolean();
		value.macAddress = istream.read_wstring();
		value.addressList = AddressListHelper.read(istream);
		return value;
	}

	public static void write(OutputStream ostream, CaptureDevice value)
	{
		ostream.write_wstring(value.name);
		ostream.write_wstring(value.description);
		ostream.write_boolean(value.loopback);
		ostream.write_wstring(value.macAddress);
		AddressListHelper.write(ostream, value.addressList);
	}
}
