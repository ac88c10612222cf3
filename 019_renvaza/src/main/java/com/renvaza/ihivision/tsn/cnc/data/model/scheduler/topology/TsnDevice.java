/*
 * Models one device of the network topology with its ports, switch and unmanaged flags, bridge
 * delay (10000 unless a constructor or setter gives one), a device manager and a forwarding
 * database. The internal id equals the id unless a constructor receives both. getSpecificFdb
 * narrows the forwarding database to given streams, and the static helpers look a device up,
 * render a topology as text and check a device list for repeated ids.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class TsnDevice {
    /**
     * Device Id
     */
    private final String id;

    /**
     * Internal Device Id (to be identified in DB table)
     */
    private final String internalId;

    /**
     * TsnDeviceManager - Device specific configuration
     */
    private TsnDeviceManager manager;

    /**
     * Bridge delay of the device
     */
    private Integer bridgeDelay = 10000;

    /**
     * List of the Interfaces of this device
     */
    private ArrayList<TsnDevicePort> tsnPorts = new ArrayList<>();

    /**
     * False unless a constructor taking a Boolean or isSwitch(Boolean) sets it; isSwitch() returns
     * the Boolean itself, so a null passed in comes back as null.
     */
    private Boolean isSwitch = false;

    private Boolean isUnmanaged = false;

    /**
     * getSpecificFdb looks entries up under keys made of a stream address, "-" and
     * Constants.VLAN_ID, so only entries stored under keys of that form are found there.
     */
    private HashMap<String, ForwardingDatabaseEntry> fdb = new HashMap<>();

    public TsnDevice(String id) {
        this.id = id;
        this.internalId = id;
    }

    public TsnDevice(String id, String internalId) {
        this.id = id;
        this.internalId = internalId;
    }

    public TsnDevice(String id, Boolean isSwitch) {
        this.id = id;
        this.internalId = id;
        this.isSwitch = isSwitch;
    }

    public TsnDevice(String id, Boolean isSwitch, String internalId) {
        this.id = id;
        this.internalId = internalId;
        this.isSwitch = isSwitch;
    }

    public TsnDevice(String id, Integer bridgeDelay, Boolean isSwitch) {
        this.id = id;
        this.internalId = id;
        this.bridgeDelay = bridgeDelay;
        this.isSwitch = isSwitch;
    }

    public TsnDevice(String id, Integer bridgeDelay, Boolean isSwitch, String internalId) {
        this.id = id;
        this.internalId = internalId;
        this.bridgeDelay = bridgeDelay;
        this.isSwitch = isSwitch;
    }

    public String getId() {
        return id;
    }

    public String getInternalId() {
        return internalId;
    }

    public Integer getBridgeDelay() {
        return bridgeDelay;
    }

    public TsnDeviceManager getManager() {
        return manager;
    }

    public void setManager(TsnDeviceManager manager) {
        this.manager = manager;
    }

    public void setBridgeDelay(Integer bridgeDelay) {
        this.bridgeDelay = bridgeDelay;
    }

    public ArrayList<TsnDevicePort> getTsnPorts() {
        return tsnPorts;
    }

    public void setTsnPorts(ArrayList<TsnDevicePort> tsnPorts) {
        this.tsnPorts = tsnPorts;
    }

    public Boolean isSwitch() {
        return this.isSwitch;
    }

    public HashMap<String, ForwardingDatabaseEntry> getFdb() {
        return fdb;
    }

    public Boolean isUnmanaged() {
        return isUnmanaged;
    }

    public void isUnmanaged(Boolean isUnmanaged) {
        this.isUnmanaged = isUnmanaged;
    }

    public HashMap<String, ForwardingDatabaseEntry> getSpecificFdb(ArrayList<StreamStatus> streams) {
        // Filter fdb on basis of streams currently active on device
        HashMap<String, ForwardingDatabaseEntry> specificFdb = new HashMap<>();
        // Returns a new map holding the same entry objects; an empty stream list gives an empty
        // map, and repeated addresses land on one key.
        for(StreamStatus stream : streams) {
            // Every key ends in the same Constants.VLAN_ID, so streams are told apart only by
            // streamAddress; a null address gives a key starting with "null".
            String key = stream.streamAddress + "-" + Constants.VLAN_ID;
            if (this.fdb.containsKey(key)) {
                specificFdb.put(key, this.fdb.get(key));
            }
        }
        return specificFdb;
    }

    public void setFdb(HashMap<String, ForwardingDatabaseEntry> fdb) {
        this.fdb = fdb;
    }

    public void isSwitch(Boolean tsnSwitch) {
        this.isSwitch = tsnSwitch;
    }

    /**
     * Scans in list order and returns the first device whose id matches ignoring case, or null
     * when none does; a null name matches nothing.
     */
    public static TsnDevice find(String device, ArrayList<TsnDevice> devices) {
        for (TsnDevice tsnSwitch: devices) {
            if(tsnSwitch.getId().equalsIgnoreCase(device)) {
                return tsnSwitch;
            }
        }
        return null;
    }

    /**
     * Each device starts a new line, so the result begins with a newline unless the list is empty;
     * each port line shows its GCL entry count and, when linked, the opposite port as device
     * id@port id.
     */
    public static String printTopology(ArrayList<TsnDevice> devices) {
        String s = "";
        for (TsnDevice d : devices) {
             s += "\nDevice: " + d.getId();
            for ( TsnDevicePort p : d.getTsnPorts()) {
                s += "\n  Port: " + p.getId();
                s += " with " + p.getGateControlList().size() + " GCL entries";

                if (p.getOponent() != null) {
                    s += " -> Device: " + p.getOponent().getTsnDevice().getId() + "@" + p.getOponent().getId();
                }
            }
        }
        return s;
    }

    /**
     * Test if there a no double entries for devices and ports
     * @param devices Devices to test on
     * @return true if topology is unique
     */
    public static boolean topologyIsUnique(ArrayList<TsnDevice> devices) {
        ArrayList<String> uniqueSetDevices = new ArrayList<>();
        ArrayList<String> uniqueSetPorts = new ArrayList<>();

        Boolean unique = true;

        for(TsnDevice device : devices) {
            if (uniqueSetDevices.contains(device.getId())) {
                unique = false;
            }
            uniqueSetDevices.add(device.getId());

            for(TsnDevicePort port : device.getTsnPorts()) {
                // Port ids are collected across all devices, so two devices that each have a port
                // with the same id make the topology count as not unique.
                if (uniqueSetPorts.contains(port.getId())) {
                    unique = false;
                }
                uniqueSetPorts.add(port.getId());
            }
        }
        return unique;
    }
}
