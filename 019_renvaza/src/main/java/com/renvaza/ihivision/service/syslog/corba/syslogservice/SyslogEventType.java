/*
 * Fixed two-value enumeration for server-to-client callbacks. Each constructor stores the new
 * instance in __array under its integer value, and from_int maps that value back to the instance.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * Represents the SyslogEventType used for the server to client callback
 * <br>
 *
 */
public class SyslogEventType
    implements IDLEntity
{
    private        int __value;
    private static int __size = 2;
    /**
     * Declared before the constants, so the array exists when their constructors store into it.
     */
    private static SyslogEventType[] __array = new SyslogEventType [__size];

    public static final int _SET_SYSLOG_CALLBACKS_REGISTERED = 0;
    public static final SyslogEventType SET_SYSLOG_CALLBACKS_REGISTERED = new SyslogEventType(_SET_SYSLOG_CALLBACKS_REGISTERED);

    public static final int _SET_SYSLOG_FAILURE = 1;
    public static final SyslogEventType SET_SYSLOG_FAILURE = new SyslogEventType(_SET_SYSLOG_FAILURE);

    public int value()
    {
        return __value;
    }

    public static SyslogEventType from_int(int value)
    {
        // For example, from_int(1) returns SET_SYSLOG_FAILURE, while -1 or 2 throws BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new BAD_PARAM();
    }


    protected SyslogEventType(int value)
    {
        __value = value;
        __array[__value] = this;
    }

}
