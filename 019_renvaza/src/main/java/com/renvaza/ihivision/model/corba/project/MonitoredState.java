/*
 * Models a four-valued CORBA enum as fixed shared instances numbered 0 to 3. Each constructor call
 * registers its instance in a static table, so from_int can map an int back to the same object and
 * callers can compare with ==.
 */
package com.renvaza.ihivision.model.corba.project;

public class MonitoredState
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int    __value;
    private static int    __size = 4;
    private static MonitoredState[] __array = new MonitoredState[__size];

    public static final int              _MS_NOT_MONITORED = 0;
    public static final MonitoredState MS_NOT_MONITORED = new MonitoredState(_MS_NOT_MONITORED);

    public static final int              _MS_VALUE_MONITORED = 1;
    public static final MonitoredState MS_VALUE_MONITORED = new MonitoredState(_MS_VALUE_MONITORED);

    public static final int              _MS_STATUS_MONITORED = 2;
    public static final MonitoredState MS_STATUS_MONITORED = new MonitoredState(_MS_STATUS_MONITORED);

    public static final int              _MS_ALL_MONITORED = 3;
    public static final MonitoredState MS_ALL_MONITORED = new MonitoredState(_MS_ALL_MONITORED);

    public int value ()
    {
        return __value;
    }

    /**
     * Example: from_int(2) returns MS_STATUS_MONITORED, while -1 or 4 throws BAD_PARAM.
     */
    public static MonitoredState from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    /**
     * Stores the instance at its own index, so a later instance with an index already in use
     * replaces the earlier one in the table.
     */
    protected MonitoredState (int value)
    {
        __value = value;
        __array[__value] = this;
    }

} // class MonitoredState
