/*
 * Maps seven search-filter constants to singleton objects, each paired with an int code from 0 to
 * 6. Each constant's constructor registers the new instance in a shared lookup array at its own
 * code. from_int turns a received code back into that same registered instance, and value() turns
 * an instance back into its code.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class GCPTI_SearchFilter implements IDLEntity
{
    private        int __value;
    /**
     * __size and __array must be declared above the constants, because static initializers run in
     * textual order and each constant's constructor writes into the array.
     */
    private static int __size = 7;
    private static GCPTI_SearchFilter[] __array = new GCPTI_SearchFilter [__size];

    public static final int _GCPTI_Unconnectedports = 0;
    public static final GCPTI_SearchFilter GCPTI_Unconnectedports = new GCPTI_SearchFilter(_GCPTI_Unconnectedports);
    public static final int _GCPTI_AllPorts = 1;
    public static final GCPTI_SearchFilter GCPTI_AllPorts = new GCPTI_SearchFilter(_GCPTI_AllPorts);
    public static final int _GCPTI_UserFolders = 2;
    public static final GCPTI_SearchFilter GCPTI_UserFolders = new GCPTI_SearchFilter(_GCPTI_UserFolders);
    public static final int _GCPTI_AllObjects = 3;
    public static final GCPTI_SearchFilter GCPTI_AllObjects = new GCPTI_SearchFilter(_GCPTI_AllObjects);
    public static final int _GCPTI_AllDevices = 4;
    public static final GCPTI_SearchFilter GCPTI_AllDevices = new GCPTI_SearchFilter(_GCPTI_AllDevices);
    public static final int _GCPTI_AllConnections = 5;
    public static final GCPTI_SearchFilter GCPTI_AllConnections = new GCPTI_SearchFilter(_GCPTI_AllConnections);
    public static final int _GCPTI_AllNumericProperties = 6;
    public static final GCPTI_SearchFilter GCPTI_AllNumericProperties = new GCPTI_SearchFilter(_GCPTI_AllNumericProperties);


    public int value ()
    {
        return __value;
    }

    /**
     * Example: from_int(3) returns GCPTI_AllObjects. A code of -1 or 7 falls outside 0..__size-1
     * and raises BAD_PARAM rather than an array index error.
     */
    public static GCPTI_SearchFilter from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new BAD_PARAM ();
    }

    protected GCPTI_SearchFilter (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
