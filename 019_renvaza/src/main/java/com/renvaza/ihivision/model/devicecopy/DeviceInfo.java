package com.renvaza.ihivision.model.devicecopy;

import com.renvaza.ihivision.model.Device;

/**
 * Deep-Copy for Device Icons Migration in GUI-Containers.<br>
 * Class for exchange informations about the devices to be copied
 * between GUI and backend.
 *
 */
public class DeviceInfo {

    private final String sourceIpAddress;
    private final String destIpAddress;
    private final boolean copyPrefs;

    /**
     * Stays null until the CopyDevices constructor sets it, and remains null if no device has the
     * source address.
     */
    private Device sourceDevice = null;
    /**
     * Stays null for entries whose source device was not found, because no copy is made for them.
     */
    private Device destDevice = null;

    /**
     * Constructs the class.
     *
     * @param sourceIpAddress the source ip address
     * @param destIpAddress the destination ip address
     * @param copyPrefs whether the preferences should be copied
     */
    public DeviceInfo(String sourceIpAddress, String destIpAddress, boolean copyPrefs) {
        // Either address may be null or empty. CopyDeviceManager sets copyPrefs to true only when
        // both are present.
        this.sourceIpAddress = sourceIpAddress;
        this.destIpAddress = destIpAddress;
        this.copyPrefs = copyPrefs;
    }

    /**
     * Gets the source ip address of the device to copy
     *
     * @return the source ip address of the device to copy
     */
    public String getSourceIpAddress() {
        return sourceIpAddress;
    }

    /**
     * Gets the destination ip address of the copied device
     *
     * @return the destination ip address of the copied device
     */
    public String getDestIpAddress() {
        return destIpAddress;
    }

    /**
     * True, if the preferences should be also copied to the destination device.
     *
     * @return whether the preferences should be copied
     */
    public boolean isCopyPrefs() {
        return copyPrefs;
    }

    /**
     * Gets the source device corresponding to the source ip address. Set by the constructor of the CopyDevices class.
     *
     * @return the source device with source ip address and null if there is no device with the source ip address.
     */
    public Device getSourceDevice() {
        return sourceDevice;
    }

    /**
     * Sets the source device corresponding to the source ip address.
     *
     * @param sourceDevice the source device
     */
    public void setSourceDevice(Device sourceDevice) {
        this.sourceDevice = sourceDevice;
    }

    /**
     * Gets the destination device. Must be set from CopyDevices after method call copyDevice() of the CopyDevice class.
     *
     * @return the destination device with destination ip address
     */
    public Device getDestDevice() {
        return destDevice;
    }

    /**
     * Sets the destination device corresponding to the destination ip address.
     *
     * @param destDevice the destination device
     */
    public void setDestDevice(Device destDevice) {
        this.destDevice = destDevice;
    }

}
