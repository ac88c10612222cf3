/*
 * Represents a three-value IDL enumeration with Info, Warning and Error coded 0, 1 and 2. Each
 * constructor call registers its instance in a static table, so from_int returns the shared
 * constant for a code.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Enum definition: Severity
 */
public class Severity implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 3;
    private static Severity[] __array = new Severity [__size];

    public static final int _Info = 0;
    public static final Severity
        Info = new Severity(_Info);
    public static final int _Warning = 1;
    public static final Severity
        Warning = new Severity(_Warning);
    public static final int _Error = 2;
    public static final Severity
        Error = new Severity(_Error);

    public int value ()
    {
        return __value;
    }

    /**
     * Accepts only 0 to 2: from_int(2) gives Error, and 3 or -1 raise BAD_PARAM.
     */
    public static Severity from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected Severity (int value)
    {
        __value = value;
        __array[__value] = this;
    }

} // class Severity
