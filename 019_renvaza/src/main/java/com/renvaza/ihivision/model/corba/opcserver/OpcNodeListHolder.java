/*
 * Boxes an OpcNode array so it can be read from or written to a CORBA stream, handing each step
 * and the type code to OpcNodeListHelper.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcNodeListHolder
    implements Streamable
{
    public OpcNode[] value = null;

    public OpcNodeListHolder() {}
    public OpcNodeListHolder( OpcNode[] initialValue ) {
        value = initialValue;
    }

    /**
     * The held reference is replaced by the array that the helper decodes.
     */
    public void _read( InputStream i ) {
        value = OpcNodeListHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcNodeListHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcNodeListHelper.type();
    }
} // class OpcNodeListHolder
