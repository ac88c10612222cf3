/*
 * Converts ActionRetValsTrapDest to and from CORBA streams and Any values, and builds its struct
 * TypeCode once. insert and extract go through write and read, which marshal the four fields in
 * the same order as the TypeCode members. Changing one of these orders without the others breaks
 * decoding.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for: ActionRetValsTrapDest<br>
 * Structure for storing action return values for trap destinations
 */
abstract public class ActionRetValsTrapDestHelper
{

	/**
	 * Writes the struct into a fresh stream taken from the Any, then read_value loads those bytes
	 * back into the Any, so it holds the encoded value under this TypeCode.
	 */
	public static void insert(Any any, ActionRetValsTrapDest s) 	{
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}


	public static ActionRetValsTrapDest extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;
	private static boolean __active = false;


	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					// True only while the members below are being built, so a call that re-enters
					// during construction gets a recursive TypeCode for the id instead of looping.
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember []_members = new StructMember[4];
					TypeCode _tcOf_members = null;
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[0] = new StructMember("success",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[1] = new StructMember("isTrapDest",_tcOf_members,null);
					// Bound 0 makes trapDestList an unbounded wide string, matching read_wstring
					// and write_wstring below.
					_tcOf_members = ORB.init().create_wstring_tc(0);
					_members[2] = new StructMember("trapDestList",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[3] = new StructMember("checkTrapReception",_tcOf_members,null);
					__typeCode = ORB.init().create_struct_tc(id(),"ActionRetValsTrapDest",_members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject/ActionRetValsTrapDest:1.0";


	public static String id()	 {
		return _id;
	}


	/**
	 * Fields come off the stream in the same order that write puts them on.
	 */
	public static ActionRetValsTrapDest read(org.omg.CORBA.portable.InputStream istream)	 {
		ActionRetValsTrapDest value = new ActionRetValsTrapDest();
		value.success = istream.read_boolean();
		value.isTrapDest = istream.read_boolean();
		value.trapDestList = istream.read_wstring();
		value.checkTrapReception = istream.read_boolean();
		return value;
	}


	public static void write(org.omg.CORBA.portable.OutputStream ostream, ActionRetValsTrapDest value) 	{
		ostream.write_boolean(value.success);
		ostream.write_boolean(value.isTrapDest);
		ostream.write_wstring(value.trapDestList);
		ostream.write_boolean(value.checkTrapReception);
	}


}
