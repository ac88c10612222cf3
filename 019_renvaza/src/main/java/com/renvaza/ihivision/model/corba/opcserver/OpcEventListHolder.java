/*
 * Boxes an array of OpcEvent for CORBA streams, handing the array's marshalling and type code to
 * OpcEventListHelper; value stays null until it is set or read.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcEventListHolder
    implements Streamable
{
    public OpcEvent[] value = null;

    public OpcEventListHolder() {}
    public OpcEventListHolder( OpcEvent[] initialValue ) {
        value = initialValue;
    }

    /**
     * The decoded array replaces the previous reference rather than being copied into it.
     */
    public void _read( InputStream i ) {
        value = OpcEventListHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcEventListHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcEventListHelper.type();
    }
} // class OpcEventListHolder
