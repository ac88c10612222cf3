/*
 * Lets a DeviceInfo serve as a CORBA out or inout parameter, with DeviceInfoHelper performing
 * every read, write and TypeCode lookup.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

/**
 * DeviceInfo container
 **/
public final class DeviceInfoHolder implements org.omg.CORBA.portable.Streamable{
    public DeviceInfo value = null;

    public DeviceInfoHolder ()
    {
    }

    public DeviceInfoHolder (DeviceInfo initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = DeviceInfoHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        // A null value fails inside DeviceInfoHelper.write with NullPointerException.
        DeviceInfoHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return DeviceInfoHelper.type ();
    }

}
