/*
 * Boxes an OpcServiceListener reference for CORBA streams, so a callback reference can be passed
 * as an out or inout argument; OpcServiceListenerHelper does the marshalling and the type code.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcServiceListenerHolder
    implements Streamable
{
    public OpcServiceListener value = null;

    public OpcServiceListenerHolder() {}
    public OpcServiceListenerHolder( OpcServiceListener initialValue ) {
        value = initialValue;
    }

    /**
     * Replaces value with the narrowed reference read from the stream.
     */
    public void _read( InputStream i ) {
        value = OpcServiceListenerHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcServiceListenerHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcServiceListenerHelper.type();
    }
} // class OpcServiceListenerHolder
