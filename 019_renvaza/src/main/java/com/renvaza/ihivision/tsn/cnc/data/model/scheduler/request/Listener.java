package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request;

/**
 * This class consists of structural information of the Listener object of a stream.
 */
public class Listener {
    /**
     * Interface Id
     */
    public String id;

    /**
     * Maximum allowed latency
     */
    public Integer maxLatency;

    /**
     * Only the interface id is set here; maxLatency stays null until assigned.
     */
    public Listener(String interfaceId) {
        this.id = interfaceId;
    }
}
