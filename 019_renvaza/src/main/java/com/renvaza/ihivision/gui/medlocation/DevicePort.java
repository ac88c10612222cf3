/*
 * Mutable holder for one device port. The index is fixed at construction and has no setter. The
 * other fields start as null or zero until their setters fill them.
 */
package com.renvaza.ihivision.gui.medlocation;

/**
 * Ein Port eines Geräts mit Beschreibung, Betriebszustand, LLDP-MED-Geräteklasse des
 * Nachbarn und den lokalen und entfernten Standortangaben.
 */
public class DevicePort {

    /**
     * Identifies the port and is the only value given to the constructor.
     */
    private final int index;

    private String description;

    private int operState;

    /**
     * Stays 0 until setDeviceClass is called, so a 0 read here cannot be told apart from a class
     * that was never set.
     */
    private int deviceClass;

    /**
     * Filled only through setLocLocation and null until then; callers reading it must handle null.
     */
    private LocationInformation locLocation;

    /**
     * Kept apart from locLocation and set only through setRemLocation; it is null until that is
     * called.
     */
    private LocationInformation remLocation;

    public DevicePort(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOperState() {
        return operState;
    }

    public void setOperState(int operState) {
        this.operState = operState;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public LocationInformation getLocLocation() {
        return locLocation;
    }

    public void setLocLocation(LocationInformation locLocation) {
        this.locLocation = locLocation;
    }

    public LocationInformation getRemLocation() {
        return remLocation;
    }

    public void setRemLocation(LocationInformation remLocation) {
        this.remLocation = remLocation;
    }
}
