/*
 * Lets a TaskScheduleCorba be passed as a CORBA out or inout parameter. _read replaces value with
 * a struct decoded by TaskScheduleCorbaHelper, which also handles _write and _type.
 */
package com.renvaza.ihivision.model.corba.task;

/**
 *	Generated from IDL definition of struct "TaskScheduleCorba"
 */

public final class TaskScheduleCorbaHolder
	implements org.omg.CORBA.portable.Streamable
{
	public TaskScheduleCorba value;

	public TaskScheduleCorbaHolder ()
	{
	}
	public TaskScheduleCorbaHolder (final TaskScheduleCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = TaskScheduleCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		TaskScheduleCorbaHelper.write (out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return TaskScheduleCorbaHelper.type ();
	}
}
