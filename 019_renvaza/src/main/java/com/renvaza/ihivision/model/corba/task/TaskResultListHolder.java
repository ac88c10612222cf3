/*
 * Wraps a TaskResultCorba array for CORBA out and inout parameters, and routes reading, writing
 * and the TypeCode through TaskResultListHelper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class TaskResultListHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Starts null. _read replaces the whole array rather than filling the existing one.
	 */
	public com.renvaza.ihivision.model.corba.task.TaskResultCorba value[] = null;

	public TaskResultListHolder ()
	{
	}
	public TaskResultListHolder (final com.renvaza.ihivision.model.corba.task.TaskResultCorba[] initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = com.renvaza.ihivision.model.corba.task.TaskResultListHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		com.renvaza.ihivision.model.corba.task.TaskResultListHelper.write (out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return com.renvaza.ihivision.model.corba.task.TaskResultListHelper.type ();
	}
}
