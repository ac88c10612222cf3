/*
 * Wraps an OpcDataType in a mutable box so it can be read from or written to a CORBA stream,
 * handing the marshalling and the type code to OpcDataTypeHelper.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcDataTypeHolder
    implements Streamable
{
    public OpcDataType value = null;

    public OpcDataTypeHolder() {}
    public OpcDataTypeHolder( OpcDataType initialValue ) {
        value = initialValue;
    }

    /**
     * Replaces the held value with the one decoded from the stream.
     */
    public void _read( InputStream i ) {
        value = OpcDataTypeHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcDataTypeHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcDataTypeHelper.type();
    }
} // class OpcDataTypeHolder
