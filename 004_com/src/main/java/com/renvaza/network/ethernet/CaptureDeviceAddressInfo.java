package com.renvaza.network.ethernet;

/**
 * One IP address of a {@link CaptureDevice}, as dotted text: the address, its netmask, and the
 * broadcast or point-to-point destination address. The native capture library fills the fields.
 */
public class CaptureDeviceAddressInfo {

    protected String address;
    protected String netmask;
    protected String broadcastAddress;
    protected String destinationAddress;

    /**
     * Constructor used by the native library to create a CaptureDeviceAddressInfo.
     */
    private CaptureDeviceAddressInfo() {
    }

    public String getAddress() {
        return address;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getBroadcastAddress() {
        return broadcastAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }
}
