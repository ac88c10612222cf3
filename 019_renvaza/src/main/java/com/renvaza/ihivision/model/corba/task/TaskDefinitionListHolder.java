/*
 * Holds an array of TaskDefinitionCorba so that a CORBA call can pass the list as an out or inout
 * parameter. Reading, writing and the TypeCode are all delegated to TaskDefinitionListHelper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class TaskDefinitionListHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until the constructor or _read sets it; _read replaces the whole array.
	 */
	public com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba value[] = null;

	public TaskDefinitionListHolder ()
	{
	}
	public TaskDefinitionListHolder (final com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba[] initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper.write (out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper.type ();
	}
}
