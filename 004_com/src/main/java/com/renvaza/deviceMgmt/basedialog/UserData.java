package com.renvaza.deviceMgmt.basedialog;

/**
 * Marker for the data a container passes from preAction to doAction and postAction through its
 * {@link SNMPContainer.Action}.
 */
public interface UserData {
}
