/*
 * Defines seven time units as a class, with one shared instance per ordinal 0 through 6. Each
 * constant's constructor stores itself in __array at its ordinal. That lets from_int map an
 * integer read from the wire back to the same instance, so instances can be compared by reference.
 */
package com.renvaza.ihivision.model.corba.scheduler;

public class TimeUnit implements org.omg.CORBA.portable.IDLEntity
{
    private int __value;
    private static int __size = 7;
    /**
     * Declared before the constants so the array already exists when their constructors run, since
     * static fields are initialized in the order they appear in the source.
     */
    private static TimeUnit[] __array = new TimeUnit[__size];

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


    public int value()
    {
        return __value;
    }

    public static TimeUnit from_int(int value)
    {
        // The valid range is 0 to 6. For example, from_int(2) returns TU_HOURS, while 7 or -1
        // throws BAD_PARAM.
        if (value >= 0 && value < __size)
        {
            return __array[value];
        }
        else
        {
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    protected TimeUnit(int value)
    {
        __value = value;
        // Registers this instance in its ordinal's slot so that from_int can return it.
        __array[__value] = this;
    }
}
