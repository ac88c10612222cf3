/*
 * Streamable wrapper holding an array of PropertyValue records, so a list can be passed where a
 * single mutable slot is needed. _read replaces the array with a freshly decoded one, and _write
 * and _type defer to PropertyValueListHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL alias "PropertyValueList".
 */

public final class PropertyValueListHolder implements org.omg.CORBA.portable.Streamable
{
    public PropertyValue[] value = null;

    public PropertyValueListHolder()
    {
    }

    public PropertyValueListHolder(PropertyValue[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = PropertyValueListHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        PropertyValueListHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return PropertyValueListHelper.type();
    }
}
