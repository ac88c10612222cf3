/*
 * Enum-style CORBA type with two shared instances, RT_PDF (0) and RT_XLS (1); from_int maps a wire
 * integer back to the matching instance.
 */
package com.renvaza.ihivision.model.corba.reporting;

public class ReportType implements org.omg.CORBA.portable.IDLEntity{
    
    private int __value;
    private static int __size = 2;
    private static ReportType[] __array = new ReportType [__size];

   	public static final int _RT_PDF = 0;
    public static final ReportType RT_PDF = new ReportType(_RT_PDF);
  	
    public static final int _RT_XLS = 1;
    public static final ReportType RT_XLS = new ReportType(_RT_XLS);
  	
    public int value (){
        return __value;
    }

    public static ReportType from_int (int value){
        if (value >= 0 && value < __size) {
            return __array[value];
        } else {
            throw new org.omg.CORBA.BAD_PARAM ();
        }
    }

    protected ReportType (int value){
        __value = value;
        // Registers each constant by its value, so from_int(1) returns RT_XLS; this works because
        // __array is declared before the constants.
        __array[__value] = this;
    }

	
} // class ReportType
