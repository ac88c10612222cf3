/*
 * Holds one event-forwarding setting: an enabled flag, an event type and a device IP. Identity for
 * equals, keyEquals and hashCode uses only the IP and the event type, while equalsAllFields also
 * compares the enabled flag.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * Object for configuration of event forwarding to iHiVision
 */
public class DeviceEvFwdConfiguration implements KeyComparable {

    private boolean enabled;

    private int eventType;

    private String deviceIp;

    public DeviceEvFwdConfiguration() {
    }

    public DeviceEvFwdConfiguration(boolean isEnabled, int eventType, String deviceIp) {
        this.deviceIp = deviceIp;
        this.enabled = isEnabled;
        this.eventType = eventType;
    }

    public DeviceEvFwdConfiguration clone() {
        DeviceEvFwdConfiguration newObject = new DeviceEvFwdConfiguration();
        // The clone is filled field by field; the String IP is immutable, so sharing it with the
        // original is harmless.
        newObject.deviceIp = this.deviceIp;
        newObject.enabled = this.enabled;
        newObject.eventType = this.eventType;
        return newObject;
    }

    @Override
    public boolean keyEquals(KeyComparable object) {
        // The enabled flag is ignored, so two settings that differ only in enabled are treated as
        // the same key.
        DeviceEvFwdConfiguration obj = (DeviceEvFwdConfiguration) object;
        return obj.deviceIp.equals(this.deviceIp) && obj.eventType == this.eventType;
    }

    /**
     * Also compares enabled. Use it to detect a changed flag, which equals does not report.
     */
    public boolean equalsAllFields(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeviceEvFwdConfiguration other = (DeviceEvFwdConfiguration) obj;
        if (this.enabled != other.enabled) {
            return false;
        }
        if (this.eventType != other.eventType) {
            return false;
        }
        if (!Objects.equals(this.deviceIp, other.deviceIp)) {
            return false;
        }
        return true;

    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to keyEquals, which matches hashCode because both use only eventType and
        // deviceIp.
        return this.keyEquals((DeviceEvFwdConfiguration) obj);
    }

    @Override
    public int hashCode() {
        // Example: eventType 1 and a null deviceIp give 23*5+1 = 116, then 116*23+0 = 2668.
        int hash = 5;
        hash = 23 * hash + this.eventType;
        hash = 23 * hash + Objects.hashCode(this.deviceIp);
        return hash;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

}
