/*
 * Represents a six-member enumeration of value kinds as a class with one shared instance per
 * ordinal 0 to 5; each constant's constructor registers itself in a static table so from_int can
 * map a received integer back to the same instance.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public class OpcDataType
  implements IDLEntity
{
    private int __value;
    private static int __size = 6;
    /**
     * Declared before the constants so the table exists when their constructors write into it.
     */
    private static OpcDataType[] __array = new OpcDataType [__size];

    public static final int _OPC_DATATYPE_INVALID = 0;
    public static final OpcDataType OPC_DATATYPE_INVALID = new OpcDataType(_OPC_DATATYPE_INVALID);
    public static final int _OPC_DATATYPE_NODE = 1;
    public static final OpcDataType OPC_DATATYPE_NODE = new OpcDataType(_OPC_DATATYPE_NODE);
    public static final int _OPC_DATATYPE_STRING = 2;
    public static final OpcDataType OPC_DATATYPE_STRING = new OpcDataType(_OPC_DATATYPE_STRING);
    public static final int _OPC_DATATYPE_INTEGER = 3;
    public static final OpcDataType OPC_DATATYPE_INTEGER = new OpcDataType(_OPC_DATATYPE_INTEGER);
    public static final int _OPC_DATATYPE_FLOAT = 4;
    public static final OpcDataType OPC_DATATYPE_FLOAT = new OpcDataType(_OPC_DATATYPE_FLOAT);
    public static final int _OPC_DATATYPE_BOOLEAN = 5;
    public static final OpcDataType OPC_DATATYPE_BOOLEAN = new OpcDataType(_OPC_DATATYPE_BOOLEAN);

    public int value ()
    {
        return __value;
    }

    /**
     * Looks up the table by ordinal: from_int(4) returns OPC_DATATYPE_FLOAT, while -1 or 6 fails
     * the bounds check and throws BAD_PARAM.
     */
    public static OpcDataType from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected OpcDataType (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
