/*
 * Holds one event-forwarding setting made of an enabled flag, an event type and a device IP.
 * Identity for equals, hashCode and keyEquals is the pair of device IP and event type, so toggling
 * the enabled flag keeps the same key. equalsAllFields is the comparison that also includes the
 * flag.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

public class DeviceEvFwdConfiguration implements KeyComparable {

    private boolean enabled;
    private int eventType;
    private String deviceIp;

    public DeviceEvFwdConfiguration() {
    }

    public DeviceEvFwdConfiguration (boolean isEnabled, int eventType, String deviceIp) {
        this.deviceIp = deviceIp;
        this.enabled = isEnabled;
        this.eventType = eventType;
    }

    @Override
    public DeviceEvFwdConfiguration clone() {
        // Copies each field into a new instance; the deviceIp String is shared, which is enough
        // because strings are immutable.
        DeviceEvFwdConfiguration newObject = new DeviceEvFwdConfiguration();
        newObject.deviceIp = this.deviceIp;
        newObject.enabled = this.enabled;
        newObject.eventType = this.eventType;
        return newObject;
    }

    /**
     * For key based matching.
     */
    @Override
    public boolean keyEquals(KeyComparable object) {
        // Throws ClassCastException for any other KeyComparable type, and NullPointerException
        // when the other object's deviceIp is null.
        DeviceEvFwdConfiguration obj = (DeviceEvFwdConfiguration) object;
        return obj.deviceIp.equals(this.deviceIp) && obj.eventType == this.eventType;
    }

    /**
     * For full equals check.
     *
     * @param obj Another device eventfwd config configuration to compare this one to.
     * @return true if all content matches, false if not.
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

        // Unlike equals, the enabled flag counts here, and deviceIp is compared null-safely.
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
        // Key-based, so two configurations that differ only in enabled are equal; instanceof also
        // rejects null.
        if (!(obj instanceof DeviceEvFwdConfiguration)) {
            return false;
        }
        return this.keyEquals((DeviceEvFwdConfiguration) obj);
    }

    @Override
    public int hashCode() {
        // only the key fields, consistent with equals
        int hash = 5;
        // Worked example: eventType 2 with a null deviceIp gives 5*23+2 = 117, then 117*23+0 =
        // 2691.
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
