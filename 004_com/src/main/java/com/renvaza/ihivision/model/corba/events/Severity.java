/*
 * Models the IDL Severity enumeration as four singleton instances with values 0 to 3, which
 * from_int looks up by number.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Enumeration Severity.
 * 
 */
public class Severity implements org.omg.CORBA.portable.IDLEntity {
    private int __value;
    /**
     * __size and __array are declared before the constants because static fields initialize in
     * textual order and each constructor call stores itself in __array.
     */
    private static int __size = 4;
    private static Severity[] __array = new Severity[__size];

    public static final int _ES_INFO = 0;
    public static final Severity ES_INFO = new Severity(_ES_INFO);
    public static final int _ES_WARNING = 1;
    public static final Severity ES_WARNING = new Severity(_ES_WARNING);
    public static final int _ES_ERROR = 2;
    public static final Severity ES_ERROR = new Severity(_ES_ERROR);
    public static final int _ES_ANY = 3;
    public static final Severity ES_ANY = new Severity(_ES_ANY);

    public int value() {
        return __value;
    }

    public static Severity from_int(int value) {
        // Example: from_int(2) returns ES_ERROR, while 4 or -1 raises BAD_PARAM.
        if (value >= 0 && value < __size) {
            return __array[value];
        } else {
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    protected Severity(int value) {
        __value = value;
        __array[__value] = this;
    }
}
