/*
 * Enum-style class for how an item is monitored. It defines four singleton constants with int
 * codes 0 to 3, and each constant registers itself in a static lookup array when it is
 * constructed. value() gives the code, and from_int maps a code back to its singleton, which is
 * how MonitoredStateHelper decodes it.
 */
package com.renvaza.ihivision.model.corba.project;

public class MonitoredState implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 4;
    /**
     * Indexed by code and filled by the constructor as each constant below is initialised. __size
     * and __array must be declared before the constants, otherwise the constructor would write
     * into a null array.
     */
    private static MonitoredState[] __array = new MonitoredState [__size];

    public static final int _MS_NOT_MONITORED = 0;
    public static final MonitoredState MS_NOT_MONITORED = new MonitoredState (_MS_NOT_MONITORED);
    public static final int _MS_VALUE_MONITORED = 1;
    public static final MonitoredState MS_VALUE_MONITORED = new MonitoredState (_MS_VALUE_MONITORED);
    public static final int _MS_STATUS_MONITORED = 2;
    public static final MonitoredState MS_STATUS_MONITORED = new MonitoredState (_MS_STATUS_MONITORED);
    public static final int _MS_ALL_MONITORED = 3;
    public static final MonitoredState MS_ALL_MONITORED = new MonitoredState (_MS_ALL_MONITORED);

    public int value ()
    {
        return __value;
    }

    public static MonitoredState from_int (int value)
    {
        // Any code outside 0 to 3 raises BAD_PARAM. For example, from_int(2) returns
        // MS_STATUS_MONITORED, while from_int(4) throws.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    /**
     * Storing this at index value lets from_int hand back the same object that the constant refers
     * to, so == comparisons between decoded and declared constants hold.
     */
    protected MonitoredState (int value)
    {
        this.__value = value;
        __array[__value] = this;
    }
} // class MonitoredState
