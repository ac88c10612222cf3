/*
 * Mutable pair of a duration and a gate-state integer for one entry of a port's gate control list.
 * Both fields stay null after the no-argument constructor until they are set.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto;

/**
 * Time slot of a control list of a port.
 */
public class TimeSlot {
    private Integer duration;
    private Integer gateStates;

    public TimeSlot() {
    }

    public TimeSlot(Integer duration, Integer gateStates) {
        this.duration = duration;
        this.gateStates = gateStates;
    }

    public Integer getDuration() {
        return duration;
    }

    public TimeSlot setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }

    public Integer getGateStates() {
        return gateStates;
    }

    public TimeSlot setGateStates(Integer gateStates) {
        this.gateStates = gateStates;
        return this;
    }
}
