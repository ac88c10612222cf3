/*
 * Boxes a single OpcEvent so it can travel as a CORBA streamable value; reading, writing and the
 * type code are all handed to OpcEventHelper.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcEventHolder
    implements Streamable
{
    public OpcEvent value = null;

    public OpcEventHolder() {}
    public OpcEventHolder( OpcEvent initialValue ) {
        value = initialValue;
    }

    /**
     * Overwrites value with a freshly decoded event, dropping any earlier object.
     */
    public void _read( InputStream i ) {
        value = OpcEventHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcEventHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcEventHelper.type();
    }
} // class OpcEventHolder
