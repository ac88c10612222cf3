/*
 * Enum-style type with exactly three shared instances, one per subdomain change kind, coded 0 to
 * 2. Each constructor registers its instance in a static array at its code, so from_int maps wire
 * codes back to those same instances and rejects any other code with BAD_PARAM.
 */
package com.renvaza.ihivision.model.corba.domain;

public class DomainsEventType implements org.omg.CORBA.portable.IDLEntity {

    private int __value;
    /**
     * __size and __array are declared above the constants, so the array already exists when the
     * constants' constructors store into it.
     */
    private static int __size = 3;
    private static DomainsEventType[] __array = new DomainsEventType[__size];

    public static final int _DET_SUBDOMAIN_ADDED = 0;
    public static final DomainsEventType DET_SUBDOMAIN_ADDED = new DomainsEventType(
            _DET_SUBDOMAIN_ADDED);
    public static final int _DET_SUBDOMAIN_REMOVED = 1;
    public static final DomainsEventType DET_SUBDOMAIN_REMOVED = new DomainsEventType(
            _DET_SUBDOMAIN_REMOVED);
    public static final int _DET_SUBDOMAIN_UPDATED = 2;
    public static final DomainsEventType DET_SUBDOMAIN_UPDATED = new DomainsEventType(
            _DET_SUBDOMAIN_UPDATED);

    public int value() {
        return __value;
    }

    public static DomainsEventType from_int(int value) {
        if (value >= 0 && value < __size)
            return __array[value];
        throw new org.omg.CORBA.BAD_PARAM();
    }

    protected DomainsEventType(int value) {
        __value = value;
        __array[__value] = this;
    }
} // class DomainsEventType
