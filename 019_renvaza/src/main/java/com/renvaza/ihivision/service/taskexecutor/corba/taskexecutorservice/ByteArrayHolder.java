/*
 * Stores a byte array for CORBA streaming. Reading, writing and the type code all come from
 * ByteArrayHelper, so the holder only keeps the current value.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ByteArrayHolder implements Streamable {

    /**
     * Null until the constructor or _read sets it; _read swaps in a new array.
     */
    public byte[] value = null;

    public ByteArrayHolder() {
    }

    public ByteArrayHolder(byte[] initial) {
        value = initial;
    }

    @Override
    public void _read(InputStream inputstream) {
        value = ByteArrayHelper.read(inputstream);
    }

    @Override
    public void _write(OutputStream outputstream) {
        ByteArrayHelper.write(outputstream, value);
    }

    @Override
    public TypeCode _type() {
        return ByteArrayHelper.type();
    }

}
