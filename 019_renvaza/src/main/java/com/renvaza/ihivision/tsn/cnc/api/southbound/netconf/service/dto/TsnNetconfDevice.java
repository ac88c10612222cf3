/*
 * Groups everything needed to configure one device: its NetconfAgent connection details, a bridge
 * name, and lists of StaticFdbEntry, VlanRegistrationEntry and InterfaceConfiguration objects. The
 * lists start empty, and getters return the live lists so callers can append entries in place.
 * Setters swap in the caller's list and return this for chaining.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A network node for the scheduler.
 */
public class TsnNetconfDevice {
    /**
     * Null until setNetconfAgent is called; nothing here supplies a default.
     */
    private NetconfAgent netconfAgent;
    private String bridgeName;
    private List<StaticFdbEntry> fdb = new ArrayList<>();
    private List<VlanRegistrationEntry> vlan = new ArrayList<>();
    private List<InterfaceConfiguration> interfaceConfiguration = new ArrayList<>();

    public NetconfAgent getNetconfAgent() {
        return netconfAgent;
    }

    public TsnNetconfDevice setNetconfAgent(NetconfAgent netconfAgent) {
        this.netconfAgent = netconfAgent;
        return this;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public TsnNetconfDevice setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
        return this;
    }

    public List<StaticFdbEntry> getFdb() {
        return fdb;
    }

    public TsnNetconfDevice setFdb(List<StaticFdbEntry> fdb) {
        // The caller's list is kept as given, not copied, so the device and the caller share later
        // changes to it.
        this.fdb = fdb;
        return this;
    }

    public List<VlanRegistrationEntry> getVlan() {
        return vlan;
    }

    public TsnNetconfDevice setVlan(List<VlanRegistrationEntry> vlan) {
        this.vlan = vlan;
        return this;
    }

    public List<InterfaceConfiguration> getInterfaceConfiguration() {
        return interfaceConfiguration;
    }

    public TsnNetconfDevice setInterfaceConfiguration(List<InterfaceConfiguration> interfaceConfiguration) {
        this.interfaceConfiguration = interfaceConfiguration;
        return this;
    }

}
