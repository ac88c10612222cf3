/*
 * Holds one push-notification registration: a state, a label, the protocol, the mobile device id
 * the push service addresses, the device UUID and a device name. NotificationsResourceImpl creates
 * entries in ACTIVE_STATE. PushNotificationSender keys its cache by getDeviceUuid and sends only
 * while isIsActive holds, unless told to ignore that; it picks the sender by getProtocol and
 * addresses getMobileDeviceId. keyEquals identifies an entry by UUID alone, while equals compares
 * every field.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.common.utils.KeyComparable;

public class PushNotificationEntry implements KeyComparable {

	public static final int PROTOCOL_UNSET = 0, PROTOCOL_GOOGLE = 1, PROTOCOL_APPLE = 2, PROTOCOL_MICROSOFT = 3, ACTIVE = 1, DEVICE = 2, PROTOCOL = 3, REGISTERED = 4, DEVICEUUID = 4;

	/**
	 * Indexed by the PROTOCOL_ constants, so PROTOCOL_APPLE (2) gives "Apple"; the order must
	 * match those values.
	 */
	public static final String[] PROTOCOL_NAMES = new String[] { "Unset", "Google", "Apple", "Microsoft" };

	public static final int BLOCKED_STATE = 0, ACTIVE_STATE = 1, SUSPENDED_STATE = 2;

	private int currentState; // blocked, active, suspended

	/**
	 * Only ACTIVE_STATE counts; BLOCKED_STATE and SUSPENDED_STATE both read as inactive.
	 */
	public boolean isIsActive() {
		return currentState == ACTIVE_STATE;
	}

	private String deviceLabel;

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    private int protocol;

	private String mobileDeviceId;
	
	private String deviceUuid;

	private String mobileDeviceName;

	public PushNotificationEntry() {
		// mobileDeviceId is left null here, while the other strings start empty.
		currentState = ACTIVE_STATE;
		protocol = PROTOCOL_UNSET;
		deviceLabel = "";
		deviceUuid = "";
		mobileDeviceName = "";
	}

	public PushNotificationEntry(int p_currentState, String p_deviceLabel, int p_protocol, String p_mobileDeviceId, String p_deviceUUID, String p_mobileDeviceName) {
		currentState = p_currentState;
		deviceLabel = p_deviceLabel;
		protocol = p_protocol;
		mobileDeviceId = p_mobileDeviceId;
		deviceUuid = p_deviceUUID;
		mobileDeviceName = p_mobileDeviceName;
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
	public boolean equals(Object p_object) {
		if (p_object instanceof PushNotificationEntry) {
			PushNotificationEntry t_other = (PushNotificationEntry) p_object;
			// All six fields must match, with strings compared by value.
			if (currentState == t_other.currentState && protocol == t_other.protocol && mobileDeviceId.equals(t_other.mobileDeviceId) && deviceLabel.equals(t_other.deviceLabel) && deviceUuid.equals(t_other.deviceUuid) && mobileDeviceName.equals(t_other.mobileDeviceName)) {
				return true;
			}
		}
		return false;
	}

	public static String getProtocolName(int p_protocol) {
		// A protocol outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return PROTOCOL_NAMES[p_protocol];
	}

	@Override
	public Object clone() {
		// Copies every field into a new entry; the String references are shared rather than
		// duplicated.
		PushNotificationEntry t_entry = new PushNotificationEntry();
		t_entry.currentState = currentState;
		t_entry.deviceLabel = deviceLabel;
		t_entry.protocol = protocol;
		t_entry.mobileDeviceId = mobileDeviceId;
		t_entry.deviceUuid = deviceUuid;
		t_entry.mobileDeviceName = mobileDeviceName;
		return (Object)t_entry;
	}

	@Override
	public boolean keyEquals(KeyComparable keyComparable) {
		boolean t_returnValue = false;
		// The cast throws ClassCastException if given another KeyComparable type.
		PushNotificationEntry t_otherProj = (PushNotificationEntry) keyComparable;
		// check deviceUuid only
		if (!deviceUuid.isEmpty()) {
			// If this entry's UUID is empty, the result stays false, even against another empty
			// UUID, so entries without a UUID never match by key.
			t_returnValue = deviceUuid.equals(t_otherProj.deviceUuid);
		}
		return t_returnValue;
	}

	@Override
	public String toString() {
		StringBuilder t_bld = new StringBuilder();
		// Produces name:label:state:protocolName:mobileId:uuid, e.g.
		// "Pixel:host1:1:Google:reg42:u-7" for an active Google entry.
		t_bld.append(mobileDeviceName).append(':');
		t_bld.append(deviceLabel).append(':');
		t_bld.append(String.valueOf(currentState)).append(':');
		t_bld.append(PROTOCOL_NAMES[protocol]).append(':');
		t_bld.append(mobileDeviceId).append(":");
		t_bld.append(deviceUuid);
		return t_bld.toString();
	}


    public int getCurrentState() {
        return currentState;
    }


    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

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

}
