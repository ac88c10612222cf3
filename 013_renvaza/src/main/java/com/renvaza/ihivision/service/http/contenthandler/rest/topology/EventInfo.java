package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

/**
 * Fields are public and mutable because RestEventHandler replaces source, componentName and
 * message with translations in place.
 */
public class EventInfo {
    public long id;
    /**
     * severity and category hold enum constant names produced by EnumHelper.getName.
     */
    public String severity;
    public String category;
    public long timestamp;
    public String username;
    public String source;
    public String componentName;
    public String message;
    public String oldValue;
    public String newValue;
    public boolean acknowledged;
    public String troubleshootingData;

    public EventInfo(
            long _id,
            String _severity,
            String _category,
            long _timestamp,
            String _username,
            String _source,
            String _componentName,
            String _message,
            String _oldValue,
            String _newValue,
            boolean _acknowledged,
            String _troubleshootingData
    ) {
        this.id = _id;
        this.severity = _severity;
        this.category = _category;
        this.timestamp = _timestamp;
        this.username = _username;
        this.source = _source;
        this.componentName = _componentName;
        this.message = _message;
        this.oldValue = _oldValue;
        this.newValue = _newValue;
        this.acknowledged = _acknowledged;
        this.troubleshootingData = _troubleshootingData;
    }
}
