/*
 * Closed set of two representations, table and chart, with ordinals 0 and 1. from_int turns a
 * received integer back into the shared constant.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class RepresentationType
    implements IDLEntity
{

    public int value()
    {
        return __value;
    }

    public static RepresentationType from_int(int value)
    {
        if(value >= 0 && value < __size)
            return __array[value];
        else
            throw new BAD_PARAM();
    }

    protected RepresentationType(int value)
    {
        __value = value;
        __array[__value] = this;
    }

    private int __value;
    /**
     * __size and __array are declared above the constants so that they are set first during class
     * loading. Each constructor stores into __array.
     */
    private static int __size = 2;
    private static RepresentationType __array[] = new RepresentationType[__size];
    public static final int _RT_TABLE = 0;
    public static final RepresentationType RT_TABLE = new RepresentationType(0);
    public static final int _RT_CHART = 1;
    public static final RepresentationType RT_CHART = new RepresentationType(1);

}
