/*
 * Carries one event record as a mutable value with public fields, the same twelve fields that
 * EventInfoHelper writes and reads in declaration order.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Struct definition: EventInfo
 */
public final class EventInfo implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * Sets every reference field to null and the numbers and flag to zero or false;
     * EventInfoHelper.read starts from this form and then assigns each field from the stream.
     */
    public EventInfo ()
    {
        id = 0;
        severity = null;
        category = null;
        timestamp = 0;
        username = null;
        source = null;
        componentName = null;
        message = null;
        oldValue = null;
        newValue = null;
        acknowledged = false;
        troubleshootingData = null;
    } // ctor

    /**
     * Stores each argument as given, with no checks and no copying, so null strings and enum
     * values are kept as passed.
     */
    public EventInfo (long _id, Severity _severity, Category _category, long _timestamp, String _username, String _source, String _componentName, String _message, String _oldValue, String _newValue, boolean _acknowledged, String _troubleshootingData)
    {
        id = _id;
        severity = _severity;
        category = _category;
        timestamp = _timestamp;
        username = _username;
        source = _source;
        componentName = _componentName;
        message = _message;
        oldValue = _oldValue;
        newValue = _newValue;
        acknowledged = _acknowledged;
        troubleshootingData = _troubleshootingData;
    } // ctor

    public long id;
    public Severity severity;
    public Category category;
    public long timestamp;
    public String username;
    public String source;
    public String componentName;
    public String message;
    public String oldValue;
    public String newValue;
    public boolean acknowledged;
    public String troubleshootingData;
} // class EventInfo
