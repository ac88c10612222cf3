/*
 * Closed set of report formats, PDF and XLS, with ordinals 0 and 1. Each constant registers itself
 * in __array when it is built, so from_int(1) returns the same RT_XLS instance every time, and
 * from_int(2) or from_int(-1) throws BAD_PARAM.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class ReportType
    implements IDLEntity
{

    public int value()
    {
        return __value;
    }

    public static ReportType from_int(int value)
    {
        if(value >= 0 && value < __size)
            return __array[value];
        else
            throw new BAD_PARAM();
    }

    protected ReportType(int value)
    {
        __value = value;
        __array[__value] = this;
    }

    private int __value;
    private static int __size = 2;
    private static ReportType __array[] = new ReportType[__size];
    public static final int _RT_PDF = 0;
    public static final ReportType RT_PDF = new ReportType(0);
    public static final int _RT_XLS = 1;
    public static final ReportType RT_XLS = new ReportType(1);

}
