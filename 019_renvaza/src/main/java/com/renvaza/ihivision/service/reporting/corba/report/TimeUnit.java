/*
 * Closed set of seven time units, from seconds up to years, used as the unit of ReportDuration.
 * Each constant is built once when the class loads and is stored in __array at its ordinal. For
 * example, from_int(3) returns TU_DAYS, and TU_DAYS.value() returns 3.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class TimeUnit
    implements IDLEntity
{

    public int value()
    {
        return __value;
    }

    /**
     * Only ordinals 0 to 6 are accepted. Any other value, including a negative one, throws
     * BAD_PARAM instead of returning null.
     */
    public static TimeUnit from_int(int value)
    {
        if(value >= 0 && value < __size)
            return __array[value];
        else
            throw new BAD_PARAM();
    }

    protected TimeUnit(int value)
    {
        __value = value;
        __array[__value] = this;
    }

    private int __value;
    /**
     * __size must match the number of constants below. The constructor writes into __array at its
     * own ordinal, so a seventh index past the end would fail when the class loads.
     */
    private static int __size = 7;
    private static TimeUnit __array[] = new TimeUnit[__size];
    public static final int _TU_SECONDS = 0;
    public static final TimeUnit TU_SECONDS = new TimeUnit(0);
    public static final int _TU_MINUTES = 1;
    public static final TimeUnit TU_MINUTES = new TimeUnit(1);
    public static final int _TU_HOURS = 2;
    public static final TimeUnit TU_HOURS = new TimeUnit(2);
    public static final int _TU_DAYS = 3;
    public static final TimeUnit TU_DAYS = new TimeUnit(3);
    public static final int _TU_WEEKS = 4;
    public static final TimeUnit TU_WEEKS = new TimeUnit(4);
    public static final int _TU_MONTHS = 5;
    public static final TimeUnit TU_MONTHS = new TimeUnit(5);
    public static final int _TU_YEARS = 6;
    public static final TimeUnit TU_YEARS = new TimeUnit(6);

}
