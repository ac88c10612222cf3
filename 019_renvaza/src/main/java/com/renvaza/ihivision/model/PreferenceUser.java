package com.renvaza.ihivision.model;

/**
 * Preferences entry holding one user preference: its name and value.
 */
public class PreferenceUser {

    private final String propertyName;
    private final Object value;

    public PreferenceUser(String propertyName, Object value) {
        this.propertyName = propertyName;
        this.value = value;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getValue() {
        return value;
    }
}
