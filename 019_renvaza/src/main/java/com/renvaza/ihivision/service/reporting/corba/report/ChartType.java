/*
 * Represents a closed set of four chart kinds as shared singleton objects, each tied to an integer
 * code from 0 to 3. Code can pass these objects around and turn a code back into the same
 * instance.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public class ChartType implements IDLEntity
{
    private int __value;
    /**
     * The size and the array are declared above the constants because static initializers run in
     * textual order. The array must exist before each constant's constructor stores itself in it.
     */
    private static int __size = 4;
    private static ChartType[] __array = new ChartType [__size];

    public static final int _CT_NO = 0;

    public static final ChartType CT_NO = new ChartType (_CT_NO);

    public static final int _CT_LINE = 1;

    public static final ChartType CT_LINE = new ChartType (_CT_LINE);

    public static final int _CT_SCATTER = 2;

    public static final ChartType CT_SCATTER = new ChartType (_CT_SCATTER);

    public static final int _CT_BAR = 3;

    public static final ChartType CT_BAR = new ChartType (_CT_BAR);


    public int value ()
    {
        return __value;
    }

    /**
     * Returns the registered constant for a code. For example, from_int(2) yields CT_SCATTER,
     * while -1 or 4 fails the range test and throws BAD_PARAM.
     */
    public static ChartType from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected ChartType (int value)
    {
        __value = value;
        // Each constructor stores its instance at the slot for its code, and that slot is what
        // from_int returns.
        __array[__value] = this;
    }
}
