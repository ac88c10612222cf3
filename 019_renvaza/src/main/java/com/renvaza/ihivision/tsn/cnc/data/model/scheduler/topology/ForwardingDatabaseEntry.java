package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import java.util.ArrayList;

/**
 * One static entry of a device's forwarding database: frames to the stream address in the VLAN
 * leave through the ports listed.
 */
public class ForwardingDatabaseEntry {

    private int vlanId;
    private String address;
    private ArrayList<TsnDevicePort> ports;

    public ForwardingDatabaseEntry(int vlanId, String address, ArrayList<TsnDevicePort> ports) {
        this.vlanId = vlanId;
        this.address = address;
        this.ports = ports;
    }

    public int getVlanId() {
        return vlanId;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<TsnDevicePort> getPorts() {
        return ports;
    }
}
