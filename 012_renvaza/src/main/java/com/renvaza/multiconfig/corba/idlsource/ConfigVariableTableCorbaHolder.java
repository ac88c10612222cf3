/*
 * Streamable box around one ConfigVariableTableCorba, the Java mapping's way of passing a value as
 * a CORBA out or inout argument. Decoding, encoding and the type code are each delegated to
 * ConfigVariableTableCorbaHelper, so the box holds no format of its own.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Holder for a table of config variable rows.
 */
public final class ConfigVariableTableCorbaHolder implements org.omg.CORBA.portable.Streamable
{
    public com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba value = null;

    public ConfigVariableTableCorbaHolder ()
    {
    }

    public ConfigVariableTableCorbaHolder (com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces value with a newly decoded table instead of filling the existing object, so
        // earlier references to the old table are left unchanged.
        value = ConfigVariableTableCorbaHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        ConfigVariableTableCorbaHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return ConfigVariableTableCorbaHelper.type ();
    }

}
