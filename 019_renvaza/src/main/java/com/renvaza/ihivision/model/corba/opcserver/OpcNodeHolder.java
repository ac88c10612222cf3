/*
 * Boxes one OpcNode as a CORBA streamable so it can be passed as an out or inout argument, with
 * OpcNodeHelper doing the reading, writing and type code.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcNodeHolder
    implements Streamable
{
    public OpcNode value = null;

    public OpcNodeHolder() {}
    public OpcNodeHolder( OpcNode initialValue ) {
        value = initialValue;
    }

    public void _read( InputStream i ) {
        value = OpcNodeHelper.read( i );
    }
    /**
     * Writes value as held; the helper reads each of its fields, so value must be set first.
     */
    public void _write( OutputStream o ) {
        OpcNodeHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcNodeHelper.type();
    }
} // class OpcNodeHolder
