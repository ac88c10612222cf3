/*
 * Enumeration of service states as six shared instances with codes 0 to 5, each carrying its int
 * code; from_int turns a code read from the wire back into the matching instance.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

@SuppressWarnings("serial")
public class ServiceStatus implements IDLEntity {
    private int __value;
    private static int __size = 6;
    /**
     * The constructor fills this array, so it must be declared before the static block, because
     * the constants' constructors store into it during class initialization.
     */
    private static ServiceStatus[] __array = new ServiceStatus[__size];

    public static final int _SS_INACTIVE = 0;

    public static final ServiceStatus SS_INACTIVE;

    public static final int _SS_STARTING = 1;

    public static final ServiceStatus SS_STARTING;

    public static final int _SS_RUNNING = 2;

    public static final ServiceStatus SS_RUNNING;

    public static final int _SS_UNSTARTABLE = 3;

    public static final ServiceStatus SS_UNSTARTABLE;

    public static final int _SS_HANGING = 4;

    public static final ServiceStatus SS_HANGING;

    public static final int _SS_FINISHED = 5;

    public static final ServiceStatus SS_FINISHED;

    static {
        SS_INACTIVE = new ServiceStatus(_SS_INACTIVE);
        SS_STARTING = new ServiceStatus(_SS_STARTING);
        SS_RUNNING = new ServiceStatus(_SS_RUNNING);
        SS_UNSTARTABLE = new ServiceStatus(_SS_UNSTARTABLE);
        SS_HANGING = new ServiceStatus(_SS_HANGING);
        SS_FINISHED = new ServiceStatus(_SS_FINISHED);
    }

    public int value() {
        return __value;
    }

    /**
     * The valid range is 0 to 5: from_int(2) returns SS_RUNNING, while -1 or 6 throws BAD_PARAM.
     */
    public static ServiceStatus from_int(int value) {
        if (value >= 0 && value < __size) {
            return __array[value];
        } else {
            throw new BAD_PARAM();
        }
    }

    protected ServiceStatus(int value) {
        __value = value;
        // Registers each instance at the index of its code so that from_int can find it.
        __array[__value] = this;
    }
}
