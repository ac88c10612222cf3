/*
 * Marshals the RemoteMessage struct to and from CORBA streams and Any values, and builds its
 * TypeCode on first use. insert and extract go through write and read. Those two must handle the
 * four fields in the same order that type() declares them: device, severity, contextName, message.
 * The TypeCode is cached in a static field shared by all callers.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class RemoteMessageHelper {
	
	/**
	 * Repository id returned by id() and stamped into the struct TypeCode.
	 */
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteMessage:1.0";
	
	public static void insert(Any any, RemoteMessage value) {
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out, value);
		// read_value loads the bytes just written into the Any under the struct type, so write
		// must finish before this call.
		any.read_value(out.create_input_stream(), type());
	}
	
	public static RemoteMessage extract(Any any) {
		return read(any.create_input_stream());
	}
	
	private static TypeCode __typeCode = null;
	/**
	 * Set while the TypeCode is being built, so a re-entrant call during that build gets a
	 * recursive TypeCode by id instead of looping.
	 */
	private static boolean __active = false;
	public synchronized static TypeCode type() {
		if (__typeCode == null) {
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember[] _members = new StructMember[4];
					
					TypeCode _tcOf_members0 = null; 
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members[0] = new StructMember(
					"device",
					_tcOf_members0,
					null);
					_tcOf_members0 = com.renvaza.ihivision.model.corba.project.RemoteMessageSeverityHelper.type();
					_members[1] = new StructMember(
					"severity",
					_tcOf_members0,
					null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members[2] = new StructMember(
					"contextName",
					_tcOf_members0,
					null);
					_tcOf_members0 = ORB.init().create_wstring_tc(0);
					_members[3] = new StructMember(
					"message",
					_tcOf_members0,
					null);
					__typeCode = ORB.init().create_struct_tc(id(), "RemoteMessage", _members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}
	
	public static String id() {
		return _id;
	}
	
	/**
	 * Reads fields in exactly the order write emits them; any mismatch would shift every later
	 * field.
	 */
	public static RemoteMessage read(InputStream istream) {
		RemoteMessage value = new RemoteMessage();
		value.device = istream.read_wstring();
		value.severity = RemoteMessageSeverityHelper.read(istream);
		value.contextName = istream.read_wstring();
		value.message = istream.read_wstring();
		return value;
	}
	
	public static void write(OutputStream ostream, RemoteMessage value) {
		ostream.write_wstring(value.device);
		RemoteMessageSeverityHelper.write(ostream, value.severity);
		ostream.write_wstring(value.contextName);
		ostream.write_wstring(value.message);
	}
	
}
