/*
 * Wraps a TaskScheduleCorba array for CORBA out and inout parameters. The stream format and the
 * TypeCode come from TaskScheduleListHelper, which each of the three Streamable methods calls.
 */
package com.renvaza.ihivision.model.corba.task;

public final class TaskScheduleListHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until set by the constructor or by _read, which swaps in a new array.
	 */
	public com.renvaza.ihivision.model.corba.task.TaskScheduleCorba value[] = null;

	public TaskScheduleListHolder ()
	{
	}
	public TaskScheduleListHolder (final com.renvaza.ihivision.model.corba.task.TaskScheduleCorba[] initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper.write (out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper.type ();
	}
}
