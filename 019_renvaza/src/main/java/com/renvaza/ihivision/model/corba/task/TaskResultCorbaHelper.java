/*
 * Marshals TaskResultCorba values to and from CORBA streams and Any values, and describes the
 * struct with a TypeCode built on first use. write and read handle the seven fields in one fixed
 * order with no nested helpers, and insert and extract wrap them around an Any. The cached
 * TypeCode and its in-progress flag are static state shared by every caller.
 */
package com.renvaza.ihivision.model.corba.task;

/**
 *	Generated from IDL definition of struct "TaskResultCorba"
 */

public abstract class TaskResultCorbaHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskResultCorba:1.0";

	/**
	 * The TypeCode is set on the Any first, and the written bytes are then read back into it under
	 * that type.
	 */
	public static void insert (final org.omg.CORBA.Any a, TaskResultCorba that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		a.read_value (out.create_input_stream (), type ());
	}

	/**
	 * Expects an Any that holds this struct, as insert leaves it; the TypeCode is not checked.
	 */
	public static TaskResultCorba extract (final org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	public synchronized static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					// Guards against re-entry during the build by returning a recursive TypeCode
					// for _id. The flag is cleared once the struct TypeCode is cached.
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// Seven members, in write order. Only resultID carries the ID alias, while
					// both timestamps are bare longlongs.
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.scheduler.IDHelper.id (), "ID", _tcOf_members0);
					_members0[0] = new org.omg.CORBA.StructMember (
					"resultID",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_members0[1] = new org.omg.CORBA.StructMember (
					"triggerFiredTimestamp",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_members0[2] = new org.omg.CORBA.StructMember (
					"taskCompletedTimestamp",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[3] = new org.omg.CORBA.StructMember (
					"taskName",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members0[4] = new org.omg.CORBA.StructMember (
					"status",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[5] = new org.omg.CORBA.StructMember (
					"reason",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[6] = new org.omg.CORBA.StructMember (
					"outputFilePath",
					_tcOf_members0,
					null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (TaskResultCorbaHelper.id (),"TaskResultCorba",_members0);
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

	/**
	 * Field order must match write exactly: three longlongs, then taskName, status, reason and
	 * outputFilePath.
	 */
	public static TaskResultCorba read (final org.omg.CORBA.portable.InputStream istream)
	{
		TaskResultCorba value = new TaskResultCorba ();
		value.resultID = istream.read_longlong ();
		value.triggerFiredTimestamp = istream.read_longlong ();
		value.taskCompletedTimestamp = istream.read_longlong ();
		value.taskName = istream.read_wstring ();
		value.status = istream.read_long ();
		value.reason = istream.read_wstring ();
		value.outputFilePath = istream.read_wstring ();
		return value;
	}

	/**
	 * A change here needs the same change in read and in the member list of type().
	 */
	public static void write (final org.omg.CORBA.portable.OutputStream ostream, TaskResultCorba value)
	{
		ostream.write_longlong (value.resultID);
		ostream.write_longlong (value.triggerFiredTimestamp);
		ostream.write_longlong (value.taskCompletedTimestamp);
		ostream.write_wstring (value.taskName);
		ostream.write_long (value.status);
		ostream.write_wstring (value.reason);
		ostream.write_wstring (value.outputFilePath);
	}

}
