/*
 * Marshals SnmpSetDefinition structs, four wide strings, to and from CORBA streams and Any values,
 * and builds their TypeCode once. write sends varNameToken, mibVarName, instance and value in that
 * order, read fills a new struct in the same order, and type() lists the members in that order, so
 * the three must stay aligned.
 */
package com.renvaza.ihivision.model.corba.task;

public abstract class SnmpSetDefinitionHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/SnmpSetDefinition:1.0";

	public static void insert (org.omg.CORBA.Any a, SnmpSetDefinition that)
	{
		// Writes to a scratch stream and reads it back into the Any, with type() set as its
		// TypeCode.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static SnmpSetDefinition extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Cached after the first build; the lock on TypeCode.class is shared with
		// SchedulerDeviceTaskCorbaHelper.
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					// Only a reentrant call during the build sees __active set; it gets a
					// recursive TypeCode for _id rather than recursing.
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					// Bound 0: each member is an unbounded wide string.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[0] = new org.omg.CORBA.StructMember (
						"varNameToken",
						_tcOf_members0,
						null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[1] = new org.omg.CORBA.StructMember (
						"mibVarName",
						_tcOf_members0,
						null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[2] = new org.omg.CORBA.StructMember (
						"instance",
						_tcOf_members0,
						null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[3] = new org.omg.CORBA.StructMember (
						"value",
						_tcOf_members0,
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (SnmpSetDefinitionHelper.id (),"SnmpSetDefinition", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static SnmpSetDefinition read (org.omg.CORBA.portable.InputStream istream)
	{
		SnmpSetDefinition value = new SnmpSetDefinition ();
		value.varNameToken = istream.read_wstring ();
		value.mibVarName = istream.read_wstring ();
		value.instance = istream.read_wstring ();
		value.value = istream.read_wstring ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, SnmpSetDefinition value)
	{
		ostream.write_wstring (value.varNameToken);
		ostream.write_wstring (value.mibVarName);
		ostream.write_wstring (value.instance);
		ostream.write_wstring (value.value);
	}

}
