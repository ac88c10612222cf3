/*
 * Carries a TaskDefinitionCorba through CORBA out and inout parameters. _read replaces value with
 * a newly decoded struct, and _write and _type pass value and the TypeCode through
 * TaskDefinitionCorbaHelper.
 */
package com.renvaza.ihivision.model.corba.task;

/**
 *	Generated from IDL definition of struct "TaskDefinitionCorba"
 */

public final class TaskDefinitionCorbaHolder
	implements org.omg.CORBA.portable.Streamable
{
	public TaskDefinitionCorba value;

	public TaskDefinitionCorbaHolder ()
	{
	}
	public TaskDefinitionCorbaHolder (final TaskDefinitionCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = TaskDefinitionCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		TaskDefinitionCorbaHelper.write (out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return TaskDefinitionCorbaHelper.type ();
	}
}
