/*
 * Mutable record pairing a VLAN id with the port numbers that belong to it. It is built either
 * through the two-argument constructor or through setters that return this for chaining.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto;

import java.util.ArrayList;
import java.util.List;

public class VlanRegistrationEntry {
    private Integer vlanId;
    /**
     * Empty by default; the two-argument constructor and setTaggedPorts replace it with the
     * caller's list.
     */
    private List<Integer> taggedPorts = new ArrayList<>();

    public VlanRegistrationEntry() {
    }

    public VlanRegistrationEntry(Integer vlanId, List<Integer> taggedPorts) {
        this.vlanId = vlanId;
        this.taggedPorts = taggedPorts;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    public VlanRegistrationEntry setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
        return this;
    }

    public List<Integer> getTaggedPorts() {
        return taggedPorts;
    }

    public VlanRegistrationEntry setTaggedPorts(List<Integer> taggedPorts) {
        this.taggedPorts = taggedPorts;
        return this;
    }
}
