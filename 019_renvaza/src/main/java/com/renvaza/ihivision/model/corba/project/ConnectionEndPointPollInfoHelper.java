/*
 * Encodes ConnectionEndPointPollInfo for CORBA as five booleans: write sends hasLink, hasLoad,
 * hasPortRedundancy, hasLAN and hasWLAN in that order, read rebuilds a new instance in the same
 * order, and type() describes the same members in a struct TypeCode built once and cached. insert
 * and extract use these stream methods to move the struct into and out of an Any.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class ConnectionEndPointPollInfoHelper
{

	// repository id
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionEndPointPollInfo:1.0";

	// insert method
	public static void insert(Any a, ConnectionEndPointPollInfo that)
	{
		// Encodes into the Any's buffer and reloads that encoding under the struct TypeCode, so
		// the Any keeps the flags as of this call.
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	// extract method
	public static ConnectionEndPointPollInfo extract(Any a)
	{
		// Decodes without comparing the Any's TypeCode, so the Any must already hold this struct.
		return read(a.create_input_stream());
	}

	// static type code
	private static TypeCode __typeCode = null;
	/**
	 * True only while the member list is being built, so a reentrant call receives a recursive
	 * TypeCode instead of rebuilding.
	 */
	private static boolean __active = false;

	public static synchronized TypeCode type()
	{
		if (__typeCode == null)
		{
			synchronized (TypeCode.class)
			{
				if (__typeCode == null)
				{
					if (__active)
					{
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember[] _members0 = new StructMember[5];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[0] = new StructMember("hasLink", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[1] = new StructMember("hasLoad", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[2] = new StructMember("hasPortRedundancy", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[3] = new StructMember("hasLAN", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[4] = new StructMember("hasWLAN", _tcOf_members0, null);
					// The member order must stay identical to the order of the boolean reads and
					// writes below.
					__typeCode = ORB.init().create_struct_tc(id(), "ConnectionEndPointPollInfo", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	// id method
	public static String id()
	{
		return _id;
	}

	// read method
	public static ConnectionEndPointPollInfo read(InputStream istream)
	{
		ConnectionEndPointPollInfo value = new ConnectionEndPointPollInfo();
		// Booleans are decoded positionally, so swapping two of these lines would silently
		// exchange flags.
		value.hasLink = istream.read_boolean();
		value.hasLoad = istream.read_boolean();
		value.hasPortRedundancy = istream.read_boolean();
		value.hasLAN = istream.read_boolean();
		value.hasWLAN = istream.read_boolean();
		return value;
	}

	// write method
	public static void write(OutputStream ostream, ConnectionEndPointPollInfo value)
	{
		ostream.write_boolean(value.hasLink);
		ostream.write_boolean(value.hasLoad);
		ostream.write_boolean(value.hasPortRedundancy);
		ostream.write_boolean(value.hasLAN);
		ostream.write_boolean(value.hasWLAN);
	}

} // class ConnectionEndPointPollInfoHelper
