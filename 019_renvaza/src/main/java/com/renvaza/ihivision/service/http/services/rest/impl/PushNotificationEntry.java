/*
 * Holds one mobile device's push registration: state code, model label, protocol code,
 * registration id, device UUID and device name. Protocol codes index PROTOCOL_NAMES, which
 * getProtocolName and toString read. equals compares all six fields, while keyEquals matches on a
 * non-empty UUID alone. clone copies the same six fields into a fresh instance.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.common.utils.KeyComparable;

public class PushNotificationEntry implements KeyComparable {
    
    /**
     * These values also serve as indexes into PROTOCOL_NAMES, so any new code needs a name at the
     * same position.
     */
    public static final int PROTOCOL_UNSET = 0;
    public static final int PROTOCOL_GOOGLE = 1;
    public static final int PROTOCOL_APPLE = 2;
    public static final int PROTOCOL_MICROSOFT = 3;
    
    public static final int ACTIVE = 1;
    public static final int DEVICE = 2;
    public static final int PROTOCOL = 3;
    public static final int REGISTERED = 4;
    public static final int DEVICEUUID = 4;

    /**
     * Values for currentState; isIsActive treats only ACTIVE_STATE as active, and
     * PushNotificationUserPrefsAccess will not replace an entry in BLOCKED_STATE.
     */
    public static final int BLOCKED_STATE = 0;
    public static final int ACTIVE_STATE = 1;
    public static final int SUSPENDED_STATE = 2;

    /**
     * These defaults make the no-argument constructor build an active entry with empty strings;
     * mobileDeviceId alone starts out null.
     */
    private int currentState = ACTIVE_STATE;
    private String deviceLabel = "";
    private String deviceUuid = "";
    private String mobileDeviceName = "";

    public String getMobileDeviceName() {
        return mobileDeviceName;
    }
    
    public void setMobileDeviceName(String mobileDeviceName) {
        this.mobileDeviceName = mobileDeviceName;
    }
    
    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
    
    /**
     * The order follows the PROTOCOL_ constants: index 2 gives "Apple".
     */
    public static final String[] PROTOCOL_NAMES = {"Unset", "Google", "Apple", "Microsoft"};
    private int protocol = PROTOCOL_UNSET;
    private String mobileDeviceId;

    public boolean isIsActive() {
        return (currentState == ACTIVE_STATE);
    }
    
    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public PushNotificationEntry() {
    }

    /**
     * isActive takes a state code such as ACTIVE_STATE (1), not a boolean; regId becomes
     * mobileDeviceId and deviceModel becomes the label.
     */
    public PushNotificationEntry(int isActive, String deviceModel, int proto, String regId, String uuid, String mobDeviceName) {
        currentState = isActive;
        this.deviceLabel = deviceModel;
        this.protocol = proto;
        this.mobileDeviceId = regId;
        this.deviceUuid = uuid;
        this.mobileDeviceName = mobDeviceName;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getMobileDeviceId() {
        return mobileDeviceId;
    }

    public void setMobileDeviceId(String mobileDeviceId) {
        this.mobileDeviceId = mobileDeviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PushNotificationEntry) {
            PushNotificationEntry sc = (PushNotificationEntry) o;
            // All fields must match, so the same device with a new registration id is unequal; the
            // contains check in addPushNotificationData depends on this to skip only exact
            // repeats.
            return ((currentState == sc.currentState)
                    && (protocol == sc.protocol)
                    && mobileDeviceId.equals(sc.mobileDeviceId)
                    && deviceLabel.equals(sc.deviceLabel)
                    && deviceUuid.equals(sc.deviceUuid)
                    && mobileDeviceName.equals(sc.mobileDeviceName));

        }
        return false;
    }

    public static String getProtocolName(int protocol) {
        // protocol must be between 0 and 3; any other value throws ArrayIndexOutOfBoundsException.
        return PROTOCOL_NAMES[protocol];
    }

    @Override
    public Object clone() {
        // Strings are immutable, so sharing the references still yields an independent copy.
        PushNotificationEntry object = new PushNotificationEntry();
        object.currentState = currentState;
        object.deviceLabel = deviceLabel;
        object.protocol = protocol;
        object.mobileDeviceId = mobileDeviceId;
        object.deviceUuid = deviceUuid;
        object.mobileDeviceName = mobileDeviceName;
        return object;
    }

    @Override
    public boolean keyEquals(KeyComparable object) {
        // The cast has no type check, so any other KeyComparable type throws ClassCastException.
        PushNotificationEntry sc = (PushNotificationEntry) object;
        // An empty UUID never matches, not even another empty one, so entries without a UUID are
        // never treated as sharing a key.
        if (!deviceUuid.isEmpty()) {
            return deviceUuid.equals(sc.deviceUuid);
        }
        return false;
    }

    @Override
    public String toString() {
        // Builds a colon-separated form, name:label:state:protocolName:regId:uuid, for example
        // "phone:model:1:Google:r1:u1".
        StringBuilder ret = new StringBuilder();
        ret.append(mobileDeviceName).append(':');
        ret.append(deviceLabel).append(':');
        ret.append(String.valueOf(currentState)).append(':');
        ret.append(PROTOCOL_NAMES[protocol]).append(':');
        ret.append(mobileDeviceId).append(":");
        ret.append(deviceUuid);
        return ret.toString();
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }
}
