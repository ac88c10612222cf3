/*
 * Marshals SchedulerDeviceTaskCorba structs to and from CORBA streams and Any values, and builds
 * their TypeCode once. write emits the five fields in a fixed order, read fills a new struct in
 * that same order, and type() lists the members in that order too, so all three must change
 * together or peers misread the stream. The port lists go through AdminPortListHelper and
 * POEPortListHelper, and insert and extract reuse write and read.
 */
package com.renvaza.ihivision.model.corba.task;

public abstract class SchedulerDeviceTaskCorbaHelper
{
	/**
	 * Repository ID naming the struct TypeCode, also used as the key for a recursive TypeCode when
	 * type() is reentered.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/SchedulerDeviceTaskCorba:1.0";

	public static void insert (org.omg.CORBA.Any a, SchedulerDeviceTaskCorba that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static SchedulerDeviceTaskCorba extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Built once and cached; the synchronized method plus the lock on TypeCode.class, which
		// SnmpSetDefinitionHelper also takes, serialize construction.
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					// __active is set only while this thread is already inside the build below, so
					// a reentrant call gets a recursive placeholder instead of looping forever.
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					// deviceId is a longlong wrapped in the ID alias, so the TypeCode carries that
					// alias name.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.scheduler.IDHelper.id (), "ID", _tcOf_members0);
					_members0[0] = new org.omg.CORBA.StructMember (
						"deviceId",
						_tcOf_members0,
						null);
					// Bound 0 means an unbounded wide string.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[1] = new org.omg.CORBA.StructMember (
						"ipAddress",
						_tcOf_members0,
						null);
					_tcOf_members0 = com.renvaza.ihivision.model.corba.task.AdminPortDataHelper.type ();
					// Unbounded sequence of AdminPortData, then aliased as AdminPortList below.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.task.AdminPortListHelper.id (), "AdminPortList", _tcOf_members0);
					_members0[2] = new org.omg.CORBA.StructMember (
						"adminPortData",
						_tcOf_members0,
						null);
					_tcOf_members0 = com.renvaza.ihivision.model.corba.task.POEPortDataHelper.type ();
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.task.POEPortListHelper.id (), "POEPortList", _tcOf_members0);
					_members0[3] = new org.omg.CORBA.StructMember (
						"poePortData",
						_tcOf_members0,
						null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
					_members0[4] = new org.omg.CORBA.StructMember (
						"saveConfigSupport",
						_tcOf_members0,
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (SchedulerDeviceTaskCorbaHelper.id (),"SchedulerDeviceTaskCorba", _members0);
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

	public static SchedulerDeviceTaskCorba read (org.omg.CORBA.portable.InputStream istream)
	{
		SchedulerDeviceTaskCorba value = new SchedulerDeviceTaskCorba ();
		value.deviceId = istream.read_longlong ();
		value.ipAddress = istream.read_wstring ();
		value.adminPortData = com.renvaza.ihivision.model.corba.task.AdminPortListHelper.read (istream);
		value.poePortData = com.renvaza.ihivision.model.corba.task.POEPortListHelper.read (istream);
		value.saveConfigSupport = istream.read_boolean ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, SchedulerDeviceTaskCorba value)
	{
		ostream.write_longlong (value.deviceId);
		ostream.write_wstring (value.ipAddress);
		com.renvaza.ihivision.model.corba.task.AdminPortListHelper.write (ostream, value.adminPortData);
		com.renvaza.ihivision.model.corba.task.POEPortListHelper.write (ostream, value.poePortData);
		ostream.write_boolean (value.saveConfigSupport);
	}

}
