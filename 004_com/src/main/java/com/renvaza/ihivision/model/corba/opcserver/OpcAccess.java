/*
 * Represents a two-member enumeration as a class with exactly one shared instance per ordinal, so
 * values compare by reference and can be rebuilt from the integer carried on the wire.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public class OpcAccess
  implements IDLEntity
{
    private int __value;
    private static int __size = 2;
    /**
     * Must be initialized before the constants below, because each constant's constructor stores
     * itself into this table during static initialization.
     */
    private static OpcAccess[] __array = new OpcAccess [__size];

    public static final int _OPC_READ = 0;
    public static final OpcAccess OPC_READ = new OpcAccess(_OPC_READ);
    public static final int _OPC_READ_WRITE = 1;
    public static final OpcAccess OPC_READ_WRITE = new OpcAccess(_OPC_READ_WRITE);

    public int value ()
    {
        return __value;
    }

    public static OpcAccess from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected OpcAccess (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
