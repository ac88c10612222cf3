/*
 * CORBA enum with two values, stored as an int and mapped back to shared constant instances. Each
 * constructor call records its instance in a static array at its own index, and from_int looks
 * values up there. Because of this, the array must exist before the constants are created.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class SyslogEventType
        implements IDLEntity {
    private        int __value;
    private static int __size = 2;
    /**
     * Declared before the constants so that it is already allocated when their constructors store
     * into it. If the order were reversed, the constructors would write into a null array.
     */
    private static SyslogEventType[] __array = new SyslogEventType [__size];

    public static final int _SET_SYSLOG_CALLBACKS_REGISTERED = 0;
    public static final com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType SET_SYSLOG_CALLBACKS_REGISTERED = new com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType(_SET_SYSLOG_CALLBACKS_REGISTERED);
    public static final int _SET_SYSLOG_FAILURE = 1;
    public static final com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType SET_SYSLOG_FAILURE = new com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType(_SET_SYSLOG_FAILURE);

    public int value() {
        return __value;
    }

    /**
     * For example, from_int(1) returns SET_SYSLOG_FAILURE. Values below 0 or at least 2 throw
     * BAD_PARAM.
     */
    public static SyslogEventType from_int(int value) {
        if (value >= 0 && value < __size)
            return __array[value];
        else throw new BAD_PARAM();
    }

    protected SyslogEventType(int value) {
        __value = value;
        __array[__value] = this;
    }
}
