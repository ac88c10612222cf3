/*
 * Boxes an OpcQuality so it can be streamed through CORBA, handing reading, writing and the type
 * code to OpcQualityHelper.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OpcQualityHolder
    implements Streamable
{
    public OpcQuality value = null;

    public OpcQualityHolder() {}
    public OpcQualityHolder( OpcQuality initialValue ) {
        value = initialValue;
    }

    /**
     * Replaces value with the quality decoded from the stream.
     */
    public void _read( InputStream i ) {
        value = OpcQualityHelper.read( i );
    }
    public void _write( OutputStream o ) {
        OpcQualityHelper.write( o, value );
    }
    public TypeCode _type() {
        return OpcQualityHelper.type();
    }
} // class OpcQualityHolder
