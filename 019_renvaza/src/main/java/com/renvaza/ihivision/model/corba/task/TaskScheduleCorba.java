/*
 * Data record that pairs a task schedule's ID and task name with a BaseTrigger from the scheduler
 * package.
 */
package com.renvaza.ihivision.model.corba.task;

/**
 *	Generated from IDL definition of struct "TaskScheduleCorba"
 */

public final class TaskScheduleCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public long taskScheduleID = (long)0;
	public String taskName = null;
	/**
	 * Null by default, like taskName, unless a value is passed to the constructor.
	 */
	public com.renvaza.ihivision.model.corba.scheduler.BaseTrigger schedulingTrigger = null;

	public TaskScheduleCorba ()
	{
	}

	public TaskScheduleCorba (
		long _taskScheduleID,
		String _taskName,
		com.renvaza.ihivision.model.corba.scheduler.BaseTrigger _schedulingTrigger
		)
	{
		this.taskScheduleID = _taskScheduleID;
		this.taskName = _taskName;
		this.schedulingTrigger = _schedulingTrigger;
	}

}
