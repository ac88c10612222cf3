package com.renvaza.deviceMgmt.dialog2.configuration;

/**
 * Where a file is stored on the device.
 */
public enum StorageType {
    /** The internal non-volatile memory. */
    NVM,
    /** The external non-volatile memory, such as an SD card or USB stick. */
    ENVM
}
