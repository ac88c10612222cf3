package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;

/**
 * This class consists of structural information of a stream schedule response.
 */
public class StreamStatus {
    /**
     * Stream Id
     */
    public String id;

    /**
     * Status of the schedule information computation or configuration state
     */
    public StreamScheduleStatus scheduleStatus;

    /**
     * Cycle Time
     */
    public Integer cycleTime;

    /**
     * Lost interfaces of a stream.
     * This information will be available if the stream schedule will be computed.
     * If this array is filled, it indicated that it was not possible to compute the schedule
     * information of the stream.<br/>
     * The information of the "failedInterface" array item/interface was not set.
     */
    public ArrayList<TsnDevicePort> failedInterfaces = new ArrayList<>();

    /**
     * Schedule information of the talker.<br/>
     * This includes e.g. the configurable Time-Aware offset.
     */
    public TalkerListenerStatus talker;

    /**
     * Schedule information of the listeners.<br/>
     * This includes e.g. the configurable Time-Aware offset.
     */
    public ArrayList<TalkerListenerStatus> listeners = new ArrayList<>();

    /**
     * streamAddress is part of the key TsnDevice.getSpecificFdb uses to look up forwarding
     * entries.
     */
    public String streamAddress;
    public Integer vlanId;

    /**
     * cycleTime is a primitive here, so null cannot be passed. streamAddress and vlanId stay null
     * until set.
     */
    public StreamStatus(String streamId, StreamScheduleStatus scheduleStatus, int cycleTime) {
        this.id = streamId;
        this.scheduleStatus = scheduleStatus;
        this.cycleTime = cycleTime;
    }
}
