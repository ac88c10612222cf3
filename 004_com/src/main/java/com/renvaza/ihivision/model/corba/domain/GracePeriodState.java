/*
 * Enum-style type for a grace period state, with three fixed instances coded 0 (EG_NA), 1
 * (EG_ACTIVE) and 2 (EG_EXPIRED). Each constructor stores its instance in the static array at its
 * code. from_int returns that shared instance, or throws BAD_PARAM for any code outside 0 to 2.
 */
package com.renvaza.ihivision.model.corba.domain;

public class GracePeriodState implements org.omg.CORBA.portable.IDLEntity {

    private int __value;
    private static int __size = 3;
    private static GracePeriodState[] __array = new GracePeriodState[__size];

    public static final int _EG_NA = 0;
    public static final GracePeriodState EG_NA = new GracePeriodState(_EG_NA);
    public static final int _EG_ACTIVE = 1;
    public static final GracePeriodState EG_ACTIVE = new GracePeriodState(_EG_ACTIVE);
    public static final int _EG_EXPIRED = 2;
    public static final GracePeriodState EG_EXPIRED = new GracePeriodState(_EG_EXPIRED);

    public int value () {
        return __value;
    }

    public static GracePeriodState from_int (int value) {
        if ((value >= 0) && (value < __size))
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected GracePeriodState (int value) {
        __value = value;
        __array[__value] = this;
    }
} // class GracePeriodState
