/*
 * Boxes an OpcService reference so it can be streamed as a CORBA value, with OpcServiceHelper
 * doing the reading, writing and type code.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcServiceHolder
    implements Streamable
{
    public OpcService value = null;

    public OpcServiceHolder() {}
    public OpcServiceHolder( OpcService initialValue ) {
        value = initialValue;
    }

    /**
     * The incoming reference is narrowed by the helper before it is stored.
     */
    public void _read( InputStream i ) {
        value = OpcServiceHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcServiceHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcServiceHelper.type();
    }
} // class OpcServiceHolder
