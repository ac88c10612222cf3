package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Comparator;

public class OidComparator implements Serializable, Comparator {
    /**
     *
     * @param o1 An Oid object.
     * @param o2 An Oid object.
     * @return Compares its two Oid objects for order. Returns a negative
     * integer, zero, or a positive integer as the first object is
     * considered less than, equal to, or greater than the second OID
     */
    public int compare(Object o1, Object o2) {
        return ((Oid)o1).compareTo((Oid)o2);
    }
}
