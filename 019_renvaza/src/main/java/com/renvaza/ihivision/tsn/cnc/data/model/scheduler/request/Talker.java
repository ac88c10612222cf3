package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request;

import com.renvaza.ihivision.tsn.cnc.data.model.Constants;

/**
 * This class consists of structural information of the Talker object of a stream.
 */
public class Talker {
    /**
     * Interface Id
     */
    public String id;

    /**
     * Maximum amount of frames within one cycle
     */
    public Integer maxFramesPerInterval = 1;

    /**
     * Maximum frame size (without VLAN tag)
     */
    public Integer maxFrameSize = Constants.MIN_FRAME_SIZE;

    /**
     * Earliest allowed transmit offset
     */
    public Integer earliestTransmitOffset;

    /**
     * Latest allowed transmit offset
     */
    public Integer latestTransmitOffset;

    /**
     * Maximum allowed latency
     */
    public Integer maxLatency;

    /**
     * Cycle time of the related stream.
     */
    public Integer cycleTime;

    /**
     * Offsets, latency and cycle time stay null; frame count and frame size keep their field
     * defaults.
     */
    public Talker (String interfaceId) {
        this.id = interfaceId;
    }

    /**
     * Get the total amount of bytes which need to be sent within one cycle.<br/>
     * Usually these are the bytes without preamble & inter frame gap.
     * @return Total amount of bytes (total frame size)
     */
    public Integer getTotalBytesSend(){
        // Worst-case bytes per cycle, e.g. 2 frames of 100 bytes give 200. Both fields are
        // Integer, so a null one throws on unboxing.
        return (this.maxFrameSize * this.maxFramesPerInterval);
    }
}
