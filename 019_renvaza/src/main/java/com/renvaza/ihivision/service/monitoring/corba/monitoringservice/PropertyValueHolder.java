/*
 * Mutable wrapper that carries one PropertyValue as a streamable object, for example as an out or
 * inout argument. Reading, writing and type lookup are delegated to PropertyValueHelper, and value
 * stays null until it is assigned or read.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL struct "PropertyValue".
 */
public final class PropertyValueHolder implements org.omg.CORBA.portable.Streamable
{
    public PropertyValue value = null;

    public PropertyValueHolder()
    {
    }

    public PropertyValueHolder(PropertyValue initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = PropertyValueHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        PropertyValueHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return PropertyValueHelper.type();
    }
}
