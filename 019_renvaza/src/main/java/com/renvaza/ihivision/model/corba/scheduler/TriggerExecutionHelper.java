/*
 * Marshals the trigger execution record field by field and builds its struct TypeCode on first
 * request. read and write must use the same order: two wide strings, then two 64-bit integers.
 * insert and extract move a record in and out of an Any by way of write and read.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class TriggerExecutionHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/TriggerExecution:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.scheduler.TriggerExecution that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Round-trips through a scratch stream, so the Any ends up holding the marshalled record
		// tagged with this struct's TypeCode.
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.scheduler.TriggerExecution extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	/**
	 * Builds the struct TypeCode lazily under a lock and caches it, so later calls skip the
	 * construction.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					// If building a member's TypeCode re-enters this method, a recursive TypeCode
					// that refers to the id is returned instead of looping.
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// Members are listed in the same order that read and write use on the wire.
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember [4];
					org.omg.CORBA.TypeCode _memberType = null;
					// A bound of 0 means an unbounded wide string, matching the read_wstring and
					// write_wstring calls below.
					_memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[0] = new org.omg.CORBA.StructMember (
						"triggerName",
						_memberType,
						null);
					_memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[1] = new org.omg.CORBA.StructMember (
						"moduleName",
						_memberType,
						null);
					// tk_longlong is the 64-bit integer kind, matching the Java long fields.
					_memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_members[2] = new org.omg.CORBA.StructMember (
						"executionTimestamp",
						_memberType,
						null);
					_memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_members[3] = new org.omg.CORBA.StructMember (
						"scheduleTimestamp",
						_memberType,
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc ( id (), "TriggerExecution", _members);
					// Cleared once the TypeCode is cached, so a later re-entry is not mistaken for
					// recursion.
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

	public static com.renvaza.ihivision.model.corba.scheduler.TriggerExecution read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.scheduler.TriggerExecution value = new com.renvaza.ihivision.model.corba.scheduler.TriggerExecution ();
		// Fields are read in exactly the order write emits them.
		value.triggerName = istream.read_wstring ();
		value.moduleName = istream.read_wstring ();
		value.executionTimestamp = istream.read_longlong ();
		value.scheduleTimestamp = istream.read_longlong ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.scheduler.TriggerExecution value)
	{
		// The order is part of the wire format: triggerName, moduleName, executionTimestamp, then
		// scheduleTimestamp.
		ostream.write_wstring (value.triggerName);
		ostream.write_wstring (value.moduleName);
		ostream.write_longlong (value.executionTimestamp);
		ostream.write_longlong (value.scheduleTimestamp);
	}

}
