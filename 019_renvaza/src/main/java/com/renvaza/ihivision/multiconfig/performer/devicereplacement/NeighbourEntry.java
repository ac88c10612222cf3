/*
 * Holds a device, a neighbour device and an interface index, fixed at construction, plus mutable
 * address, mask, gateway and configuration URL strings that start empty and a pool index that
 * starts at zero.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.ihivision.model.Device;

public class NeighbourEntry {
    final Device device;
    final Device neighbourDevice;
    final int ifIndex;
    String ipAddr = "";
    String netMask = "";
    String defaultGateway = "";
    String configurationUrl = "";
    int poolIndex = 0;

    public NeighbourEntry(Device device, int ifIndex, Device neighbourDevice) {
        this.device = device;
        this.ifIndex = ifIndex;
        this.neighbourDevice = neighbourDevice;
    }
    
}
