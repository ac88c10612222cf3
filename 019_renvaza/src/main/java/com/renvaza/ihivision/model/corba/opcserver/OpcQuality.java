/*
 * Models three quality states as singleton instances keyed by the codes 0 to 2. The constructor
 * registers each instance in array, and from_int returns the registered instance.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class OpcQuality
    implements IDLEntity
{
    private int value;
    private static int size = 3;
    /**
     * Declared before the constants so that it exists when their constructors store into it.
     */
    private static OpcQuality[] array = new OpcQuality[ size ];

    public static final int _OPC_GOOD = 0;
    public static final OpcQuality OPC_GOOD = new OpcQuality( _OPC_GOOD );
    public static final int _OPC_COMM_FAILURE = 1;
    public static final OpcQuality OPC_COMM_FAILURE = new OpcQuality( _OPC_COMM_FAILURE );
    public static final int _OPC_CONFIG_ERROR = 2;
    public static final OpcQuality OPC_CONFIG_ERROR = new OpcQuality( _OPC_CONFIG_ERROR );

    public int value () {
        return value;
    }
    /**
     * Accepts only the codes 0, 1 and 2. For example, from_int(1) yields OPC_COMM_FAILURE, while 3
     * throws BAD_PARAM.
     */
    public static OpcQuality from_int( int value ) {
        if( ( value >= 0 ) && ( value < size ) ) {
            return array[ value ];
        } else {
            throw new BAD_PARAM();
        }
    }
    protected OpcQuality( int value ) {
        this.value = value;
        array[ this.value ] = this;
    }
} // class OpcQuality
