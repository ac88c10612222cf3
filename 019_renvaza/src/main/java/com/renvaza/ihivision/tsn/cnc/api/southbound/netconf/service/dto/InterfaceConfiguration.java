/*
 * Mutable holder for one interface's settings: a name, a port number, an address string, a list of
 * TimeSlot entries, and cycle time values with a base-time string. Each setter returns the same
 * instance so calls can be chained, and no setter validates or converts its argument.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto;

import java.util.LinkedList;
import java.util.List;

/**
 * Interface configuration of a network node.
 */
public class InterfaceConfiguration {
    private String interfaceName;
    private Integer portNumber;
    private String macAdress;
    /**
     * Starts as an empty LinkedList, so getGateControlList never returns null unless
     * setGateControlList is given null. The getter hands out this same list, so callers adding
     * slots change this object directly.
     */
    private List<TimeSlot> gateControlList = new LinkedList<>();
    private Integer cycleTime;
    private Integer cycleTimeExtension;
    private String adminBaseTime;

    public String getInterfaceName() {
        return interfaceName;
    }

    public InterfaceConfiguration setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
        return this;
    }

    public Integer getPortNumber() {
        return portNumber;
    }

    public InterfaceConfiguration setPortNumber(Integer portNumber) {
        this.portNumber = portNumber;
        return this;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public InterfaceConfiguration setMacAdress(String macAdress) {
        this.macAdress = macAdress;
        return this;
    }

    public List<TimeSlot> getGateControlList() {
        return gateControlList;
    }

    public InterfaceConfiguration setGateControlList(List<TimeSlot> gateControlList) {
        // Stores the caller's list reference rather than a copy, so later changes to that list
        // show up here.
        this.gateControlList = gateControlList;
        return this;
    }

    public Integer getCycleTime() {
        return cycleTime;
    }

    public InterfaceConfiguration setCycleTime(Integer cycleTime) {
        this.cycleTime = cycleTime;
        return this;
    }

    public Integer getCycleTimeExtension() {
        return cycleTimeExtension;
    }

    public InterfaceConfiguration setCycleTimeExtension(Integer cycleTimeExtension) {
        this.cycleTimeExtension = cycleTimeExtension;
        return this;
    }

    public String getAdminBaseTime() {
        return adminBaseTime;
    }

    public InterfaceConfiguration setAdminBaseTime(String adminBaseTime) {
        this.adminBaseTime = adminBaseTime;
        return this;
    }
}
