/*
 * Marshals DeepCopyParams over CORBA and builds its struct TypeCode lazily. Every member is a
 * primitive boolean, so the wire form is five booleans in declared order, and read takes them back
 * in that same order. insert and extract wrap the same write and read steps around an Any.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for: DeepCopyParams<br>
 * Structure for storing deep copy params
 */
abstract public class DeepCopyParamsHelper
{

	/**
	 * Encodes into a stream created by the Any, then read_value copies the bytes into the Any
	 * under type(), so the TypeCode and the value arrive together.
	 */
	public static void insert(Any any, DeepCopyParams s) 	{
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}


	public static DeepCopyParams extract(Any any)	 {
		return read(any.create_input_stream());
	}
	private static TypeCode __typeCode = null;
	private static boolean __active = false;


	/**
	 * The method is synchronized on the helper class and also locks TypeCode.class, and the inner
	 * null check keeps construction to one pass; later calls return the cached TypeCode.
	 */
	synchronized public static TypeCode type()	 {
		if (__typeCode == null) 	{
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					// Guards against re-entry while the members are built: a nested call returns a
					// recursive TypeCode for the id rather than recursing.
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember []_members = new StructMember[5];
					TypeCode _tcOf_members = null;
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[0] = new StructMember("copyDeviceCredentials",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[1] = new StructMember("copyEventForwarding",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[2] = new StructMember("copyEventActionsAlarms",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[3] = new StructMember("copyTaskDefinitionsAndSchedules",_tcOf_members,null);
					_tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[4] = new StructMember("scanDevices",_tcOf_members,null);
					__typeCode = ORB.init().create_struct_tc(id(),"DeepCopyParams",_members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject/DeepCopyParams:1.0";


	public static String id()	 {
		return _id;
	}


	/**
	 * Order must match write below: swapping two reads would silently exchange two flags, since
	 * all five share one wire type.
	 */
	public static DeepCopyParams read(org.omg.CORBA.portable.InputStream istream)	 {
		DeepCopyParams value = new DeepCopyParams();
		value.copyDeviceCredentials = istream.read_boolean();
		value.copyEventForwarding = istream.read_boolean();
		value.copyEventActionsAlarms = istream.read_boolean();
		value.copyTaskDefinitionsAndSchedules = istream.read_boolean();
		value.scanDevices = istream.read_boolean();
		return value;
	}


	public static void write(org.omg.CORBA.portable.OutputStream ostream, DeepCopyParams value) 	{
		ostream.write_boolean(value.copyDeviceCredentials);
		ostream.write_boolean(value.copyEventForwarding);
		ostream.write_boolean(value.copyEventActionsAlarms);
		ostream.write_boolean(value.copyTaskDefinitionsAndSchedules);
		ostream.write_boolean(value.scanDevices);
	}


}
