/*
 * Streamable box around an array of PresetValueSetCorba, so many presets can be passed as one out
 * or inout argument. Its methods delegate to PresetValueSetCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

public final class PresetValueSetCorbaArrayHolder implements org.omg.CORBA.portable.Streamable
{
    public com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba[] value = null;

    public PresetValueSetCorbaArrayHolder ()
    {
    }

    public PresetValueSetCorbaArrayHolder (com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the held array with a newly decoded one rather than filling it in place.
        value = PresetValueSetCorbaArrayHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        PresetValueSetCorbaArrayHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return PresetValueSetCorbaArrayHelper.type ();
    }

}
