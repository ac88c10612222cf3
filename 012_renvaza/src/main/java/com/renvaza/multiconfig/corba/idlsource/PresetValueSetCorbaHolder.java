/*
 * Streamable box around one PresetValueSetCorba for out or inout arguments, delegating all stream
 * work to PresetValueSetCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Holder for a preset value set of variables
 */
public final class PresetValueSetCorbaHolder implements org.omg.CORBA.portable.Streamable
{
    public com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba value = null;

    public PresetValueSetCorbaHolder ()
    {
    }

    public PresetValueSetCorbaHolder (com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Assigns a newly decoded preset; the object previously held is not modified.
        value = PresetValueSetCorbaHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        PresetValueSetCorbaHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        // The first call anywhere builds and caches the struct TypeCode; later calls return the
        // cached one.
        return PresetValueSetCorbaHelper.type ();
    }

}
