/*
 * Mutable record of one static forwarding entry: a VLAN id, an address string and the port numbers
 * it applies to. It is filled either through the three-argument constructor or through chained
 * setters.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the static forwarding database of a network node.
 */
public class StaticFdbEntry {
    private Integer vlanId;
    private String address;
    private List<Integer> taggedPorts = new ArrayList<>();

    public StaticFdbEntry() {
    }

    public StaticFdbEntry(Integer vlanId, String address, List<Integer> taggedPorts) {
        this.vlanId = vlanId;
        this.address = address;
        // Replaces the default empty list with the given reference, so passing null leaves
        // taggedPorts null and getTaggedPorts returns null.
        this.taggedPorts = taggedPorts;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    public StaticFdbEntry setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public StaticFdbEntry setAddress(String address) {
        this.address = address;
        return this;
    }

    public List<Integer> getTaggedPorts() {
        return taggedPorts;
    }

    public StaticFdbEntry setTaggedPorts(List<Integer> taggedPorts) {
        this.taggedPorts = taggedPorts;
        return this;
    }
}
