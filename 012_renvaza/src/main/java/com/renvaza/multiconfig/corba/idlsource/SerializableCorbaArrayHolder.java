/*
 * Streamable box around an array of byte arrays, with reading, writing and the type code delegated
 * to SerializableCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class SerializableCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
    public byte[][] value = null;

    public SerializableCorbaArrayHolder ()
    {
    }

    public SerializableCorbaArrayHolder (byte[][] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the outer array with a newly decoded one; the old inner arrays are not reused.
        value = SerializableCorbaArrayHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        SerializableCorbaArrayHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return SerializableCorbaArrayHelper.type ();
    }

}
