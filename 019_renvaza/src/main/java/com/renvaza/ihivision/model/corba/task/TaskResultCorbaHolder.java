/*
 * Lets a TaskResultCorba travel as a CORBA out or inout parameter. _read swaps in a newly decoded
 * struct, and _write and _type defer to TaskResultCorbaHelper.
 */
package com.renvaza.ihivision.model.corba.task;

/**
 *	Generated from IDL definition of struct "TaskResultCorba"
 */

public final class TaskResultCorbaHolder
	implements org.omg.CORBA.portable.Streamable
{
	public TaskResultCorba value;

	public TaskResultCorbaHolder ()
	{
	}
	public TaskResultCorbaHolder (final TaskResultCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = TaskResultCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		TaskResultCorbaHelper.write (out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return TaskResultCorbaHelper.type ();
	}
}
