/*
 * Converts IDL_MessagePacket to and from CORBA streams and Any values, and describes it with a
 * lazily built type code. write and read handle the thirteen fields in one fixed order and pass
 * the variable-binding list to VarBindListHelper. insert and extract go through them, and the
 * holder class uses the same read, write and type methods.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL definition of struct "IDL_MessagePacket"
 */

public abstract class IDL_MessagePacketHelper {
	private static final String _id = "IDL:trapservice/IDL_MessagePacket:1.0";

	public static void insert(Any a, IDL_MessagePacket that) {
		// Encodes the value into a scratch stream, then has the Any read it back under the struct
		// type code, so the Any carries the encoded value together with its type.
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static IDL_MessagePacket extract(Any a) {
		return read(a.create_input_stream());
	}

	/**
	 * Set while the type code is being built; a nested call to type during that time gets a
	 * recursive type code by repository id instead of recursing without end.
	 */
	private static boolean __active = false;

	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			// A second null check under the TypeCode class lock, so only one thread builds the
			// struct description.
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					if (__active) { return ORB.init().create_recursive_tc(_id); }
					__active = true;
					StructMember[] _members0 = new StructMember[13];
					TypeCode _tcOf_members0 = null;
					// Java long fields map to tk_longlong and int fields to tk_long;
					// create_string_tc(0) means an unbounded string.
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members0[0] = new StructMember("trapId", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members0[1] = new StructMember("timeStamp", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[2] = new StructMember("receivePort", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_string_tc(0);
					_members0[3] = new StructMember("packetSenderAddress", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[4] = new StructMember("port", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members0[5] = new StructMember("sysUpTimeStamp", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[6] = new StructMember("msgVersion", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[7] = new StructMember("type", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_string_tc(0);
					_members0[8] = new StructMember("pduSenderAddress", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[9] = new StructMember("genericId", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members0[10] = new StructMember("specificId", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().create_string_tc(0);
					_members0[11] = new StructMember("enterprise", _tcOf_members0, null);
					_tcOf_members0 = VarBindObjectHelper.type();
					// The list is an unbounded sequence of VarBindObject, wrapped in an alias that
					// carries VarBindList's repository id and name.
					_tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
					_tcOf_members0 = ORB.init().create_alias_tc(VarBindListHelper.id(), "VarBindList", _tcOf_members0);
					_members0[12] = new StructMember("varBindList", _tcOf_members0, null);
					__typeCode = ORB.init().create_struct_tc(IDL_MessagePacketHelper.id(), "IDL_MessagePacket", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	/**
	 * Cached struct type code; null until type first finishes building it.
	 */
	private static TypeCode __typeCode = null;

	public static String id() {
		return _id;
	}

	/**
	 * Fields are read in exactly the order write emits them; the stream carries no field names, so
	 * changing the order in one method but not the other misreads every field that follows.
	 */
	public static IDL_MessagePacket read(InputStream istream) {
		IDL_MessagePacket value = new IDL_MessagePacket();
		value.trapId = istream.read_longlong();
		value.timeStamp = istream.read_longlong();
		value.receivePort = istream.read_long();
		value.packetSenderAddress = istream.read_string();
		value.port = istream.read_long();
		value.sysUpTimeStamp = istream.read_longlong();
		value.msgVersion = istream.read_long();
		value.type = istream.read_long();
		value.pduSenderAddress = istream.read_string();
		value.genericId = istream.read_long();
		value.specificId = istream.read_long();
		value.enterprise = istream.read_string();
		value.varBindList = VarBindListHelper.read(istream);
		return value;
	}

	public static void write(OutputStream ostream, IDL_MessagePacket value) {
		ostream.write_longlong(value.trapId);
		ostream.write_longlong(value.timeStamp);
		ostream.write_long(value.receivePort);
		ostream.write_string(value.packetSenderAddress);
		ostream.write_long(value.port);
		ostream.write_longlong(value.sysUpTimeStamp);
		ostream.write_long(value.msgVersion);
		ostream.write_long(value.type);
		ostream.write_string(value.pduSenderAddress);
		ostream.write_long(value.genericId);
		ostream.write_long(value.specificId);
		ostream.write_string(value.enterprise);
		VarBindListHelper.write(ostream, value.varBindList);
	}

}
