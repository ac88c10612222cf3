/*
 * Streamable wrapper for one ValueProvider reference that delegates reading, writing and type
 * lookup to ValueProviderHelper. Reads go through narrow and can throw BAD_PARAM for a reference
 * of the wrong type.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL interface "ValueProvider".
 */

public final class ValueProviderHolder implements org.omg.CORBA.portable.Streamable
{
    public ValueProvider value = null;

    public ValueProviderHolder()
    {
    }

    public ValueProviderHolder(ValueProvider initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = ValueProviderHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        ValueProviderHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return ValueProviderHelper.type();
    }
}
