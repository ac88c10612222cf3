/*
 * Carries an array of CopyDeviceInfo as a CORBA out or inout parameter; the encoding, the decoding
 * and the TypeCode come from CopyDeviceInfoListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public final class CopyDeviceInfoListHolder implements org.omg.CORBA.portable.Streamable{
    public CopyDeviceInfo[] value = null;

    public CopyDeviceInfoListHolder ()
    {
    }

    public CopyDeviceInfoListHolder (CopyDeviceInfo[] initialValue)
    {
        // Keeps a reference to the given array rather than a copy, so later changes to that array
        // show through.
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = CopyDeviceInfoListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        CopyDeviceInfoListHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return CopyDeviceInfoListHelper.type ();
    }

}
