package com.renvaza.ihivision.model.corba.reporting;

/**
 * Enum-style CORBA type with two shared instances, RT_TABLE (0) and RT_CHART (1), so instances can
 * be compared by reference.
 */
public class RepresentationType implements org.omg.CORBA.portable.IDLEntity{
    
    private int __value;
    private static int __size = 2;
    private static RepresentationType[] __array = new RepresentationType [__size];

   	public static final int _RT_TABLE = 0;
    public static final RepresentationType RT_TABLE = new RepresentationType(_RT_TABLE);
  	
    public static final int _RT_CHART = 1;
    public static final RepresentationType RT_CHART = new RepresentationType(_RT_CHART);
  	
    public int value (){
        return __value;
    }

    public static RepresentationType from_int (int value){
        // Any value outside 0 to 1, for example 2 or -1, throws BAD_PARAM instead of returning
        // null.
        if (value >= 0 && value < __size) {
            return __array[value];
        } else {
            throw new org.omg.CORBA.BAD_PARAM ();
        }
    }

    protected RepresentationType (int value){
        __value = value;
        // The static field order puts __array first, so both constants can register here during
        // class initialization.
        __array[__value] = this;
    }

	
} // class RepresentationType
