/*
 * Records one execution of a trigger: the trigger and module names, plus two long timestamps for
 * when it ran and when it was scheduled. The strings start null and the timestamps zero.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class TriggerExecution
		implements org.omg.CORBA.portable.IDLEntity
{
	public TriggerExecution ()
	{
	}

	public TriggerExecution (
		String triggerName,
		String moduleName,
		long executionTimestamp,
		long scheduleTimestamp
	)
	{
		  this.triggerName = triggerName;
		  this.moduleName = moduleName;
		  this.executionTimestamp = executionTimestamp;
		  this.scheduleTimestamp = scheduleTimestamp;
	}

	public String triggerName = null;
	public String moduleName = null;
	public long executionTimestamp = 0;
	public long scheduleTimestamp = 0;
} // class TriggerExecution
