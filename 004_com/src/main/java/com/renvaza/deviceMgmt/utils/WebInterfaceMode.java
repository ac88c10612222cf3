package com.renvaza.deviceMgmt.utils;

/**
 * Whether the device dialogs work on a device that is reachable (online) or on a stored
 * configuration (offline). Offline dialogs can neither load from nor write to a device.
 */
public enum WebInterfaceMode {
    online, offline;

    public boolean isOnline() {
        return this == online;
    }

    public boolean isOffline() {
        return this == offline;
    }
}
