/*
 * Plain data record for one monitored property value: its ID, the value as text, the time of the
 * last update and a trustworthy flag. The fields are public and can be set directly or through the
 * full constructor.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL struct "PropertyValue".
 */
public final class PropertyValue implements org.omg.CORBA.portable.IDLEntity
{
    public long propertyID = (long) 0;
    public String value = null;
    public long lastValueUpdate = (long) 0;
    public boolean trustworthy = false;

    public PropertyValue()
    {
    } // ctor

    public PropertyValue(long _propertyID, String _value,
            long _lastValueUpdate, boolean _trustworthy)
    {
        propertyID = _propertyID;
        value = _value;
        lastValueUpdate = _lastValueUpdate;
        trustworthy = _trustworthy;
    } // ctor
}
