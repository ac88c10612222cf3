/*
 * Stores a two-dimensional byte array for CORBA streaming. Reading, writing and the type code all
 * come from ArrayOfByteArrayHelper, so the holder only keeps the current value.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ArrayOfByteArrayHolder implements Streamable {

    /**
     * Null until the constructor or _read sets it; _read replaces the reference rather than
     * filling the existing array.
     */
    public byte[][] value = null;

    public ArrayOfByteArrayHolder() {
    }

    public ArrayOfByteArrayHolder(byte[][] initial) {
        value = initial;
    }

    @Override
    public void _read(InputStream inputstream) {
        value = ArrayOfByteArrayHelper.read(inputstream);
    }

    @Override
    public void _write(OutputStream outputstream) {
        ArrayOfByteArrayHelper.write(outputstream, value);
    }

    @Override
    public TypeCode _type() {
        return ArrayOfByteArrayHelper.type();
    }

}
