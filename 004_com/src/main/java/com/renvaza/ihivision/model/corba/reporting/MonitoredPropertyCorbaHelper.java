/*
 * Marshals MonitoredPropertyCorba over CORBA and builds its struct TypeCode once. read and write
 * walk the eleven fields in the same order as the TypeCode members and hand the type field to
 * PropertyValueTypeHelper. insert and extract wrap those same steps around an Any. Adding or
 * reordering a field means changing the struct, the TypeCode and both stream methods together.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.IDHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class MonitoredPropertyCorbaHelper
{

	/**
	 * Fills the Any's output stream, then read_value loads those bytes back into the Any under
	 * type(), leaving it tagged and populated.
	 */
	public static void insert(Any any, MonitoredPropertyCorba s) 	{
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);	//helper write
		any.read_value(out.create_input_stream(), type());
	}


	public static MonitoredPropertyCorba extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;
	private static boolean __active = false;


	/**
	 * Double-checked under the class monitor and TypeCode.class; the first successful call builds
	 * and caches the TypeCode, and later calls return it directly.
	 */
	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					// A call that arrives while the members are still being built gets a recursive
					// TypeCode for this id instead of starting the build again.
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember []_members = new StructMember[11];
					TypeCode _tcOf_members = null;
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					// Only monitoredPropertyID uses the ID alias; the other 64-bit fields are
					// plain long long, though all of them encode as eight bytes.
					_tcOf_members = ORB.init().create_alias_tc(IDHelper.id(),"ID",_tcOf_members);
					_members[0] = new StructMember("monitoredPropertyID",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members[1] = new StructMember("guiContainer",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members[2] = new StructMember("startTime",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members[3] = new StructMember("stopTime",_tcOf_members,null);
					// interval is a Java int, so it maps to CORBA long, a 32-bit value, and is
					// read and written with read_long and write_long.
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[4] = new StructMember("interval",_tcOf_members,null);
					// Nests the TypeCode supplied by PropertyValueTypeHelper, the same helper that
					// reads and writes the type field.
					_tcOf_members = PropertyValueTypeHelper.type();
					_members[5] = new StructMember("type",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[6] = new StructMember("active",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[7] = new StructMember("valid",_tcOf_members,null);
					// Bound 0 marks container and key as unbounded wide strings.
					_tcOf_members = ORB.init().create_wstring_tc(0);
					_members[8] = new StructMember("container",_tcOf_members,null);
					_tcOf_members = ORB.init().create_wstring_tc(0);
					_members[9] = new StructMember("key",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[10] = new StructMember("numericType",_tcOf_members,null);
					__typeCode = ORB.init().create_struct_tc(id(),"MonitoredPropertyCorba",_members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/MonitoredPropertyCorba:1.0";


	public static String id()	 {
		return _id;
	}


	/**
	 * Each read must line up with the matching write below; for example, reading interval as a
	 * long long would consume bytes that belong to the fields after it and shift every later read.
	 */
	public static MonitoredPropertyCorba read(org.omg.CORBA.portable.InputStream istream)	 {
		MonitoredPropertyCorba value = new MonitoredPropertyCorba();
		value.monitoredPropertyID = istream.read_longlong();
		value.guiContainer = istream.read_longlong();
		value.startTime = istream.read_longlong();
		value.stopTime = istream.read_longlong();
		value.interval = istream.read_long();
		value.type = PropertyValueTypeHelper.read(istream);
		value.active = istream.read_boolean();
		value.valid = istream.read_boolean();
		value.container = istream.read_wstring();
		value.key = istream.read_wstring();
		value.numericType = istream.read_boolean();
		return value;
	}


	public static void write(org.omg.CORBA.portable.OutputStream ostream, MonitoredPropertyCorba value) 	{
		ostream.write_longlong(value.monitoredPropertyID);
		ostream.write_longlong(value.guiContainer);
		ostream.write_longlong(value.startTime);
		ostream.write_longlong(value.stopTime);
		ostream.write_long(value.interval);
		PropertyValueTypeHelper.write(ostream,value.type);	//helper write
		ostream.write_boolean(value.active);
		ostream.write_boolean(value.valid);
		ostream.write_wstring(value.container);
		ostream.write_wstring(value.key);
		ostream.write_boolean(value.numericType);
	}


}
