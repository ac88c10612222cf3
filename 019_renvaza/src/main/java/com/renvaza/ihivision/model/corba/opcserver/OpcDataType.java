/*
 * Represents six data types as shared singleton instances, each holding its integer code. The
 * constructor stores every instance in a static array, and from_int maps a code back to that same
 * instance.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class OpcDataType
    implements IDLEntity
{
    private int value;
    private static int size = 6;
    /**
     * Must be declared above the constants: each constant's constructor stores itself into this
     * array, so the array has to exist before the constants are initialized.
     */
    private static OpcDataType[] array = new OpcDataType[ size ];

    public static final int _OPC_DATATYPE_INVALID = 0;
    public static final OpcDataType OPC_DATATYPE_INVALID = new OpcDataType( _OPC_DATATYPE_INVALID );
    public static final int _OPC_DATATYPE_NODE = 1;
    public static final OpcDataType OPC_DATATYPE_NODE = new OpcDataType( _OPC_DATATYPE_NODE );
    public static final int _OPC_DATATYPE_STRING = 2;
    public static final OpcDataType OPC_DATATYPE_STRING = new OpcDataType( _OPC_DATATYPE_STRING );
    public static final int _OPC_DATATYPE_INTEGER = 3;
    public static final OpcDataType OPC_DATATYPE_INTEGER = new OpcDataType( _OPC_DATATYPE_INTEGER );
    public static final int _OPC_DATATYPE_FLOAT = 4;
    public static final OpcDataType OPC_DATATYPE_FLOAT = new OpcDataType( _OPC_DATATYPE_FLOAT );
    public static final int _OPC_DATATYPE_BOOLEAN = 5;
    public static final OpcDataType OPC_DATATYPE_BOOLEAN = new OpcDataType( _OPC_DATATYPE_BOOLEAN );

    public int value () {
        return value;
    }
    /**
     * Checks the bounds before indexing. For example, 3 returns OPC_DATATYPE_INTEGER, while -1 or
     * 6 throws BAD_PARAM.
     */
    public static OpcDataType from_int( int value ) {
        if( ( value >= 0 ) && ( value < size ) ) {
            return array[ value ];
        } else {
            throw new BAD_PARAM();
        }
    }
    protected OpcDataType( int value ) {
        this.value = value;
        array[ this.value ] = this;
    }
} // class OpcDataType
