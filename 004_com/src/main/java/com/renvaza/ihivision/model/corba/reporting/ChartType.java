/*
 * Enum-style CORBA type with four singleton instances, each registered in __array under its int
 * value so that from_int can map wire ints back to the shared instances.
 */
package com.renvaza.ihivision.model.corba.reporting;

public class ChartType
	implements org.omg.CORBA.portable.IDLEntity
{

        
    private int __value;
    private static int __size = 4;
    /**
     * Declared before the constants so that the array already exists when their constructors store
     * themselves into it.
     */
    private static ChartType[] __array = new ChartType [__size];

    public static final int _CT_NO = 0;
    public static final ChartType CT_NO = new ChartType(_CT_NO);
    public static final int _CT_LINE = 1;
    public static final ChartType CT_LINE = new ChartType(_CT_LINE);
    public static final int _CT_SCATTER = 2;
    public static final ChartType CT_SCATTER = new ChartType(_CT_SCATTER);
    public static final int _CT_BAR = 3;
    public static final ChartType CT_BAR = new ChartType(_CT_BAR);

    public int value ()
    {
      return __value;
    }

    public static ChartType from_int (int value)
    {
      // Accepts only 0 to 3; for example 4 or -1 throws BAD_PARAM.
      if (value >= 0 && value < __size)
        return __array[value];
      else
        throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected ChartType (int value)
    {
      __value = value;
      __array[__value] = this;
    }
}
