/*
 * Lets the byte form of SerializableCorba be passed as a CORBA out or inout parameter. _read
 * replaces value with the bytes SerializableCorbaHelper reads, _write sends the current array
 * through that helper, and _type returns its type code.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

/**
* Holder for a SerializableCorba value, which is carried as a byte array.
*/
public final class SerializableCorbaHolder
    implements Streamable
{
    public byte[] value = null;

    public SerializableCorbaHolder()
    {
    }
    public SerializableCorbaHolder(byte[] initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = SerializableCorbaHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        SerializableCorbaHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return SerializableCorbaHelper.type();
    }
}
