/*
 * Streamable box around an array of ObjectValuesCorba, each entry pairing a config identity with
 * its value table. All three stream and type methods delegate to ObjectValuesCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class ObjectValuesCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
    public com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba[] value = null;

    public ObjectValuesCorbaArrayHolder ()
    {
    }

    public ObjectValuesCorbaArrayHolder (com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Swaps in a freshly decoded array; the previous array reference is dropped, not reused.
        value = ObjectValuesCorbaArrayHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        ObjectValuesCorbaArrayHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return ObjectValuesCorbaArrayHelper.type ();
    }

}
