/*
 * Lets a CopyDeviceInfo be passed as a CORBA out or inout parameter, with CopyDeviceInfoHelper
 * doing all encoding, decoding and type lookup.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public final class CopyDeviceInfoHolder implements org.omg.CORBA.portable.Streamable{
    public CopyDeviceInfo value = null;

    public CopyDeviceInfoHolder ()
    {
    }

    public CopyDeviceInfoHolder (CopyDeviceInfo initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = CopyDeviceInfoHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        // A null value makes CopyDeviceInfoHelper.write throw NullPointerException on its first
        // field.
        CopyDeviceInfoHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return CopyDeviceInfoHelper.type ();
    }

}
