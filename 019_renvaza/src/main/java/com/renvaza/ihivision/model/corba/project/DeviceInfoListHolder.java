/*
 * Wraps a DeviceInfo array as a CORBA out or inout parameter; DeviceInfoListHelper supplies the
 * encoding, the decoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

/**
 * DeviceInfo container
 **/
public final class DeviceInfoListHolder implements org.omg.CORBA.portable.Streamable{
    public DeviceInfo[] value = null;

    public DeviceInfoListHolder ()
    {
    }

    public DeviceInfoListHolder (DeviceInfo[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the array reference outright; an array held elsewhere from before is left as it
        // was.
        value = DeviceInfoListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        DeviceInfoListHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return DeviceInfoListHelper.type ();
    }

}
