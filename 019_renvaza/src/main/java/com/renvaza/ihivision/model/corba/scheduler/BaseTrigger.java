/*
 * Data record describing a trigger: a start and end time as longs, a repeat count and an interval.
 * The no-argument constructor leaves every number at zero and the interval null.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class BaseTrigger
		implements org.omg.CORBA.portable.IDLEntity
{
	public BaseTrigger ()
	{
	}

	public BaseTrigger (
		long startTime,
		long endTime,
		int repeatCount,
		com.renvaza.ihivision.model.corba.scheduler.TimeInterval interval
	)
	{
		  this.startTime = startTime;
		  this.endTime = endTime;
		  this.repeatCount = repeatCount;
		  this.interval = interval;
	}

	public long startTime = 0;
	public long endTime = 0;
	public int repeatCount = 0;
	public com.renvaza.ihivision.model.corba.scheduler.TimeInterval interval = null;
} // class BaseTrigger
