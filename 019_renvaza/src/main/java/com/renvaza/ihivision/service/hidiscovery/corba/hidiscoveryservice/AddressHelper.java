/*
 * Converts Address values to and from CORBA streams and Any containers, and builds the struct
 * TypeCode that describes them. read and write must keep the same field order (address, netmask,
 * broadcastAddress, destinationAddress), or the two sides will misread the bytes. insert and
 * extract go through these same two methods. type() builds the TypeCode once and then returns the
 * cached instance.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class AddressHelper
{
	private static String _id = "IDL:hidiscoveryservice/Address:1.0";

	public AddressHelper() {}

	public static void insert(Any a, Address that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		// The value is written to a scratch stream taken from the Any and then read back into the
		// Any with the TypeCode, so the Any ends up holding the marshalled bytes rather than the
		// Java object.
		a.read_value(out.create_input_stream(), type());
	}

	public static Address extract(Any a)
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
					// If type() is re-entered while the TypeCode is still being built, it returns
					// a recursive placeholder keyed by the repository id instead of looping.
					if (_active) {
						return ORB.init().create_recursive_tc(_id);
					}
					_active = true;

					StructMember[] _members0 = new StructMember[4];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[0] = new StructMember("address",_tcOf_members0,null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[1] = new StructMember("netmask",_tcOf_members0,null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[2] = new StructMember("broadcastAddress",_tcOf_members0,null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[3] = new StructMember("destinationAddress",_tcOf_members0,null);
					_type = ORB.init().create_struct_tc(id(),"Address",_members0);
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

	public static Address read(InputStream istream)
	{
		Address value = new Address();
		value.address = istream.read_wstring();
		value.netmask = istream.read_wstring();
		value.broadcastAddress = istream.read_wstring();
		value.destinationAddress = istream.read_wstring();
		return value;
	}

	public static void write(OutputStream ostream, Address value)
	{
		ostream.write_wstring(value.address);
		ostream.write_wstring(value.netmask);
		ostream.write_wstring(value.broadcastAddress);
		ostream.write_wstring(value.destinationAddress);
	}
}
