/*
 * Models a two-member enumeration as a class with one shared instance per integer: 0 is VT_VALUE
 * and 1 is VT_STATUS. Each constructor registers its instance in a static table, and from_int
 * reads instances back from that table.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class PropertyValueType implements IDLEntity { 

    private int value;
    private static int size = 2;
    /**
     * This must be declared before the constants below. Static fields initialise in text order,
     * and each constructor stores into this array.
     */
    private static PropertyValueType[] values =
     new PropertyValueType[size];

    public int value () {
        return value;
    }

    /**
     * For example, from_int(1) returns VT_STATUS, while from_int(2) or from_int(-1) throws
     * BAD_PARAM.
     */
    public static PropertyValueType from_int (int value) {
        if (value >= 0 && value < size) {
            return values[value];
        } else {
            throw new org.omg.CORBA.BAD_PARAM ();
        }
    }

    public static final int _VT_VALUE = 0;
    public static final PropertyValueType VT_VALUE =
     new PropertyValueType(_VT_VALUE);
    public static final int _VT_STATUS = 1;
    public static final PropertyValueType VT_STATUS =
     new PropertyValueType(_VT_STATUS);

    protected PropertyValueType (int value) {
        this.value = value;
        values[value] = this;
    }
 } // class PropertyValueType
