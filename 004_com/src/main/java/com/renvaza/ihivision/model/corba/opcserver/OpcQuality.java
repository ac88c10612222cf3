/*
 * Represents a three-member enumeration of value quality as a class with one shared instance per
 * ordinal, registered into a static table by each constant's constructor.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public class OpcQuality
  implements IDLEntity
{
    private int __value;
    private static int __size = 3;
    private static OpcQuality[] __array = new OpcQuality [__size];

    public static final int _OPC_GOOD = 0;
    public static final OpcQuality OPC_GOOD = new OpcQuality(_OPC_GOOD);
    public static final int _OPC_COMM_FAILURE = 1;
    public static final OpcQuality OPC_COMM_FAILURE = new OpcQuality(_OPC_COMM_FAILURE);
    public static final int _OPC_CONFIG_ERROR = 2;
    public static final OpcQuality OPC_CONFIG_ERROR = new OpcQuality(_OPC_CONFIG_ERROR);

    public int value ()
    {
        return __value;
    }

    /**
     * Maps a received ordinal back to its instance: 1 gives OPC_COMM_FAILURE, and anything outside
     * 0 to 2 throws BAD_PARAM.
     */
    public static OpcQuality from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected OpcQuality (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
