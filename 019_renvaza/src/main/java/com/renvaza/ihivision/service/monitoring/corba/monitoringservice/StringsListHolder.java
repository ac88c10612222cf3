/*
 * Streamable wrapper for an array of strings that delegates all encoding, decoding and type lookup
 * to StringsListHelper. value starts as null, and _read replaces it with a newly decoded array.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL alias "StringsList".
 */
public final class StringsListHolder implements org.omg.CORBA.portable.Streamable
{
    public String[] value = null;

    public StringsListHolder()
    {
    }

    public StringsListHolder(String[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = StringsListHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        StringsListHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return StringsListHelper.type();
    }
}
