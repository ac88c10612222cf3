/*
 * Streamable box around one ObjectValuesCorba, so a single config identity and its value table can
 * be passed as an out or inout argument. Reading, writing and the type code come from
 * ObjectValuesCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Holder for a config object and its relevant values
 */
public final class ObjectValuesCorbaHolder implements org.omg.CORBA.portable.Streamable
{
    public com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba value = null;

    public ObjectValuesCorbaHolder ()
    {
    }

    public ObjectValuesCorbaHolder (com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Assigns a newly decoded struct; any object previously held in value is not touched.
        value = ObjectValuesCorbaHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        ObjectValuesCorbaHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return ObjectValuesCorbaHelper.type ();
    }

}
