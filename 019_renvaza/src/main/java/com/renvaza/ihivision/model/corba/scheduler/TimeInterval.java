/*
 * Pairs an integer count with a TimeUnit constant. The no-argument form leaves the count at 0 and
 * the unit null.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class TimeInterval
		implements org.omg.CORBA.portable.IDLEntity
{
	public TimeInterval ()
	{
	}

	public TimeInterval (
		int value,
		com.renvaza.ihivision.model.corba.scheduler.TimeUnit unit
	)
	{
		  this.value = value;
		  this.unit = unit;
	}

	public int value = 0;
	public com.renvaza.ihivision.model.corba.scheduler.TimeUnit unit = null;
} // class TimeInterval
