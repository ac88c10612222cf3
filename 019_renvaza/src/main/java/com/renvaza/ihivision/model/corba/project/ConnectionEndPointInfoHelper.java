/*
 * Encodes ConnectionEndPointInfo for CORBA: write sends guiContainer, isRepresentative, endPoint,
 * label and status in that order, read rebuilds a new instance in the same order, and type()
 * describes the same five members in a cached struct TypeCode. insert and extract move the struct
 * into and out of an Any through these stream methods.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class ConnectionEndPointInfoHelper
{

	// repository id
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionEndPointInfo:1.0";

	// insert method
	public static void insert(Any a, ConnectionEndPointInfo that)
	{
		// Encodes the struct into the Any's buffer and reloads it under the struct TypeCode, so
		// the Any keeps the values as of this call.
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	// extract method
	public static ConnectionEndPointInfo extract(Any a)
	{
		// Reads without checking the Any's TypeCode, so the Any must hold this struct.
		return read(a.create_input_stream());
	}

	// static type code
	private static TypeCode __typeCode = null;
	/**
	 * True only while the member list is being built; a reentrant call during that time gets a
	 * recursive TypeCode keyed by the repository id.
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
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[0] = new StructMember("guiContainer", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[1] = new StructMember("isRepresentative", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[2] = new StructMember("endPoint", _tcOf_members0, null);
					// Bound 0 gives an unbounded wide string, which read_wstring and write_wstring
					// carry.
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members0[3] = new StructMember("label", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[4] = new StructMember("status", _tcOf_members0, null);
					// The member order must match the field order used in read() and write().
					__typeCode = ORB.init().create_struct_tc(id(), "ConnectionEndPointInfo", _members0);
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
	public static ConnectionEndPointInfo read(InputStream istream)
	{
		ConnectionEndPointInfo value = new ConnectionEndPointInfo();
		// read_long already returns int, so the cast leaves the value unchanged.
		value.guiContainer = (int) istream.read_long();
		value.isRepresentative = istream.read_boolean();
		value.endPoint = (int) istream.read_long();
		value.label = istream.read_wstring();
		value.status = (int) istream.read_long();
		return value;
	}

	// write method
	public static void write(OutputStream ostream, ConnectionEndPointInfo value)
	{
		ostream.write_long(value.guiContainer);
		ostream.write_boolean(value.isRepresentative);
		ostream.write_long(value.endPoint);
		ostream.write_wstring(value.label);
		ostream.write_long(value.status);
	}

} // class ConnectionEndPointInfoHelper
