/*
 * Pairs a MAC address with the capture device it was seen on, as a TransportAddress value. Two
 * pairs are equal only when both the address and the device are equal, and hashCode combines the
 * same two fields (multiplier 37, a null field counted as 0) so equal pairs hash alike.
 */
package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.TransportAddress;

public class MacAddressAndCapDevice implements TransportAddress {
    private MacAddress macAddress;
    private CaptureDevice captureDevice;

    /** Creates a new instance of MacAddressAndCapDevice */
    public MacAddressAndCapDevice(MacAddress macAddress, CaptureDevice captureDevice) {
        this.macAddress = macAddress;
        this.captureDevice = captureDevice;
    }

    public CaptureDevice getCaptureDevice() {
        return captureDevice;
    }
    
    public MacAddress getMacAddress() {
        return macAddress;
    }
    
    public boolean equals(Object o) {
        if (o instanceof MacAddressAndCapDevice) {
            MacAddressAndCapDevice other = (MacAddressAndCapDevice)o;
            return macAddress.equals(other.macAddress) && captureDevice.equals(other.captureDevice);
        }
        return false;
    }
    
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + ((this.macAddress != null)?this.macAddress.hashCode():0);
        hash = 37 * hash + ((this.captureDevice != null)?this.captureDevice.hashCode():0);
        return hash;
    }
    
}
