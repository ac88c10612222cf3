/*
 * Enumeration of seven time units as singleton objects, each tied to an integer code from 0 to 6.
 * Each constant's constructor registers it in a static array at its own index. That lets from_int
 * map a code read off the wire back to the same instance, so constants can be compared by
 * identity.
 */
package com.renvaza.ihivision.model.corba.scheduler;

public class TimeUnit implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	private static int __size = 7;
	/**
	 * Indexed by code and filled as each constant below is built, so it must be declared before
	 * them or the constructor would find it null.
	 */
	private static TimeUnit[] __array = new TimeUnit [__size];

	public static final int _TU_SECONDS = 0;
	public static final TimeUnit TU_SECONDS = new TimeUnit(_TU_SECONDS);
	public static final int _TU_MINUTES = 1;
	public static final TimeUnit TU_MINUTES = new TimeUnit(_TU_MINUTES);
	public static final int _TU_HOURS = 2;
	public static final TimeUnit TU_HOURS = new TimeUnit(_TU_HOURS);
	public static final int _TU_DAYS = 3;
	public static final TimeUnit TU_DAYS = new TimeUnit(_TU_DAYS);
	public static final int _TU_WEEKS = 4;
	public static final TimeUnit TU_WEEKS = new TimeUnit(_TU_WEEKS);
	public static final int _TU_MONTHS = 5;
	public static final TimeUnit TU_MONTHS = new TimeUnit(_TU_MONTHS);
	public static final int _TU_YEARS = 6;
	public static final TimeUnit TU_YEARS = new TimeUnit(_TU_YEARS);

	public int value ()
	{
		return __value;
	}

	public static TimeUnit from_int (int value)
	{
		// Codes outside 0 to 6 raise BAD_PARAM; for example, from_int(2) returns TU_HOURS and
		// from_int(7) throws.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM ();
	}

	protected TimeUnit (int value)
	{
		__value = value;
		// Self-registration; a new constant needs a code below __size and not already in use.
		__array[__value] = this;
	}
}
